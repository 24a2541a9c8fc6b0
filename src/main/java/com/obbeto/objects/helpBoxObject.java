/*
 * Runs a pushable box as a dynamic Box2D polygon body. The physics engine moves it, and onScreen
 * reads its position and angle back each call. setBody must run before onScreen, resurrect or
 * getBodyFixture. resurrect stops the body and puts it back at the stored point, which is first
 * set to the creation position. forcingDraw makes onScreen report visible inside the room,
 * whatever the bounds.
 */
package com.obbeto.objects;

import android.graphics.PointF;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.obbeto.clockworkrage.Constants;

public class helpBoxObject extends gameObject {
	
	public int vertexNumber;
	public Vector2[] vertexes;
	Body body;
	Vector2 resPoint, nullVec;
	boolean forcingOnScreen = false;
	public helpBoxObject(float x, float y, float top, float rat, int vertNumber, int room) {
		position = new PointF(x,y);
		offsetposition = new PointF(0,0);
		currentFrame = 0;
		scrLeft = -rat;
		scrRight = rat;
		scrTop = top;
		scrBot = -top;
		vertexNumber = vertNumber;
		vertexes = new Vector2[vertexNumber];
		roomId = room;

		resPoint = new Vector2(0,0);
		nullVec = new Vector2(0,0);
		// Stored in physics units, times 10, ready for setTransform.
		setResPoint(x,y);
	}

	@Override
	public void setBody(World jworld, Vector2[] vrtx, int vrtxnmbr, int idObject) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.DynamicBody;
		bodyDef.position.set(position.x * 10, position.y * 10);

		body = jworld.createBody(bodyDef);
		body.setUserData(idObject);
		PolygonShape staticBox = new PolygonShape();

		// Scales the vertices into physics units. Box2D polygons accept at most 8 vertices.
		Vector2[] bodyVertex = new Vector2[vrtxnmbr];
		for (int i = 0; i < vrtxnmbr; i++) {
			bodyVertex[i] = new Vector2(vrtx[i].x * 10, vrtx[i].y * 10);
		}
		staticBox.set(bodyVertex);
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = staticBox;
		fixtureDef.density = 0.2f;
		fixtureDef.friction = 0.7f;
		fixtureDef.restitution = 0;

		body.createFixture(fixtureDef);
		staticBox.dispose();

		// Half sizes are twice the largest absolute vertex coordinate. For example, vertices at
		// ±0.3 and ±0.2 give halfSizeX 0.6 and halfSizeY 0.4.
		float maxCoordX = 0, maxCoordY = 0;
		for (int i = 0; i < vrtxnmbr; i++) {
			if (maxCoordX < Math.abs(vrtx[i].x))
				maxCoordX = Math.abs(vrtx[i].x);
			if (maxCoordY < Math.abs(vrtx[i].y))
				maxCoordY = Math.abs(vrtx[i].y);
		}

		halfSizeX = 2 * maxCoordX;
		halfSizeY = 2 * maxCoordY;
	}

	@Override
	public boolean onScreen(int room, float scale, float addLeft, float addTop, boolean pause) {
		boolean onscreen = false;

		if(room==roomId||roomId == Constants.ALLROOMS) {
			position.x = body.getPosition().x/10 - scrRight;
			// The extra 0.002 shifts the drawn position slightly downward from the body.
			position.y = body.getPosition().y/10 - scrTop - 0.002f;

			// Converts the body angle from radians to degrees. hidden is not checked in this
			// override.
			baseAngle = body.getAngle()*(180f/(float)Math.PI);

			if(forcingOnScreen)
				onscreen = true;
			else {
			if(!((position.x + offsetposition.x + halfSizeX)*scale < scrLeft - addLeft)) {
				if(!((position.x + offsetposition.x - halfSizeX)*scale > scrRight + addLeft)) {
					if(!((position.y + offsetposition.y + halfSizeY)*scale < scrBot - addTop)) {
						if(!((position.y + offsetposition.y - halfSizeY)*scale > scrTop + addTop)) {
							onscreen = true;
						}
					}
				}
			}}
		}

		return onscreen;
	}

	@Override
	public Fixture getBodyFixture() {
		return body.getFixtureList().get(0);
	}

	@Override
	public void setResPoint(float x, float y) {
		resPoint.x = x * 10;
		resPoint.y = y * 10;
	}

	@Override
	public void resurrect() {
		// Velocities are cleared before the move, so the body does not keep its old motion at the
		// respawn point.
		body.setLinearVelocity(nullVec);
		body.setAngularVelocity(0);
		body.setTransform(resPoint, 0);
	}
	public void forcingDraw(boolean draw) {
		forcingOnScreen = draw;
	}
}
