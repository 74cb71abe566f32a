package com.melrivel.viewer.rendering;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.melrivel.logger.Logger;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.AbstractTessellatorForVBOs;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.TessellatorForVBOsBoundaryOnly;
import com.melrivel.viewer.rendering.gl.surfaces.GLDegenerateSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer.rendering.gl.tessellator.TessellatorForVBOs;

import java.awt.Color;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A group of GL buffers for one surface, drawn with one colour and tagged with one edge type.
 */
public class VBOEntity implements Cloneable {

	private boolean redraw;
	private final boolean dynamic;
	private float color[];
	private Solid.EDGE_TYPE edgeType = Solid.EDGE_TYPE.SIDE;
	/**
	 * A buffer ID that render treats as a marker and does not draw. Reaching it stops the whole
	 * render loop.
	 */
	public static int DUMMBY_VBOID = -1;

	/************************************************
	 * fields for vbos
	 *
	 ************************************************/
	private final List<VBOData> vboDatas;


	/**
	 * Default constructor, creates a non-dynamic VBO entity.
	 */
	public VBOEntity() {
		this.redraw = true;
		this.dynamic = false;
		this.vboDatas = new ArrayList<>();
	}

	public VBOEntity(boolean dynamic) {
		this.redraw = true;
		this.dynamic = dynamic;
		this.vboDatas = new ArrayList<>();
	}

	public Solid.EDGE_TYPE getEdgeType() {
		return edgeType;
	}

	public void setEdgeType(Solid.EDGE_TYPE edgeType) {
		this.edgeType = edgeType;
	}

	public boolean isRedraw() {
		return redraw;
	}

	public void redraw() {
		this.redraw = true;
	}

	public void doneDraw() {
		this.redraw = false;
	}

	public boolean isDynamic() {
		return this.dynamic;
	}

	public boolean isEmpty() {
		return vboDatas.isEmpty();
	}

	//FIXME this does another layer of looping, could reduce
	// by asking gl to delete all in list
	public void destroy(GLInstance instance) {
		if(vboDatas.isEmpty()) {
			return;
		}

		for(VBOData vboData : vboDatas) {
			// Deletes the buffers one at a time. The list is cleared afterwards, so a second call
			// does nothing.
			instance.deleteBuffers(1, new int[]{vboData.getID()}, 0);
		}
		vboDatas.clear();
	}

	/**
	 * Make the VBO using the given GLSurface and the color. The width and height
	 * are only used to calculate the texture coordinates needed when the surface
	 * has a texture. If you are not going to render the surface with a texture
	 * then you can send in arbitrary values. If the surface is a polygon then we
	 * use tessellation.
	 *
	 * @param gLInstance
	 * @param surf
	 * @param preferredColor
	 * @param hasTexture
	 * @param width
	 * @param height
	 */
	public void makeNewVBO(GLInstance gLInstance, GLSurface surf, Color preferredColor, boolean hasTexture, double width, double height) {
		// Builds only once. An entity that already holds data keeps it until destroy clears it.
		if(!vboDatas.isEmpty()) {
			return;
		}

		this.color = getVBOColor(preferredColor, hasTexture);
		try {
			// A degenerate surface creates no buffers, but the colour and edge type are still set.
			if(surf instanceof GLDegenerateSurface) {
				//NOP
			} else if (surf.getType() != GLSurface.PolyType.POLYGON) {
				makeNonTessellatedVBO(gLInstance, surf, color, hasTexture, width, height);
			} else {
				boolean tessBoundaryOnly = gLInstance.getGlDrawOptions().isTessellateBoundaryOnly();
				makeTessellatedVBO(gLInstance, surf, color, hasTexture, width, height, tessBoundaryOnly);
			}

			this.setEdgeType(surf.getEdgeType());
		} catch (NullPointerException ex) {
			Logger.getInstance().addEntry("debug", "Got a null pointer exception ");
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
	}

	/**
	 * Get the color the VBO will use. If there is a texture then we always return
	 * white. A null color falls back to cyan.
	 *
	 * @param color
	 * @param hasTexture
	 *
	 * @return the VBO color
	 */
	private float[] getVBOColor(Color color, boolean hasTexture) {
		if (color == null) {
			color = Color.CYAN;
		}
		// If there is a texture, the colour becomes white, so the texture's colours are not
		// tinted.
		float c[] = color.getRGBColorComponents(null);
		if (hasTexture) {
			c = new float[]{1f, 1f, 1f};
		}
		return c;
	}

	private AbstractTessellatorForVBOs getTessellator(boolean tessellateBoundaryOnly) {
		if (tessellateBoundaryOnly) {
			return TessellatorForVBOsBoundaryOnly.getInstance();
		} else {
			return TessellatorForVBOs.getInstance();
		}
	}

	/**
	 * Make a tesselated vertex{STRIP/ARRAY} based on the surface and color. This
	 * VBO will have a different vertex*{STRIP/ARRAY}
	 * depending on which VBO it is part of. The possible vertex{STRIP/ARRAY} types are triangle array/strip, line loop and
	 * line array.
	 *
	 * @param gLInstance
	 * @param surf
	 * @param rgbColor
	 * @param hasTexture
	 * @param width
	 * @param height
	 * @param tessellateBoundaryOnly
	 */
	private void makeTessellatedVBO(GLInstance gLInstance, GLSurface surf, float[] rgbColor,
			boolean hasTexture, double width, double height, boolean tessellateBoundaryOnly) {
		double llcorner[] = new double[]{0, 0, 0};
		if (surf.getParent() instanceof Solid) {
			llcorner = ((Solid) surf.getParent()).getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
		}

		Map<List<double[]>, Integer> vbosForSurface = getTessellator(tessellateBoundaryOnly).tessellate(surf);
		// Each vertex list from the tessellator becomes its own buffer, drawn with the GL
		// primitive type it maps to.
		for (List<double[]> verts : vbosForSurface.keySet()) {
			int numVerts = verts.size();
			// Layout per vertex: position 3, normal 3, colour 3, then texture 2 when textured,
			// giving 9 or 11 floats.
			int stride = hasTexture ? 11 : 9;
			VBOData vboData = new VBOData();

			vboData.setID(gLInstance.genBuffers()[0]);
			vboData.setType(vbosForSurface.get(verts));
			vboData.setNumVerts(numVerts);
			vboData.setStride(stride);
			vboData.setBufferData((createPointsForBuffer(hasTexture, numVerts, verts, rgbColor, llcorner, width, height, stride)));

			gLInstance.bindBuffer(vboData.getID());
			// The size in bytes is vertices times stride times 4. For example, 6 textured vertices
			// give 6*11*4 = 264 bytes.
			gLInstance.bufferData(vboData.getNumVerts() * vboData.getStride() * Float.BYTES, vboData.getBufferData());
			vboDatas.add(vboData);
		}

		// If tessellation produced nothing, the surface's raw vertex lists are used as a fallback.
		if(vboDatas.isEmpty()) {
			makeNonTessellatedVBO(gLInstance, surf, rgbColor, hasTexture, width, height);
		}

	}

	/**
	 * Each vertex array needs at least six values: the position followed by the normal.
	 */
	private FloatBuffer createPointsForBuffer(boolean hasTexture, int nbo, List<double[]> verts, float rgbColor[], double llcorner[], double width, double height, int stride) {
		final FloatBuffer bufferData = Buffers.newDirectFloatBuffer(nbo * stride);

		for (double[] v : verts) {
			bufferData.put(new Float(v[0]));
			bufferData.put(new Float(v[1]));
			bufferData.put(new Float(v[2]));
			//normals
			bufferData.put(new Float(v[3]));
			bufferData.put(new Float(v[4]));
			bufferData.put(new Float(v[5]));
			//color
			bufferData.put(rgbColor[0]);
			bufferData.put(rgbColor[1]);
			bufferData.put(rgbColor[2]);
			// texture
			if (hasTexture) {
				// Texture coordinates are the X/Y offset from the solid's lower-left corner
				// divided by width and height. For example, x=15 with a corner x of 5 and a width
				// of 20 gives 0.5. A zero width or height produces an infinite or NaN coordinate.
				bufferData.put(new Float((v[0] - llcorner[0]) / width));
				bufferData.put(new Float((v[1] - llcorner[1]) / height));
			}
		}
		// Rewinds so the upload reads from the first float, not from the write position.
		bufferData.rewind();

		return bufferData;
	}

	private void makeNonTessellatedVBO(GLInstance gLInstance, GLSurface surf, float[] rgbColor, boolean hasTexture, double width, double height) {
		double llcorner[] = new double[]{0, 0, 0};
		if (surf.getParent() instanceof Solid) {
			llcorner = ((Solid) surf.getParent()).getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
		}

		applyBufferData(gLInstance, surf, rgbColor, llcorner, surf.getOuterVerts(), hasTexture, width, height);

		// Each cutout gets a separate buffer with the surface's primitive type, drawn on top of
		// the outer outline.
		for (List<double[]> cutoutVerts : surf.getCutoutVerts()) {
			applyBufferData(gLInstance, surf, rgbColor, llcorner, cutoutVerts, hasTexture, width, height);
		}

	}

	private void applyBufferData(GLInstance gLInstance, GLSurface surf, float[] rgbColor, double[] llcroner, List<double[]> verts, boolean hasTexture, double width, double height) {
		GLSurface.PolyType surfType = surf.getType();
		VBOData vboData = new VBOData();

		vboData.setID(gLInstance.genBuffers()[0]);
		vboData.setType(surfType.getGLType());
		vboData.setNumVerts(verts.size());
		vboData.setStride(hasTexture ? 11 : 9);
		vboData.setBufferData(createPointsForBuffer(hasTexture, verts.size(), verts, rgbColor, llcroner, width, height, hasTexture ? 11 : 9));

		gLInstance.bindBuffer(vboData.getID());
		gLInstance.bufferData(vboData.getNumVerts() * vboData.getStride() * Float.BYTES, vboData.getBufferData());
		vboDatas.add(vboData);
	}

	/**
	 * Render the VBO and supply a bool to indicate whether or not the surface has
	 * a texture.
	 *
	 * @param gLInstance
	 * @param textureToDraw
	 */
	public void render(GLInstance gLInstance, boolean textureToDraw) {
		if(isEmpty()) {
			return;
		}

		// Any invalid entry stops the loop with return, so the buffers after it are not drawn this
		// frame either.
		for(VBOData vboData : vboDatas) {
			if(null == vboData) {
				return;
			}

			if(null == vboData.getID()) {
				return;
			}

			//dont render because it's a dummby
			if(vboData.getID() == DUMMBY_VBOID) {
				return;
			}

			int stride = vboData.getStride();
			// A stride that does not match the texture flag would make GL read texture coordinates
			// past the data or misread the layout, so the entry is skipped.
			if (stride == 9 && textureToDraw || stride == 11 && !textureToDraw) {
				Logger.getInstance().addEntry("error", "================POTENTIAL JVM CRASH");
				Logger.getInstance().addEntry("error", "Rendering a texture with the improper stride!!!");
				Logger.getInstance().addEntry("error", "Stride was " + stride + " and textureToDraw was " + textureToDraw);
				return;
			}

			int numVerts = vboData.getNumVerts();
			// Fewer than two vertices cannot form a line or triangle, so the draw is skipped.
			if (numVerts < 2) {
				Logger.getInstance().addEntry("error", "================POTENTIAL JVM CRASH");
				Logger.getInstance().addEntry("error", "Rendering with 1 or zero verts");
				return;
			}

			gLInstance.bindBuffer(vboData.getID());
			GL2 gl = gLInstance.getGL();
			// Byte offsets inside a vertex: position at 0, normal at 12, colour at 24, texture
			// coordinates at 36. These offsets must match the put order in createPointsForBuffer.
			gl.glVertexPointer(3, GL2.GL_FLOAT, stride * Float.BYTES, 0L);
			gl.glColorPointer(3, GL2.GL_FLOAT, stride * Float.BYTES, 24L);
			gl.glNormalPointer(GL2.GL_FLOAT, stride * Float.BYTES, 12L);
			if (stride == 11) {
				gl.glTexCoordPointer(2, GL2.GL_FLOAT, stride * Float.BYTES, 36L);
			}
			try {
				gl.glDrawArrays(vboData.getType(), 0, numVerts);
			} catch (Exception ex) {
				Logger.getInstance().addEntry("silly", "VBO not in valid location");
				Logger.getInstance().addEntry("silly", ex.getMessage());
			}

		}


	}

	  @Override
	  public String toString() {
	    String dynamicStr = dynamic ? "dynamic" : "not dynamic";
	    String redrawStr = redraw ? "redraw" : "not redraw";

	    return "\t\tVertexBufferObjects: " + vboDatas.toString() + "\n"
	        + "\t\t" + dynamicStr + ", " + redrawStr;
	  }

	public float[] getColor() {
		return color;
	}

	public void setColor(float[] color) {
		this.color = color;
	}


	@Override
	public int hashCode() {
		int hash = 5;
		for(VBOData vboData : vboDatas) {
			// The hash depends only on the buffer IDs, in list order. Colour, edge type and the
			// dynamic flag do not affect it.
			hash = 41 * hash + Objects.hashCode(null == vboData ? DUMMBY_VBOID : vboData.getID());
		}

		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final VBOEntity other = (VBOEntity) obj;
		// Equality is defined by the same buffer IDs in the same order. Entities with no buffers
		// are equal only to themselves. This is what SolidVBO's duplicate check relies on.
		if (this.vboDatas.isEmpty() || this.vboDatas.size() != other.vboDatas.size()) {
			return false;
		}
		for (int i = 0; i < this.vboDatas.size(); i++) {
			VBOData mine = this.vboDatas.get(i);
			VBOData theirs = other.vboDatas.get(i);
			if (!Objects.equals(null == mine ? (Integer) DUMMBY_VBOID : mine.getID(),
					null == theirs ? (Integer) DUMMBY_VBOID : theirs.getID())) {
				return false;
			}
		}
		return true;
	}



}
