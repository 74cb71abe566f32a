package com.melrivel.utils.gui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Optional;

import javax.swing.JComponent;

/**
 * What a CustomButton draws on its face: a picture, a picture with text, ...
 */
public interface CustomButtonDecoration {

    /** Draws the decoration over the whole of the button. */
    void paint(Graphics2D g, JComponent button);

    /**
     * The size the decoration wants. The button adds its margin and its own text.
     */
    Dimension getPreferredSize();

    /** The text the decoration shows, if it shows any. */
    default Optional<String> getText() {
        return Optional.empty();
    }
}
