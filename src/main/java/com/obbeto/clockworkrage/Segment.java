/*
 * Holds a line segment as two endpoints copied from the caller's vectors, plus a float value gener
 * taken from the constructor.
 */
package com.obbeto.clockworkrage;

import com.badlogic.gdx.math.Vector2;

public class Segment {
    public Vector2 start, end;
    public float gener = 0;
    public Segment(Vector2 spoint, Vector2 epoint, float g)
    {
        start = new Vector2(spoint.x, spoint.y);
        end = new Vector2(epoint.x, epoint.y);
        gener += g;
    }
}
