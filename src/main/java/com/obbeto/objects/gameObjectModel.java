/*
 * Base type for drawable models whose VertexArray holds a block of positions followed by one block
 * of texture coordinates per frame. bindData points the position attribute at the start of the
 * array and the texture attribute at the chosen frame's block. draw then issues the draw call.
 * Most getters return 0 or null by default for subclasses to override.
 */
package com.obbeto.objects;

import android.graphics.Bitmap;

import com.badlogic.gdx.math.Vector2;
import com.obbeto.clockworkrage.VertexArray;
import com.obbeto.program.ShaderProgram;

public class gameObjectModel {
	protected Vector2[] vertexes; // all model vertexes
	protected int numberIndex;
	protected int gameObjectType;
	protected int numberVertex;
	float texturedx, texturedy;
	int textureId; // which texture is using. in renderer
	public int max_frame, status;
	public Bitmap bitmap;
	VertexArray Vertex;
	/**
	 * A stride of 0 means the attribute values are tightly packed.
	 */
	protected final static int STRIDE = 0;

	protected final static int POSITION_COMPONENT_COUNT = 2;
	protected final static int TEXTURE_COORDINATES_COMPONENT_COUNT = 2;

	public void bindData(ShaderProgram textureProgram, int frame) {
		Vertex.setVertexAttribPointer(0,
				textureProgram.getPositionAttributeLocation(),
				POSITION_COMPONENT_COUNT, STRIDE);

		// Skips the position block and then frame blocks of the same size. With numberVertex 4 and
		// frame 2, the offset is 4*2*2 + 4*2 = 24. That matches where charsModel writes frame 2's
		// texture coordinates.
		Vertex.setVertexAttribPointer(numberVertex*POSITION_COMPONENT_COUNT*frame+numberVertex*POSITION_COMPONENT_COUNT,
				textureProgram.getTextureCoordinatesAttributeLocation(),
				TEXTURE_COORDINATES_COMPONENT_COUNT, STRIDE);
	}

	public void draw() {
	}
	public void setTextureId(int id) { textureId = id; };
	public int getTextureId() { return textureId; };
	public void createVertex() {};
	public int getNumberVertex() { return numberVertex; };
	public int getNumberIndex() { return numberIndex; };
	public Vector2[] getVertexes() { return vertexes; };
	public byte[] getIndices() { return null; };
	public int getType() { return gameObjectType; };
	public int getFrameX() {return 0;};
	public int getFrameY() {return 0;};
	public float getSizeX() {return 0;};
	public float getSizeY() {return 0;};
	public float getDispertionX() {return 0;};
	public float getDispertionY() {return 0;};
	public void randDispertion() {};
}
