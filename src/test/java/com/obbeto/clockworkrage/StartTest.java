/*
 * Robolectric tests of start-up. One checks that the loading screen reaches a still main menu
 * within 120 frames, uploading only part of the models. Another checks that destroying the
 * activity ends its achievement thread. A third checks that a device without GL ES 2.0 shows a
 * toast, has no renderer, and still handles a touch and teardown.
 */
package com.obbeto.clockworkrage;

import android.view.MotionEvent;

import com.obbeto.objects.gameObjectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loadingScreenUploadsTexturesThenShowsTheMainMenu() {
        Device device = new Device(true);
        // After one frame the loading screen is still loading the menu.
        device.frames(1);
        assertEquals(GameState.loading, device.renderer.gameState);
        assertEquals(LoadState.loadmenu, device.renderer.loadState);
        device.frames(120);
        assertEquals(GameState.mainmenu, device.renderer.gameState);
        assertEquals(MenuState.mainmenu, device.renderer.menuState);
        assertEquals(MainMenuAnimation.none, device.renderer.menuAnimation);
        // Counts the models whose textures have reached the created state.
        int created = 0;
        for (gameObjectModel m : device.renderer.models) {
            created += m.status == TextureLoadState.created ? 1 : 0;
        }
        // the loading screen's and the menus' models; the game's wait for a level
        assertTrue(created > 20 && created < device.renderer.models.size());
        assertTrue(device.renderer.showGooglePlusSignIn);
    }

    @Test
    public void destroyingTheActivityEndsItsAchievementThread() throws Exception {
        Device device = new Device(true);
        assertTrue(device.activity.thread.isAlive());
        device.controller.pause().stop().destroy();
        // Waits up to 3 seconds so that a thread still finishing does not fail the check.
        device.activity.thread.join(3000);
        assertFalse(device.activity.thread.isAlive());
    }

    @Test
    public void deviceWithoutGlEs2ToastsAndSurvives() {
        Device device = new Device(false);
        assertNull(device.renderer);
        assertEquals("This device does not support OpenGL ES 2.0.", ShadowToast.getTextOfLatestToast());
        // With no renderer, a touch followed by idle must not throw.
        device.activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        device.idle();
        device.controller.pause().stop().destroy();
    }
}
