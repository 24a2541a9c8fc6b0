/*
 * Spreads a burst of small particles from one point. setPosition puts every part at the given
 * point and sets a 200-step countdown. Each later nextStep call moves every part by its own fixed
 * random offset and lowers the countdown by one. The part list and the offset list are filled
 * together, so index i in one pairs with index i in the other.
 */
package com.obbeto.clockworkrage;

import com.badlogic.gdx.math.Vector2;
import com.obbeto.objects.gameObject;
import com.obbeto.objects.simplePObject;

import java.util.ArrayList;
import java.util.Random;

public class PlayerMissile {
    int time = 0;
    int Model;
    ArrayList <gameObject> objects;
    ArrayList<Vector2> dispertion;
    public PlayerMissile(int numberParts, int modelId, float ratio)
    {
        Model = modelId;
        objects = new ArrayList<>();
        dispertion = new ArrayList<>();
        Random rand = new Random();
        for (int i = 0; i < numberParts; i++)
        {
            objects.add(new simplePObject(0.0f, 0.0f, 1.0f, ratio, Constants.ALLROOMS));
            objects.get(i).setModel(Model);
            objects.get(i).setSize(0.1f, 0.1f);
            // Each offset component lies in [-0.1, 0.1). For example, nextFloat() returning 0.75
            // gives (0.75-0.5)*0.2 = 0.05 per step.
            dispertion.add(new Vector2((rand.nextFloat()-0.5f)*0.2f, (rand.nextFloat()-0.5f)*0.2f));
        }
    }
    public void nextStep()
    {
        for (int i = 0; i < objects.size(); i++)
        {
            objects.get(i).addPosition(dispertion.get(i).x, dispertion.get(i).y);
        }
        time--;
    }

    public void setPosition(float x, float y)
    {
        // Restarts the countdown at 200 each time the burst is repositioned.
        time = 200;
        for (int i = 0; i < objects.size(); i++)
        {
            objects.get(i).setPosition(x, y);
        }
    }
}
