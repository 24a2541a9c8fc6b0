/*
 * Wraps a dynamic Box2D circle for a game object and converts between physics coordinates and
 * screen units with a factor of 10. The physics origin sits at the screen's left and bottom edges.
 * setBody must run before the methods that touch body. onScreen copies position, velocity and
 * angle out of the body, then culls against the widened screen unless drawing is forced. The other
 * methods move, push, spin or stop the body, and resurrect sends it back to a point stored earlier
 * by setResPoint.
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

public class simplePObject extends gameObject{

    /**
     * Null until setBody runs, and onScreen, applyImpulse, setAngularVelocity, getBodyFixture,
     * setPhysPosition, resurrect and stopMoving all dereference it.
     */
    Body body;
    public PointF physPosition;
    Vector2 resPoint;
    Vector2 impulse;
    Vector2 nullVec;
    Vector2 physposition;
    boolean forcingOnScreen=false;
    public simplePObject(float x, float y, float top, float rat, int room){
        position = new PointF(x,y);
        offsetposition = new PointF(0,0);
        physPosition =new PointF(0,0);
        resPoint = new Vector2(0,0);
        impulse = new Vector2(0,0);
        nullVec = new Vector2(0,0);
        physposition = new Vector2(0,0);
        currentFrame = 0;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        roomId = room;
    }
    public void setBody(World jworld,int idObject){
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        // The centre is raised by halfSizeX so the circle's lowest point sits at position.y.
        // halfSizeX must already be set before this call.
        bodyDef.position.set(position.x*10,(position.y+halfSizeX)*10);
        body = jworld.createBody(bodyDef);
        body.setUserData(idObject);
        CircleShape dynamicBox = new CircleShape();
        dynamicBox.setRadius(halfSizeX*10);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = dynamicBox;
        fixtureDef.density = 0.3f;
        fixtureDef.friction = 0.5f;
        fixtureDef.restitution = 0;
        body.createFixture(fixtureDef);
        dynamicBox.dispose();
    }
    public boolean onScreen(int room,float scale,float addLeft,float addTop,boolean pause){
        boolean drawit = false;
        // Objects in other rooms keep their last position and report themselves as not visible.
        if ((room == roomId)||(roomId == Constants.ALLROOMS)) {
            physPosition.x= body.getPosition().x;
            physPosition.y = body.getPosition().y;

            velocityX = body.getLinearVelocity().x/10;
            velocityY = body.getLinearVelocity().y/10;

            // This reverses setPhysPosition. With rat 1.5, a body at physics x 15 gives 15/10 -
            // 1.5 = 0, the screen centre.
            position.x = physPosition.x/10 - scrRight;
            position.y = physPosition.y/10 - scrTop;

            baseAngle = body.getAngle()*Constants.RADTODEG;
            // Forcing skips only the culling, since the body state above has already been copied.
            if (forcingOnScreen)drawit =true;
            else {
                // Culling widens the screen by addLeft horizontally and addTop vertically.
                if (!((position.x + offsetposition.x + halfSizeX) * scale < scrLeft - addLeft)) {
                    if (!((position.x + offsetposition.x - halfSizeX) * scale > scrRight + addLeft)) {
                        if (!((position.y + offsetposition.y + halfSizeY) * scale < scrBot - addTop)) {
                            if (!((position.y + offsetposition.y - halfSizeY) * scale > scrTop + addTop)) {
                                drawit = true;
                            }
                        }
                    }
                }
            }
        }
        return drawit;
    }
    public void applyImpulse(float X,float Y){
        impulse.x = X;
        impulse.y = Y;
        // The impulse is applied at the world centre, so it adds no spin, and the wake flag is
        // true.
        body.applyLinearImpulse(impulse,body.getWorldCenter(),true);
    }
    public void setAngularVelocity(float speed){
        body.setAngularVelocity(speed);
    }
    public float getPhysPositionX(){
        return physPosition.x;
    }
    public float getPhysPositionY(){
        return physPosition.y;
    }
    public Fixture getBodyFixture(){
        return body.getFixtureList().get(0);
    }
    public void setPhysPosition(float x, float y){
        // Physics x of 0 maps to scrLeft, so the screen x is shifted by rat before being scaled by
        // 10.
        physposition.x = (scrRight+x)*10;
        physposition.y = (scrTop+y)*10;
        body.setLinearVelocity(nullVec);
        body.setTransform(physposition,0);
    }
    public void setResPoint(float x, float y){
        resPoint.x = (scrRight+x)*10;
        resPoint.y = (scrTop+y)*10;
    }
    public void resurrect(){
        body.setLinearVelocity(nullVec);
        body.setAngularVelocity(0);
        // Moves the body to resPoint as set by setResPoint. Without that call the body goes to the
        // physics origin, which is the screen's lower-left corner.
        body.setTransform(resPoint,0);
    }
    public void stopMoving(){
        body.setLinearVelocity(nullVec);
        body.setAngularVelocity(0);
    }
    public void forcingDraw(boolean force){
        forcingOnScreen = force;
    }
}
