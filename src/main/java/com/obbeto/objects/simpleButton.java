/*
 * Screen button whose sprite sheet is split into number equal animations, each maxFrame frames
 * long. nextFrame loops the frame inside the current animation's range and, when scaling is on,
 * pulses the extra scale. nextAnimation and setAnimation jump to the first frame of another
 * animation. The edge getters give its unscaled box, offset included.
 */
package com.obbeto.objects;

import android.graphics.PointF;

public class simpleButton extends gameObject {
    int rate = 0;
    int next = 2;
    boolean isScalingAnimation = false;
    float scaleMax = 0.5f;
    float scaleMin = -0.5f;
    boolean isIncreaseDecrease = true;
    public simpleButton(float x, float y, float top, float rat, int maxframe_x, int maxframe_y, int number) {
        position = new PointF(x, y);
        offsetposition = new PointF(0.0f, 0.0f);
        currentFrame = 0;
        // Frames per animation: a 4 by 2 sheet with number 2 gives 4 each, so animation 1 uses
        // frames 4 to 7.
        maxFrame = maxframe_x*maxframe_y/number;
        scrLeft = -rat;
        scrRight = rat;
        scrTop = top;
        scrBot = -top;
        current_animation = 0;
        number_animations = number;
    }
    int current_animation;
    int number_animations;
    public void nextFrame() {
        rate++;
        if (rate == next) {
            rate = 0;
            currentFrame++;
            // Wraps to the first frame of the current animation so the frame never leaves that
            // animation's range.
            if (currentFrame >= maxFrame*(current_animation+1)) {
                currentFrame = maxFrame*current_animation;
            }
        }
        // The scale pulse steps by 0.1 on every call, not every next calls, and turns round at
        // scaleMax and scaleMin.
        if (isScalingAnimation) {
            if (isIncreaseDecrease) {
                addScaleX += 0.1f;
                addScaleY += 0.1f;
                if (addScaleX >= scaleMax) isIncreaseDecrease = false;
            } else {
                addScaleX -= 0.1f;
                addScaleY -= 0.1f;
                if (addScaleX <= scaleMin) isIncreaseDecrease = true;
            }
        }
    }
    public float getLeft() { return (position.x-halfSizeX+offsetposition.x); }
    public float getRight() { return (position.x+halfSizeX+offsetposition.x); }
    public float getBottom() { return (position.y-halfSizeY+offsetposition.y); }
    public float getTop() { return (position.y+halfSizeY+offsetposition.y); }
    public void nextAnimation() {
        // After the last animation it wraps back to animation 0.
        if (current_animation + 1 < number_animations) {
            current_animation++;
        } else {
            current_animation = 0;
        }
        currentFrame = maxFrame*current_animation;
    }
    public void setAnimation(int set) {
        current_animation = set;
        currentFrame = maxFrame*current_animation;
    }
    public void setScalingAnimation(boolean isScaling) {
        isScalingAnimation = isScaling;
        // Turning scaling off drops the added scale to zero but keeps the pulse direction as it
        // was.
        if (!isScaling) {
            addScaleX = 0.0f;
            addScaleY = 0.0f;
        }
    }
    public int getAnimation() { return current_animation; }
}
