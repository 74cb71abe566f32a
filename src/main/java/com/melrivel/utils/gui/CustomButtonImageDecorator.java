/*
 * Loads one image through FileHelpers and draws it unscaled in the centre of the button; the
 * image's size is the decoration's preferred size.
 */
package com.melrivel.utils.gui;

import com.melrivel.files.FileHelpers;
import com.melrivel.logger.Logger;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.io.IOException;
import java.util.Optional;

import javax.swing.JComponent;

/**
 * A picture from the class path, drawn in the middle of the button.
 */
public class CustomButtonImageDecorator implements CustomButtonDecoration {

    private String imagePath;
    private Image image;

    public CustomButtonImageDecorator(String imagePath) {
        setButtonImage(imagePath);
    }

    public Optional<String> getButtonImagePath() {
        return Optional.ofNullable(imagePath);
    }

    /** Shows the picture at the path; one that can't be read leaves the button blank. */
    public final void setButtonImage(String imagePath) {
        this.imagePath = imagePath;
        try {
            // An empty result, like a read error, leaves the image null, so paint draws nothing.
            image = FileHelpers.loadImageFromPath(imagePath).orElse(null);
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "could not load button image " + imagePath);
            image = null;
        }
    }

    protected Image getImage() {
        return image;
    }

    @Override
    public void paint(Graphics2D g, JComponent button) {
        if (null != image) {
            // Centring offset: a 24-pixel image on a 32-pixel button starts at 4, while an image
            // larger than the button gets a negative offset and is cut equally on both sides.
            int x = (button.getWidth() - image.getWidth(null)) / 2;
            int y = (button.getHeight() - image.getHeight(null)) / 2;
            g.drawImage(image, x, y, null);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        if (null == image) {
            // The size kept for a button with no image.
            return new Dimension(16, 16);
        }
        return new Dimension(image.getWidth(null), image.getHeight(null));
    }
}
