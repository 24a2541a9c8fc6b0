/*
 * Base type for scene objects. It holds a resting position plus a drawing offset, a rotation split
 * into a base angle and an added angle, colour, alpha and scale extras, and screen bounds for
 * visibility tests. Subclass constructors set the bounds to ±rat and ±top, and setSize gives the
 * half sizes. Most methods here are defaults that do nothing or return 0 or null, and subclasses
 * override them for physics bodies, paths and animation. The two onScreen overloads decide whether
 * an object is drawn.
 */
package com.obbeto.objects;

import android.graphics.PointF;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.obbeto.clockworkrage.Constants;

public class gameObject {
	/**
	 * The resting location. offsetposition is added to it for drawing and for visibility, and the
	 * two are cleared separately.
	 */
	protected PointF position;
	
	public PointF offsetposition;
	public int currentFrame;
	public float addAngle, baseAngle, addScaleX = 0f, addScaleY = 0f, alphaObject = 0f, red = 0f, green = 0f, blue = 0f;
	protected float velocityX, velocityY;
	protected float scrRight, scrLeft, scrTop, scrBot, halfSizeX, halfSizeY;
	protected int modelId, maxFrame, type;
	public boolean onDown = false;
	protected boolean hidden = false, locked = false;
	/**
	 * Constants.ALLROOMS makes the object pass the room test in every room.
	 */
	protected int roomId = Constants.ALLROOMS;

	public void draw(){};
	public int getType() {
		return type;
	}

	public void setSize(float setsizeX, float setsizeY) {
		halfSizeX = setsizeX/2;
		halfSizeY = setsizeY/2;
	}
	
	/**
	 * Reports visible unless the object's box lies wholly beyond one edge, so touching an edge
	 * counts as visible. For example, with scrLeft -1.5, x -1.6 and halfSizeX 0.2, the right edge
	 * is -1.4, which is not below -1.5, so the object is visible.
	 */
	public boolean onScreen(int room) {
		boolean onscreen = false;

		if(!hidden) {
			if(room==roomId||roomId == Constants.ALLROOMS) {
				if(!(position.x + offsetposition.x + halfSizeX < scrLeft)) {
					if(!(position.x + offsetposition.x - halfSizeX > scrRight)) {
						if(!(position.y + offsetposition.y + halfSizeY < scrBot)) {
							if(!(position.y + offsetposition.y - halfSizeY > scrTop)) {
								onscreen = true;
							}
						}
					}
				}
			}
		}
		return onscreen;
	};
	/**
	 * Multiplies the object's edges by scale and widens the bounds by addLeft and addTop on each
	 * side. pause is not used in this default.
	 */
	public boolean onScreen(int room, float scale, float addLeft,float addTop, boolean pause) {
		boolean onscreen = false;
		if(!hidden) {
			if(room==roomId||roomId == Constants.ALLROOMS) {
				if(!((position.x + offsetposition.x + halfSizeX)*scale < scrLeft - addLeft)) {
					if(!((position.x + offsetposition.x - halfSizeX)*scale > scrRight + addLeft)) {
						if(!((position.y + offsetposition.y + halfSizeY)*scale < scrBot - addTop)) {
							if(!((position.y + offsetposition.y - halfSizeY)*scale > scrTop + addTop)) {
								onscreen = true;
							}
						}
					}
				}
			}
		}
		return onscreen;
	};
	
	public void setHidden(boolean set) { hidden = set; };
	public boolean getHidden() { return hidden; };
	public void setLocked(boolean set) { locked = set; };
	public boolean getLocked() { return locked; };
	
	public float getLeft() { return 0; };
	public float getRight() { return 0; };
	public float getBottom() { return 0; };
	public float getTop() { return 0; };
	public float getPositionX() { return position.x + offsetposition.x; };
	public float getPositionY() { return position.y + offsetposition.y; };
	public float getRealPositionX() { return position.x; };
	public float getRealPositionY() { return position.y; };
	public float getPhysPositionX() {return 0;};
	public float getPhysPositionY() {return 0;};
	public float getPhysTranX() {return 0;};
	public float getPhysTranY() {return 0;};
	public float getTranX() {return offsetposition.x;};
	public float getTranY() {return offsetposition.y;};
	public float getPlTranX() {return 0;};
	public float getPlTranY() {return 0;};
	public float getPlVelX() {return 0;};
	public float getPlVelY() {return 0;};
	/**
	 * The drawn rotation is the sum of both angle parts.
	 */
	public float getAngle() {return baseAngle + addAngle;};
	public void setBaseAngle(float angle) { baseAngle = angle; };
	public void setAddAngle(float angle) { addAngle = angle; };
	public void rotateAngle(float an) {addAngle += an;};
	/**
	 * Moves the added angle into the base angle, so the total stays the same while addAngle
	 * returns to 0.
	 */
	public void nullAddAngle() {
		baseAngle += addAngle;
		addAngle = 0;
	};
	public void nextFrame() {};
	public void forwardFrame(int addNext) {};
	public void backwardFrame(int addNext) {};
	public void nullTranslateY() {offsetposition.y = 0;};
	public void nullTranslateX() {offsetposition.x = 0;};
	public void nextAnimation() {};
	
	public void translate(float x, float y) {offsetposition.x += x; offsetposition.y += y; };
	public void setTranslate(float x, float y) {offsetposition.x = x; offsetposition.y = y; };
	public void setTranslateX(float x) {offsetposition.x = x; };
	public void setTranslateY(float y) {offsetposition.y = y; };
	public int getModel() { return modelId; };
	public void setModel(int set) {modelId = set;};
	public void addPosition(float x, float y) {position.x+=x;position.y+=y;};
	public void setPosition(float x, float y) {position.x=x;position.y=y;};
	public void setAnimation(int idAnimation) {};
	public void applyImpulse(float x, float y) {};
	public void setAngularVelocity(float w) {};
	public void setPhysPosition(float x, float y) {};
	public void addPhysPosition(float x, float y) {};
	public float getRadius() {return halfSizeX;};
	/**
	 * Physics radius in physics units, ten times the screen radius, to match the body coordinates.
	 */
	public float getPhysRadius() {return halfSizeX*10;};
	public float getHalfSizeX() {return halfSizeX;};
	public float getHalfSizeY() {return halfSizeY;};
	public void setBody(World jbox, Vector2[] vertexes, int numberVertex, int idObject) {};
	public void setBody(World jbox, Vector2[] vertexes, int numberVertex, byte[] indices, int indexnmbr, int idObject) {};
	public void setBody(World jworld, int idObject) {};
	public void setBody(World jworld, Vector2[] vertex, int idObject) {};
	public float getVelocityX() {return velocityX;};
	public float getVelocityY() {return velocityY;};
	/**
	 * Returns null by default, so only objects that override it have a fixture.
	 */
	public Fixture getBodyFixture() {return null;};
	public void setPath(Vector2[] setPath, int n) {};
	public void nextPointPath() {};
	public float getPathX() {return 0;};
	public float getPathY() {return 0;};
	public void setResPoint(float x, float y) {};
	public void resurrect() {};
	public void stopMoving() {};
	public void setAddScale (float x, float y) {addScaleX = x; addScaleY = y;};
	public float getAlpha() {return alphaObject;};
	public void setScalingAnimation(boolean set) {};
	public void setFrames(int x, int y) {};
	public void setType(int t) {type = t;};
	public void forcingDraw(boolean draw) {};
	public int getAnimation() { return 0;};
}
