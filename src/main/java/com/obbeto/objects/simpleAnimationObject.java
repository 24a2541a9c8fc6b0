/*
 * Sprite-sheet animation placed in a room that advances its frame every second step. onScreen
 * advances the frame itself when autoAnimation is set; otherwise callers step it with nextFrame,
 * forwardFrame or backwardFrame, which share one rate counter.
 */
package com.obbeto.objects;

import android.graphics.PointF;

import com.obbeto.clockworkrage.Constants;

public class simpleAnimationObject extends gameObject {
    int rate = 0;
    int next = 2;
    boolean autoAnimation;
    int current_animation;
    public simpleAnimationObject(float x, float y, float top, float rat, int maxframe_x, int maxframe_y, boolean autoAnim, int room) {
        // The given point is shifted left by rat and down by top plus ANIMGROUNDOFFSET.
        position = new PointF(x - rat, y - top - Constants.ANIMGROUNDOFFSET);
        offsetposition = new PointF(0.0f, 0.0f);
        currentFrame = 0;
        maxFrame = maxframe_x*maxframe_y;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        current_animation = 0;
        autoAnimation = autoAnim;
        roomId = room;
    }
    public boolean onScreen(int room, float scale, float exleft, float extop, boolean pause) {
        boolean onscreen = false;
        if (!hidden && (room == roomId || roomId == Constants.ALLROOMS)) {
            // The frame advances before the visibility test, so the animation keeps running off
            // screen while in the room; a hidden object freezes.
            if (autoAnimation) nextFrame();
            if (!((position.x + offsetposition.x + halfSizeX) * scale < scrLeft - exleft || (position.x + offsetposition.x - halfSizeX) * scale > scrRight + exleft) && !((position.y + offsetposition.y + halfSizeY) * scale < scrBot - extop || (position.y + offsetposition.y - halfSizeY) * scale > scrTop + extop)) {
                onscreen = true;
            }
        }
        return onscreen;
    }
    public void nextFrame() {
        // The frame changes only once every next calls; with next 2 and 6 frames, a full cycle
        // takes 12 calls.
        rate++;
        if (rate == next) {
            rate = 0;
            currentFrame++;
            if (currentFrame >= maxFrame) {
                currentFrame = 0;
            }
        }
    }
    public void forwardFrame() {
        rate++;
        if (rate == next) {
            rate = 0;
            currentFrame++;
            if (currentFrame >= maxFrame) {
                currentFrame = 0;
            }
        }
    }
    public void backwardFrame() {
        rate++;
        if (rate == next) {
            rate = 0;
            currentFrame--;
            if (currentFrame < 0) {
                // Stepping back from frame 0 wraps to the last frame.
                currentFrame = maxFrame - 1;
            }
        }
    }
}
