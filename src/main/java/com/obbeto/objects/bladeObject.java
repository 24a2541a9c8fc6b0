/*
 * Drives a spinning blade that is a static Box2D circle body, moved by hand along a closed loop of
 * path points. setSize must run before setBody, because the radius comes from halfSizeX. setBody
 * must run before onScreen. Unless the blade is stationary, setPath must also run before onScreen,
 * because path is read there. Each unpaused onScreen call does three things: it reads the body
 * back into screen units, it adds Constants.BLADESPEEDROTATION to addAngle, and it moves the body
 * by dx, dy toward the current path point. When the body reaches that point, nextPointPath picks
 * the next segment. Physics coordinates are the screen-unit coordinates multiplied by 10.
 */
package com.obbeto.objects;

import android.graphics.PointF;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.obbeto.clockworkrage.Constants;

public class bladeObject extends gameObject {
	float bladexp, bladeyp, dx, dy;
	int maxPointPath;
	boolean staticBlade = false;
	Vector2[] path;
	Vector2 bladepos;
	int currentPointPath;
	Body body;
	public bladeObject(float x, float y, float top, float rat, int room, int typeObject) {
		position = new PointF(x,y);
		offsetposition = new PointF(0,0);
		bladepos = new Vector2(0f,0f);
		currentFrame = 0;
		scrLeft = -rat;
		scrRight = rat;
		scrTop = top;
		scrBot = -top;
		currentPointPath = 0;
		roomId = room;
		type = typeObject;
	}

	@Override
	public void setBody(World jworld, int idObject) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyDef.BodyType.StaticBody;
		// Physics units are ten times the screen units, so a constructor x of 0.5 places the body
		// at 5.
		bodyDef.position.set(position.x*10, position.y*10);

		body = jworld.createBody(bodyDef);

		CircleShape dynamicBox = new CircleShape();
		dynamicBox.setRadius(halfSizeX*10);

		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.shape = dynamicBox;
		fixtureDef.density = 0.3f;
		fixtureDef.friction = 0.5f;
		fixtureDef.restitution = 0;

		body.createFixture(fixtureDef);
		// Stores idObject as the body's user data, so the body can be matched back to this
		// object's id.
		body.setUserData(idObject);

		// createFixture copies the shape, so the shape can be released right after.
		dynamicBox.dispose();
	}

	@Override
	public boolean onScreen(int room, float scale, float addLeft, float addTop, boolean pause) {
		boolean onscreen = false;
		if(room==roomId||roomId == Constants.ALLROOMS) {

			// Converts back to screen units and moves the origin by scrRight and scrTop. For
			// example, a body x of 25 with rat 1.5 gives 2.5 - 1.5 = 1.0.
			position.x = body.getPosition().x/10 - scrRight;
			position.y = body.getPosition().y/10 - scrTop;

			if(!pause) {
				baseAngle = body.getAngle()*(180f/(float)Math.PI);
				// The spin lives only in addAngle, because setTransform below always resets the
				// body angle to 0.
				addAngle += Constants.BLADESPEEDROTATION;
				if(!staticBlade) {
					bladexp = body.getPosition().x;
					bladeyp = body.getPosition().y;
					// While the body is at least FLOATBLEPS from the target on either axis, it
					// steps by dx, dy. Once it is within FLOATBLEPS on both axes, it snaps exactly
					// onto the point and moves to the next segment. A segment therefore takes
					// about FRAMESFORMOVING frames.
					if (Math.abs(bladexp - path[currentPointPath].x) >= Constants.FLOATBLEPS || Math.abs(bladeyp - path[currentPointPath].y) >= Constants.FLOATBLEPS) {
						bladepos.x = bladexp + dx;
						bladepos.y = bladeyp + dy;
					} else {
						bladepos.x = path[currentPointPath].x;
						bladepos.y = path[currentPointPath].y;
						nextPointPath();
					}
					body.setTransform(bladepos, 0.0f);
				}
			}

			// Same scaled box test as gameObject, except that hidden is not checked here.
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

		return onscreen;
	}

	@Override
	public Fixture getBodyFixture() {
		// Only the first fixture is returned, which is the single circle made in setBody.
		return body.getFixtureList().get(0);
	}

	@Override
	public void setPath(Vector2[] setPath, int n) {
		maxPointPath = n;
		path = new Vector2[maxPointPath];
        // Path points are stored in physics units. Motion starts toward point 1, with dx, dy set
        // to one FRAMESFORMOVING-th of the segment from point 0 to point 1.
        currentPointPath = 1;
		for(int i = 0; i<n; i++)
			path[i] = new Vector2(setPath[i].x*10f, setPath[i].y*10f);
		// With fewer than two points, dx and dy keep their previous values, which start at 0.
		if(n >= 2) {
			dx = (path[currentPointPath].x - path[currentPointPath-1].x)/Constants.FRAMESFORMOVING;
			dy = (path[currentPointPath].y - path[currentPointPath-1].y)/Constants.FRAMESFORMOVING;
		}

		// Exactly two identical points mark a stationary blade, and onScreen then skips all path
		// movement.
		if(maxPointPath == 2 && path[1].x == path[0].x && path[1].y == path[0].y)
			staticBlade = true;
	}

	public void nextPointPath() {
		if(currentPointPath==0) {
			dx = (path[currentPointPath+1].x - path[currentPointPath].x)/Constants.FRAMESFORMOVING;
			dy = (path[currentPointPath+1].y - path[currentPointPath].y)/Constants.FRAMESFORMOVING;
		}

		currentPointPath++;
		// Past the last point the index wraps to 0, and the step heads from the last point back to
		// the first. With 3 points, index 2 becomes 3, wraps to 0, and dx = (path[0].x -
		// path[2].x) / FRAMESFORMOVING.
		if(currentPointPath >= maxPointPath) {
			currentPointPath = 0;
			dx =  (path[currentPointPath].x - path[maxPointPath-1].x)/Constants.FRAMESFORMOVING;
			dy =  (path[currentPointPath].y - path[maxPointPath-1].y)/Constants.FRAMESFORMOVING;
		}
		else {
			dx = (path[currentPointPath].x - path[currentPointPath-1].x)/Constants.FRAMESFORMOVING;
			dy = (path[currentPointPath].y - path[currentPointPath-1].y)/Constants.FRAMESFORMOVING;
		}
	}

	@Override
	public float getPathX() {
		// Returns the current target in physics units, not screen units.
		return path[currentPointPath].x;
	}

	@Override
	public float getPathY() {
		return path[currentPointPath].y;
	}
}
