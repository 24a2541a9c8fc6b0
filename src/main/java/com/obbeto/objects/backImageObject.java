package com.obbeto.objects;

import android.graphics.PointF;

import com.obbeto.clockworkrage.Constants;

public class backImageObject extends gameObject {

    public backImageObject(float x, float y, float top, float rat, int room){
        // Same corner-to-centre conversion as backAnimationObject, without the extra 0.02.
        position = new PointF(x-rat, y-top);
        offsetposition = new PointF(0, 0);
        currentFrame = 0;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        roomId = room;
    }
    /**
     * angle is stored as baseAngle.
     */
    public backImageObject(float x, float y, float top, float rat, int room, float angle){
        position = new PointF(x-rat, y-top);
        offsetposition = new PointF(0, 0);
        currentFrame = 0;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        roomId = room;
        baseAngle = angle;
    }

    @Override
    public boolean onScreen(int room, float scale, float addLeft, float addTop, boolean pause)
    {
        // Passes when room equals roomId or roomId is -1 (every room). hidden and pause are not
        // consulted. The object is visible unless it lies entirely past a widened screen edge.
        return ((room == roomId || roomId == Constants.ALLROOMS) && !((position.x+offsetposition.x+halfSizeX)*scale < (scrLeft-addLeft) || (position.x + offsetposition.x-halfSizeX)*scale > (scrRight+addLeft) ||
                (position.y+offsetposition.y+halfSizeY)*scale < (scrBot-addTop) || (position.y + offsetposition.y-halfSizeY)*scale > (scrTop+addTop)));
    }

}
