/*
 * Holds one GPU vertex buffer: the primitive type given to glDrawArrays, the vertex count,
 * interleaved float data, the stride in floats (9, or 11 with texture coordinates) and the buffer
 * ID.
 */
package com.melrivel.viewer.rendering;

import java.nio.FloatBuffer;

public class VBOData {
	private Integer type;
	private Integer numVerts;
	private FloatBuffer bufferData;
	private Integer stride;
	private Integer vboID;

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getNumVerts() {
		return numVerts;
	}

	public void setNumVerts(Integer numVerts) {
		this.numVerts = numVerts;
	}

	public FloatBuffer getBufferData() {
		return bufferData;
	}

	public void setBufferData(FloatBuffer bufferData) {
		this.bufferData = bufferData;
	}

	public Integer getStride() {
		return stride;
	}

	public void setStride(Integer stride) {
		this.stride = stride;
	}

	public Integer getID() {
		return vboID;
	}

	public void setID(Integer vboID) {
		this.vboID = vboID;
	}

}
