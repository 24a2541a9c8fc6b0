/*
 * Creates a plain game object at a point with zero offset, frame 0, screen bounds taken from top
 * and rat, and a room id. The six-argument form also sets the starting angle.
 */
package com.obbeto.objects;

import android.graphics.PointF;

public class simpleObject extends gameObject{

    /**
     * Screen bounds span ±rat horizontally and ±top vertically.
     */
    public simpleObject(float x, float y, float top, float rat, int room,float angle){
        position = new PointF(x,y);
        offsetposition = new PointF(0,0);
        currentFrame = 0;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        roomId = room;
        baseAngle = angle;
    }
    /**
     * Leaves baseAngle unset, unlike the six-argument form.
     */
    public simpleObject(float x, float y, float top, float rat, int room){
        position = new PointF(x,y);
        offsetposition = new PointF(0,0);
        currentFrame = 0;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        roomId = room;
    }
}
