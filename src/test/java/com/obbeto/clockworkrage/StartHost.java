/*
 * Plays a scripted session against the app and prints what the player would see. play() copies a
 * saves file into the app's files directory and builds a Device. It then reads the step file one
 * line at a time, turns each line's first word into a device action, and prints describe() after
 * each step. headline() gives a one-line summary, which frames() reuses to report screen changes
 * partway through a step. describe() keeps lastDialog, lastToast and played so that dialogs,
 * toasts and sounds are printed only when they are new. At the end the activity is torn down and
 * the saves file is copied back out for the next run.
 */
package com.obbeto.clockworkrage;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.obbeto.objects.charsObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches MainActivity on an 800x480 GL ES 2.0 device, plays the
 * host's part from the step file named by -Dsteps and prints what the player sees after each step.
 * The app's saves are kept in -Dfiles (target/start-files) from one run to the next; -Dsaves starts
 * from another saves file instead.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {
    /**
     * Indexed directly by renderer.gameState, so the order must follow GameState's int values.
     */
    private static final String[] SCREENS = {"loading", "main menu", "game"};
    /**
     * Indexed directly by renderer.menuState, so the order must follow MenuState's int values.
     */
    private static final String[] MENUS = {"main", "chapters", "options", "levels"};
    private Device device;
    /**
     * Maps a raw sound resource id to its playback count as of the previous describe(), so each
     * report lists only the sounds played during the latest step.
     */
    private final HashMap<Integer, Integer> played = new HashMap<>();
    /**
     * The dialog and toast already printed, compared by identity so that one shown earlier is not
     * reported again after later steps.
     */
    private Object lastDialog, lastToast;

    @Test
    public void play() throws Exception {
        Path saved = Paths.get(System.getProperty("files", "target/start-files"), Constants.FILENAMESAVES);
        Path from = Paths.get(System.getProperty("saves", saved.toString()));
        File files = org.robolectric.RuntimeEnvironment.getApplication().getFilesDir();
        // On a first run there is no kept file, nothing is copied, and the app starts with
        // whatever its files directory already holds.
        if (Files.exists(from)) {
            Files.copy(from, new File(files, Constants.FILENAMESAVES).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // true gives a device with GL ES 2.0; StartTest shows that false leaves the renderer null.
        device = new Device(true);
        device.frameMillis = Integer.parseInt(System.getProperty("frameMillis", "16"));
        // -Dsteps has no default, so it must be set; Paths.get(null) throws NullPointerException.
        List<String> steps = Files.readAllLines(Paths.get(System.getProperty("steps")));
        System.out.println("started: " + headline());
        for (String step : steps) {
            // Drops everything after '#', trims and splits on whitespace, so "touch 400 240 #
            // start" gives [touch, 400, 240]. A blank or comment-only line gives one empty word
            // and is skipped.
            String[] w = step.replaceAll("#.*", "").trim().split("\\s+");
            if (w[0].isEmpty()) {
                continue;
            }
            System.out.println("> " + step.trim());
            // The first two arguments are parsed as floats and default to 0 when absent, so a bare
            // "frames" runs no frames. A "hold" line also needs a fourth integer word w[3].
            float a = w.length > 1 ? Float.parseFloat(w[1]) : 0, b = w.length > 2 ? Float.parseFloat(w[2]) : 0;
            switch (w[0]) {
                case "frames": frames((int) a); break;
                case "touch": device.touch(a, b); break;
                case "hold": device.hold(a, b, Integer.parseInt(w[3])); break;
                case "down": device.down(a, b); break;
                case "up": device.up(); break;
                case "back": device.back(); break;
                // Sleeps in real time for a seconds, so "wait 1.5" sleeps 1500 ms, and then calls
                // device.idle().
                case "wait": Thread.sleep((long) (a * 1000)); device.idle(); break;
                // Clicks the activity's private sign-in button, then has the device complete the
                // sign-in screen that the click starts.
                case "signin": signInButton().performClick(); device.completeSignIn(); break;
                // pause then stop acts like sending the app to the background; "resume" runs the
                // matching restart then resume.
                case "pause": device.controller.pause().stop(); break;
                case "resume": device.controller.restart().resume(); break;
                // An unknown word ends the run with this exception, before the saves file is
                // copied back.
                default: throw new IllegalArgumentException("Unknown step: " + step);
            }
            System.out.println(describe());
            if (device.activity.isFinishing()) {
                System.out.println("the activity is finishing");
                break;
            }
        }
        // Teardown comes before the copy, so the copied file includes whatever the app writes
        // while pausing, stopping or being destroyed.
        device.controller.pause().stop().destroy();
        // On a first run the -Dfiles directory may not exist yet.
        Files.createDirectories(saved.getParent());
        Files.copy(new File(files, Constants.FILENAMESAVES).toPath(), saved, StandardCopyOption.REPLACE_EXISTING);
    }

    /** Frames one by one, telling each change of screen on the way. */
    private void frames(int n) {
        String seen = headline();
        // Stops early if a frame finishes the activity.
        for (int i = 1; i <= n && !device.activity.isFinishing(); i++) {
            device.frames(1);
            // A change at the last frame is not printed here, because describe() after the step
            // shows the final state. With "frames 3", a change at frame 2 is printed but one at
            // frame 3 is not.
            if (!headline().equals(seen) && i < n) {
                System.out.println("  frame " + i + ": " + (seen = headline()));
            }
        }
    }

    private String headline() {
        GWRenderer r = device.renderer;
        String line = SCREENS[r.gameState];
        if (r.gameState == GameState.mainmenu) line += ", " + MENUS[r.menuState] + " menu";
        // Chapter and level are stored from 0 and printed from 1, so chosenChapter 0 and
        // chosenLevel 2 read "chapter 1 level 3".
        if (r.gameState == GameState.game) line += ", chapter " + (r.chosenChapter + 1) + " level " + (r.chosenLevel + 1) + ", room " + r.room;
        if (r.gameState == GameState.game && r.deathTimer > 0) line += ", the player bursts";
        if (r.gameState == GameState.game && r.pauseState != PauseState.none) line += ", paused";
        return line;
    }

    private View signInButton() throws Exception {
        // mSignInButton is private to MainActivity, so it is read by reflection.
        Field f = MainActivity.class.getDeclaredField("mSignInButton");
        f.setAccessible(true);
        return (View) f.get(device.activity);
    }

    private String describe() throws Exception {
        GWRenderer r = device.renderer;
        PlayerSaves s = r.saves;
        StringBuilder out = new StringBuilder("  screen: ").append(SCREENS[r.gameState]);
        if (r.gameState == GameState.mainmenu) {
            out.append(", ").append(MENUS[r.menuState]).append(" menu");
            if (r.menuAnimation != MainMenuAnimation.none) out.append(" (sliding)");
            if (r.menuState == MenuState.chapter) {
                out.append(", coins shown:");
                for (int c = 0; c < Constants.NUMCHAPS; c++) {
                    // Each chapter's coin text is looked up in the chapter menu's screen map by
                    // coinTexts[c], and then read one character at a time through getNextChar().
                    charsObject count = (charsObject) r.screens.get(MenuState.chapter).get(r.coinTexts[c]);
                    out.append(' ');
                    for (int i = 0; i < count.getLength(); i++) out.append(count.getNextChar());
                }
            }
            if (r.menuState == MenuState.lvl) {
                out.append(", chapter ").append(r.chosenChapter + 1).append(", open levels:");
                // Lists the levels of the chosen chapter that levelOpen reports as open, printed
                // from 1.
                for (int l = 0; l < Constants.LVLS1; l++) if (r.levelOpen(r.chosenChapter, l)) out.append(' ').append(l + 1);
            }
        } else if (r.gameState == GameState.game) {
            out.append(String.format(Locale.US, ", chapter %d level %d, room %d", r.chosenChapter + 1, r.chosenLevel + 1, r.room));
            // While deathTimer runs, the position is left out and only the burst is reported.
            if (r.deathTimer > 0) out.append(", the player bursts");
            else out.append(String.format(Locale.US, ", player at (%.2f, %.2f)%s", r.player.object.getPositionX(),
                    r.player.object.getPositionY(), r.standing() ? " standing" : ""));
            if (r.pauseState != PauseState.none) out.append(", paused");
            // Printed when rotated is set or the angle is nonzero, with the angle rounded to whole
            // degrees.
            if (r.rotated || r.viewAngle != 0) out.append(String.format(Locale.US, ", world turned %.0f deg", r.viewAngle));
            if (r.hasMissile) out.append(", missile ready");
            if (r.missile != null && r.missile.alive) out.append(", missile flying");
            if (r.missileBurst != null && r.missileBurst.time > 0) out.append(", missile burst");
            for (GWRenderer.Thing t : r.things) {
                // Only things in the current room, or in every room (Constants.ALLROOMS), are
                // described.
                if (t.room != r.room && t.room != Constants.ALLROOMS) continue;
                // moving > 0 means the door is opening; once it stops, any nonzero physical
                // translation counts as open.
                if (t.type == ObjectType.DOORWALL || t.type == ObjectType.BLADEDOORWALL) out.append(t.moving > 0 ? ", door opening" : t.object.getPhysTranY() != 0 || t.object.getPhysTranX() != 0 ? ", door open" : ", door closed");
                if (t.type == ObjectType.ENEMY) out.append(t.alive ? ", enemy alive" : ", enemy dead");
                if (t.type == ObjectType.DEMONKING) out.append(t.alive ? String.format(Locale.US, ", boss at %.2f, hit %d times", t.object.getPositionX(), t.hits) : ", boss dead");
                if (t.type == GWRenderer.BOSSMISSILE && t.alive) out.append(", boss missile flying");
                if (t.type == GWRenderer.COIN && t.alive) out.append(", coin ").append(t.coin).append(" here");
            }
            for (LightningObject l : r.lightnings) out.append(l.isDraw ? ", lightning on" : ", lightning off");
        }
        // The saved chapter and level are printed from 1, like the ones on screen.
        out.append(String.format(Locale.US, "%n  saved: open to chapter %d level %d, deaths %d, coins %d/%d/%d, sound %s, premium %s",
                s.getChapter() + 1, s.getLevel() + 1, s.getDCount(), s.getCoin(0), s.getCoin(1), s.getCoin(2),
                s.isSound ? "on" : "off", s.getPremium() ? "yes" : "no"));
        out.append("\n  sign-in button: ").append(signInButton().getVisibility() == View.VISIBLE ? "shown" : "hidden")
                .append(GoogleApiClient.accountSignedIn ? ", signed in" : "");
        out.append(", achievements sent:");
        for (GameAchievement g : r.gameAchievements) if (g.isSended) out.append(' ').append(g.Id);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog keeps returning the same dialog, so only a dialog different from
        // the last one printed is reported.
        if (dialog != null && dialog != lastDialog) {
            lastDialog = dialog;
            TextView message = dialog.findViewById(android.R.id.message);
            out.append("\n  dialog: ").append(message.getText());
        }
        if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            out.append("\n  toast: ").append(ShadowToast.getTextOfLatestToast());
        }
        out.append("\n  sounds:");
        Field pool = SoundEffect.class.getDeclaredField("sp");
        ShadowSoundPool shadow = shadowOf((SoundPool) pool.get(r.soundEffect));
        for (String name : new String[]{"gearrotation", "menuanimation", "bladedead", "getmissile", "checkpoint", "opendoor",
                "bladedoor", "worldrotation", "reverseworldrotation", "playermissile", "lightning", "hitboss", "bossmissile", "jumpsound"}) {
            // Maps each sound name to its raw resource id, which is how ShadowSoundPool counts
            // playbacks.
            int id = device.activity.getResources().getIdentifier(name, "raw", device.activity.getPackageName());
            int n = shadow.getResourcePlaybacks(id).size();
            // put returns the previous count, so the name is printed only when its count grew. For
            // example, jumpsound going from 2 to 3 playbacks is reported.
            Integer before = played.put(id, n);
            if (n > (before == null ? 0 : before)) out.append(' ').append(name);
        }
        // getNextStartedActivity removes the intent that peek found, so each started activity is
        // printed once.
        if (device.activity.getIntent() != null && shadowOf(device.activity).peekNextStartedActivity() != null) {
            out.append("\n  started: ").append(shadowOf(device.activity).getNextStartedActivity().getAction());
        }
        return out.toString();
    }
}
