package com.obbeto.clockworkrage;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.common.api.GoogleApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, for the start command and the tests: a device with or without GL ES 2.0 that
 * runs MainActivity, makes the GL thread's calls and delivers touches and keys.
 */
class Device {
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final GWRenderer renderer;
    int frameMillis;
    private long downTime;
    private final float[] fingerX = new float[2], fingerY = new float[2];
    private int fingers;

    Device(boolean es2) {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = es2 ? 0x20000 : 0x10000;
        shadowOf(manager).setDeviceConfigurationInfo(info);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        renderer = activity.renderer;
        if (renderer != null) {
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, activity.outSize.x, activity.outSize.y);
        }
    }

    /** n frames of the GL thread, with the main looper run after each. */
    void frames(int n) {
        for (int i = 0; i < n && !activity.isFinishing(); i++) {
            renderer.onDrawFrame(null);
            idle();
            if (frameMillis > 0) {
                try {
                    Thread.sleep(frameMillis);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        idle();
    }

    /** Runs the main looper's due tasks; posts that never run dry are a fault, not a hang. */
    void idle() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; !looper.isIdle(); i++) {
            if (i == 1000) {
                throw new AssertionError("the main looper never runs dry");
            }
            looper.runOneTask();
        }
    }

    /** Finger 0 down, or finger 1 while finger 0 is down. */
    void down(float x, float y) {
        fingerX[fingers] = x;
        fingerY[fingers] = y;
        if (fingers++ == 0) {
            downTime = SystemClock.uptimeMillis();
            send(MotionEvent.ACTION_DOWN);
        } else {
            send(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        }
    }

    /** The last finger put down comes up. */
    void up() {
        if (fingers == 2) {
            send(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        } else {
            send(MotionEvent.ACTION_UP);
        }
        fingers--;
    }

    void touch(float x, float y) {
        down(x, y);
        frames(2);
        up();
        frames(1);
    }

    void hold(float x, float y, int n) {
        down(x, y);
        frames(n);
        up();
    }

    private void send(int action) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingerX[i];
            coords[i].y = fingerY[i];
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, fingers,
                properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
        idle();
    }

    /** Starts a level the way its button does, from the main menu; a level playing is quit first. */
    void play(int chapter, int level) {
        if (renderer.gameState == GameState.game) {
            renderer.keyBackPress();
            touch(400, 276);
        }
        frames(120);
        renderer.chosenChapter = chapter;
        renderer.chosenLevel = level;
        renderer.startLoading(LoadState.loadgame, DeleteState.mainmenu);
        for (int i = 0; i < 200 && renderer.gameState != GameState.game; i++) {
            frames(1);
        }
        frames(1);
    }

    GWRenderer.Thing thing(int type) {
        for (GWRenderer.Thing t : renderer.things) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }

    /** Puts the player's centre at x, y. */
    void put(float x, float y) {
        renderer.player.object.setPhysPosition(x, y);
        renderer.player.object.getBodyFixture().getBody().setAwake(true);
    }

    /** The player completes the sign-in screen that the sign-in button started. */
    void completeSignIn() {
        Intent screen = shadowOf(activity).getNextStartedActivity();
        GoogleApiClient.accountSignedIn = true;
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, null);
        idle();
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
