/*
 * Game object that keeps the given (x, y) position without shifting it, with screen bounds of ±rat
 * horizontally and ±top vertically, plus a room id.
 */
package com.obbeto.objects;

import android.graphics.PointF;

public class backgroundObject extends gameObject{

    public backgroundObject(float x, float y, float top, float rat, int room){
        position = new PointF(x, y);
        offsetposition = new PointF(0, 0);
        currentFrame = 0;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        roomId = room;
    }

}
