/*
 * Plays the game's sound effects through an Android SoundPool with a request-then-apply scheme.
 * The integer constants index soundList in load order, so each constant must match the position of
 * its add call in the constructor. play and stop only record the wanted state in nextState.
 * update, called repeatedly, compares that with nowState and starts or stops the stream when they
 * differ. isMusic gates play, stop and update, while stopAll and onDestroy act regardless of it.
 */
package com.obbeto.clockworkrage;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.ArrayList;

public class SoundEffect {
    ArrayList<soundData> soundList;
    SoundPool sp;
    /**
     * Passed to SoundPool as the largest number of streams it plays at once.
     */
    int maxSounds = 10;
    /**
     * Each constant is the soundList index of the matching add call in the constructor, and play
     * and stop switch on these values.
     */
    public static final int MENUANIMATION =0, LOADANIMATION = 1, BLADEDEATH = 2, GETMISSILE = 3, CHECKPOINT = 4, OPENDOOR = 5, OPENBLADEDOOR = 6,
            WORLDROTATION = 7, REVERSEWORLDROTATION = 8, PLAYERMISSILE = 9, LIGHTNING = 10, HITBOSS = 11, BOSSMISSILE = 12, ENEMYDEATH = 13, JUMP = 14;
    int menuanimation, menuanimationstream;
    /**
     * When false, play, stop and update do nothing; it is changed through setIsMusic.
     */
    boolean isMusic = true;

    public SoundEffect(Context context)
    {
        soundList = new ArrayList<>();
        // Allows up to maxSounds simultaneous streams on the music audio stream, with the quality
        // argument set to 0.
        sp = new SoundPool(maxSounds, AudioManager.STREAM_MUSIC, 0);
        // Each load returns a SoundPool sound id, which is stored with its playback volume. The
        // order of these calls defines the index constants.
        soundList.add(new soundData(sp.load(context, R.raw.gearrotation, 1), 0.5f));
        soundList.add(new soundData(sp.load(context, R.raw.menuanimation, 1), 0.5f));
        soundList.add(new soundData(sp.load(context, R.raw.bladedead, 1), 0.5f));
        soundList.add(new soundData(sp.load(context, R.raw.getmissile, 1), 0.5f));
        soundList.add(new soundData(sp.load(context, R.raw.checkpoint, 1), 0.5f));
        soundList.add(new soundData(sp.load(context, R.raw.opendoor, 1), 0.6f));
        soundList.add(new soundData(sp.load(context, R.raw.bladedoor, 1), 0.5f));
        soundList.add(new soundData(sp.load(context, R.raw.worldrotation, 1), 0.5f));
        soundList.add(new soundData(sp.load(context, R.raw.reverseworldrotation, 1), 0.4f));
        soundList.add(new soundData(sp.load(context, R.raw.playermissile, 1), 0.5f));
        soundList.add(new soundData(sp.load(context, R.raw.lightning, 1), 0.1f));
        soundList.add(new soundData(sp.load(context, R.raw.hitboss, 1), 0.6f));
        soundList.add(new soundData(sp.load(context, R.raw.bossmissile, 1), 0.4f));
        // ENEMYDEATH loads the same resource as BLADEDEATH, but gets its own sound id and volume
        // entry.
        soundList.add(new soundData(sp.load(context, R.raw.bladedead, 1), 0.5f));
        soundList.add(new soundData(sp.load(context, R.raw.jumpsound, 1), 0.2f));
    }
    /**
     * Every case does the same thing for its own index. Any effect from 0 to 14 stores the loop
     * count and requests a start, and other values reach default and are ignored. loop follows
     * SoundPool's meaning: 0 plays once, -1 repeats forever, and n repeats n more times. Nothing
     * sounds until update runs.
     */
    public void play(int effect, int loop)
    {
        if(isMusic) {
            switch (effect) {
                case MENUANIMATION: {
                    soundList.get(MENUANIMATION).loop = loop;
                    soundList.get(MENUANIMATION).nextState = true;
                    break;
                }
                case LOADANIMATION: {
                    soundList.get(LOADANIMATION).loop = loop;
                    soundList.get(LOADANIMATION).nextState = true;
                    break;
                }
                case BLADEDEATH: {
                    soundList.get(BLADEDEATH).loop = loop;
                    soundList.get(BLADEDEATH).nextState = true;
                    break;
                }
                case GETMISSILE: {
                    soundList.get(GETMISSILE).loop = loop;
                    soundList.get(GETMISSILE).nextState = true;
                    break;
                }
                case CHECKPOINT: {
                    soundList.get(CHECKPOINT).loop = loop;
                    soundList.get(CHECKPOINT).nextState = true;
                    break;
                }
                case OPENDOOR: {
                    soundList.get(OPENDOOR).loop = loop;
                    soundList.get(OPENDOOR).nextState = true;
                    break;
                }
                case OPENBLADEDOOR: {
                    soundList.get(OPENBLADEDOOR).loop = loop;
                    soundList.get(OPENBLADEDOOR).nextState = true;
                    break;
                }
                case WORLDROTATION: {
                    soundList.get(WORLDROTATION).loop = loop;
                    soundList.get(WORLDROTATION).nextState = true;
                    break;
                }
                case REVERSEWORLDROTATION: {
                    soundList.get(REVERSEWORLDROTATION).loop = loop;
                    soundList.get(REVERSEWORLDROTATION).nextState = true;
                    break;
                }
                case PLAYERMISSILE: {
                    soundList.get(PLAYERMISSILE).loop = loop;
                    soundList.get(PLAYERMISSILE).nextState = true;
                    break;
                }
                case LIGHTNING: {
                    soundList.get(LIGHTNING).loop = loop;
                    soundList.get(LIGHTNING).nextState = true;
                    break;
                }
                case HITBOSS: {
                    soundList.get(HITBOSS).loop = loop;
                    soundList.get(HITBOSS).nextState = true;
                    break;
                }
                case BOSSMISSILE: {
                    soundList.get(BOSSMISSILE).loop = loop;
                    soundList.get(BOSSMISSILE).nextState = true;
                    break;
                }
                case ENEMYDEATH: {
                    soundList.get(ENEMYDEATH).loop = loop;
                    soundList.get(ENEMYDEATH).nextState = true;
                    break;
                }
                case JUMP: {
                    soundList.get(JUMP).loop = loop;
                    soundList.get(JUMP).nextState = true;
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    /**
     * Only requests a stop by clearing nextState. The next update calls sp.stop on the saved
     * stream, but only if the sound was marked as playing.
     */
    public void stop(int effect)
    {
        if(isMusic) {
            switch (effect) {
                case MENUANIMATION: {
                    soundList.get(MENUANIMATION).nextState = false;
                    break;
                }
                case LOADANIMATION: {
                    soundList.get(LOADANIMATION).nextState = false;
                    break;
                }
                case BLADEDEATH: {
                    soundList.get(BLADEDEATH).nextState = false;
                    break;
                }
                case GETMISSILE: {
                    soundList.get(GETMISSILE).nextState = false;
                    break;
                }
                case CHECKPOINT: {
                    soundList.get(CHECKPOINT).nextState = false;
                    break;
                }
                case OPENDOOR: {
                    soundList.get(OPENDOOR).nextState = false;
                    break;
                }
                case OPENBLADEDOOR: {
                    soundList.get(OPENBLADEDOOR).nextState = false;
                    break;
                }
                case WORLDROTATION: {
                    soundList.get(WORLDROTATION).nextState = false;
                    break;
                }
                case REVERSEWORLDROTATION: {
                    soundList.get(REVERSEWORLDROTATION).nextState = false;
                    break;
                }
                case PLAYERMISSILE: {
                    soundList.get(PLAYERMISSILE).nextState = false;
                    break;
                }
                case LIGHTNING: {
                    soundList.get(LIGHTNING).nextState = false;
                    break;
                }
                case HITBOSS: {
                    soundList.get(HITBOSS).nextState = false;
                    break;
                }
                case BOSSMISSILE: {
                    soundList.get(BOSSMISSILE).nextState = false;
                    break;
                }
                case ENEMYDEATH: {
                    soundList.get(ENEMYDEATH).nextState = false;
                    break;
                }
                case JUMP: {
                    soundList.get(JUMP).nextState = false;
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
    /**
     * Applies pending requests. For each sound whose nextState differs from nowState, it either
     * starts a stream or stops the one saved earlier. A start uses the stored volume on both
     * channels, priority 0, the stored loop count and rate 1, and keeps the returned stream id for
     * a later stop.
     */
    public void update()
    {
        if(isMusic) {
            for (int i = 0; i < soundList.size(); i++) {
                if(soundList.get(i).nowState != soundList.get(i).nextState)
                {
                    soundList.get(i).nowState = soundList.get(i).nextState;
                    if(soundList.get(i).nowState)
                        soundList.get(i).idStream = sp.play(soundList.get(i).idSound, soundList.get(i).volume, soundList.get(i).volume, 0, soundList.get(i).loop, 1f);
                    else
                        sp.stop(soundList.get(i).idStream);
                }
                // A one-shot sound (loop 0) is marked not playing right after it starts, so the
                // next play call is seen as a change again and restarts it. For example,
                // play(JUMP,0) followed by update plays the jump once and clears both flags, ready
                // for the next jump.
                if(soundList.get(i).loop == 0)
                {
                    soundList.get(i).nowState = false;
                    soundList.get(i).nextState = false;
                }
            }
        }
    }
    public void setIsMusic(boolean set)
    {
        isMusic = set;
    }

    /**
     * Frees the SoundPool, after which sp can no longer load, play or stop sounds.
     */
    public void onDestroy()
    {
        sp.release();
    }
    /**
     * Stops every saved stream and clears both flags directly, without going through isMusic or
     * update, so nothing restarts on the next update.
     */
    public void stopAll()
    {
        for(int i = 0; i < soundList.size(); i++)
        {
            sp.stop(soundList.get(i).idStream);
            soundList.get(i).nextState = false;
            soundList.get(i).nowState = false;
        }
    }

    /**
     * Per-sound record holding the SoundPool sound id, the last stream id returned by play, the
     * loop count, the volume, and the applied (nowState) and requested (nextState) play state.
     */
    class soundData{
        int idSound, idStream, loop;
        float volume = 0;
        boolean nowState, nextState;
        public soundData(int sound, float v)
        {
            idSound = sound;
            nowState = false;
            nextState = false;
            volume = v;
        }
    }
}
