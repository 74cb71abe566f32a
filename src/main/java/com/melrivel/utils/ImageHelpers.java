/*
 * Image utilities for the program: reading pictures from the class path, scaling to fit a box,
 * copying into ARGB, checking a pixel's transparency, stamping a faint watermark, and writing
 * PNGs. encodeImageInBytes yields the PNG bytes that getStringEncodedBitmap turns into Base64
 * text, while writePNG writes a file through Apache Commons Imaging instead of ImageIO. Read and
 * encode failures are logged and give an empty result; writePNG passes its errors to the caller.
 */
package com.melrivel.utils;

import com.melrivel.logger.Logger;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.imaging.ImageFormats;
import org.apache.commons.imaging.ImageWriteException;
import org.apache.commons.imaging.Imaging;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Optional;

import javax.imageio.ImageIO;

/**
 * Loading, copying, scaling, encoding and writing of images.
 */
public final class ImageHelpers {

    private ImageHelpers() {
    }

    /** A picture on the class path, e.g. "com/melrivel/res/x.png". */
    public static Optional<Image> getImageFromPath(String path) {
        // The class loader resolves the path from the class-path root, so it takes no leading
        // slash; try-with-resources closes the stream on every exit.
        try (InputStream in = ImageHelpers.class.getClassLoader().getResourceAsStream(path)) {
            // A null stream means no such resource; that is logged at debug level and reported as
            // empty rather than thrown.
            if (null == in) {
                Logger.getInstance().addEntry("debug", "image not found: " + path);
                return Optional.empty();
            }
            // ImageIO.read returns null when no reader knows the format, and ofNullable turns that
            // into empty too.
            return Optional.ofNullable(ImageIO.read(in));
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "could not read image " + path + ": " + ex.getMessage());
            return Optional.empty();
        }
    }

    /** The image scaled to fit within width by height, keeping its proportions. */
    public static Image getScaledImage(Image image, int width, int height) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        // Dimensions are -1 while an image is still loading, so such an image comes back unscaled.
        if (w <= 0 || h <= 0) {
            return image;
        }
        // The smaller ratio wins so both sides fit: 400x200 into 100x100 gives scale 0.25, hence
        // 100x50; Math.max keeps each side at least one pixel, so 1000x2 gives 100x1.
        double scale = Math.min((double) width / w, (double) height / h);
        return image.getScaledInstance(Math.max(1, (int) Math.round(w * scale)), Math.max(1, (int) Math.round(h * scale)), Image.SCALE_SMOOTH);
    }

    /** An independent ARGB copy. */
    public static BufferedImage copyImage(BufferedImage image) {
        // A fresh ARGB buffer keeps an alpha channel whatever the source type, and drawing into
        // the copy leaves the original untouched.
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = copy.createGraphics();
        // Src replaces each destination pixel, alpha included, instead of blending, so transparent
        // source pixels stay transparent.
        g.setComposite(AlphaComposite.Src);
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }

    /** Whether the pixel at x, y is fully transparent. */
    public static boolean isTransparent(int x, int y, BufferedImage image) {
        // An image without alpha is never reported transparent; otherwise the top eight bits of
        // the ARGB value are the alpha, and x and y must lie inside the image.
        return image.getColorModel().hasAlpha() && ((image.getRGB(x, y) >>> 24) == 0);
    }

    public static void writePNG(BufferedImage image, File file) throws ImageWriteException, IOException {
        Imaging.writeImage(image, file, ImageFormats.PNG, new HashMap<>());
    }

    /** The image as PNG file bytes; empty when it can't be encoded. */
    public static byte[] encodeImageInBytes(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Only an IOException is logged; either way the bytes collected so far are returned.
            ImageIO.write(image, "png", out);
        } catch (IOException ex) {
            Logger.getInstance().addEntry("minor", "image encode failure: " + ex.getMessage());
        }
        return out.toByteArray();
    }

    /** The image as Base64 of its PNG file bytes. */
    public static String getStringEncodedBitmap(BufferedImage image) {
        // A failed encode gives an empty byte array and so an empty string.
        return Base64.encodeBase64String(encodeImageInBytes(image));
    }

    /** Draws text faintly across the middle of the image. */
    public static void addWatermark(BufferedImage image, String text) {
        if (null == image) {
            return;
        }
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
        g.setColor(Color.gray);
        // The font size spreads the text across the width with a floor of 12: an 800-pixel image
        // and "DRAFT" give 160, while 100 pixels and 20 characters give 12; Math.max(1, ...)
        // avoids dividing by zero for empty text.
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, image.getWidth() / Math.max(1, text.length()))));
        FontMetrics metrics = g.getFontMetrics();
        // Centres horizontally; text wider than the image gets a negative x and is clipped on both
        // sides.
        int x = (image.getWidth() - metrics.stringWidth(text)) / 2;
        // drawString takes the baseline, so the text box is centred and then the ascent is added:
        // height 600, text height 100 and ascent 80 give y = 330.
        int y = (image.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
        g.drawString(text, x, y);
        g.dispose();
    }
}
