package com.melrivel.viewer.rendering.gl.test;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.melrivel.viewer.rendering.gl.GLBuffers;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple scene with an rgb triangle created from a VBO to learn about OpenGL Context in JOGL
 */
public class SimpleVBOScene extends GLScene {

    /**
     * Created once on the first init and kept for later contexts, while a new buffer name is made
     * on every init.
     */
    protected GLBuffers gLBuffers;

    protected int currentVBO;

    protected int nbo;
    protected FloatBuffer buffer;

    /**
     *
     * @param glad The gl autowrapper for drawing in the gl context.
     */
    @Override
    public void display(GLAutoDrawable glad) {

        if (printContext) {
            printContext = false;
        }

        // Unlike SimpleGLScene, no update is called, so the triangle stays still.
        render(glad);

    }

    /**
     * @param glad the gl autowrapping.
     */
    @Override
    public void init(GLAutoDrawable glad) {
        printContext = false;
        GL2 gl = glad.getGL().getGL2();
        // A later init, such as after the panel is reparented to another tab, reuses the existing
        // buffer data.
        if (gLBuffers == null) {
            makeVBO(gl);
        }

        // Buffer names belong to a context, so each init makes a fresh one in the current context
        // and uploads the data into it.
        currentVBO = gLBuffers.genBuffers(gl)[0];
        bindBufferData(gl);

        fireGLContextCreationListeners(glad.getContext());
    }

    private void makeVBO(GL2 gl) {
        gLBuffers = new GLBuffers(gl);
        createBufferData();
    }

    protected void bindBufferData(GL2 gl) {
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, currentVBO);
        // The size is in bytes: 3 verts × 9 floats × 4 bytes = 108 bytes.
        gl.glBufferData(GL.GL_ARRAY_BUFFER, nbo * getStride() * Float.BYTES, buffer, GL.GL_STATIC_DRAW);
    }

    protected void createBufferData() {

        List<VBOVert> vboVerts = getVBOVerts();
        nbo = vboVerts.size();

        // One slot per float per vertex; the puts must fill exactly nbo × stride values.
        buffer = Buffers.newDirectFloatBuffer(nbo * getStride());

        for (VBOVert vboVert : vboVerts) {
            buffer.put(new Float(vboVert.getVert()[0]).floatValue());
            buffer.put(new Float(vboVert.getVert()[1]).floatValue());
            buffer.put(new Float(vboVert.getVert()[2]).floatValue());

            buffer.put(new Float(vboVert.getVert()[3]).floatValue());
            buffer.put(new Float(vboVert.getVert()[4]).floatValue());
            buffer.put(new Float(vboVert.getVert()[5]).floatValue());

            buffer.put(vboVert.getRGBColor()[0]);
            buffer.put(vboVert.getRGBColor()[1]);
            buffer.put(vboVert.getRGBColor()[2]);

        }

        // Rewinding sets the position back to 0 so the upload reads from the start of the data.
        buffer.rewind();
    }

    /**
     * Draw routine; assumes buffer objects are already created.
     *
     * @param drawable
     */
    @Override
    protected void render(GLAutoDrawable drawable) {
        GL2 gl = drawable.getGL().getGL2();

        // enable necessary buffers and pointers
        gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL2.GL_COLOR_ARRAY);

        gl.glClear(GL.GL_COLOR_BUFFER_BIT); // clear the buffer.

        // bind the vbo buffer
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, currentVBO); // non-indexed - just an ordinary vbo

        // The last argument is a byte offset into the bound buffer, not a client pointer.
        gl.glVertexPointer(3, GL.GL_FLOAT, getStride() * Float.BYTES, 0);
        // The offset is 3 × 8 = 24 bytes, skipping six floats of position and normal to reach the
        // colour.
        gl.glColorPointer(3, GL.GL_FLOAT, getStride() * Float.BYTES, 3 * (Float.BYTES * 2));
        // The normal starts 12 bytes in, right after the three position floats.
        gl.glNormalPointer(GL.GL_FLOAT, getStride() * Float.BYTES, 3 * Float.BYTES);

        // draw it
        gl.glDrawArrays(GL.GL_TRIANGLES, 0, nbo);

        // Clean up
        gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
    }

    @Override
    public void dispose(GLAutoDrawable glad) {

    }

    /**
     * Each vertex holds x, y, z, then a normal of (0, 0, 1), followed by an RGB colour.
     */
    protected List<VBOVert> getVBOVerts() {

        List<VBOVert> verts = new ArrayList<>();

        verts.add(new VBOVert(new double[]{-1, -1, 0.0, 0.0, 0.0, 1.0}, new float[]{1.0f, 0.0f, 0.0f}));
        verts.add(new VBOVert(new double[]{0, 1, 0.0, 0.0, 0.0, 1.0}, new float[]{0.0f, 1.0f, 0.0f}));
        verts.add(new VBOVert(new double[]{0, 0, 0.0, 0.0, 0.0, 1.0}, new float[]{0.0f, 0.0f, 1.0f}));

        return verts;

    }

    /**
     * Returns the length of a vbo array element, in number of items.
     *
     * @return The number of floats per vertex: x, y, z, the normal's three components and red, green, blue.
     */
    public int getStride() {
        return strideNoTexture;
    }

}
