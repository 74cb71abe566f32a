/*
 * Copies the window's pixels into AWT images. The first two overloads read the front buffer as
 * packed RGB bytes and turn them into opaque ARGB ints with the rows reversed, because GL gives
 * the bottom row first and BufferedImage starts at the top. One of them returns a new image, and
 * the other fills a given image on the AWT event thread. The third hands the work to JOGL's
 * AWTGLReadBufferUtil.
 */
package com.melrivel.viewer.rendering.gl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.awt.AWTGLReadBufferUtil;
import com.melrivel.utils.AWTUtils;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

public class Screenshot {
    
    public static BufferedImage takeScreenshot(int width, int height, GLInstance gLInstance) throws GLException {
        ByteBuffer pixelsRGB = ByteBuffer.wrap(new byte[width * height * 3]);
        GL2 gl = gLInstance.getGL();
        gl.glReadBuffer(GL.GL_FRONT);
        // Alignment 1 keeps each row exactly width times 3 bytes; the default of 4 would pad some
        // rows and break the offsets below.
        gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
        gl.glReadPixels(0, 0, width, height, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, pixelsRGB);
        int REDMASK = 0x00FF0000;
        int GREENMASK = 0x0000FF00;
        int BLUEMASK = 0x000000FF;
        int[] pixelInts = new int[width * height];
        int p = width * height * 3;
        int q;
        int i = 0;
        int w3 = width * 3;
        for (int row = 0; row < height; row++) {
            // p steps back one row before each output row, so output row 0 reads the last GL row;
            // with width 2 and height 2, p starts at 12 and the first row reads bytes 6 to 11.
            p -= w3;
            q = p;
            for (int col = 0; col < width; col++) {
                int iR = pixelsRGB.get(q++);
                int iG = pixelsRGB.get(q++);
                int iB = pixelsRGB.get(q++);
                // Bytes come back signed, but masking after the shift keeps eight bits: 0xC8 reads
                // as -56, shifts to 0xFFC80000 and masks to 0x00C80000.
                pixelInts[i++] = 0xFF000000
                        | ((iR << 16) & REDMASK)
                        | ((iG << 8) & GREENMASK)
                        | (iB & BLUEMASK);
            }
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixelInts, 0, width);
        return image;
    }
    
    public static void takeScreenshot(BufferedImage aIn, GLInstance gLInstance) throws GLException {
        // This runs synchronously on the AWT event thread, and the given image's size sets the
        // area read.
        AWTUtils.runOnEDTSync(() -> {
            int aWidth = aIn.getWidth();
            int aHeight = aIn.getHeight();
            ByteBuffer pixelsRGB = ByteBuffer.wrap(new byte[aWidth * aHeight * 3]);
            GL2 gl = gLInstance.getGL();
            gl.glReadBuffer(GL.GL_FRONT);
            gl.glPixelStorei(GL.GL_PACK_ALIGNMENT, 1);
            gl.glReadPixels(0, 0, aWidth, aHeight, GL.GL_RGB, GL.GL_UNSIGNED_BYTE, pixelsRGB);
            int REDMASK = 0x00FF0000;
            int GREENMASK = 0x0000FF00;
            int BLUEMASK = 0x000000FF;
            int[] pixelInts = new int[aWidth * aHeight];
            int p = aWidth * aHeight * 3;
            int q;
            int i = 0;
            int w3 = aWidth * 3;
            for (int row = 0; row < aHeight; row++) {
                p -= w3;
                q = p;
                for (int col = 0; col < aWidth; col++) {
                    int iR = pixelsRGB.get(q++);
                    int iG = pixelsRGB.get(q++);
                    int iB = pixelsRGB.get(q++);
                    pixelInts[i++] = 0xFF000000
                            | ((iR << 16) & REDMASK)
                            | ((iG << 8) & GREENMASK)
                            | (iB & BLUEMASK);
                }
            }
            aIn.setRGB(0, 0, aWidth, aHeight, pixelInts, 0, aWidth);
        });
    }
    
    public static BufferedImage takeScreenshot(GLAutoDrawable drawable, int width, int height) throws GLException {
        // A one-element array carries the image out of the lambda, which cannot assign a local.
        BufferedImage[] image = new BufferedImage[1];
        AWTUtils.runOnEDTSync(() -> {
            image[0] = new AWTGLReadBufferUtil(GLProfile.getDefault(), true).readPixelsToBufferedImage(drawable.getGL(), 0, 0, width, height, true);
        });
        return image[0];
    }    
}
