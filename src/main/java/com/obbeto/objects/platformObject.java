/*
 * Drives a kinematic Box2D polygon around a closed loop of path points and mirrors its position
 * into screen coordinates. Call setBody before setPath, and setPath before onScreen: setPath sets
 * the body's velocity, and onScreen reads the current path target. Each onScreen call checks
 * whether the target was reached, moves to the next leg through nextPointPath, adds the body's
 * movement to travelled, derives the screen position from it and reapplies the leg's velocity. A
 * leg's velocity is its length split over FRAMESFORMOVINGPLATFORM frames and scaled by 50.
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

public class platformObject extends gameObject {
    public Vector2[] vertexes;
    public int vertexNumber;
    Body body;
    public float xtran = 0.0f;
    public float ytran = 0.0f;
    Vector2 linVel;
    Vector2 travelled;
    Vector2 prevPos;
    float bodyX, bodyY;
    float dx, dy;
    public platformObject(float x, float y, float top, float rat, int vertex, int room, int type) {
        position = new PointF(x, y);
        offsetposition = new PointF(0.0f, 0.0f);
        travelled = new Vector2(0.0f, 0.0f);
        linVel = new Vector2(0.0f, 0.0f);
        prevPos = new Vector2(0.0f, 0.0f);
        currentFrame = 0;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        currentPointPath = 0;
        roomId = room;
        vertexNumber = vertex;
        vertexes = new Vector2[vertexNumber];
        this.type = type;
    }
    Vector2 [] path;
    int currentPointPath;
    int maxPointPath;
    public void setBody(World jworld, Vector2 [] vrtx, int vrtxnmbr, int id) {
        BodyDef bodydef = new BodyDef();
        // Kinematic, so the body moves at the velocity it is given and collisions do not push it.
        bodydef.type = BodyDef.BodyType.KinematicBody;
        bodydef.position.set(position.x/2.0f*10.0f, position.y/2.0f*10.0f);
        body = jworld.createBody(bodydef);
        body.setUserData(id);
        PolygonShape sbox = new PolygonShape();
        Vector2 [] bVertex = new Vector2[vrtxnmbr];
        int i;
        for (i = 0; i < vrtxnmbr; i++) {
            bVertex[i] = new Vector2((vrtx[i].x+position.x/2.0f)*10.0f, (vrtx[i].y+position.y/2.0f)*10.0f);
        }
        sbox.set(bVertex);
        FixtureDef fixturedef = new FixtureDef();
        fixturedef.shape = sbox;
        fixturedef.density = 1.0f;
        fixturedef.friction = 1.0f;
        fixturedef.restitution = 0.0f;
        body.createFixture(fixturedef);
        sbox.dispose();
        float maxx = 0.0f, maxy = 0.0f;
        for (i = 0; i < vrtxnmbr; i++) {
            if (maxx < Math.abs(vrtx[i].x)) {
                maxx = Math.abs(vrtx[i].x);
            }
            if (maxy < Math.abs(vrtx[i].y)) {
                maxy = Math.abs(vrtx[i].y);
            }
        }
        halfSizeX = maxx*2.0f;
        halfSizeY = maxy*2.0f;
        // Seeding prevPos with the start position means the first onScreen call adds no movement
        // to travelled.
        prevPos.x = body.getPosition().x;
        prevPos.y = body.getPosition().y;
    }
    public boolean onScreen(int room, float scale, float exleft, float extop, boolean pause) {
        boolean onscreen = false;
        if ((room == roomId || roomId == Constants.ALLROOMS)) {
            // These locals hide the dx and dy fields, so the fields keep the per-frame step last
            // set by setPath or nextPointPath.
            float dx, dy;
            bodyX = body.getPosition().x;
            bodyY = body.getPosition().y;
            dx = bodyX - travelled.x/2.0f - path[currentPointPath].x;
            dy = bodyY - travelled.y/2.0f - path[currentPointPath].y;
            // The target counts as reached when the body position minus half of travelled lies
            // within FLOATPLEPS of it on both axes.
            if (Math.abs(dx) < Constants.FLOATPLEPS && Math.abs(dy) < Constants.FLOATPLEPS) {
                nextPointPath();
            }
            // travelled adds up the body's movement from call to call; xtran is that sum divided by
            // 10.
            travelled.x += bodyX-prevPos.x;
            travelled.y += bodyY-prevPos.y;
            xtran = travelled.x/10.0f;
            ytran = travelled.y/10.0f;
            // Same mapping as for static image objects: body coordinates divided by ten, minus
            // half of xtran, doubled, then shifted so the screen centre is the origin.
            position.x = (bodyX/10.0f - xtran/2.0f)*2.0f - scrRight;
            position.y = (bodyY/10.0f - ytran/2.0f)*2.0f - scrTop;
            prevPos.x = bodyX;
            prevPos.y = bodyY;
            // Reapplied on every call so the body keeps the current leg's velocity.
            body.setLinearVelocity(linVel);
            if (!((position.x + offsetposition.x + halfSizeX) * scale < scrLeft - exleft || (position.x + offsetposition.x - halfSizeX) * scale > scrRight + exleft) && !((position.y + offsetposition.y + halfSizeY) * scale < scrBot - extop || (position.y + offsetposition.y - halfSizeY) * scale > scrTop + extop)) {
                onscreen = true;
            }
        }
        return onscreen;
    }
    public Fixture getBodyFixture() { return body.getFixtureList().get(0); }
    public void setPath(Vector2 [] path, int number) {
        maxPointPath = number;
        this.path = new Vector2[number];
        // Movement starts on the leg from point 0 to point 1, so the first target is index 1.
        currentPointPath = 1;
        // Path points are scaled like the body position (halved, times ten): a point (4, 0)
        // becomes (20, 0), and with point 0 at the origin the first velocity x is 20 /
        // FRAMESFORMOVINGPLATFORM * 50.
        for (int i = 0; i < number; i++) { this.path[i] = new Vector2(path[i].x/2.0f*10.0f, path[i].y/2.0f*10.0f); }
        // Velocity is set only when at least two points are given.
        if (number >= 2) {
            dx = (this.path[1].x-this.path[0].x)/Constants.FRAMESFORMOVINGPLATFORM;
            dy = (this.path[1].y-this.path[0].y)/Constants.FRAMESFORMOVINGPLATFORM;
            linVel.x = dx*50.0f;
            linVel.y = dy*50.0f;
            body.setLinearVelocity(linVel);
        }
    }
    public void nextPointPath() {
        if (currentPointPath == 0) {
            dx = (path[1].x-path[0].x)/Constants.FRAMESFORMOVINGPLATFORM;
            dy = (path[1].y-path[0].y)/Constants.FRAMESFORMOVINGPLATFORM;
            linVel.x = dx*50.0f;
            linVel.y = dy*50.0f;
            body.setLinearVelocity(linVel);
        }
        currentPointPath++;
        // Passing the last point closes the loop: the target becomes point 0, and the leg runs
        // from the last point back to it.
        if (currentPointPath >= maxPointPath) {
            currentPointPath = 0;
            dx = (path[0].x-path[maxPointPath-1].x)/Constants.FRAMESFORMOVINGPLATFORM;
            dy = (path[0].y-path[maxPointPath-1].y)/Constants.FRAMESFORMOVINGPLATFORM;
            linVel.x = dx*50.0f;
            linVel.y = dy*50.0f;
            body.setLinearVelocity(linVel);
        } else {
            // Otherwise the leg runs from the point just reached to the new target.
            dx = (path[currentPointPath].x-path[currentPointPath-1].x)/Constants.FRAMESFORMOVINGPLATFORM;
            dy = (path[currentPointPath].y-path[currentPointPath-1].y)/Constants.FRAMESFORMOVINGPLATFORM;
            linVel.x = dx*50.0f;
            linVel.y = dy*50.0f;
            body.setLinearVelocity(linVel);
        }
    }
    public float getPathX() { return path[currentPointPath].x; }
    public float getPathY() { return path[currentPointPath].y; }
    /**
     * Equals travelled.x, because xtran is travelled.x divided by ten.
     */
    public float getPlTranX() { return xtran*10.0f; }
    public float getPlTranY() { return ytran*10.0f; }
    public float getPlVelX() { return linVel.x; }
    public float getPlVelY() { return linVel.y; }
}
