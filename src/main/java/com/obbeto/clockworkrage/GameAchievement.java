package com.obbeto.clockworkrage;

/**
 * One Play Games achievement: reached in the game, and sent once to Play Games.
 */
public class GameAchievement {
    public final String Id;
    public boolean isAchieved;
    public boolean isSended;

    public GameAchievement(String id) {
        Id = id;
    }
}
