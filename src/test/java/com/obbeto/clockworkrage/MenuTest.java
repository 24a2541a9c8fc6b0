/*
 * Robolectric tests of the menu screens, the saves and sign-in, driven by touches at button
 * centres and by the back key. Saves are seeded by writing a serialized PlayerSaves to the saves
 * file before a Device starts. They are read back by destroying the activity and starting a new
 * Device. GoogleApiClient keeps its sign-in state in static fields, which signedOut resets before
 * each test.
 */
package com.obbeto.clockworkrage;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    // button centres in pixels of the 800x480 screen
    static final int[] PLAY = {400, 108}, OPTIONS = {400, 175}, ACHIEVEMENTS = {400, 242}, BUY = {400, 310},
            EXIT = {400, 377}, CHAPTER1 = {184, 204}, CHAPTER2 = {400, 204}, LEVEL1 = {256, 108},
            LEVEL2 = {400, 108}, SOUND = {400, 240};

    /**
     * Static fields live for the whole run, so without this reset one test's sign-in or unlocks
     * would carry into the next.
     */
    @Before
    public void signedOut() {
        GoogleApiClient.accountSignedIn = false;
        GoogleApiClient.unlockedAchievements.clear();
    }

    /**
     * The 35 frames after the touch let the menu transition finish before the next check or tap.
     */
    static void tap(Device device, int[] button) {
        device.touch(button[0], button[1]);
        device.frames(35);
    }

    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog's message text, or null when no dialog has been shown.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void writeSaves(PlayerSaves saves) throws Exception {
        // Writes to the file that MainActivity reads at start, so it must run before the Device is
        // built.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
                RuntimeEnvironment.getApplication().getFileStreamPath(Constants.FILENAMESAVES)))) {
            out.writeObject(saves);
        }
    }

    @Test
    public void menusMoveForwardAndBackInOrder() {
        Device device = new Device(true);
        // 120 frames before the first tap let the main menu come up.
        device.frames(120);
        tap(device, PLAY);
        assertEquals(MenuState.chapter, device.renderer.menuState);
        tap(device, CHAPTER1);
        assertEquals(MenuState.lvl, device.renderer.menuState);
        // Back from the level list first starts the animation back to the chapter list; the menu
        // state changes only 35 frames later.
        device.back();
        assertEquals(MainMenuAnimation.checklvlcheckchap, device.renderer.menuAnimation);
        device.frames(35);
        assertEquals(MenuState.chapter, device.renderer.menuState);
        device.back();
        device.frames(35);
        assertEquals(MenuState.mainmenu, device.renderer.menuState);
        tap(device, OPTIONS);
        assertEquals(MenuState.options, device.renderer.menuState);
        device.back();
        device.frames(35);
        assertEquals(MenuState.mainmenu, device.renderer.menuState);
        assertFalse(device.activity.isFinishing());
        // Back on the main menu finishes the activity.
        device.back();
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void lockedChapterAndLevelRefuseAndAnOpenLevelLoads() {
        Device device = new Device(true);
        device.frames(120);
        tap(device, PLAY);
        // On fresh saves chapter 2 is locked: tapping it shows the next-chapter message, and the
        // menu stays on the chapter list.
        tap(device, CHAPTER2);
        assertEquals(device.activity.getString(R.string.alert_next_chapter), dialogText());
        assertEquals(MenuState.chapter, device.renderer.menuState);
        tap(device, CHAPTER1);
        // Level 2 is locked, so tapping it leaves the game in the main menu. Level 1 starts
        // loading on the touch itself, before any further frame runs.
        tap(device, LEVEL2);
        assertEquals(GameState.mainmenu, device.renderer.gameState);
        device.touch(LEVEL1[0], LEVEL1[1]);
        assertEquals(GameState.loading, device.renderer.gameState);
        device.frames(120);
        assertEquals(GameState.game, device.renderer.gameState);
        assertEquals(0, device.renderer.chosenLevel);
    }

    @Test
    public void levelLocksFollowTheSavedProgress() throws Exception {
        PlayerSaves saves = new PlayerSaves();
        // With these saves, every level of chapter 0 up to level 8 is open, chapter 1 is open up
        // to level 3, and nothing later is.
        saves.setLevel(3, 1);
        saves.setChapter(1);
        writeSaves(saves);
        GWRenderer r = new Device(true).renderer;
        assertTrue(r.chapterOpen(1));
        assertFalse(r.chapterOpen(2));
        assertTrue(r.levelOpen(0, 8));
        assertTrue(r.levelOpen(1, 3));
        assertFalse(r.levelOpen(1, 4));
        assertFalse(r.levelOpen(2, 0));
    }

    @Test
    public void soundSwitchIsSavedAndReadAtTheNextStart() {
        Device device = new Device(true);
        device.frames(120);
        tap(device, OPTIONS);
        // One tap on the sound switch turns off both the saved flag and the music. After the
        // activity is destroyed and started again, both stay off.
        tap(device, SOUND);
        assertFalse(device.renderer.saves.isSound);
        assertFalse(device.renderer.soundEffect.isMusic);
        device.controller.pause().stop().destroy();
        Device again = new Device(true);
        assertFalse(again.renderer.saves.isSound);
        assertFalse(again.renderer.soundEffect.isMusic);
    }

    @Test
    public void unreadableSavesStartAfresh() throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(Constants.FILENAMESAVES, 0)) {
            // Bytes that are not a serialized PlayerSaves must give fresh saves: level 0, no
            // deaths, sound on.
            out.write("not a save".getBytes());
        }
        PlayerSaves saves = new Device(true).renderer.saves;
        assertEquals(0, saves.getLevel());
        assertEquals(0, saves.getDCount());
        assertTrue(saves.isSound);
    }

    @Test
    public void exitFinishesTheActivity() {
        Device device = new Device(true);
        device.frames(120);
        // The exit button finishes the activity on the touch itself, with no frames run.
        device.touch(EXIT[0], EXIT[1]);
        assertTrue(device.activity.isFinishing());
    }

    @Test
    public void buyOnlyShowsItsMessage() {
        Device device = new Device(true);
        device.frames(120);
        tap(device, BUY);
        // Buy only shows its message; premium stays false.
        assertEquals(device.activity.getString(R.string.alert_buy_premium), dialogText());
        assertFalse(device.renderer.saves.getPremium());
    }

    @Test
    public void signInShowsTheButtonThenSendsAchievementsAndOpensThem() throws Exception {
        PlayerSaves saves = new PlayerSaves();
        // A saved death count of 100 marks the hundred-death achievement as reached as soon as the
        // renderer loads.
        saves.setDCount(100);
        writeSaves(saves);
        Device device = new Device(true);
        assertTrue(device.renderer.gameAchievements.get(Constants.ACHIEVEMENTHUNDREDDEATH).isAchieved);
        device.frames(120);
        tap(device, ACHIEVEMENTS);
        // While signed out, the achievements button starts no activity.
        assertNull(shadowOf(device.activity).getNextStartedActivity());
        // Waits 1.1 s of real time before running the looper; after that, the sign-in button, the
        // view with id 0, is shown.
        Thread.sleep(1100);
        device.idle();
        View button = device.activity.findViewById(0);
        assertEquals(View.VISIBLE, button.getVisibility());
        // back from the background still signed out: the failure waits for the button, no retrying
        device.controller.pause().stop();
        device.controller.restart().resume();
        device.idle();
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Completing sign-in hides the button. A second later the first-death achievement is in
        // the unlocked list and marked sent, while the first-boss one is not sent.
        device.completeSignIn();
        assertEquals(View.INVISIBLE, button.getVisibility());
        Thread.sleep(1100);
        device.idle();
        String first = device.renderer.gameAchievements.get(Constants.ACHIEVEMENTFIRSTDEATH).Id;
        assertTrue(GoogleApiClient.unlockedAchievements.contains(first));
        assertTrue(device.renderer.gameAchievements.get(Constants.ACHIEVEMENTFIRSTDEATH).isSended);
        assertFalse(device.renderer.gameAchievements.get(Constants.ACHIEVEMENTFIRSTBOSS).isSended);
        // Once signed in, the achievements button starts an activity.
        tap(device, ACHIEVEMENTS);
        assertNotNull(shadowOf(device.activity).getNextStartedActivity());
    }
}
