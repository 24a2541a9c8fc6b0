/*
 * Robolectric tests of play inside a level, driven through Device. Each test starts a level from
 * the menu, runs GL frames and moves the player by touch or by placing it directly. It then checks
 * the renderer's physics, death, room and save state. Positions are read from the player's physics
 * object, and frame counts stand for time, so changes to speeds, gravity or timers shift the
 * expected numbers.
 */
package com.obbeto.clockworkrage;

import com.badlogic.gdx.physics.box2d.Body;
import com.obbeto.objects.backImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    /**
     * Touch points in screen pixels for the on-screen controls. Holding ROLLRIGHT moves the player
     * right and ROLLLEFT moves it left; JUMP lifts it, and PAUSE opens the pause menu.
     */
    static final int[] ROLLLEFT = {100, 400}, ROLLRIGHT = {300, 400}, JUMP = {600, 300}, PAUSE = {29, 29};

    static float x(Device d) {
        return d.renderer.player.object.getPositionX();
    }

    static float y(Device d) {
        return d.renderer.player.object.getPositionY();
    }

    @Test
    public void playerFallsOntoTheGroundRollsAndJumps() {
        Device d = new Device(true);
        d.play(0, 0);
        // Level 0,0 starts the player above the floor, so after 60 frames it has fallen and rests
        // on the ground at y ≈ -0.73.
        float start = y(d);
        d.frames(60);
        assertTrue(y(d) < start);
        assertTrue(d.renderer.standing());
        assertEquals(-0.73f, y(d), 0.01f);
        float before = x(d);
        d.hold(ROLLRIGHT[0], ROLLRIGHT[1], 30);
        assertTrue(x(d) > before + 0.1f);
        before = x(d);
        // Three times as long as the right roll, so the net move is leftward even with any speed
        // kept from the right roll.
        d.hold(ROLLLEFT[0], ROLLLEFT[1], 90);
        assertTrue(x(d) < before);
        d.frames(30);
        d.down(JUMP[0], JUMP[1]);
        d.frames(20);
        // After 20 frames of the jump press, the player is above -0.6, at least 0.13 over its
        // resting height of -0.73.
        assertTrue(y(d) > -0.6f);
        assertFalse(d.renderer.standing());
        d.up();
        // no jump from the air
        d.down(JUMP[0], JUMP[1]);
        d.up();
        d.frames(100);
        assertEquals(-0.73f, y(d), 0.01f);
    }

    @Test
    public void deathsBurstThePlayerAndBringItBackAtTheCheckpoint() {
        Device d = new Device(true);
        d.play(0, 0);
        d.frames(60);
        d.down(ROLLRIGHT[0], ROLLRIGHT[1]);
        // Rolls right until the player dies, capped at 200 frames so that a level which no longer
        // kills ends in a failed assertion, not a hang.
        for (int i = 0; i < 200 && d.renderer.deathTimer == 0; i++) {
            d.frames(1);
        }
        d.up();
        // A death starts deathTimer, hides the player, counts one death in the saves and marks the
        // first-death achievement.
        assertTrue(d.renderer.deathTimer > 0);
        assertTrue(d.renderer.player.object.getHidden());
        assertEquals(1, d.renderer.saves.getDCount());
        assertTrue(d.renderer.gameAchievements.get(Constants.ACHIEVEMENTFIRSTDEATH).isAchieved);
        // 61 frames later the player is shown again at the checkpoint, x ≈ -0.3.
        d.frames(61);
        assertFalse(d.renderer.player.object.getHidden());
        assertEquals(-0.3f, x(d), 0.02f);
        // falling out of the room is a death too, and the count is saved
        d.put(0f, -1.5f);
        d.frames(2);
        assertTrue(d.renderer.deathTimer > 0);
        // Destroying the activity and building a new Device makes MainActivity read the saves file
        // again, so a count of 2 shows both deaths were written.
        d.controller.pause().stop().destroy();
        assertEquals(2, new Device(true).renderer.saves.getDCount());
    }

    @Test
    public void boxesGoBackWhenThePlayerDies() {
        Device d = new Device(true);
        d.play(0, 2);
        GWRenderer.Thing box = d.thing(ObjectType.HELPBOX);
        d.frames(60);
        d.hold(ROLLRIGHT[0], ROLLRIGHT[1], 60);
        assertTrue(box.object.getPositionX() > -0.5f);
        // Falling below the room kills the player. The 70 frames cover the death and respawn,
        // after which the pushed box is back at its start, x ≈ -0.6.
        d.put(0f, -1.5f);
        d.frames(70);
        assertEquals(-0.6f, box.object.getPositionX(), 0.01f);
    }

    @Test
    public void platformsCarryThePlayer() {
        Device d = new Device(true);
        d.play(0, 3);
        GWRenderer.Thing platform = d.thing(ObjectType.PLATFORM);
        // Placed at the platform's x just above its surface. After 120 frames the platform is past
        // -0.3 and the player is still within 0.1 of its x, so it was carried along.
        d.put(platform.object.getPositionX(), -0.72f);
        d.frames(120);
        assertTrue(platform.object.getPositionX() > -0.3f);
        assertEquals(platform.object.getPositionX(), x(d), 0.1f);
        assertEquals(-0.725f, y(d), 0.02f);
    }

    @Test
    public void theLevelEndOpensTheNextLevelOnce() {
        Device d = new Device(true);
        d.play(0, 0);
        d.frames(10);
        // (1.35, -0.65) is the end of level 0,0; within 2 frames the game is loading.
        d.put(1.35f, -0.65f);
        d.frames(2);
        assertEquals(GameState.loading, d.renderer.gameState);
        d.frames(100);
        // Finishing level 0,0 sets the saved progress to 1, opens level 1 of chapter 0 but not
        // level 2, and marks the first-level achievement.
        assertEquals(MenuState.lvl, d.renderer.menuState);
        assertEquals(1, d.renderer.saves.getLevel());
        assertTrue(d.renderer.levelOpen(0, 1));
        assertFalse(d.renderer.levelOpen(0, 2));
        assertTrue(d.renderer.gameAchievements.get(Constants.ACHIEVEMENTFIRSTLEVEL).isAchieved);
        // the same level again changes nothing
        d.play(0, 0);
        d.put(1.35f, -0.65f);
        d.frames(100);
        assertEquals(1, d.renderer.saves.getLevel());
        // the chapter's last level opens the next chapter and says so
        d.play(0, 8);
        d.renderer.saves.setLevel(8, 0);
        // The player visits the left side, then goes through the exit into the next room, where
        // the end point at (1.35, -0.65) is reached.
        d.put(-1.35f, -0.72f);
        d.frames(2);
        d.put(d.thing(ObjectType.EXIT).object.getPositionX(), d.thing(ObjectType.EXIT).object.getPositionY());
        d.frames(3);
        d.put(1.35f, -0.65f);
        d.frames(100);
        // Finishing chapter 0's last level moves the saved progress to chapter 1, level 0, and
        // shows the next-chapter message.
        assertEquals(1, d.renderer.saves.getChapter());
        assertEquals(0, d.renderer.saves.getLevel());
        assertEquals(d.activity.getString(R.string.alert_next_chapter), MenuTest.dialogText());
    }

    @Test
    public void exitsLeadIntoTheNextRoom() {
        Device d = new Device(true);
        d.play(0, 1);
        GWRenderer.Thing exit = d.thing(ObjectType.EXIT);
        d.put(exit.object.getPositionX(), exit.object.getPositionY());
        d.frames(3);
        // Standing on the exit moves the player into room 1 at its left edge, x ≈ -1.35. It also
        // deactivates the body of the level's first thing, so that body no longer takes part in
        // the physics.
        assertEquals(1, d.renderer.room);
        assertEquals(-1.35f, x(d), 0.05f);
        Body firstRoomFloor = d.renderer.things.get(0).object.getBodyFixture().getBody();
        assertFalse(firstRoomFloor.isActive());
        // a back image of room -1 belongs to every room
        backImageObject everyRoom = new backImageObject(1.6f, 1f, 1f, 1.6f, -1);
        everyRoom.setSize(0.2f, 0.2f);
        assertTrue(everyRoom.onScreen(d.renderer.room, 1f, 0.2f, 0.2f, false));
    }

    @Test
    public void pauseFreezesTheLevelUntilResumed() {
        Device d = new Device(true);
        d.play(0, 0);
        d.frames(5);
        d.touch(PAUSE[0], PAUSE[1]);
        // Pause freezes the physics: y after 30 more frames equals its value at pause, with zero
        // tolerance.
        assertEquals(PauseState.open, d.renderer.pauseState);
        float frozen = y(d);
        d.frames(30);
        assertEquals(frozen, y(d), 0f);
        d.back();
        d.frames(30);
        assertEquals(PauseState.none, d.renderer.pauseState);
        assertTrue(y(d) < frozen);
        // Pausing the activity while a level runs reopens the pause menu.
        d.controller.pause();
        assertEquals(PauseState.open, d.renderer.pauseState);
        // quit from the pause menu goes back to the levels
        d.touch(400, 276);
        // 100 frames let the loading finish back in the level menu.
        d.frames(100);
        assertEquals(GameState.mainmenu, d.renderer.gameState);
        assertEquals(MenuState.lvl, d.renderer.menuState);
    }

    @Test
    public void everyLevelBuildsAndRuns() {
        Device d = new Device(true);
        // Each chapter is run with LVLS1 levels. Each level must build and run 30 frames without a
        // death, then quit through the pause menu so that the next play starts from the main menu.
        for (int c = 0; c < Constants.NUMCHAPS; c++) {
            for (int l = 0; l < Constants.LVLS1; l++) {
                d.play(c, l);
                d.frames(30);
                assertEquals(GameState.game, d.renderer.gameState);
                assertNotNull(d.renderer.player);
                assertEquals(0, d.renderer.deathTimer);
                d.renderer.keyBackPress();
                d.touch(400, 276);
            }
        }
    }
}
