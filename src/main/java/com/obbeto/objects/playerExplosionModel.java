/*
 * Builds one triangular shard of a round explosion: a circle of diameter size is cut into
 * numberparts equal wedges, and part picks which one. The three corners are two rim points and the
 * centre, each paired with a texture coordinate taken from the same wedge of a texture circle
 * centred at (0.5, 0.5), so all the shards together show the whole image. Each shard also carries
 * a random drift (the dispertion values) that points roughly outward, and randDispertion can pick
 * a new one.
 */
package com.obbeto.objects;

import android.opengl.GLES20;

import com.obbeto.clockworkrage.Constants;
import com.obbeto.clockworkrage.TextureLoadState;
import com.obbeto.clockworkrage.VertexArray;

import java.util.Random;

public class playerExplosionModel extends gameObjectModel {
    private float[] vertex_data;
    private byte[] indices = { 0, 1, 2 };
    float x_dispertion;
    float y_dispertion;
    public playerExplosionModel(float size, int part, int numberparts) {
        status = TextureLoadState.waitload;
        float angles, partAngles;
        float baseVx, baseVy;
        baseVx = -size/2.0f; baseVy = 0.0f;
        float tbaseVx, tbaseVy;
        // Wedge angle; the second rim point is the first one turned one more wedge clockwise.
        angles = 360.0f/numberparts;
        tbaseVx = (float) Math.cos(-angles*Constants.DEGTORAD)*baseVx - (float) Math.sin(-angles*Constants.DEGTORAD)*baseVy;
        tbaseVy = (float) Math.sin(-angles*Constants.DEGTORAD)*baseVx + (float) Math.cos(-angles*Constants.DEGTORAD)*baseVy;
        partAngles = angles*part;
        vertex_data = new float[12];
        // Rim point (-size/2, 0) turned clockwise by part wedges; with 8 parts and part 2 the turn
        // is 90 degrees, giving (0, size/2).
        vertex_data[0] = (float) Math.cos(-partAngles*Constants.DEGTORAD)*baseVx - (float) Math.sin(-partAngles*Constants.DEGTORAD)*baseVy;
        vertex_data[1] = (float) Math.sin(-partAngles*Constants.DEGTORAD)*baseVx + (float) Math.cos(-partAngles*Constants.DEGTORAD)*baseVy;
        vertex_data[2] = (float) Math.cos(-partAngles*Constants.DEGTORAD)*tbaseVx - (float) Math.sin(-partAngles*Constants.DEGTORAD)*tbaseVy;
        vertex_data[3] = (float) Math.sin(-partAngles*Constants.DEGTORAD)*tbaseVx + (float) Math.cos(-partAngles*Constants.DEGTORAD)*tbaseVy;
        vertex_data[4] = 0.0f;
        vertex_data[5] = 0.0f;
        Random rand = new Random();
        // Drift is half the first rim point plus a random term in [-0.1, 0.1), so it points away
        // from the centre with some jitter.
        x_dispertion = vertex_data[0]/2.0f+rand.nextFloat()/5.0f-0.1f;
        y_dispertion = vertex_data[1]/2.0f+rand.nextFloat()/5.0f-0.1f;
        // Drift components smaller than 0.1 in size are doubled.
        if (Math.abs(x_dispertion) < 0.1f) x_dispertion *= 2.0f;
        if (Math.abs(y_dispertion) < 0.1f) y_dispertion *= 2.0f;

        baseVx = -0.5f; baseVy = 0.0f;
        tbaseVx = (float) Math.cos(-angles*Constants.DEGTORAD)*baseVx - (float) Math.sin(-angles*Constants.DEGTORAD)*baseVy;
        tbaseVy = (float) Math.sin(-angles*Constants.DEGTORAD)*baseVx + (float) Math.cos(-angles*Constants.DEGTORAD)*baseVy;
        // Same rotation on a radius of 0.5, shifted to centre 0.5 with y flipped; the example
        // above gives texture point (0.5, 0.0).
        vertex_data[6] = (float) Math.cos(-partAngles*Constants.DEGTORAD)*baseVx - (float) Math.sin(-partAngles*Constants.DEGTORAD)*baseVy + 0.5f;
        vertex_data[7] = 1f - ((float) Math.sin(-partAngles*Constants.DEGTORAD)*baseVx + (float) Math.cos(-partAngles*Constants.DEGTORAD)*baseVy + 0.5f);
        vertex_data[8] = (float) Math.cos(-partAngles*Constants.DEGTORAD)*tbaseVx - (float) Math.sin(-partAngles*Constants.DEGTORAD)*tbaseVy + 0.5f;
        vertex_data[9] = 1f - ((float) Math.sin(-partAngles*Constants.DEGTORAD)*tbaseVx + (float) Math.cos(-partAngles*Constants.DEGTORAD)*tbaseVy + 0.5f);
        vertex_data[10] = 0.5f;
        vertex_data[11] = 0.5f;

        numberVertex = 3;
        Vertex = new VertexArray(vertex_data, indices);
    }
    public void draw() {
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 3, GLES20.GL_UNSIGNED_BYTE, Vertex.indicesBuffer);
    }
    public float getDispertionX() {
        return x_dispertion;
    }
    public float getDispertionY() {
        return y_dispertion;
    }
    /**
     * Repeats the constructor's drift rule with fresh random terms, so the direction stays tied to
     * this shard's wedge.
     */
    public void randDispertion() {
        Random rand = new Random();
        x_dispertion = vertex_data[0]/2.0f+rand.nextFloat()/5.0f-0.1f;
        y_dispertion = vertex_data[1]/2.0f+rand.nextFloat()/5.0f-0.1f;
        if (Math.abs(x_dispertion) < 0.1f) x_dispertion *= 2.0f;
        if (Math.abs(y_dispertion) < 0.1f) y_dispertion *= 2.0f;
    }
}
