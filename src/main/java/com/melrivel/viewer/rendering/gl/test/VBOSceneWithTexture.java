package com.melrivel.viewer.rendering.gl.test;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;
import com.melrivel.logger.Logger;

import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Draws a square through a VBO, optionally with texture coordinates and an image texture.
 */
public class VBOSceneWithTexture extends SimpleVBOScene {

    /**
     * Relative path, resolved from the working directory of the JVM.
     */
    private final String uriImage = "./src/com/melrivel/viewer/rendering/gl/test/TextureTestImage.png";
    private final int[] imageSize = {100, 100};
    /**
     * Static, so every instance shares the most recently loaded texture.
     */
    private static Texture texture = null;
    private final double[] llcorner = {-1.0, -1.0};
    private final double width = 2.0;
    private final double height = 2.0;

    private final boolean useTexture;

    /**
     * Constructor
     *
     * @throws IOException
     */
    public VBOSceneWithTexture(boolean useTexture) throws IOException {
        this.useTexture = useTexture;
    }

    /**
     * Makes a JOGL Texture, texture, for an image with a specific filename URI.
     *
     * @throws IOException
     */
    private void makeTexture() throws IOException {
        BufferedImage image = ImageIO.read(new File(uriImage));

        // The texture is made when init runs, while the new context is current.
        texture = AWTTextureIO.newTexture(GLProfile.getDefault(), image, false);
    }

    @Override
    protected void createBufferData() {
        List<VBOVert> vboVerts = getVBOVerts();
        nbo = vboVerts.size();

        buffer = Buffers.newDirectFloatBuffer(nbo * getStride());

        for (VBOVert vboVert : vboVerts) {
            double[] v = vboVert.getVert();


            buffer.put(new Float(v[0]).floatValue());
            buffer.put(new Float(v[1]).floatValue());
            buffer.put(new Float(v[2]).floatValue());

            buffer.put(new Float(v[3]).floatValue());
            buffer.put(new Float(v[4]).floatValue());
            buffer.put(new Float(v[5]).floatValue());

            buffer.put(vboVert.getRGBColor()[0]);
            buffer.put(vboVert.getRGBColor()[1]);
            buffer.put(vboVert.getRGBColor()[2]);

            // optionally add u and v texture coords
            if (useTexture) {
                // With llcorner = -1 and width 2, u = (x + 1) / 2, so x = -1 gives 0 and x =
                // 1 gives 1.
                buffer.put(new Float((v[0] - llcorner[0]) / width).floatValue());
                buffer.put(new Float((v[1] - llcorner[1]) / height).floatValue());
            }

        }

        buffer.rewind();
    }

    /**
     * Uses the same layout as the parent, plus texture coordinates when useTexture is set.
     */
    @Override
    protected void render(GLAutoDrawable drawable) {
        GL2 gl = drawable.getGL().getGL2();
        gl.glClear(GL.GL_COLOR_BUFFER_BIT); // clear the buffer.

        // enable necessary buffers and pointers
        gl.glEnableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL2.GL_COLOR_ARRAY);

        //
        // optionally enable texture with texture image, scope.
        //
        if (useTexture) {
            gl.glEnableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
            // If loading the image failed, texture is null here and the square is drawn untextured.
            if (texture != null) {
                texture.enable(gl);
                texture.bind(gl);
            }
        }

        // bind the vbo buffer
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, currentVBO); // non-indexed - just an ordinary vbo

        gl.glVertexPointer(3, GL.GL_FLOAT, getStride() * Float.BYTES, 0);
        gl.glColorPointer(3, GL.GL_FLOAT, getStride() * Float.BYTES, 3 * (Float.BYTES * 2));
        gl.glNormalPointer(GL.GL_FLOAT, getStride() * Float.BYTES, 3 * Float.BYTES);

        // optionally set texture coord attributes
        if (useTexture) {
            // The offset is 3 × 12 = 36 bytes, nine floats, just after the colour.
            gl.glTexCoordPointer(2, GL.GL_FLOAT, getStride() * Float.BYTES, 3 * (Float.BYTES * 3));
        }

        // draw it
        gl.glDrawArrays(GL2.GL_POLYGON, 0, nbo);

        // Clean up
        if (useTexture) {
            if (texture != null) {
                texture.disable(gl);
            }
            gl.glDisableClientState(GL2.GL_TEXTURE_COORD_ARRAY);
        }

        gl.glDisableClientState(GL2.GL_VERTEX_ARRAY);
        gl.glDisableClientState(GL2.GL_NORMAL_ARRAY);
        gl.glDisableClientState(GL2.GL_COLOR_ARRAY);
    }

    @Override
    public void init(GLAutoDrawable glad) {
        // The texture is loaded before super.init, which builds the buffers and notifies
        // listeners.
        if (useTexture) {
            try {
                makeTexture();
            } catch (IOException ex) {
                // A failed load is only logged, so init goes on without a texture.
                Logger.getInstance().addEntry("debug", "failed to create texture");
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }

        super.init(glad);
    }

    @Override
    protected void bindBufferData(GL2 gl) {
        gl.glBindBuffer(GL.GL_ARRAY_BUFFER, currentVBO); // non-indexed - just an ordinary vbo
        gl.glBufferData(GL.GL_ARRAY_BUFFER, nbo * getStride() * Float.BYTES, buffer, GL.GL_STATIC_DRAW);
    }

    /**
     * Returns the image transform used to transform the image itself to the scene, according to the llcorner and width, height data.
     *
     * @return the scene-to-image transform
     */
    private AffineTransform getImageToSceneTransform() {
        AffineTransform texturerTransform = new AffineTransform();

        // With a 100-pixel image over a width of 2, the scale is 50 pixels per scene unit.
        double xScale = imageSize[0] / width;
        double yScale = imageSize[1] / height;

        texturerTransform.setToScale(xScale, yScale);

        // translate llCorner to 0,0
        texturerTransform.translate(-llcorner[0], -llcorner[1]);

        return texturerTransform; // from the scene, map to the image coordinates.
    }

    @Override
    protected List<VBOVert> getVBOVerts() {

        List<VBOVert> verts = new ArrayList<>();

        verts.add(new VBOVert(new double[]{-1, -1, 0.0, 0.0, 0.0, 1.0}, new float[]{1.0f, 0.0f, 0.0f}));
        verts.add(new VBOVert(new double[]{1, -1, 0.0, 0.0, 0.0, 1.0}, new float[]{1.0f, 0.0f, 0.0f}));
        verts.add(new VBOVert(new double[]{1, 1, 0.0, 0.0, 0.0, 1.0}, new float[]{1.0f, 0.0f, 0.0f}));
        verts.add(new VBOVert(new double[]{-1, 1, 0.0, 0.0, 0.0, 1.0}, new float[]{1.0f, 0.0f, 0.0f}));

        return verts;

    }

    @Override
    public int getStride() {
        // The stride has to match the floats written per vertex in createBufferData.
        return useTexture ? strideWithTexture : strideNoTexture;
    }
}
