/*
 * Robolectric tests of the level mechanisms: door buttons, pushed boxes, lightning, world
 * rotation, missiles, the boss and coins. Each test places the player on a trigger or waits a set
 * number of frames. It then checks Thing flags, object positions and the sounds played. Sounds are
 * checked through Robolectric's shadow of the SoundPool held by the renderer's SoundEffect.
 */
package com.obbeto.clockworkrage;

import android.media.SoundPool;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MechanismsTest {
    /**
     * Screen point of the fire button, near the top right of the 800x480 screen.
     */
    static final int[] FIRE = {752, 29};

    static boolean played(Device d, int raw) throws Exception {
        // Reads SoundEffect's field named sp by reflection, so renaming that field breaks these
        // checks at run time, not at compile time.
        Field pool = SoundEffect.class.getDeclaredField("sp");
        return shadowOf((SoundPool) pool.get(d.renderer.soundEffect)).wasResourcePlayed(raw);
    }

    static void putOn(Device d, GWRenderer.Thing t) {
        // Three frames give the physics time to report the contact after the player jumps to the
        // thing's centre.
        d.put(t.object.getPositionX(), t.object.getPositionY());
        d.frames(3);
    }

    @Test
    public void aButtonOpensItsDoorOnce() throws Exception {
        Device d = new Device(true);
        d.play(1, 0);
        GWRenderer.Thing wall = d.thing(ObjectType.DOORWALL);
        putOn(d, d.thing(ObjectType.DOORBUTTON));
        // A press starts the door moving and plays its sound. After FRAMESFORMOVING frames, the
        // wall has risen to 1.6 in both its physics translation and its drawn position.
        assertTrue(wall.moving > 0);
        assertTrue(played(d, R.raw.opendoor));
        d.frames(Constants.FRAMESFORMOVING);
        assertEquals(1.6f, wall.object.getPhysTranY(), 0.001f);
        assertEquals(1.6f, wall.object.getPositionY(), 0.01f);
        d.put(0f, 0f);
        d.frames(5);
        // A second press after stepping off must leave the wall at 1.6, because the button acts
        // once.
        putOn(d, d.thing(ObjectType.DOORBUTTON));
        d.frames(Constants.FRAMESFORMOVING);
        assertEquals(1.6f, wall.object.getPhysTranY(), 0.001f);
    }

    @Test
    public void aPushedBoxPressesTheButtonThePlayerCannotReach() throws Exception {
        Device d = new Device(true);
        d.play(1, 1);
        d.frames(30);
        // Rolling left for 150 frames pushes the level's box onto a button the player can't reach;
        // level 1,2 repeats this for the blade door.
        d.hold(GameTest.ROLLLEFT[0], GameTest.ROLLLEFT[1], 150);
        assertTrue(d.thing(ObjectType.DOORBUTTON).pressed);
        assertTrue(d.thing(ObjectType.DOORWALL).object.getPhysTranY() > 0);
        d.play(1, 2);
        d.frames(30);
        d.hold(GameTest.ROLLLEFT[0], GameTest.ROLLLEFT[1], 150);
        assertTrue(d.thing(ObjectType.BLADEDOORBUTTON).pressed);
        assertTrue(played(d, R.raw.bladedoor));
    }

    @Test
    public void lightningKillsOnlyWhileOn() throws Exception {
        Device d = new Device(true);
        d.play(1, 3);
        LightningObject l = d.renderer.lightnings.get(0);
        d.put(0f, -0.6f);
        d.frames(3);
        assertFalse(l.isDraw);
        assertEquals(0, d.renderer.deathTimer);
        // Puts the player back in the lightning's path each frame until the lightning turns on,
        // capped at 100 frames. While it was off, standing there caused no death.
        for (int i = 0; i < 100 && !l.isDraw; i++) {
            d.put(0f, -0.6f);
            d.frames(1);
        }
        assertTrue(l.isDraw);
        assertTrue(played(d, R.raw.lightning));
        assertTrue(d.renderer.deathTimer > 0);
        // While the lightning is on, the upper lightning door shows frame 1; once the lightning is
        // off, the lower one shows frame 0.
        assertEquals(1, d.thing(ObjectType.LIGHTNINGDOORUP).object.currentFrame);
        for (int i = 0; i < 100 && l.isDraw; i++) {
            d.frames(1);
        }
        assertEquals(0, d.thing(ObjectType.LIGHTNINGDOORDOWN).object.currentFrame);
    }

    @Test
    public void rotationButtonsTurnTheWorldAndBack() throws Exception {
        Device d = new Device(true);
        d.play(1, 4);
        d.put(-0.5f, -0.73f);
        d.frames(3);
        assertTrue(d.renderer.rotated);
        // The button at (-0.5, -0.73) makes gravity point up, +10 in y. 150 frames later the view
        // is at 180 degrees and the player stands on the upper side, above y = 0.6.
        assertEquals(new Vector2(0f, 10f), d.renderer.world.getGravity());
        assertTrue(played(d, R.raw.worldrotation));
        d.frames(150);
        assertEquals(180f, d.renderer.viewAngle, 0f);
        assertTrue(d.renderer.player.object.getPositionY() > 0.6f);
        assertTrue(d.renderer.standing());
        // The button on the upper side at (0.5, 0.73) reverses the turn. After 130 frames the view
        // is back at 0 and the player is below -0.6.
        d.put(0.5f, 0.73f);
        d.frames(3);
        assertFalse(d.renderer.rotated);
        assertTrue(played(d, R.raw.reverseworldrotation));
        d.frames(130);
        assertEquals(0f, d.renderer.viewAngle, 0f);
        assertTrue(d.renderer.player.object.getPositionY() < -0.6f);
    }

    @Test
    public void aMissileComesInTimeAndKillsTheEnemyItBurstsOn() throws Exception {
        Device d = new Device(true);
        d.play(2, 0);
        // Five frames before TIMEGETMISSILE the missile has not come; ten frames later, five
        // frames past that time, it has.
        d.frames(Constants.TIMEGETMISSILE - 5);
        assertFalse(d.renderer.hasMissile);
        d.frames(10);
        assertTrue(d.renderer.hasMissile);
        assertTrue(played(d, R.raw.getmissile));
        // The enemy is reached through the exit; 20 frames bring it below x = 1.
        putOn(d, d.thing(ObjectType.EXIT));
        GWRenderer.Thing enemy = d.thing(ObjectType.ENEMY);
        d.frames(20);
        assertTrue(enemy.object.getPositionX() < 1f);
        d.touch(FIRE[0], FIRE[1]);
        assertTrue(d.renderer.missile.alive);
        assertTrue(played(d, R.raw.playermissile));
        // Waits up to 120 frames for the missile to meet the enemy. The burst ends both, starts
        // the burst timer and leaves the player alive.
        for (int i = 0; i < 120 && enemy.alive; i++) {
            d.frames(1);
        }
        assertFalse(enemy.alive);
        assertFalse(d.renderer.missile.alive);
        assertTrue(d.renderer.missileBurst.time > 0);
        assertTrue(d.renderer.gameAchievements.get(Constants.ACHIEVEMENTFIRSTBBLOOD).isAchieved);
        assertEquals(0, d.renderer.deathTimer);
    }

    @Test
    public void theBossJumpsFiresAndDiesAfterThreeHits() throws Exception {
        Device d = new Device(true);
        d.play(2, 8);
        putOn(d, d.thing(ObjectType.EXIT));
        GWRenderer.Thing boss = d.thing(ObjectType.DEMONKING);
        // The boss timers count frames from entering the room: the boss turns red at
        // BOSSTIMEPREPAREDK, rises at BOSSTIMEJUMPDK and fires at BOSSTIMEATTACKDK. Each wait runs
        // only the gap to the next timer.
        d.frames(Constants.BOSSTIMEPREPAREDK);
        assertTrue(boss.object.red > 0f);
        d.frames(Constants.BOSSTIMEJUMPDK - Constants.BOSSTIMEPREPAREDK);
        assertTrue(boss.object.getVelocityY() > 0f);
        d.frames(Constants.BOSSTIMEATTACKDK - Constants.BOSSTIMEJUMPDK);
        assertTrue(d.renderer.bossMissile.alive);
        assertTrue(played(d, R.raw.bossmissile));
        // The boss missile must kill the player within 200 frames; the 70 frames after cover the
        // respawn.
        for (int i = 0; i < 200 && d.renderer.deathTimer == 0; i++) {
            d.frames(1);
        }
        assertTrue(d.renderer.deathTimer > 0);
        d.frames(70);
        for (int shot = 1; shot <= 3; shot++) {
            // Each shot is handed to the player directly and fired from 0.5 left of the boss on
            // the floor. The hit count rises by one per shot, and the third shot kills the boss.
            d.renderer.hasMissile = true;
            d.put(boss.object.getPositionX() - 0.5f, -0.73f);
            d.frames(1);
            d.touch(FIRE[0], FIRE[1]);
            d.frames(12);
            assertEquals(shot, boss.hits);
        }
        assertTrue(played(d, R.raw.hitboss));
        assertFalse(boss.alive);
        assertTrue(d.renderer.gameAchievements.get(Constants.ACHIEVEMENTFIRSTBOSS).isAchieved);
    }

    @Test
    public void aCoinCountsOnceAndIsNotPlacedAgain() {
        Device d = new Device(true);
        d.play(0, 1);
        // Taking the coin raises getCoin(0) to 1 and ends the coin. Moving elsewhere afterwards
        // leaves the count at 1.
        putOn(d, d.thing(GWRenderer.COIN));
        assertEquals(1, d.renderer.saves.getCoin(0));
        assertFalse(d.thing(GWRenderer.COIN).alive);
        d.put(0f, -0.72f);
        d.frames(3);
        assertEquals(1, d.renderer.saves.getCoin(0));
        d.play(0, 1);
        // Replaying the level must not place the taken coin again.
        assertNull(d.thing(GWRenderer.COIN));
    }
}
