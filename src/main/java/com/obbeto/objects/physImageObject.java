/*
 * Wraps a static Box2D polygon as a drawable object and keeps its screen position in step with the
 * physics body. setBody must run before onScreen, addPhysPosition or getBodyFixture, since all
 * three read the body it creates. Screen units become physics units by halving and multiplying by
 * ten, and xtran/ytran add up every shift made through addPhysPosition so onScreen can map the
 * body position back to the screen.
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

public class physImageObject extends gameObject {
    public Vector2[] vertexes;
    public int vertexNumber;
    Body body;
    public float xtran = 0.0f;
    public float ytran = 0.0f;
    Vector2 imagepos;
    public physImageObject(float x, float y, float top, float rat, int vertex, int room) {
        position = new PointF(x, y);
        offsetposition = new PointF(0.0f, 0.0f);
        imagepos = new Vector2(0.0f, 0.0f);
        currentFrame = 0;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        vertexNumber = vertex;
        vertexes = new Vector2[vertexNumber];
        roomId = room;
    }
    public void setBody(World jworld, Vector2 [] vrtx, int vrtxnmbr, int id) {
        BodyDef bodydef = new BodyDef();
        bodydef.type = BodyDef.BodyType.StaticBody;
        // A screen position of (2, 1) puts the body at (10, 5).
        bodydef.position.set(position.x/2.0f*10.0f, position.y/2.0f*10.0f);
        body = jworld.createBody(bodydef);
        body.setUserData(id);
        PolygonShape sbox = new PolygonShape();
        Vector2 [] bVertex = new Vector2[vrtxnmbr];
        int i;
        for (i = 0; i < vrtxnmbr; i++) {
            // Each vertex gets the same halved position added and is scaled by ten, so vertex
            // (0.5, 0) at position (2, 1) becomes (15, 5).
            bVertex[i] = new Vector2((vrtx[i].x+position.x/2.0f)*10.0f, (vrtx[i].y+position.y/2.0f)*10.0f);
        }
        sbox.set(bVertex);
        FixtureDef fixturedef = new FixtureDef();
        fixturedef.shape = sbox;
        fixturedef.density = 1.0f;
        fixturedef.friction = 0.7f;
        fixturedef.restitution = 0.0f;
        body.createFixture(fixturedef);
        sbox.dispose();
        // The extents come only from the supplied vertices: each is twice the largest absolute
        // coordinate, so vertices at x = ±0.5 give halfSizeX 1.0.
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
    }
    public boolean onScreen(int room, float scale, float exleft, float extop, boolean pause) {
        boolean onscreen = false;
        if ((room == roomId || roomId == Constants.ALLROOMS)) {
            // Undoes the setBody mapping and the accumulated shift: body x 20, xtran 0 and
            // scrRight 1.5 give 20/10*2 - 1.5 = 2.5.
            position.x = (body.getPosition().x/10.0f - xtran/2.0f)*2.0f - scrRight;
            position.y = (body.getPosition().y/10.0f - ytran/2.0f)*2.0f - scrTop;
            baseAngle = body.getAngle() * Constants.RADTODEG;
            // Visible when the scaled box overlaps the screen rectangle widened by exleft sideways
            // and extop vertically.
            if (!((position.x + offsetposition.x + halfSizeX) * scale < scrLeft - exleft || (position.x + offsetposition.x - halfSizeX) * scale > scrRight + exleft) && !((position.y + offsetposition.y + halfSizeY) * scale < scrBot - extop || (position.y + offsetposition.y - halfSizeY) * scale > scrTop + extop)) {
                onscreen = true;
            }
        }
        return onscreen;
    }
    /**
     * Moves the body by ten times the shift and resets its angle to zero; since onScreen subtracts
     * half of xtran, x = 1 moves the body 10 units but the screen position only 1.
     */
    public void addPhysPosition(float x, float y) {
        xtran += x; ytran += y;
        imagepos.x = body.getPosition().x + x*10.0f;
        imagepos.y = body.getPosition().y + y*10.0f;
        body.setTransform(imagepos, 0.0f);
    }
    public float getPhysTranX() { return xtran; }
    public float getPhysTranY() { return ytran; }
    /**
     * setBody creates exactly one fixture, so index 0 is that fixture.
     */
    public Fixture getBodyFixture() { return body.getFixtureList().get(0); }
}
