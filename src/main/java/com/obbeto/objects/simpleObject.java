package com.obbeto.objects;

import android.graphics.PointF;

public class simpleObject extends gameObject{

    /**
     * sizeX and sizeY are used as the starting position, not a size. Screen bounds span ±screenrat
     * horizontally and ±screenheight vertically.
     */
    public simpleObject(float sizeX, float sizeY, float screenheight, float screenrat, int counter,float angle){
        position = new PointF(sizeX,sizeY);
        offsetposition = new PointF(0,0);
        currentFrame = 0;
        scrLeft = -screenrat;
        scrRight = screenrat;
        scrTop = screenheight;
        scrBot = -screenheight;
        roomId = counter;
        baseAngle = angle;
    }
    /**
     * Same as the constructor above, except baseAngle is left unchanged.
     */
    public simpleObject(float sizeX, float sizeY, float screenheight, float screenrat, int counter){
        position = new PointF(sizeX,sizeY);
        offsetposition = new PointF(0,0);
        currentFrame = 0;
        scrLeft = -screenrat;
        scrRight = screenrat;
        scrTop = screenheight;
        scrBot = -screenheight;
        roomId = counter;
    }
}
