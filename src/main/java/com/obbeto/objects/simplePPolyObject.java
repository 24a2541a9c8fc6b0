/*
 * Wraps a static Box2D polygon for a game object and places it from the object's position. Each
 * frame it derives the drawn position back from the body for room filtering and culling. setBody
 * must run before onScreen, addPhysPosition or getBodyFixture. A small counter steps currentFrame
 * forward or backward, wrapping within the maxFrame frames set by setFrames.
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

public class simplePPolyObject extends gameObject{
    public int vertexNumber;
    public Vector2[] vertexes;
    Body body;
    Vector2 objpos;
    int current_animation;
    boolean autoAnimation;
    int rate = 0;
    int next = 1;
    public simplePPolyObject(float x,float y, float top, float rat, int vnumber, int room){
        position = new PointF(x,y);
        offsetposition = new PointF(0,0);
        objpos= new Vector2(0,0);
        currentFrame = 0;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        vertexNumber = vnumber;
        vertexes = new Vector2[vertexNumber];
        roomId = room;
    }

    public void setBody(World jworld,final Vector2[] vertixes,int vnmbr, int idObject){
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.StaticBody;
        // The position is halved and then scaled by 10 into physics units, and onScreen reverses
        // this with /10*2.
        bodyDef.position.set(position.x/2*10,position.y/2*10);
        body = jworld.createBody(bodyDef);
        body.setUserData(idObject);
        PolygonShape staticBox = new PolygonShape();
        Vector2[] bodyVertex = new Vector2[vnmbr];
        for (int i=0;i<vnmbr;i++){
            // Each vertex is moved by the halved position and scaled by 10 before being handed to
            // the polygon shape.
            bodyVertex[i] = new Vector2((vertixes[i].x+position.x/2)*10,(vertixes[i].y+position.y/2)*10);
        }
        staticBox.set(bodyVertex);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = staticBox;
        fixtureDef.density = 1.0f;
        fixtureDef.friction = 0.7f;
        fixtureDef.restitution = 0;
        body.createFixture(fixtureDef);
        staticBox.dispose();
        // halfSizeX and halfSizeY become twice the largest absolute x and y. Vertices reaching
        // ±0.5 give 1.0, which onScreen then uses as the culling margin.
        float maxx = 0;
        float maxy = 0;
        for (int i=0;i<vnmbr;i++) {
            if (maxx<Math.abs(vertixes[i].x))maxx = Math.abs(vertixes[i].x);
            if (maxy<Math.abs(vertixes[i].y))maxy = Math.abs(vertixes[i].y);
        }
        halfSizeX = maxx*2;
        halfSizeY = maxy*2;

    }
    public boolean onScreen(int room,float scale,float addLeft,float addTop,boolean pause){
        boolean drawit = false;
        if (room == roomId || roomId == Constants.ALLROOMS){
            position.x = (body.getPosition().x/10)*2 - scrRight;
            position.y = (body.getPosition().y/10)*2 - scrTop;

            baseAngle = body.getAngle()*Constants.RADTODEG;
            // Uses the same four-sided test as the circle object, but with no forced-draw option.
            // The object is rejected once its extent lies wholly outside the screen widened by
            // addLeft and addTop.
            if (!((position.x + offsetposition.x + halfSizeX) * scale < scrLeft - addLeft))
                if (!((position.x + offsetposition.x - halfSizeX) * scale > scrRight + addLeft))
                    if (!((position.y + offsetposition.y + halfSizeY) * scale < scrBot - addTop))
                        if (!((position.y + offsetposition.y - halfSizeY) * scale > scrTop + addTop))
                            drawit = true;

        }
        return drawit;
    }
    public void addPhysPosition(float x,float y){
        // The y argument moves the body along physics x and x moves it along physics y, each times
        // 10. The angle is reset to 0.
        objpos.x = body.getTransform().getPosition().x + y*10;
        objpos.y = body.getTransform().getPosition().y + x*10;
        body.setTransform(objpos,0);
    }
    public void setFrames(int fps, int maxframes){
        currentFrame = 0;
        // maxFrame is fps times maxframes, so with 10 and 3 the counter runs through frames 0 to
        // 29.
        maxFrame = fps*maxframes;
        current_animation = 0;
        autoAnimation = false;
    }
    public void forwardFrame(){
        rate++;
        // next is 1, so rate reaches it on every call and the frame advances each time. With
        // maxFrame 30, frame 29 wraps to 0.
        if (rate==next){
            rate = 0;
            currentFrame++;
            if (currentFrame>=maxFrame){
                currentFrame= 0;
            }
        }
    }

    public void backwardFrame(){
        rate++;
        if (rate==next){
            rate=0;
            currentFrame--;
            // On going below 0, this jumps to the last frame, maxFrame-1.
            if (currentFrame<0){
                currentFrame= maxFrame-1;
            }
        }
    }
    public Fixture getBodyFixture(){
        return body.getFixtureList().get(0);
    }

}
