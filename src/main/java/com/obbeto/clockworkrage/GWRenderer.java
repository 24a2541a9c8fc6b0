/*
 * Runs a whole small physics platformer from the GL thread. Each frame, onDrawFrame steps and
 * draws one of three screens chosen by gameState: the loading screen, the sliding menus or the
 * level. Every change of screen goes through startLoading and finishLoading. Textures are uploaded
 * one step at a time in three groups, and the old screen's group is deleted only once the new one
 * is ready. A level is parsed from a text resource into Things whose index in things is the Box2D
 * body user data, so contact pairs recorded during the world step map straight back to them and
 * are handled after it. Touches, the back key and lifecycle calls from outside change the same
 * state the frame reads.
 */
package com.obbeto.clockworkrage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.Log;
import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.obbeto.objects.backAnimationModel;
import com.obbeto.objects.backAnimationObject;
import com.obbeto.objects.backImageObject;
import com.obbeto.objects.backgroundImage;
import com.obbeto.objects.backgroundObject;
import com.obbeto.objects.bladeObject;
import com.obbeto.objects.charsModel;
import com.obbeto.objects.charsObject;
import com.obbeto.objects.gameObject;
import com.obbeto.objects.gameObjectModel;
import com.obbeto.objects.helpBoxObject;
import com.obbeto.objects.physImageObject;
import com.obbeto.objects.platformObject;
import com.obbeto.objects.playerExplosionModel;
import com.obbeto.objects.simpleAnimationModel;
import com.obbeto.objects.simpleAnimationObject;
import com.obbeto.objects.simpleButton;
import com.obbeto.objects.simpleButtonModel;
import com.obbeto.objects.simpleImage;
import com.obbeto.objects.simpleObject;
import com.obbeto.objects.simplePObject;
import com.obbeto.objects.simplePPolyModel;
import com.obbeto.objects.simplePPolyObject;
import com.obbeto.program.AnimationShaderProgram;
import com.obbeto.program.PauseShaderProgram;
import com.obbeto.program.ShaderProgram;
import com.obbeto.program.TextureShaderProgram;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.GL_BLEND;
import static android.opengl.GLES20.GL_CLAMP_TO_EDGE;
import static android.opengl.GLES20.GL_COLOR_BUFFER_BIT;
import static android.opengl.GLES20.GL_LINEAR;
import static android.opengl.GLES20.GL_ONE_MINUS_SRC_ALPHA;
import static android.opengl.GLES20.GL_REPEAT;
import static android.opengl.GLES20.GL_SRC_ALPHA;
import static android.opengl.GLES20.GL_TEXTURE_2D;
import static android.opengl.GLES20.GL_TEXTURE_MAG_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_MIN_FILTER;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_S;
import static android.opengl.GLES20.GL_TEXTURE_WRAP_T;
import static android.opengl.GLES20.glBindTexture;
import static android.opengl.GLES20.glBlendFunc;
import static android.opengl.GLES20.glClear;
import static android.opengl.GLES20.glClearColor;
import static android.opengl.GLES20.glDeleteTextures;
import static android.opengl.GLES20.glEnable;
import static android.opengl.GLES20.glGenTextures;
import static android.opengl.GLES20.glTexParameteri;
import static android.opengl.GLES20.glViewport;

/**
 * Runs the whole game on the GL thread: the loading screen, the menus and the levels. Screen
 * coordinates run from -ratio to ratio and from -TOPSIZE to TOPSIZE; objects are built from
 * coordinates measured from the bottom-left corner, and Box2D works in those times 10. MainActivity
 * hands in touches and keys from the UI thread, so those and the frame share one lock.
 */
public class GWRenderer implements GLSurfaceView.Renderer {
    private static final String TAG = "GWRenderer";
    /**
     * All drawing happens in a box from -ratio to ratio across and -TOP to TOP up, whatever the
     * screen's size.
     */
    private static final float TOP = Constants.TOPSIZE;
    // texture groups: each screen's textures are uploaded while loading and deleted after it
    private static final int LOADINGGROUP = 0, MENUGROUP = 1, GAMEGROUP = 2;
    /**
     * Frame counts: FADEFRAMES is each fade of the loading screen, MENUFRAMES one menu slide,
     * DEATHFRAMES the wait from a death to the respawn, PAUSEFRAMES the grey fade of the pause,
     * and HITFRAMES how long a hit boss flashes.
     */
    private static final int FADEFRAMES = 20, MENUFRAMES = 30, DEATHFRAMES = 60, PAUSEFRAMES = 20, HITFRAMES = 10;
    /**
     * ROTATIONSTEP is the degrees the view turns per frame, so a half turn takes 180 / 3 = 60
     * frames. BOSSLIVES is the number of missile hits the boss takes. LOADSTEPSPERFRAME caps the
     * texture steps per loading frame so the loading screen keeps animating.
     */
    private static final int ROTATIONSTEP = 3, BOSSLIVES = 3, LOADSTEPSPERFRAME = 4;
    /**
     * The world moves on by a fixed TIMESTEP per drawn frame, not by elapsed time. The impulses
     * are multiplied by body mass, so each sets a change of speed whatever the body's size: a roll
     * adds 0.5 to the speed.
     */
    private static final float GRAVITY = 10f, TIMESTEP = 1f / 60f, ROLLIMPULSE = 0.5f, ENEMYIMPULSE = 0.3f, PLAYERDAMPING = 10f;
    /**
     * Shot speeds in world units per second, and the width of one digit, which also spaces the
     * characters of a text.
     */
    private static final float MISSILESPEED = 20f, BOSSMISSILESPEED = 12f, CHARWIDTH = 0.09f;
    // level things that have no ObjectType code
    static final int COIN = 100, BOSSMISSILE = 101;
    /**
     * Level counts per chapter, indexed by chapter; levelEnd reads them to tell the last level of
     * a chapter.
     */
    private static final int[] LEVELS = {Constants.LVLS1, Constants.LVLS2, Constants.LVLS3};
    // one id string per ACHIEVEMENT code, in code order
    private static final int[] ACHIEVEMENTS = {R.string.achievement_first_death, R.string.achievement_first_level,
            R.string.achievement_first_blood, R.string.achievement_first_boss, R.string.achievement_hundred_deaths,
            R.string.achievement_five_hundred_deaths, R.string.achievement_thousand_deaths};
    // the texture of each ObjectType code
    private static final int[] TYPETEXTURES = {R.drawable.ground, R.drawable.animation, R.drawable.back_image,
            R.drawable.front_image, R.drawable.door_button, R.drawable.door_wall, R.drawable.door_box, R.drawable.box,
            R.drawable.player, R.drawable.blade, R.drawable.checkpoint, R.drawable.exit, R.drawable.platform,
            R.drawable.bladedoor_button, R.drawable.bladedoor_wall, R.drawable.bladedoor_box,
            R.drawable.rotation_button, R.drawable.lvlexit, R.drawable.lightning_emitter,
            R.drawable.lightning_emitter, R.drawable.lightning, R.drawable.enemy, R.drawable.boss, R.drawable.circle,
            R.drawable.missile, R.drawable.missile_part};

    // read and written by MainActivity
    public volatile int gameState = GameState.loading;
    /**
     * Set true by the exit button and never reset here.
     */
    public volatile boolean isExit = false;
    /**
     * True only while the main menu stands still. Any loading or slide clears it, and a slide that
     * ends on the main menu sets it again.
     */
    public volatile boolean showGooglePlusSignIn = false;
    /**
     * Filled in ACHIEVEMENTS order, so one achievement code indexes both.
     */
    public final ArrayList<GameAchievement> gameAchievements = new ArrayList<>();

    private final MainActivity activity;
    private float ratio;
    /**
     * projectionMatrix maps the screen box to GL, and worldMatrix is that projection turned by
     * viewAngle for the level. modelMatrix is rebuilt by every draw call.
     */
    private final float[] projectionMatrix = new float[16], worldMatrix = new float[16], modelMatrix = new float[16];
    private TextureShaderProgram textureProgram;
    private AnimationShaderProgram animationProgram;
    private PauseShaderProgram pauseProgram;
    final SoundEffect soundEffect;
    final PlayerSaves saves;

    // models, the texture and group of each, and the uploaded textures by group and texture
    final ArrayList<gameObjectModel> models = new ArrayList<>();
    /**
     * Parallel to models: for each model, its drawable resource id and its texture group.
     */
    private final ArrayList<int[]> modelTextures = new ArrayList<>();
    /**
     * GL texture ids keyed by group in the high 32 bits and drawable id in the low ones. Models of
     * one group that share a drawable share one texture, while the same drawable in two groups is
     * uploaded twice.
     */
    private final HashMap<Long, Integer> textures = new HashMap<>();
    /**
     * Index of the first model buildLevel adds. unloadLevel cuts models back to it, so everything
     * createModels made survives between levels.
     */
    private int levelModelsStart;
    /**
     * Shader factors for the draw calls. obscur is set by the loading screen for its own draws and
     * put back to 0. grey follows pauseGrey while the level's world is drawn. pauseGrey is the
     * pause fade from 0 to 1.
     */
    private float obscur, grey, pauseGrey;

    // loading screen
    int loadState = LoadState.create;
    /**
     * Which texture group finishLoading deletes once the screen being loaded is ready.
     */
    private int deleteState = DeleteState.notload;
    LoadingAnimation loadingAnimation = LoadingAnimation.none;
    /**
     * Counts up to FADEFRAMES while opening, stays there while loading and counts back to 0 while
     * closing; the loading screen's obscur follows it.
     */
    private int loadingFrames;
    private gameObject loadingBack;
    private final ArrayList<gameObject> loadingGears = new ArrayList<>();

    // menus: the objects of each MenuState
    int menuState = MenuState.mainmenu;
    MainMenuAnimation menuAnimation = MainMenuAnimation.none;
    /**
     * The slide in progress: the MenuState screens it moves between, the frames done and whether
     * it goes back.
     */
    private int animationFrom, animationTo, animationFrames;
    private boolean animationBack;
    /**
     * One list of drawn objects per MenuState code, so the codes must be 0 to 3. The chapter
     * screen holds one replaceable coin-count slot per chapter.
     */
    final ArrayList<ArrayList<gameObject>> screens = new ArrayList<>();
    private gameObject menuBack;
    private final ArrayList<gameObject> menuGears = new ArrayList<>();
    private simpleButton playButton, optionsButton, achievementsButton, buyButton, exitButton, soundButton;
    private final simpleButton[] chapterButtons = new simpleButton[Constants.NUMCHAPS];
    private final simpleButton[] levelButtons = new simpleButton[Constants.LVLS1];
    /**
     * Index, in the chapter screen's list, of each chapter's coin-count text, which refreshMenus
     * replaces.
     */
    final int[] coinTexts = new int[Constants.NUMCHAPS];
    private int digitsModel;
    /**
     * The menu or pause button under the finger that went down, kept until the finger lifts or
     * slides off it.
     */
    private simpleButton pressedButton;
    int chosenChapter, chosenLevel;

    // the level
    World world;
    /**
     * Every object of the level in file order; a Thing's id is its index here and is its body's
     * user data.
     */
    final ArrayList<Thing> things = new ArrayList<>();
    final ArrayList<LightningObject> lightnings = new ArrayList<>();
    private final ArrayList<gameObject> explosion = new ArrayList<>();
    /**
     * Pairs of Thing ids whose bodies began to touch during the last world step, filled by the
     * contact listener.
     */
    private final ArrayList<int[]> contacts = new ArrayList<>();
    /**
     * The last known position of each finger on the level, in screen coordinates. Touches carry no
     * pointer id, so each touch is matched to the nearest stored finger.
     */
    private final ArrayList<PointF> fingers = new ArrayList<>();
    private gameObject gameBack;
    private int lightningModel;
    /**
     * player, the reusable player and boss shots, and the checkpoint touched last, which stays
     * null until the first one.
     */
    Thing player, missile, bossMissile, checkpoint;
    PlayerMissile missileBurst;
    /**
     * room is the current room and resRoom the respawn room. deathTimer counts down the frames
     * after a death, 0 meaning alive. missileTimer counts frames toward the next missile. facing
     * is the player's last rolling way, -1 or 1, and the missile flies that way.
     */
    int room, resRoom, deathTimer, missileTimer, facing;
    /**
     * rotated is whether gravity points up; viewAngle turns toward 180 or 0 to follow it.
     */
    boolean hasMissile, rotated;
    float viewAngle;
    PauseState pauseState = PauseState.none;
    private simpleButton pauseButton, missileButton, resumeButton, quitButton;
    private final ArrayList<gameObject> pauseMenu = new ArrayList<>();

    /**
     * What the renderer keeps beside each level object; its place in things is its body's user
     * data.
     */
    static class Thing {
        /**
         * id is the index in things; room is the object's room or Constants.ALLROOMS.
         */
        final int id, type, room;
        final gameObject object;
        /**
         * link joins the buttons, emitters and walls of one door or lightning. moving counts the
         * frames left in a wall's opening slide. toRoom belongs to exits, coin to coins, and hits
         * and timer to the boss.
         */
        int link = -1, moving, toRoom, coin, hits, timer;
        float moveX, moveY, toX, toY;
        /**
         * visible is worked out again each frame; alive false means vanished.
         */
        boolean pressed, visible, alive = true;

        Thing(int id, gameObject object, int type, int room) {
            this.id = id;
            this.object = object;
            this.type = type;
            this.room = room;
        }
    }

    /**
     * Only records the pair. Box2D calls this during world.step, when bodies may not be changed,
     * so updateGame handles the pairs after the step.
     */
    private final ContactListener contactListener = new ContactListener() {
        @Override
        public void beginContact(Contact contact) {
            // The user data read here is the Thing id each body was given through setBody.
            contacts.add(new int[]{(Integer) contact.getFixtureA().getBody().getUserData(),
                    (Integer) contact.getFixtureB().getBody().getUserData()});
        }

        @Override
        public void endContact(Contact contact) {
        }

        @Override
        public void preSolve(Contact contact, Manifold oldManifold) {
        }

        @Override
        public void postSolve(Contact contact, ContactImpulse impulse) {
        }
    };

    /**
     * Runs before any GL surface exists. It only reads the saves, starts the sound and marks the
     * achievements the saved death count has already earned; models and textures wait for the
     * first frame.
     */
    public GWRenderer(MainActivity activity, int width, int height) {
        this.activity = activity;
        // A first ratio from the view's size; onSurfaceChanged sets it again before the first
        // onDrawFrame builds the models with it.
        ratio = (float) width / height;
        saves = readSaves();
        soundEffect = new SoundEffect(activity);
        soundEffect.setIsMusic(saves.isSound);
        for (int id : ACHIEVEMENTS) {
            gameAchievements.add(new GameAchievement(activity.getString(id)));
        }
        checkDeathAchievements();
    }

    // ---- saves and achievements ----

    private PlayerSaves readSaves() {
        // A missing or unreadable file, or content of another class, gives a new PlayerSaves.
        try (ObjectInputStream in = new ObjectInputStream(activity.openFileInput(Constants.FILENAMESAVES))) {
            return (PlayerSaves) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            return new PlayerSaves();
        }
    }

    /**
     * Writes the whole saves object over the file. It runs after each change that must last (the
     * sound switch, a death, a coin, a level end) and on destroy; a failed write is only logged.
     */
    void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(
                activity.openFileOutput(Constants.FILENAMESAVES, Context.MODE_PRIVATE))) {
            out.writeObject(saves);
        } catch (IOException e) {
            Log.w(TAG, "Could not write the saves.", e);
        }
    }

    private void achieve(int code) {
        // The code indexes gameAchievements directly, since it was filled in ACHIEVEMENTS order.
        gameAchievements.get(code).isAchieved = true;
    }

    /**
     * Works from the count alone, so every threshold already passed is marked again each time: 150
     * deaths marks the first two.
     */
    private void checkDeathAchievements() {
        int deaths = saves.getDCount();
        if (deaths >= 1) achieve(Constants.ACHIEVEMENTFIRSTDEATH);
        if (deaths >= 100) achieve(Constants.ACHIEVEMENTHUNDREDDEATH);
        if (deaths >= 500) achieve(Constants.ACHIEVEMENTFIVEHUNDREDDEATH);
        if (deaths >= 1000) achieve(Constants.ACHIEVEMENTTHOUSANDDEATH);
    }

    // ---- GL thread ----

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glClearColor(0f, 0f, 0f, 1f);
        // Standard alpha blending lets the transparent parts of a texture show what was drawn
        // before, so the draw order decides what lies in front.
        glEnable(GL_BLEND);
        glBlendFunc(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA);
        textureProgram = new TextureShaderProgram(activity);
        animationProgram = new AnimationShaderProgram(activity);
        pauseProgram = new PauseShaderProgram(activity);
        // The surface was created before: this context is new and every earlier texture id is
        // gone.
        if (loadState != LoadState.create) {
            // a new context holds none of the old textures: load the current screen again
            textures.clear();
            // Every model must be uploaded again. showLoading below uploads the loading screen's
            // models at once, and the loading screen uploads the rest.
            for (gameObjectModel m : models) m.status = TextureLoadState.waitload;
            // A game, or a game still loading, reloads the game's textures. If the level was
            // already built, its world is kept and loadingFrame does not build it again.
            boolean inGame = gameState == GameState.game || loadState == LoadState.loadgame;
            showLoading(inGame ? LoadState.loadgame : LoadState.loadmenu);
        }
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        glViewport(0, 0, width, height);
        ratio = (float) width / height;
        // Orthographic projection onto the -ratio..ratio by -TOP..TOP box; the depth range -1 to 1
        // takes in the flat drawing.
        Matrix.orthoM(projectionMatrix, 0, -ratio, ratio, -TOP, TOP, -1f, 1f);
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        glClear(GL_COLOR_BUFFER_BIT);
        // First frame only. The models are made here because uploading them needs the GL context,
        // and showLoading then uploads the loading screen at once.
        if (loadState == LoadState.create) {
            createModels();
            showLoading(LoadState.loadmenu);
        }
        if (gameState == GameState.loading) {
            loadingFrame();
        } else if (gameState == GameState.mainmenu) {
            menuFrame();
        } else if (gameState == GameState.game) {
            gameFrame();
        }
        soundEffect.update();
    }

    /**
     * Uploads the loading screen's textures at once, and shows it loading the given screen.
     */
    private void showLoading(int state) {
        while (loadStep(LOADINGGROUP)) ;
        // The loop above uploads every loading-screen model, with two loadStep calls each (decode,
        // then upload), or one when its texture already exists. So the loading screen can be drawn
        // from its first frame.
        startLoading(state, DeleteState.notload);
    }

    // ---- models and textures ----

    private int addModel(gameObjectModel model, int texture, int group) {
        // The returned index is the model id the objects store; models and modelTextures must
        // always grow and shrink together.
        models.add(model);
        modelTextures.add(new int[]{texture, group});
        return models.size() - 1;
    }

    /**
     * Takes one model of the group a step on: decodes its bitmap, or uploads it. False when every
     * model of the group is created.
     */
    private boolean loadStep(int group) {
        // The scan starts over at index 0 on each call. A model is decoded on one call and
        // uploaded on the next before any later model is touched, so a later model with the same
        // group and drawable finds the key and reuses the id without decoding.
        for (int i = 0; i < models.size(); i++) {
            gameObjectModel model = models.get(i);
            int texture = modelTextures.get(i)[0];
            if (modelTextures.get(i)[1] != group || model.status == TextureLoadState.created) {
                continue;
            }
            // For group 2 and drawable id d, the key is (2 << 32) | d; deleteTextures gets the
            // group back with key >> 32.
            Long key = ((long) group << 32) | texture;
            if (model.status == TextureLoadState.waitload && textures.containsKey(key)) {
                model.setTextureId(textures.get(key));
                model.status = TextureLoadState.created;
            } else if (model.status == TextureLoadState.waitload) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inScaled false keeps the bitmap at the file's own pixel size instead of scaling
                // it to the screen density.
                options.inScaled = false;
                model.bitmap = BitmapFactory.decodeResource(activity.getResources(), texture, options);
                model.status = TextureLoadState.loaded;
            } else {
                int[] id = new int[1];
                glGenTextures(1, id, 0);
                glBindTexture(GL_TEXTURE_2D, id[0]);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
                // Only the ground repeats, because static polygons take texture coordinates of
                // twice their vertex offsets, which run past 0..1. Every other texture is clamped.
                int wrap = texture == R.drawable.ground ? GL_REPEAT : GL_CLAMP_TO_EDGE;
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, wrap);
                glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, wrap);
                // The pixels are copied into the bound texture and the bitmap is then recycled. A
                // model whose status falls back to waitload is decoded again from the resource.
                GLUtils.texImage2D(GL_TEXTURE_2D, 0, model.bitmap, 0);
                model.bitmap.recycle();
                model.bitmap = null;
                textures.put(key, id[0]);
                model.setTextureId(id[0]);
                model.status = TextureLoadState.created;
            }
            return true;
        }
        return false;
    }

    /**
     * Deletes the GL textures of one group and sets that group's models back to waitload, so the
     * next load of that screen uploads them again.
     */
    private void deleteTextures(int state) {
        if (state == DeleteState.notload) {
            return;
        }
        // Any state other than notload and the three named gives -1, which deletes every texture
        // and resets every model.
        int group = state == DeleteState.loadingmenu ? LOADINGGROUP
                : state == DeleteState.mainmenu ? MENUGROUP : state == DeleteState.game ? GAMEGROUP : -1;
        for (Iterator<Map.Entry<Long, Integer>> it = textures.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Long, Integer> entry = it.next();
            if (group == -1 || entry.getKey() >> 32 == group) {
                glDeleteTextures(1, new int[]{entry.getValue()}, 0);
                it.remove();
            }
        }
        // The group's models are reset even where they shared a texture, because the id they hold
        // is no longer valid.
        for (int i = 0; i < models.size(); i++) {
            if (group == -1 || modelTextures.get(i)[1] == group) {
                models.get(i).status = TextureLoadState.waitload;
            }
        }
    }

    private simpleButton button(float x, float y, float w, float h, int texture, int frames, int group) {
        // Each button gets its own model with frames animation frames: 2 for the level buttons
        // (open and locked) and for the sound button (on and off).
        simpleButton b = new simpleButton(x, y, TOP, ratio, frames, 1, frames);
        b.setSize(w, h);
        b.setModel(addModel(new simpleButtonModel(w, h, frames, 1), texture, group));
        return b;
    }

    /**
     * Every text shares the digits model, a sheet of 10 frames in one row.
     */
    private charsObject chars(float x, float y, String text) {
        charsObject c = new charsObject(x, y, TOP, ratio, text);
        c.setModel(digitsModel);
        return c;
    }

    private gameObject gear(float x, float y, float angle, int model) {
        // The gear's centred x, y become the corner-based position the objects take by adding
        // ratio and TOP.
        simpleAnimationObject g = new simpleAnimationObject(x + ratio, y + TOP + Constants.ANIMGROUNDOFFSET, TOP, ratio, 1, 1, false, Constants.ALLROOMS);
        g.setBaseAngle(angle);
        g.setModel(model);
        return g;
    }

    /**
     * Builds every model and object of the loading screen, the menus and the game's buttons, once
     * per run; everything the level adds comes after levelModelsStart.
     */
    private void createModels() {
        loadingBack = new backgroundObject(0f, 0f, TOP, ratio, Constants.ALLROOMS);
        loadingBack.setModel(addModel(new backgroundImage(ratio, TOP), R.drawable.loading_back, LOADINGGROUP));
        int loadingGear = addModel(new simpleAnimationModel(0.7f, 0.7f, 1, 1), R.drawable.gear, LOADINGGROUP);
        // Both loading gears share one model; their base angles are opposite, and turn spins them
        // opposite ways.
        loadingGears.add(gear(-0.4f, -0.3f, Constants.BASEANGLELOADGEAR, loadingGear));
        loadingGears.add(gear(0.2f, 0.2f, -Constants.BASEANGLELOADGEAR, loadingGear));

        menuBack = new backgroundObject(0f, 0f, TOP, ratio, Constants.ALLROOMS);
        menuBack.setModel(addModel(new backgroundImage(ratio, TOP), R.drawable.menu_back, MENUGROUP));
        int menuGear = addModel(new simpleAnimationModel(1.2f, 1.2f, 1, 1), R.drawable.gear, MENUGROUP);
        menuGears.add(gear(-ratio + 0.2f, -TOP + 0.2f, Constants.BASEANGLEMENUGEAR, menuGear));
        menuGears.add(gear(ratio - 0.2f, TOP - 0.2f, -Constants.BASEANGLEMENUGEAR, menuGear));
        // Added before any chars call, since chars gives each text this model.
        digitsModel = addModel(new charsModel(CHARWIDTH, 0.13f, 10, 1), R.drawable.digits, MENUGROUP);
        for (int i = 0; i < 4; i++) {
            screens.add(new ArrayList<gameObject>());
        }
        ArrayList<gameObject> main = screens.get(MenuState.mainmenu);
        main.add(playButton = button(0f, 0.55f, 0.8f, 0.2f, R.drawable.button_play, 1, MENUGROUP));
        main.add(optionsButton = button(0f, 0.27f, 0.8f, 0.2f, R.drawable.button_options, 1, MENUGROUP));
        main.add(achievementsButton = button(0f, -0.01f, 0.8f, 0.2f, R.drawable.button_achievements, 1, MENUGROUP));
        main.add(buyButton = button(0f, -0.29f, 0.8f, 0.2f, R.drawable.button_buy, 1, MENUGROUP));
        main.add(exitButton = button(0f, -0.57f, 0.8f, 0.2f, R.drawable.button_exit, 1, MENUGROUP));
        ArrayList<gameObject> chapters = screens.get(MenuState.chapter);
        int coin = addModel(new simpleImage(0.12f, 0.12f), R.drawable.coin, MENUGROUP);
        for (int c = 0; c < Constants.NUMCHAPS; c++) {
            // Chapter buttons stand 0.9 apart around the centre: c = 0 at -0.9, c = 1 at 0, c = 2
            // at 0.9.
            float x = (c - 1) * 0.9f;
            chapters.add(chapterButtons[c] = button(x, 0.15f, 0.8f, 0.4f, R.drawable.button_chapter, 1, MENUGROUP));
            chapters.add(chars(x, 0.08f, String.valueOf(c + 1)));
            gameObject coinIcon = new simpleObject(x - 0.08f, -0.2f, TOP, ratio, Constants.ALLROOMS);
            coinIcon.setModel(coin);
            chapters.add(coinIcon);
            // coinTexts[c] remembers this slot. refreshMenus, called at the end of createModels,
            // fills the null before anything draws the screen.
            coinTexts[c] = chapters.size();
            chapters.add(null);
        }
        ArrayList<gameObject> levels = screens.get(MenuState.lvl);
        for (int l = 0; l < levelButtons.length; l++) {
            // Three per row: l % 3 picks the column at -0.6, 0 or 0.6, and l / 3 the row, from
            // 0.55 down by 0.55. So l = 4 sits at 0, 0 and l = 7 at 0, -0.55.
            float x = (l % 3 - 1) * 0.6f, y = (1 - l / 3) * 0.55f;
            levels.add(levelButtons[l] = button(x, y, 0.4f, 0.4f, R.drawable.button_level, 2, MENUGROUP));
            levels.add(chars(x, y + 0.05f, String.valueOf(l + 1)));
        }
        screens.get(MenuState.options).add(soundButton = button(0f, 0f, 0.8f, 0.2f, R.drawable.button_sound, 2, MENUGROUP));

        // The pause and missile buttons sit in the top corners and belong to the game group. Their
        // textures come and go with the level's, but their models come before levelModelsStart and
        // are never removed.
        pauseButton = button(-ratio + 0.12f, TOP - 0.12f, 0.16f, 0.16f, R.drawable.button_pause, 1, GAMEGROUP);
        missileButton = button(ratio - 0.2f, TOP - 0.12f, 0.3f, 0.16f, R.drawable.button_missile, 1, GAMEGROUP);
        pauseMenu.add(resumeButton = button(0f, 0.2f, 0.8f, 0.2f, R.drawable.button_resume, 1, GAMEGROUP));
        pauseMenu.add(quitButton = button(0f, -0.15f, 0.8f, 0.2f, R.drawable.button_quit, 1, GAMEGROUP));
        levelModelsStart = models.size();
        // Fills the coin slots and sets the lock and sound looks from the saves.
        refreshMenus();
    }

    // ---- drawing ----

    private void draw(gameObject o, float[] projection) {
        // addScaleX and addScaleY are offsets from a scale of 1: 0.1 draws the object at 1.1 times
        // its size.
        draw(o, projection, 1f + o.addScaleX, 1f + o.addScaleY);
    }

    /**
     * Draws the object with its model, frame, position, angle and scale, through the program that
     * fits: grey while paused, with colour factors where they are set, else plain.
     */
    private void draw(gameObject o, float[] projection, float scaleX, float scaleY) {
        gameObjectModel model = models.get(o.getModel());
        // The matrix is built translate, rotate, scale, so the model is scaled first, then turned
        // about its centre by its angle in degrees, then moved to its position.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, o.getPositionX(), o.getPositionY(), 0f);
        Matrix.rotateM(modelMatrix, 0, o.getAngle(), 0f, 0f, 1f);
        Matrix.scaleM(modelMatrix, 0, scaleX, scaleY, 1f);
        ShaderProgram program;
        // The pause grey takes precedence over every other colouring; only objects with a colour
        // factor set use the animation program.
        if (grey > 0f) {
            program = pauseProgram;
            program.useProgram();
            program.setUniforms(modelMatrix, projection, model.getTextureId(), grey);
        } else if (o.red != 0f || o.green != 0f || o.blue != 0f) {
            program = animationProgram;
            program.useProgram();
            program.setUniforms(modelMatrix, projection, model.getTextureId(), o.getAlpha(), obscur, o.red, o.green, o.blue);
        } else {
            program = textureProgram;
            program.useProgram();
            program.setUniforms(modelMatrix, projection, model.getTextureId(), o.getAlpha(), obscur);
        }
        // The model is bound to the program just chosen, with the frame the object shows.
        model.bindData(program, o.currentFrame);
        model.draw();
    }

    /**
     * Draws each character of the text from its model's sheet of digits, centred on the object.
     */
    private void drawChars(charsObject c) {
        // Centres the text on the object: for "12", first is -0.045, so the digits are drawn at
        // -0.045 and 0.045 from its position.
        float first = -(c.getLength() - 1) * CHARWIDTH / 2f;
        for (int i = 0; i < c.getLength(); i++) {
            c.currentFrame = c.getNextChar();
            // The offset is added for this one draw and taken away again, so the object's own
            // position does not drift.
            c.addPosition(first + i * CHARWIDTH, 0f);
            draw(c, projectionMatrix);
            c.addPosition(-(first + i * CHARWIDTH), 0f);
        }
    }

    private void drawScreen(List<gameObject> objects) {
        for (gameObject o : objects) {
            // Texts skip the onScreen test and the frame step, since drawChars sets currentFrame
            // for each character.
            if (o instanceof charsObject) {
                drawChars((charsObject) o);
            } else if (o.onScreen(-1, 1f, 0f, 0f, false)) {
                o.nextFrame();
                draw(o, projectionMatrix);
            }
        }
    }

    // ---- loading screen ----

    /**
     * Shows the loading screen, which loads the textures of the menus or of the chosen level, then
     * deletes the ones that deleteState names.
     */
    void startLoading(int state, int delete) {
        // Nothing is deleted here: the previous screen's textures stay until finishLoading, while
        // the loading screen uses its own group.
        gameState = GameState.loading;
        loadState = state;
        deleteState = delete;
        loadingAnimation = LoadingAnimation.open;
        loadingFrames = 0;
        showGooglePlusSignIn = false;
        // The loop sound runs until finishLoading stops it.
        soundEffect.play(SoundEffect.LOADANIMATION, Constants.LOOPFOREVER);
    }

    /**
     * Three phases. open fades in over FADEFRAMES; standart runs loadStep up to LOADSTEPSPERFRAME
     * times a frame until the group is done; close fades out over FADEFRAMES, and finishLoading
     * then switches the screen.
     */
    private void loadingFrame() {
        if (loadingAnimation == LoadingAnimation.open) {
            // The level is built during the fade-in because buildLevel adds the models that the
            // standart phase then uploads.
            if (loadState == LoadState.loadgame && world == null) {
                buildLevel();
            }
            if (++loadingFrames >= FADEFRAMES) {
                loadingAnimation = LoadingAnimation.standart;
            }
        } else if (loadingAnimation == LoadingAnimation.standart) {
            int group = loadState == LoadState.loadgame ? GAMEGROUP : MENUGROUP;
            boolean more = true;
            // At most four steps a frame, that is, two models decoded and uploaded; more turns
            // false as soon as a call finds nothing left.
            for (int i = 0; i < LOADSTEPSPERFRAME && more; i++) {
                more = loadStep(group);
            }
            if (!more) {
                loadingAnimation = LoadingAnimation.close;
            }
        } else if (--loadingFrames <= 0) {
            finishLoading();
            return;
        }
        // Frame 5 of 20 while opening gives obscur 0.75. It stays 0 through standart and climbs
        // back to 1 while closing.
        obscur = 1f - (float) loadingFrames / FADEFRAMES;
        draw(loadingBack, projectionMatrix);
        turn(loadingGears, Constants.GEARLOADSPEED);
        for (gameObject g : loadingGears) {
            draw(g, projectionMatrix);
        }
        // Reset so that the menus and the level draw without obscuring.
        obscur = 0f;
    }

    /**
     * Meshing gears: each turns the other way from the one before it.
     */
    private static void turn(List<gameObject> gears, float speed) {
        for (int i = 0; i < gears.size(); i++) {
            gears.get(i).rotateAngle(i % 2 == 0 ? speed : -speed);
        }
    }

    private void finishLoading() {
        // Deleting only now keeps the previous screen drawable until loading is over; the group
        // comes from the deleteState given to startLoading.
        deleteTextures(deleteState);
        soundEffect.stop(SoundEffect.LOADANIMATION);
        loadingAnimation = LoadingAnimation.none;
        if (loadState == LoadState.loadgame) {
            gameState = GameState.game;
        } else {
            gameState = GameState.mainmenu;
            // from -1 slides the current menu screen in alone. After a level, quitToLevels has
            // already set that screen to the level list.
            startMenuAnimation(MainMenuAnimation.main, -1, menuState, false);
        }
        loadState = LoadState.none;
    }

    // ---- menus ----

    boolean chapterOpen(int chapter) {
        // Chapters up to and including the saved chapter are open.
        return chapter <= saves.getChapter();
    }

    boolean levelOpen(int chapter, int level) {
        // With saved chapter 1 and level 2, every level of chapter 0 is open, and levels 0 to 2 of
        // chapter 1.
        return chapter < saves.getChapter() || (chapter == saves.getChapter() && level <= saves.getLevel());
    }

    /**
     * Brings the coin counts, the locks of the chosen chapter's levels and the sound button up to
     * date with the saves.
     */
    private void refreshMenus() {
        for (int c = 0; c < Constants.NUMCHAPS; c++) {
            // The text is made again from chapter c's saved coin count and placed 0.08 right of
            // the chapter's centre, beside its coin icon 0.08 left of it.
            screens.get(MenuState.chapter).set(coinTexts[c], chars((c - 1) * 0.9f + 0.08f, -0.2f, String.valueOf(saves.getCoin(c))));
        }
        for (int l = 0; l < levelButtons.length; l++) {
            // Frame 0 is the open look and 1 the locked one, for the chapter chosen last.
            levelButtons[l].setAnimation(levelOpen(chosenChapter, l) ? 0 : 1);
        }
        soundButton.setAnimation(saves.isSound ? 0 : 1);
    }

    /**
     * Slides the screen from out and the screen to in, forward to the left or back to the right,
     * while the gears turn. from -1 slides only the screen to in.
     */
    private void startMenuAnimation(MainMenuAnimation animation, int from, int to, boolean back) {
        menuAnimation = animation;
        animationFrom = from;
        animationTo = to;
        animationBack = back;
        animationFrames = 0;
        // A slide drops any pressed button, and touch ignores input until the slide ends.
        pressedButton = null;
        showGooglePlusSignIn = false;
        soundEffect.play(SoundEffect.MENUANIMATION, Constants.LOOPFOREVER);
    }

    private void translateScreen(int screen, float x) {
        for (gameObject o : screens.get(screen)) {
            o.setTranslate(x, 0f);
        }
    }

    private void menuFrame() {
        if (menuAnimation != MainMenuAnimation.none) {
            // A forward slide moves everything left by one screen width, 2 * ratio; going back
            // moves it right.
            float width = 2f * ratio * (animationBack ? 1f : -1f);
            // With ratio 1.5 forward, width is -3. At frame 15 of 30, shift is -1.5, so the old
            // screen sits at -1.5 and the new one at -1.5 + 3 = 1.5; at frame 30 the new one
            // reaches 0.
            float shift = width * Math.min(animationFrames, MENUFRAMES) / MENUFRAMES;
            if (animationFrom >= 0) {
                translateScreen(animationFrom, shift);
            }
            translateScreen(animationTo, shift - width);
            turn(menuGears, Constants.GEARMENUSPEED);
            // The slide ends on the frame where animationFrames reaches MENUFRAMES, after the
            // screens are placed at their final offsets; that frame already draws only the new
            // screen.
            if (animationFrames++ >= MENUFRAMES) {
                menuState = animationTo;
                menuAnimation = MainMenuAnimation.none;
                soundEffect.stop(SoundEffect.MENUANIMATION);
                showGooglePlusSignIn = menuState == MenuState.mainmenu;
            }
        }
        draw(menuBack, projectionMatrix);
        for (gameObject g : menuGears) {
            draw(g, projectionMatrix);
        }
        // During a slide both screens are drawn, the outgoing one first.
        if (menuAnimation != MainMenuAnimation.none && animationFrom >= 0) {
            drawScreen(screens.get(animationFrom));
        }
        drawScreen(screens.get(menuAnimation != MainMenuAnimation.none ? animationTo : menuState));
    }

    /**
     * Presses the button under a touch down, and gives it back when the touch is lifted over it.
     */
    private simpleButton buttonTouch(List<gameObject> objects, float x, float y, int action) {
        // When buttons overlap, the last match in the list wins, which is the one drawn on top.
        simpleButton hit = null;
        for (gameObject o : objects) {
            if (o instanceof simpleButton && !o.getHidden() && hits(o, x, y)) {
                hit = (simpleButton) o;
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            pressedButton = hit;
        }
        simpleButton clicked = null;
        // Releases the pressed button when the finger slides off it or lifts. It counts as a click
        // only when lifted over that same button: down on Play, moved off and lifted elsewhere
        // gives null.
        if (pressedButton != null && (hit != pressedButton || action == MotionEvent.ACTION_UP)) {
            pressedButton.setScalingAnimation(false);
            clicked = hit == pressedButton ? hit : null;
            pressedButton = null;
        } else if (pressedButton != null) {
            pressedButton.setScalingAnimation(true);
        }
        // Only ACTION_UP returns a click, so buttons act on release.
        return action == MotionEvent.ACTION_UP ? clicked : null;
    }

    private float toX(float x, int width) {
        // Pixels to screen coordinates: x = 0 gives -ratio, the middle gives 0, x = width gives
        // ratio.
        return (x / width * 2f - 1f) * ratio;
    }

    private float toY(float y, int height) {
        // Flipped because pixel rows grow downward: y = 0 gives TOP and y = height gives -TOP.
        return (1f - y / height * 2f) * TOP;
    }

    /**
     * A touch in the menus, in pixels of a screen width by height.
     */
    public synchronized void touch(float x, float y, int action, int width, int height) {
        // Touches are ignored outside the menus and while a slide runs.
        if (gameState != GameState.mainmenu || menuAnimation != MainMenuAnimation.none) {
            return;
        }
        simpleButton b = buttonTouch(screens.get(menuState), toX(x, width), toY(y, height), action);
        if (b == null) {
            return;
        }
        if (b == playButton) {
            startMenuAnimation(MainMenuAnimation.maincheckchap, MenuState.mainmenu, MenuState.chapter, false);
        } else if (b == optionsButton) {
            startMenuAnimation(MainMenuAnimation.mainoptions, MenuState.mainmenu, MenuState.options, false);
        } else if (b == achievementsButton) {
            activity.runOnUiThread(activity::showAchievements);
        } else if (b == buyButton) {
            activity.runOnUiThread(activity::showMessageBuyButton);
        } else if (b == exitButton) {
            isExit = true;
        } else if (b == soundButton) {
            // The sound switch takes effect at once and is saved straight away.
            saves.isSound = !saves.isSound;
            soundEffect.setIsMusic(saves.isSound);
            if (!saves.isSound) {
                soundEffect.stopAll();
            }
            soundButton.setAnimation(saves.isSound ? 0 : 1);
            save();
        }
        // Chapter and level buttons are checked apart from the chain above. A locked chapter shows
        // a message; an open one becomes chosen and slides in its level list with that chapter's
        // locks.
        for (int c = 0; c < chapterButtons.length; c++) {
            if (b == chapterButtons[c] && !chapterOpen(c)) {
                activity.runOnUiThread(activity::showMessageNextChapter);
            } else if (b == chapterButtons[c]) {
                chosenChapter = c;
                refreshMenus();
                startMenuAnimation(MainMenuAnimation.checkchapchecklvl, MenuState.chapter, MenuState.lvl, false);
            }
        }
        for (int l = 0; l < levelButtons.length; l++) {
            if (b == levelButtons[l] && levelOpen(chosenChapter, l)) {
                chosenLevel = l;
                // A locked level does nothing. An open one starts loading the game, and the menu
                // textures are deleted once the level is ready.
                startLoading(LoadState.loadgame, DeleteState.mainmenu);
            }
        }
    }

    /**
     * The back key: one menu back, or the pause in the game. True only on the main menu, where the
     * activity handles it.
     */
    public synchronized boolean keyBackPress() {
        // In the game the key never reaches the activity: it opens the pause, or closes an open
        // one, and a pause already closing is left alone.
        if (gameState == GameState.game) {
            if (pauseState == PauseState.none) {
                openPause();
            } else if (pauseState == PauseState.open) {
                pauseState = PauseState.close;
            }
            return false;
        }
        // The key is swallowed during loading or a slide.
        if (gameState != GameState.mainmenu || menuAnimation != MainMenuAnimation.none) {
            return false;
        }
        if (menuState == MenuState.lvl) {
            startMenuAnimation(MainMenuAnimation.checklvlcheckchap, MenuState.lvl, MenuState.chapter, true);
        } else if (menuState == MenuState.chapter) {
            startMenuAnimation(MainMenuAnimation.checkchapmain, MenuState.chapter, MenuState.mainmenu, true);
        } else if (menuState == MenuState.options) {
            startMenuAnimation(MainMenuAnimation.optionsmain, MenuState.options, MenuState.mainmenu, true);
        } else {
            return true;
        }
        return false;
    }

    // ---- lifecycle ----

    /**
     * The activity is hidden: the game pauses and the sounds stop.
     */
    public synchronized void onPause() {
        // Pausing also clears the fingers, so a finger held down while the activity was hidden
        // does not keep rolling the player.
        if (gameState == GameState.game) {
            openPause();
        }
        soundEffect.stopAll();
    }

    /**
     * The activity shows again; a paused game waits for the player to resume it.
     */
    public void onResume() {
    }

    public synchronized void onDestroy() {
        // Saves once more before the sounds are released.
        save();
        soundEffect.onDestroy();
    }

    // ---- the level ----

    private static Vector2[] quad(float w, float h) {
        // Corners in the order bottom-left, top-left, top-right, bottom-right around the centre.
        return new Vector2[]{new Vector2(-w / 2f, -h / 2f), new Vector2(-w / 2f, h / 2f),
                new Vector2(w / 2f, h / 2f), new Vector2(w / 2f, -h / 2f)};
    }

    /**
     * n points from a[from] on, moved from screen coordinates to corner ones.
     */
    private Vector2[] points(float[] a, int from, int n) {
        // Each point takes two floats, so point i starts at a[from + 2i]. With ratio 1.5, the file
        // point (-1.5, y) gets x 0.
        Vector2[] p = new Vector2[n];
        for (int i = 0; i < n; i++) {
            p[i] = new Vector2(a[from + 2 * i] + ratio, a[from + 2 * i + 1] + TOP);
        }
        return p;
    }

    /**
     * Every call adds a new model in the game group; loadStep then uploads one texture per
     * drawable and shares it between them.
     */
    private Thing add(gameObject o, int type, int room, gameObjectModel model, int texture) {
        o.setType(type);
        o.setModel(addModel(model, texture, GAMEGROUP));
        // The id equals the index the Thing takes in things, and becomes its body's user data.
        Thing t = new Thing(things.size(), o, type, room);
        things.add(t);
        return t;
    }

    /**
     * The object with a w by h box body around its position.
     */
    private Thing boxed(gameObject o, int type, int room, float w, float h, gameObjectModel model, int texture) {
        Thing t = add(o, type, room, model, texture);
        // The body needs the Thing's id, so it is made after add.
        o.setBody(world, quad(w, h), 4, t.id);
        return t;
    }

    /**
     * A static w by h box centred on x, y; sensors only report touches.
     */
    private Thing block(int type, int room, float x, float y, float w, float h, gameObjectModel model, int texture, boolean sensor) {
        // The file's centred x, y are moved to corner coordinates by adding ratio and TOP.
        Thing t = boxed(new simplePPolyObject(x + ratio, y + TOP, TOP, ratio, 4, room), type, room, w, h, model, texture);
        t.object.getBodyFixture().setSensor(sensor);
        return t;
    }

    /**
     * A dynamic circle of radius r standing on x, y; it comes back there when resurrected.
     */
    private Thing ball(int type, int room, float x, float y, float r, int texture) {
        simplePObject o = new simplePObject(x + ratio, y + TOP, TOP, ratio, room);
        o.setSize(2f * r, 2f * r);
        Thing t = add(o, type, room, new simpleImage(2f * r, 2f * r, type), texture);
        o.setBody(world, t.id);
        // The respawn point is the centre, r above the bottom given in the file.
        o.setResPoint(x, y + r);
        return t;
    }

    private Body body(Thing t) {
        return t.object.getBodyFixture().getBody();
    }

    /**
     * A vanished Thing neither collides nor is drawn, and enterRoom keeps its body inactive
     * because it checks alive.
     */
    private void vanish(Thing t) {
        t.alive = false;
        t.object.setHidden(true);
        body(t).setActive(false);
    }

    /**
     * Builds the chosen level from its data file, res/raw/lvl{chapter}_{level}. A line per object:
     * its ObjectType code (or "coin"), its room, then what its type needs, in screen coordinates;
     * a circle's y is its bottom. See the comment at the top of lvl1_1.
     */
    void buildLevel() {
        // Gravity starts pointing down. The second argument lets resting bodies sleep, which is
        // why rotateWorld and respawn wake them.
        world = new World(new Vector2(0f, -GRAVITY), true);
        world.setContactListener(contactListener);
        things.clear();
        lightnings.clear();
        explosion.clear();
        contacts.clear();
        fingers.clear();
        // The renderer lives across levels, so everything the previous level left is reset here.
        player = missile = bossMissile = checkpoint = null;
        missileBurst = null;
        room = resRoom = deathTimer = missileTimer = 0;
        facing = 1;
        hasMissile = rotated = false;
        viewAngle = pauseGrey = 0f;
        pauseState = PauseState.none;
        gameBack = new backgroundObject(0f, 0f, TOP, ratio, Constants.ALLROOMS);
        gameBack.setModel(addModel(new backgroundImage(ratio, TOP), R.drawable.game_back, GAMEGROUP));
        lightningModel = addModel(new simpleImage(0.03f, 2f, ObjectType.LIGHTNING), R.drawable.lightning, GAMEGROUP);
        // Chapter 0, level 2 gives the resource name lvl1_3.
        String name = "lvl" + (chosenChapter + 1) + "_" + (chosenLevel + 1);
        int resource = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
        for (String line : TextResourceReader.readTextFileFromResource(activity, resource).split("\n")) {
            // Everything from # on is ignored, and blank lines are skipped.
            line = line.replaceAll("#.*", "").trim();
            if (!line.isEmpty()) {
                String[] words = line.split("\\s+");
                float[] a = new float[words.length - 1];
                for (int i = 0; i < a.length; i++) {
                    a[i] = Float.parseFloat(words[i + 1]);
                }
                // "coin 2 0.1 0.2 5" gives type COIN and a = {2, 0.1, 0.2, 5}: room 2, position
                // 0.1, 0.2, coin id 5. a[0] is the room on every line.
                addObject(words[0].equals("coin") ? COIN : Integer.parseInt(words[0]), (int) a[0], a);
            }
        }
        // Makes the player's starting room, set by the PLAYER line, the active one.
        enterRoom(room);
    }

    /**
     * Adds what one parsed line describes, a Thing or, for a lightning, a LightningObject; a[0] is
     * the room, and the rest depends on the type, as each case notes.
     */
    private void addObject(int type, int room, float[] a) {
        Thing t;
        switch (type) {
            case ObjectType.STATIC: {
                // x y n, then n vertices around x, y
                int n = (int) a[3];
                simplePPolyObject o = new simplePPolyObject(a[1] + ratio, a[2] + TOP, TOP, ratio, n, room);
                float[] uv = new float[2 * n];
                // The polygon is drawn as a fan from vertex 0: triangle i is 0, i + 1, i + 2. So n
                // = 4 gives the indices 0 1 2 0 2 3, with the first index of each triangle left at
                // its default 0.
                byte[] indices = new byte[3 * (n - 2)];
                for (int i = 0; i < n; i++) {
                    o.vertexes[i] = new Vector2(a[4 + 2 * i], a[5 + 2 * i]);
                    // Texture coordinates are twice the vertex offsets, with y flipped, so the
                    // repeating ground texture tiles every 0.5 units.
                    uv[2 * i] = o.vertexes[i].x * 2f;
                    uv[2 * i + 1] = -o.vertexes[i].y * 2f;
                }
                for (int i = 0; i < n - 2; i++) {
                    indices[3 * i + 1] = (byte) (i + 1);
                    indices[3 * i + 2] = (byte) (i + 2);
                }
                t = add(o, type, room, new simplePPolyModel(n, indices.length, o.vertexes, uv, indices, type), TYPETEXTURES[type]);
                // The body takes the same vertices as the drawing, relative to x, y.
                o.setBody(world, o.vertexes, n, t.id);
                break;
            }
            case ObjectType.ANIMATION: {
                // x y w h framesX framesY
                int fx = (int) a[5], fy = (int) a[6];
                Vector2[] v = quad(a[3], a[4]);
                // quad gives bottom-left, top-left, top-right, bottom-right. The model takes them
                // as top-left, bottom-left, bottom-right, top-right, drawn as the triangles 0 1 2
                // and 2 3 0.
                Vector2[] corners = {v[1], v[0], v[3], v[2]};
                // Lifted 0.02 above the file's y.
                backAnimationObject o = new backAnimationObject(a[1] + ratio, a[2] + TOP + 0.02f, TOP, ratio, fx, fy, true, room);
                o.setSize(a[3], a[4]);
                add(o, type, room, new backAnimationModel(4, 6, corners, null, new byte[]{0, 1, 2, 2, 3, 0}, fx, fy, type), TYPETEXTURES[type]);
                break;
            }
            case ObjectType.STATICIMAGEBACK:
            case ObjectType.STATICIMAGEFRONT: {
                // x y w h
                backImageObject o = new backImageObject(a[1] + ratio, a[2] + TOP, TOP, ratio, room);
                o.setSize(a[3], a[4]);
                add(o, type, room, new simpleImage(a[3], a[4], type), TYPETEXTURES[type]);
                break;
            }
            case ObjectType.DOORBUTTON:
            case ObjectType.BLADEDOORBUTTON:
            case ObjectType.LIGHTNINGDOORUP:
            case ObjectType.LIGHTNINGDOORDOWN: {
                // x y w h link
                boolean emitter = type == ObjectType.LIGHTNINGDOORUP || type == ObjectType.LIGHTNINGDOORDOWN;
                // Emitters have two frames, which updateLightnings sets to the lightning's state;
                // door buttons have a single image.
                gameObjectModel model = emitter ? new simpleAnimationModel(a[3], a[4], 2, 1) : new simpleImage(a[3], a[4], type);
                // Door buttons are sensors, felt but not stood on; emitters are solid.
                block(type, room, a[1], a[2], a[3], a[4], model, TYPETEXTURES[type], !emitter).link = (int) a[5];
                break;
            }
            case ObjectType.DOORWALL:
            case ObjectType.BLADEDOORWALL: {
                // x y w h link dx dy: opening moves it by dx, dy
                t = boxed(new physImageObject(a[1] + ratio, a[2] + TOP, TOP, ratio, 4, room), type, room, a[3], a[4],
                        new simpleImage(a[3], a[4], type), TYPETEXTURES[type]);
                t.link = (int) a[5];
                t.moveX = a[6];
                t.moveY = a[7];
                break;
            }
            case ObjectType.DOORBOX:
            case ObjectType.BLADEDOORBOX:
            case ObjectType.HELPBOX: {
                // x y w h
                boxed(new helpBoxObject(a[1] + ratio, a[2] + TOP, TOP, ratio, 4, room), type, room, a[3], a[4],
                        new simpleImage(a[3], a[4], type), TYPETEXTURES[type]);
                break;
            }
            case ObjectType.PLAYER: {
                // x y r: the player is in every room and starts in this one
                player = ball(type, Constants.ALLROOMS, a[1], a[2], a[3], TYPETEXTURES[type]);
                // The PLAYER line's own room becomes the current room and the respawn room, while
                // the player Thing itself belongs to every room.
                this.room = resRoom = room;
                // One explosion part per piece, each with its own model cut from the player
                // drawable; kill places and spreads them.
                for (int i = 0; i < Constants.NUMBERMISSILEPARTS; i++) {
                    gameObject part = new simpleObject(0f, 0f, TOP, ratio, Constants.ALLROOMS);
                    part.setModel(addModel(new playerExplosionModel(2f * a[3], i, Constants.NUMBERMISSILEPARTS), R.drawable.player, GAMEGROUP));
                    explosion.add(part);
                }
                break;
            }
            case ObjectType.BLADE: {
                // r n, then n path points; two equal points keep it still
                int n = (int) a[2];
                // The blade starts at its first path point, already in corner coordinates.
                Vector2[] path = points(a, 3, n);
                bladeObject o = new bladeObject(path[0].x, path[0].y, TOP, ratio, room, type);
                o.setSize(2f * a[1], 2f * a[1]);
                t = add(o, type, room, new simpleImage(2f * a[1], 2f * a[1], type), TYPETEXTURES[type]);
                o.setBody(world, t.id);
                o.setPath(path, n);
                break;
            }
            case ObjectType.PLATFORM: {
                // w h n, then n path points
                int n = (int) a[3];
                Vector2[] path = points(a, 4, n);
                platformObject o = new platformObject(path[0].x, path[0].y, TOP, ratio, 4, room, type);
                boxed(o, type, room, a[1], a[2], new simpleImage(a[1], a[2], type), TYPETEXTURES[type]);
                o.setPath(path, n);
                break;
            }
            case ObjectType.CHECKPOINT:
                // x y w h: frame 1 once it is the respawn point
                block(type, room, a[1], a[2], a[3], a[4], new simpleAnimationModel(a[3], a[4], 2, 1), TYPETEXTURES[type], true);
                break;
            case ObjectType.EXIT:
                // x y w h room x y: into that room, at that point
                t = block(type, room, a[1], a[2], a[3], a[4], new simpleImage(a[3], a[4], type), TYPETEXTURES[type], true);
                t.toRoom = (int) a[5];
                t.toX = a[6];
                t.toY = a[7];
                break;
            case ObjectType.ROTATIONBUTTON:
            case ObjectType.LVLEXIT:
                // x y w h
                block(type, room, a[1], a[2], a[3], a[4], new simpleImage(a[3], a[4], type), TYPETEXTURES[type], true);
                break;
            case COIN:
                // x y id: a coin already collected is not placed again
                if (!saves.checkCoin((int) a[3], chosenChapter)) {
                    // Coins are small sensors; coin holds the id saved when the coin is collected.
                    block(type, room, a[1], a[2], 0.12f, 0.12f, new simpleImage(0.12f, 0.12f), R.drawable.coin, true).coin = (int) a[3];
                }
                break;
            case ObjectType.LIGHTNING: {
                // link interval lifetime offset: between the emitters of that link, which come first
                Thing down = null, up = null;
                // If several emitters share the link, the last of each kind is used.
                for (Thing e : things) {
                    if (e.link == (int) a[1] && e.type == ObjectType.LIGHTNINGDOORDOWN) down = e;
                    if (e.link == (int) a[1] && e.type == ObjectType.LIGHTNINGDOORUP) up = e;
                }
                gameObject d = down.object, u = up.object;
                // The bolt runs from a quarter of the down emitter's height above its centre to
                // the same distance below the up emitter's centre.
                lightnings.add(new LightningObject(d.getPositionX(), d.getPositionY() + d.getHalfSizeY() / 2f,
                        u.getPositionX(), u.getPositionY() - u.getHalfSizeY() / 2f,
                        (int) a[2], (int) a[3], (int) a[4], TOP, ratio, down.id, up.id));
                break;
            }
            case ObjectType.ENEMY:
            case ObjectType.HELPCIRCLE:
                // x y r
                ball(type, room, a[1], a[2], a[3], TYPETEXTURES[type]);
                break;
            case ObjectType.DEMONKING: {
                // x y r; its missiles come with it. It stops rolling between its jumps.
                body(ball(type, room, a[1], a[2], a[3], TYPETEXTURES[type])).setAngularDamping(PLAYERDAMPING);
                // One boss shot, reused for every attack. It belongs to every room, floats without
                // gravity and starts vanished until updateBoss launches it.
                bossMissile = ball(BOSSMISSILE, Constants.ALLROOMS, 0f, 0f, 0.04f, R.drawable.boss_missile);
                body(bossMissile).setGravityScale(0f);
                vanish(bossMissile);
                break;
            }
            case ObjectType.PLAYERMISSILE: {
                // r: the player gets missiles in this level
                missile = ball(type, Constants.ALLROOMS, 0f, 0f, a[1], TYPETEXTURES[type]);
                body(missile).setGravityScale(0f);
                // A bullet body gets continuous collision, so at MISSILESPEED the missile does not
                // step past thin bodies between two world steps.
                body(missile).setBullet(true);
                vanish(missile);
                // The burst's parts share one model.
                int part = addModel(new simpleImage(0.05f, 0.05f, ObjectType.PLAYERMISSILEPART), TYPETEXTURES[ObjectType.PLAYERMISSILEPART], GAMEGROUP);
                missileBurst = new PlayerMissile(Constants.NUMBERMISSILEPARTS, part, ratio);
                break;
            }
            default:
                // An unknown code stops the level from being built.
                throw new IllegalArgumentException("Unknown object type " + type);
        }
    }

    /**
     * Makes the room current: only its bodies, and those of every room, take part.
     */
    private void enterRoom(int r) {
        room = r;
        for (Thing t : things) {
            Fixture f = t.object.getBodyFixture();
            if (f != null) {
                // A body takes part only while its Thing is alive and in this room or in every
                // room, so other rooms' objects neither fall nor collide meanwhile. Things with no
                // body, such as images and animations, are skipped.
                f.getBody().setActive(t.alive && (t.room == r || t.room == Constants.ALLROOMS));
            }
        }
    }

    private void unloadLevel() {
        // Disposing frees the native Box2D world; world null tells loadingFrame to build the next
        // level.
        world.dispose();
        world = null;
        // Removes the level's models and keeps those createModels made. The level's textures are
        // deleted later, when loading the menus ends.
        models.subList(levelModelsStart, models.size()).clear();
        modelTextures.subList(levelModelsStart, modelTextures.size()).clear();
    }

    private void quitToLevels() {
        unloadLevel();
        soundEffect.stopAll();
        // Setting menuState before loading makes finishLoading slide the level list of the same
        // chapter in.
        menuState = MenuState.lvl;
        refreshMenus();
        startLoading(LoadState.loadmenu, DeleteState.game);
    }

    // ---- the game ----

    private void openPause() {
        // Only from none: a pause that is closing keeps closing.
        if (pauseState == PauseState.none) {
            pauseState = PauseState.open;
            fingers.clear();
            soundEffect.stopAll();
        }
    }

    /**
     * A touch in the game. Fingers on the left half roll the player (the outer quarter to the
     * left), a finger put on the right half jumps; the pause and missile buttons come first.
     */
    public synchronized void touchGame(float x, float y, int action, int width, int height) {
        if (gameState != GameState.game) {
            return;
        }
        float gx = toX(x, width), gy = toY(y, height);
        if (pauseState != PauseState.none) {
            // While paused, a second finger's POINTER_DOWN counts as a DOWN, so it too can press a
            // pause button.
            simpleButton b = buttonTouch(pauseMenu, gx, gy, action == MotionEvent.ACTION_POINTER_DOWN ? MotionEvent.ACTION_DOWN : action);
            // Resume acts only on an open pause, not on one already closing.
            if (b == resumeButton && pauseState == PauseState.open) {
                pauseState = PauseState.close;
            } else if (b == quitButton) {
                quitToLevels();
            }
            return;
        }
        // Touches carry no pointer id, so the stored finger nearest this point is taken as the one
        // that moved or lifted.
        PointF nearest = null;
        for (PointF f : fingers) {
            if (nearest == null || Math.hypot(f.x - gx, f.y - gy) < Math.hypot(nearest.x - gx, nearest.y - gy)) {
                nearest = f;
            }
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            // A first finger down means no finger is on the screen, so any stale ones are dropped.
            if (action == MotionEvent.ACTION_DOWN) {
                fingers.clear();
            }
            if (hits(pauseButton, gx, gy)) {
                openPause();
            } else if (hasMissile && hits(missileButton, gx, gy)) {
                fire();
            } else {
                // Right-half fingers are stored too, so their moves and lifts match up, but
                // steering ignores them.
                fingers.add(new PointF(gx, gy));
                // Only putting a finger down jumps; holding it does not jump again.
                if (gx >= 0f) {
                    jump();
                }
            }
        } else if (action == MotionEvent.ACTION_MOVE && nearest != null) {
            nearest.set(gx, gy);
        } else if (action == MotionEvent.ACTION_POINTER_UP) {
            fingers.remove(nearest);
        } else if (action == MotionEvent.ACTION_UP) {
            fingers.clear();
        }
    }

    private static boolean hits(gameObject b, float x, float y) {
        // Inclusive test against the object's edges, in screen coordinates.
        return x >= b.getLeft() && x <= b.getRight() && y >= b.getBottom() && y <= b.getTop();
    }

    /**
     * The rolling way the fingers ask for on the screen, -1, 0 or 1, turned with the world.
     */
    private int steering() {
        int way = 0;
        for (PointF f : fingers) {
            if (f.x < 0f) {
                // Each left-half finger votes: from the left edge to -ratio / 2 it votes -1, from
                // there to the middle +1. With ratio 1.5, fingers at -1.0 and -0.3 cancel out to
                // 0.
                way += f.x < -ratio / 2f ? -1 : 1;
            }
        }
        // In the turned world, left and right swap on screen, so the way is flipped to match what
        // the player sees.
        return (int) Math.signum(way) * (rotated ? -1 : 1);
    }

    /**
     * Whether the player rests on something solid below it, as gravity points.
     */
    boolean standing() {
        Fixture own = player.object.getBodyFixture();
        for (Contact c : world.getContactList()) {
            Fixture a = c.getFixtureA(), b = c.getFixtureB();
            if (c.isTouching() && (a == own || b == own) && !a.isSensor() && !b.isSensor()) {
                // Box2D's manifold normal points from fixture A to B. Negated when the player is
                // A, it points from the other body toward the player, so a floor below gives up
                // near 1.
                float up = c.getWorldManifold().getNormal().y * (a == own ? -1f : 1f);
                // Above 0.5 means the touched surface faces within 60 degrees of up, or of down in
                // the turned world; walls and ceilings do not count.
                if (up * (rotated ? -1f : 1f) > 0.5f) {
                    return true;
                }
            }
        }
        return false;
    }

    private void jump() {
        // No jump while dead or in the air.
        if (deathTimer > 0 || !standing()) {
            return;
        }
        Body b = body(player);
        Vector2 v = b.getLinearVelocity();
        int way = steering();
        // A steered jump gets at least JUMPVELOCITYX that way. A faster speed that way, or no
        // steering, keeps the current horizontal speed.
        float vx = way != 0 && way * v.x < Constants.JUMPVELOCITYX ? way * Constants.JUMPVELOCITYX : v.x;
        float vy = Constants.JUMPVELOCITYY * (rotated ? -1f : 1f);
        // An impulse of mass times the change of speed sets the velocity exactly to vx, vy. vy
        // replaces any falling speed, and is negative in the turned world.
        player.object.applyImpulse(b.getMass() * (vx - v.x), b.getMass() * (vy - v.y));
        soundEffect.play(SoundEffect.JUMP, Constants.NOLOOP);
    }

    /**
     * Sends the shot off from just outside the shooter, the unit way at speed.
     */
    private void launch(Thing shot, gameObject shooter, Vector2 way, float speed, int sound) {
        // gap starts the shot 0.02 clear of the shooter, so the two do not overlap at once.
        float gap = shooter.getRadius() + shot.object.getRadius() + 0.02f;
        shot.alive = true;
        shot.object.setHidden(false);
        body(shot).setActive(true);
        shot.object.setPhysPosition(shooter.getPositionX() + way.x * gap, shooter.getPositionY() + way.y * gap);
        // scl changes the given vector in place and returns it.
        body(shot).setLinearVelocity(way.scl(speed));
        soundEffect.play(sound, Constants.NOLOOP);
    }

    /**
     * Firing spends the missile; updateGame gives it back TIMEGETMISSILE frames after the shot has
     * vanished.
     */
    private void fire() {
        if (deathTimer == 0) {
            hasMissile = false;
            launch(missile, player.object, new Vector2(facing, 0f), MISSILESPEED, SoundEffect.PLAYERMISSILE);
        }
    }

    private void kill() {
        // The guard keeps two deadly touches in the same frame from counting as two deaths.
        if (deathTimer > 0) {
            return;
        }
        deathTimer = DEATHFRAMES;
        // Each part starts at the player's centre with its angle and gets a new random spread,
        // which updateGame adds every frame for DEATHFRAMES frames.
        for (gameObject part : explosion) {
            part.setPosition(player.object.getPositionX(), player.object.getPositionY());
            part.setBaseAngle(player.object.getAngle());
            models.get(part.getModel()).randDispertion();
        }
        vanish(player);
        soundEffect.play(SoundEffect.BLADEDEATH, Constants.NOLOOP);
        // The death is counted and saved at once, then the death thresholds are checked.
        saves.nextDCount();
        save();
        checkDeathAchievements();
    }

    /**
     * Back at the last checkpoint, with the boxes and circles where they began.
     */
    private void respawn() {
        // Only the player, the boxes and the help circles are resurrected; enemies, coins, the
        // boss and opened walls stay as they are.
        player.alive = true;
        player.object.setHidden(false);
        for (Thing t : things) {
            if (t.type == ObjectType.HELPBOX || t.type == ObjectType.DOORBOX || t.type == ObjectType.BLADEDOORBOX
                    || t.type == ObjectType.HELPCIRCLE || t == player) {
                t.object.resurrect();
                // Woken so Box2D simulates the body again at once.
                body(t).setAwake(true);
            }
        }
        // Entering the respawn room also activates the player's body again, which vanish had
        // turned off.
        enterRoom(resRoom);
    }

    private void pressButton(Thing button) {
        // A button works once per level, and later touches are ignored.
        if (button.pressed) {
            return;
        }
        button.pressed = true;
        int wall = button.type == ObjectType.DOORBUTTON ? ObjectType.DOORWALL : ObjectType.BLADEDOORWALL;
        for (Thing t : things) {
            if (t.type == wall && t.link == button.link) {
                // Every wall of the matching kind with the same link starts its slide.
                t.moving = Constants.FRAMESFORMOVING;
            }
        }
        soundEffect.play(button.type == ObjectType.DOORBUTTON ? SoundEffect.OPENDOOR : SoundEffect.OPENBLADEDOOR, Constants.NOLOOP);
    }

    private void rotateWorld() {
        // Ignored until the view has finished turning to the current gravity, for example while
        // viewAngle is between 0 and 180.
        if (viewAngle != (rotated ? 180f : 0f)) {
            return;
        }
        rotated = !rotated;
        world.setGravity(new Vector2(0f, rotated ? GRAVITY : -GRAVITY));
        Array<Body> bodies = new Array<>();
        world.getBodies(bodies);
        // Sleeping bodies would not react to the new gravity, so all are woken.
        for (Body b : bodies) {
            b.setAwake(true);
        }
        soundEffect.play(rotated ? SoundEffect.WORLDROTATION : SoundEffect.REVERSEWORLDROTATION, Constants.NOLOOP);
    }

    private void levelEnd() {
        int next = chosenLevel + 1;
        // next counts from 0: with 5 levels in the chapter, finishing level 4 gives next 5, which
        // ends the chapter.
        boolean chapterEnd = next >= LEVELS[chosenChapter];
        if (!chapterEnd) {
            saves.setLevel(next, chosenChapter);
        } else if (chosenChapter + 1 < Constants.NUMCHAPS && saves.getChapter() <= chosenChapter) {
            saves.setLevel(0, chosenChapter + 1);
            saves.setChapter(chosenChapter + 1);
        }
        save();
        achieve(Constants.ACHIEVEMENTFIRSTLEVEL);
        if (chapterEnd && chosenChapter + 1 < Constants.NUMCHAPS) {
            activity.runOnUiThread(activity::showMessageNextChapter);
        }
        // quitToLevels leaves the game state, which stops the contact loop and the rest of
        // updateGame in this frame.
        quitToLevels();
    }

    /**
     * What happens when a begins to touch b.
     */
    private void touched(Thing a, Thing b) {
        // solid is whether b's fixture is not a sensor; the shots pass through sensors such as
        // buttons, exits and coins.
        boolean solid = !b.object.getBodyFixture().isSensor();
        // Touches do nothing for the player while it is dead.
        if (a == player && player.alive) {
            switch (b.type) {
                case ObjectType.BLADE:
                case ObjectType.ENEMY:
                case BOSSMISSILE:
                    kill();
                    break;
                case ObjectType.CHECKPOINT:
                    // Only a new checkpoint moves the respawn point; the previous one goes back to
                    // frame 0.
                    if (checkpoint != b) {
                        if (checkpoint != null) checkpoint.object.currentFrame = 0;
                        checkpoint = b;
                        b.object.currentFrame = 1;
                        player.object.setResPoint(b.object.getPositionX(), b.object.getPositionY());
                        resRoom = b.room;
                        soundEffect.play(SoundEffect.CHECKPOINT, Constants.NOLOOP);
                    }
                    break;
                case ObjectType.EXIT:
                    // The new room is activated before the player is moved to the exit's target
                    // point.
                    enterRoom(b.toRoom);
                    player.object.setPhysPosition(b.toX, b.toY);
                    break;
                case ObjectType.LVLEXIT:
                    levelEnd();
                    break;
                case ObjectType.ROTATIONBUTTON:
                    rotateWorld();
                    break;
                case ObjectType.DOORBUTTON:
                case ObjectType.BLADEDOORBUTTON:
                    pressButton(b);
                    break;
                case COIN:
                    saves.setCoin(b.coin, chosenChapter);
                    save();
                    vanish(b);
                    break;
            }
        } else if ((a.type == ObjectType.DOORBOX && b.type == ObjectType.DOORBUTTON)
                || (a.type == ObjectType.BLADEDOORBOX && b.type == ObjectType.BLADEDOORBUTTON)) {
            // A matching box on a door button presses it as the player does.
            pressButton(b);
        } else if (a == missile && missile.alive && b != player && solid) {
            missileBurst.setPosition(missile.object.getPositionX(), missile.object.getPositionY());
            vanish(missile);
            if (b.type == ObjectType.ENEMY && b.alive) {
                vanish(b);
                soundEffect.play(SoundEffect.ENEMYDEATH, Constants.NOLOOP);
                achieve(Constants.ACHIEVEMENTFIRSTBBLOOD);
            } else if (b.type == ObjectType.DEMONKING && b.alive) {
                soundEffect.play(SoundEffect.HITBOSS, Constants.NOLOOP);
                // The hit sets the boss's blue glow, which updateBoss fades by 0.08 a frame, so it
                // lasts 10 frames.
                b.object.blue = 0.8f;
                // The third hit vanishes the boss.
                if (++b.hits >= BOSSLIVES) {
                    vanish(b);
                    achieve(Constants.ACHIEVEMENTFIRSTBOSS);
                }
            }
        } else if (a == bossMissile && bossMissile.alive && b.type != ObjectType.DEMONKING && solid) {
            vanish(bossMissile);
        }
    }

    /**
     * One step of the level: the fingers roll the player, the world moves, the objects follow
     * their bodies and paths, and touches, timers and foes are dealt with.
     */
    private void updateGame() {
        // While paused, the world is not stepped and no touches, timers or foes run, but
        // visibility is still worked out.
        boolean paused = pauseState != PauseState.none;
        if (!paused && deathTimer == 0) {
            int way = steering();
            // the player slows down when no finger rolls it
            body(player).setAngularDamping(way == 0 ? PLAYERDAMPING : 0f);
            if (way != 0) {
                facing = way;
                if (way * player.object.getVelocityX() < Constants.MAXPLAYERSPEED) {
                    player.object.applyImpulse(way * body(player).getMass() * ROLLIMPULSE, 0f);
                }
            }
        }
        if (!paused) {
            // 6 velocity and 2 position iterations per step.
            world.step(TIMESTEP, 6, 2);
        }
        for (Thing t : things) {
            t.visible = t.object.onScreen(room, 1f, 0.2f, 0.2f, paused);
        }
        if (paused) {
            return;
        }
        for (int[] c : new ArrayList<>(contacts)) {
            // Each pair is handled both ways, a acting on b and then b on a. The gameState check
            // stops at once when a level end has left the game, since the world is gone by then.
            for (int i = 0; i < 2 && gameState == GameState.game; i++) {
                touched(things.get(c[i]), things.get(c[1 - i]));
            }
        }
        contacts.clear();
        if (gameState != GameState.game) {
            return;
        }
        gameObject p = player.object;
        // Leaving the screen by more than 0.3 kills the player.
        if (player.alive && outside(p)) {
            kill();
        }
        // The explosion spreads for DEATHFRAMES frames, and the respawn runs on the frame the
        // timer reaches 0.
        if (deathTimer > 0) {
            for (gameObject part : explosion) {
                gameObjectModel m = models.get(part.getModel());
                part.addPosition(m.getDispertionX() * 0.05f, m.getDispertionY() * 0.05f);
            }
            if (--deathTimer == 0) {
                respawn();
            }
        }
        for (Thing t : things) {
            if (t.moving > 0) {
                t.moving--;
                // Each frame moves the wall by one share of its offset, so after FRAMESFORMOVING
                // frames it has moved moveX, moveY in all.
                t.object.addPhysPosition(t.moveX / Constants.FRAMESFORMOVING, t.moveY / Constants.FRAMESFORMOVING);
            }
            if (t.type == ObjectType.ENEMY && t.alive && t.room == room && player.alive) {
                // Enemies of the current room roll toward the player's x, pushed only while they
                // are slower than ENEMYSPEED that way.
                float way = Math.signum(p.getPositionX() - t.object.getPositionX());
                if (way * t.object.getVelocityX() < Constants.ENEMYSPEED) {
                    t.object.applyImpulse(way * body(t).getMass() * ENEMYIMPULSE, 0f);
                }
            }
            if (t.type == ObjectType.DEMONKING && t.alive && t.room == room && player.alive) {
                updateBoss(t, p);
            }
        }
        updateLightnings(p);
        float target = rotated ? 180f : 0f;
        // Turns at most 3 degrees a frame toward the target and stops on it: from 0 it takes 60
        // frames to reach 180.
        viewAngle += Math.signum(target - viewAngle) * Math.min(ROTATIONSTEP, Math.abs(target - viewAngle));
        for (Thing shot : new Thing[]{missile, bossMissile}) {
            if (shot != null && shot.alive && outside(shot.object)) {
                vanish(shot);
            }
        }
        // missile is set only in levels with a PLAYERMISSILE line.
        if (missile != null) {
            // The missile comes back after TIMEGETMISSILE frames with none in flight.
            if (!hasMissile && !missile.alive && ++missileTimer >= Constants.TIMEGETMISSILE) {
                missileTimer = 0;
                hasMissile = true;
                soundEffect.play(SoundEffect.GETMISSILE, Constants.NOLOOP);
            }
            if (missileBurst.time > 0) {
                missileBurst.nextStep();
            }
        }
    }

    private boolean outside(gameObject o) {
        // More than 0.3 past an edge of the centred screen box: with ratio 1.5, x beyond 1.8 or
        // below -1.8.
        return Math.abs(o.getPositionX()) > ratio + 0.3f || Math.abs(o.getPositionY()) > TOP + 0.3f;
    }

    /**
     * The boss glows while it prepares, then jumps at the player, then fires at it; a hit makes it
     * flash.
     */
    private void updateBoss(Thing boss, gameObject p) {
        gameObject b = boss.object;
        // The hit flash fades by 0.8 / HITFRAMES = 0.08 a frame.
        b.blue = Math.max(0f, b.blue - 0.8f / HITFRAMES);
        // Red glows from BOSSTIMEPREPAREDK up to just before BOSSTIMEJUMPDK.
        b.red = ++boss.timer >= Constants.BOSSTIMEPREPAREDK && boss.timer < Constants.BOSSTIMEJUMPDK ? 0.4f : 0f;
        // Exactly at BOSSTIMEJUMPDK the boss leaps toward the player's side at BOSSSPEED, away
        // from the floor as gravity points.
        if (boss.timer == Constants.BOSSTIMEJUMPDK) {
            float way = Math.signum(p.getPositionX() - b.getPositionX());
            body(boss).setLinearVelocity(way * Constants.BOSSSPEED, Constants.JUMPVELOCITYY * (rotated ? -1f : 1f));
        } else if (boss.timer >= Constants.BOSSTIMEATTACKDK) {
            // Firing restarts the cycle from 0.
            boss.timer = 0;
            // Aimed at where the player is now; nor makes the way a unit vector, so the shot flies
            // at BOSSMISSILESPEED.
            Vector2 at = new Vector2(p.getPositionX() - b.getPositionX(), p.getPositionY() - b.getPositionY());
            launch(bossMissile, b, at.nor(), BOSSMISSILESPEED, SoundEffect.BOSSMISSILE);
        }
    }

    /**
     * Each lightning of the room is on for its lifetime and off for its interval; while on, its
     * bolt is drawn anew each frame and it kills the player it touches.
     */
    private void updateLightnings(gameObject p) {
        for (LightningObject l : lightnings) {
            Thing down = things.get(l.baseDownObject), up = things.get(l.baseUpObject);
            // Lightnings of other rooms keep their timers frozen until their room is entered.
            if (down.room != room) {
                continue;
            }
            if (--l.time <= 0) {
                // When time runs out the lightning switches: from WAIT it lights for lifetime
                // frames, otherwise it waits for interval frames.
                l.isDraw = l.state == Constants.WAIT;
                l.state = l.isDraw ? Constants.LIGHT : Constants.WAIT;
                l.time = l.isDraw ? l.lifetime : l.interval;
                if (l.isDraw) {
                    soundEffect.play(SoundEffect.LIGHTNING, Constants.NOLOOP);
                }
            }
            // Both emitters show the state as their frame.
            down.object.currentFrame = up.object.currentFrame = l.state;
            if (l.isDraw) {
                l.calculateNewLightning();
                // Kills when the player's centre is nearer the straight line between the emitters
                // than its radius.
                if (player.alive && distance(p.getPositionX(), p.getPositionY(), l.startpoint, l.endpoint) < p.getRadius()) {
                    kill();
                }
            }
        }
    }

    /**
     * The distance from x, y to the segment from s to e.
     */
    private static float distance(float x, float y, Vector2 s, Vector2 e) {
        Vector2 d = new Vector2(e).sub(s);
        // t is the projection of the point onto the segment, clamped to it. For s (0,0), e (2,0)
        // and the point (3,1): t = 6 / 4 = 1.5, clamped to 1, so the nearest point is (2,0) and
        // the distance is about 1.41.
        float t = Math.max(0f, Math.min(1f, new Vector2(x, y).sub(s).dot(d) / d.len2()));
        return new Vector2(s).mulAdd(d, t).dst(x, y);
    }

    private void gameFrame() {
        updateGame();
        // A level end or quit inside updateGame has left the game and disposed the world, so
        // nothing of the level is drawn.
        if (gameState != GameState.game) {
            return;
        }
        // The grey fades in over PAUSEFRAMES frames while open and out while closing; at 0 the
        // game runs again.
        if (pauseState == PauseState.open) {
            pauseGrey = Math.min(1f, pauseGrey + 1f / PAUSEFRAMES);
        } else if (pauseState == PauseState.close && (pauseGrey -= 1f / PAUSEFRAMES) <= 0f) {
            pauseGrey = 0f;
            pauseState = PauseState.none;
        }
        grey = pauseGrey;
        // The level is drawn through the projection turned by viewAngle around the screen centre;
        // the background and the buttons are not turned.
        Matrix.rotateM(worldMatrix, 0, projectionMatrix, 0, viewAngle, 0f, 0f, 1f);
        draw(gameBack, projectionMatrix);
        for (int layer = 0; layer < 3; layer++) {
            for (Thing t : things) {
                int type = t.type;
                // Layer 0 holds back images and animations, layer 2 front images and layer 1
                // everything else, so the player and the effects lie between.
                int own = type == ObjectType.STATICIMAGEBACK || type == ObjectType.ANIMATION ? 0 : type == ObjectType.STATICIMAGEFRONT ? 2 : 1;
                if (own == layer && t.visible && !t.object.getHidden()) {
                    draw(t.object, worldMatrix);
                }
            }
            if (layer == 1) {
                drawEffects();
            }
        }
        // The buttons and the pause menu are drawn without grey.
        grey = 0f;
        draw(pauseButton, projectionMatrix);
        if (hasMissile) {
            draw(missileButton, projectionMatrix);
        }
        if (pauseState == PauseState.open) {
            drawScreen(pauseMenu);
        }
    }

    private void drawEffects() {
        for (LightningObject l : lightnings) {
            if (l.isDraw && things.get(l.baseDownObject).room == room) {
                for (gameObject s : l.lightningObjects) {
                    // All bolts share the lightning model. The blue factor sends them through the
                    // colour program, and their alpha is the lightning's.
                    s.setModel(lightningModel);
                    s.blue = 0.4f;
                    s.alphaObject = l.alpha;
                    if (s.onScreen(-1, 1f, ratio, TOP, false)) {
                        // Passes addScale itself, not 1 plus it, so each segment's scale sets the
                        // size of the thin model.
                        draw(s, worldMatrix, s.addScaleX, s.addScaleY);
                    }
                }
            }
        }
        // Explosion parts are drawn only until the respawn.
        if (deathTimer > 0) {
            for (gameObject part : explosion) {
                draw(part, worldMatrix);
            }
        }
        if (missileBurst != null && missileBurst.time > 0) {
            for (gameObject part : missileBurst.objects) {
                if (part.onScreen(-1)) {
                    draw(part, worldMatrix);
                }
            }
        }
    }
}
