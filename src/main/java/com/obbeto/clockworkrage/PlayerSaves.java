/*
 * Holds the serializable player progress: furthest level and its chapter, death count, premium
 * flag, sound settings and per-chapter coin records. receivedCoins keeps one list of 8 slots per
 * chapter, where slot idCoin-1 holds idCoin once that coin is collected and 0 before. coins
 * caches, per chapter, how many of those slots are nonzero, and only setCoin refreshes it.
 */
package com.obbeto.clockworkrage;

import java.io.Serializable;
import java.util.ArrayList;

class PlayerSaves implements Serializable{

    private static final long serialVersionUID = 1L;
    public int version = 0;
    int level;
    int chapter;
    int deathCount;
    boolean UnlockPremium;
    boolean isMusic;
    boolean isSound;
    ArrayList<Integer> coins = new ArrayList<>();
    ArrayList<ArrayList<Integer>> receivedCoins = new ArrayList<>();

    public PlayerSaves()
    {
        for(int i = 0; i < Constants.NUMCHAPS; i++)
        {
            receivedCoins.add(new ArrayList<Integer>());
            // There are eight slots per chapter, so setCoin can store coin ids 1 to 8 in slots 0
            // to 7.
            for(int j = 0; j < 8; j++)
            {
                receivedCoins.get(i).add(0);
            }
        }
        for(int i = 0; i < Constants.NUMCHAPS; i++)
        {
            coins.add(0);
        }
        // Sound starts on, while music, premium and every counter keep Java's false or 0 defaults.
        isSound = true;
    }

    public int getLevel(){return level;}
    /**
     * Within the stored chapter the level only rises; a later chapter c replaces it outright, and
     * an earlier chapter is ignored. For example, with stored chapter 1 and level 5, setLevel(3,1)
     * keeps 5 and setLevel(2,2) sets 2. The stored chapter is not changed here; setChapter does
     * that separately.
     */
    public void setLevel(int l, int c)
    {
        if (chapter == c) {
            if (l > level) {
                level = l;
            }
        }else if (chapter < c)
        {
            level = l;
        }
    }

    public int getChapter(){return chapter;}
    public void setChapter(int c)
    {
        chapter = c;
    }
    public int getDCount(){return deathCount;}
    public void setDCount(int c)
    {
        deathCount = c;
    }
    public void nextDCount(){deathCount += 1;}

    public boolean getPremium(){return UnlockPremium;}
    public void setPremium(boolean u){
        UnlockPremium = u;
    }

    public void setCoin(int idCoin, int idChapter)
    {
        // Chapter ids at or past NUMCHAPS are skipped entirely.
        if(idChapter < Constants.NUMCHAPS) {
            boolean finded = false;
            for (int i = 0; i < receivedCoins.get(idChapter).size(); i++) {
                if (receivedCoins.get(idChapter).get(i) == idCoin) {
                    finded = true;
                }
            }
            if (!finded) {
                // Coin idCoin is written to slot idCoin-1, so ids run from 1 to 8.
                receivedCoins.get(idChapter).set(idCoin - 1, idCoin);
            }

            // The count is rebuilt from the slots rather than incremented, so collecting the same
            // coin twice leaves it unchanged.
            int nfinded = 0;
            for (int i = 0; i < receivedCoins.get(idChapter).size(); i++) {
                if (receivedCoins.get(idChapter).get(i) > 0) {
                    nfinded++;
                }
            }
            coins.set(idChapter, nfinded);
        }
    }

    /**
     * Returns true when any slot of the chapter holds idCoin.
     */
    public boolean checkCoin(int idCoin, int idChapter)
    {
        boolean finded = false;
        for (int i = 0; i < receivedCoins.get(idChapter).size(); i++)
        {
            if (receivedCoins.get(idChapter).get(i) == idCoin)
            {
                finded = true;
            }
        }
        return finded;
    }

    /**
     * Returns the count cached by setCoin, or 0 for chapter ids at or past NUMCHAPS.
     */
    public int getCoin(int idChapter)
    {
        if(idChapter < Constants.NUMCHAPS)
            return coins.get(idChapter);
        else
            return 0;
    }
}
