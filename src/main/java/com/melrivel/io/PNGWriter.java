/*
 * Renders a Thing2D into an ARGB image on an export canvas, then either saves it as a PNG file or
 * returns the PNG bytes as Base64 text. Both Thing2D write overloads and writeToEncodedString get
 * their image from makeBufferedImage. makeBufferedImage builds a fresh canvas on every call, so no
 * drawing state carries over between exports. Write and encode failures are caught and logged, not
 * rethrown.
 */
package com.melrivel.io;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.ImageHelpers;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasFactory;
import com.melrivel.viewer2D.modular.canvas.builders.CutoutPNGExportCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;

public class PNGWriter {

    /**
     * Saves an image that is already built. Both ImageWriteException and IOException are logged at
     * debug level with the target path, and the method then returns normally.
     */
    public static void write(BufferedImage image, File file) {
        try {
            ImageHelpers.writePNG(image, file);
        } catch (ImageWriteException ex) {
            Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
    }

    /**
     * The name becomes a File as given, so a relative name is resolved against the working
     * directory when the overload below takes its absolute form.
     */
    public static void write(Thing2D t, String fileName, int width, int height) {
        write(t, new File(fileName), width, height);
    }

    public static void write(Thing2D t, File file, int width, int height) {
        // The absolute form is taken so that a bare file name still has a parent directory. If
        // that directory does not exist, nothing is rendered, written or logged.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && parent.exists()) {
            BufferedImage buff = makeBufferedImage(t, width, height);
            try {
                ImageHelpers.writePNG(buff, file);
            } catch (ImageWriteException ex) {
                Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
                Logger.getInstance().addEntry("debug", ex.getMessage());
            } catch (IOException ex) {
                Logger.getInstance().addEntry("debug", "Couldn't write image to " + file.getPath());
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }
        }
    }

    /**
     * Renders the thing, encodes it as PNG in memory, then Base64-encodes the bytes. On either
     * exception it logs at minor level and returns the literal text "No Image" instead of null.
     */
    public static String writeToEncodedString(Thing2D t, int width, int height) {
        BufferedImage buff = makeBufferedImage(t, width, height);

        try {
            Map params = new HashMap();
            byte[] bytes = Imaging.writeImageToBytes(buff, ImageFormats.PNG, params);
            byte[] encoded = Base64.encodeBase64(bytes);
            // Base64 output contains only ASCII characters, so decoding it as ASCII maps each byte
            // to one character.
            return new String(encoded, "ASCII");
        } catch (ImageWriteException ex) {
            Logger.getInstance().addEntry("minor", "image encode failure");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "image encode failure 2");
            Logger.getInstance().addEntry("minor", ex.getMessage());
        }

        return "No Image";
    }

    /**
     * The canvas component and the image both take their size from the same Dimension. For
     * example, 800 by 600 gives an 800x600 component drawn onto an 800x600 image.
     */
    public static BufferedImage makeBufferedImage(Thing2D t, int width, int height) {
        Canvas exportCanvas = CanvasFactory.createCanvas(new CutoutPNGExportCanvasBuilder());

        exportCanvas.setShowingBottom(true);
        Dimension silkscreenSize = new Dimension(width, height);

        exportCanvas.getComponent().setSize(silkscreenSize);
        exportCanvas.setEditorRootThing(new CutoutEditorRootThing(t));

        // A new TYPE_INT_ARGB image starts fully transparent, so any pixel the canvas does not
        // paint stays transparent in the PNG.
        BufferedImage buff = new BufferedImage(silkscreenSize.width, silkscreenSize.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = buff.createGraphics();
        exportCanvas.doDraw(g2d);
        // The Graphics2D is disposed once drawing is done to release its resources. The pixels
        // already drawn stay in buff.
        g2d.dispose();
        return buff;
    }

}
