/*
 * Places an animated background object on screen and steps its frame counter. onScreen advances
 * the frame when auto animation is on, then reports whether the object overlaps the widened
 * screen. forwardFrame and backwardFrame step frames with an adjustable delay. All frame changes
 * wrap within frameX*frameY frames.
 */
package com.obbeto.objects;

import android.graphics.PointF;

import com.obbeto.clockworkrage.Constants;

public class backAnimationObject extends gameObject {
    boolean autoAnimation;
    /**
     * rate counts calls since the last frame change, and next is the number of calls per frame (1
     * means every call).
     */
    int rate = 0, next = 1;
    int current_animation;

    public backAnimationObject(float x, float y, float top, float rat, int frameX, int frameY, boolean autoAnim, int room) {
        // Level coordinates are shifted so that x = rat lands at 0; y is lowered by top plus the
        // extra ground offset.
        position = new PointF(x - rat, y - top - Constants.ANIMGROUNDOFFSET);
        offsetposition = new PointF(0, 0);
        currentFrame = 0;
        maxFrame = frameX * frameY;

        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        current_animation = 0;
        autoAnimation = autoAnim;
        roomId = room;
    }

    @Override
    public boolean onScreen(int room, float scale, float addLeft, float addTop, boolean pause) {
        boolean visible = false;
        if (!hidden && (room == roomId || roomId == Constants.ALLROOMS)) {
            // The frame advances before the bounds test, so auto animation keeps running while the
            // object is off screen, as long as it is in the room and not hidden.
            if (autoAnimation) {
                nextFrame();
            }
            // Visible unless the scaled box lies wholly beyond an edge that has been widened by
            // addLeft or addTop.
            if (!((position.x + offsetposition.x + halfSizeX) * scale < scrLeft - addLeft || (position.x + offsetposition.x - halfSizeX) * scale > scrRight + addLeft
                    || (position.y + offsetposition.y + halfSizeY) * scale < scrBot - addTop || (position.y + offsetposition.y - halfSizeY) * scale > scrTop + addTop)) {
                visible = true;
            }
        }
        return visible;
    }

    @Override
    public void nextFrame()
    {
        rate++;
        if (rate == next)
        {
            rate = 0;
            currentFrame++;

            if (currentFrame >= maxFrame)
            {
                currentFrame = 0;
            }
        }
    }

    @Override
    public void forwardFrame(int addNext)
    {
        rate++;
        if (rate >= next+addNext)
        {
            rate = 0;
            currentFrame++;

            if (currentFrame >= maxFrame)
            {
                currentFrame = 0;
            }
        }
    }
    @Override
    public void backwardFrame(int addNext)
    {
        rate++;
        if (rate >= (next+addNext))
        {
            rate = 0;
            currentFrame--;

            if (currentFrame < 0)
            {
                currentFrame = maxFrame-1;
            }
        }
    }
}
