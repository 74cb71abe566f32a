/*
 * Stretches the inherited image over the whole button and draws its own text on top, either
 * left-padded or centred. The button asks it for its text and preferred size, and that size grows
 * to fit the text when a font is given.
 */
package com.melrivel.utils.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.util.Optional;

import javax.swing.JComponent;

/**
 * A picture stretched over the button with text drawn on it.
 */
public class CustomButtonImageTextDecorator extends CustomButtonImageDecorator {

    public enum TEXT_ALIGNMENT {
        LEFT, CENTER
    }

    /**
     * The left margin for LEFT text and the extra room added around the text in the preferred
     * size.
     */
    private static final int PADDING = 4;

    private String text;
    private final Font font;
    private final TEXT_ALIGNMENT alignment;

    public CustomButtonImageTextDecorator(String imagePath, String text, Font font, TEXT_ALIGNMENT alignment) {
        super(imagePath);
        this.text = text;
        this.font = font;
        this.alignment = alignment;
    }

    @Override
    public Optional<String> getText() {
        return Optional.ofNullable(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void paint(Graphics2D g, JComponent button) {
        Image image = getImage();
        if (null != image) {
            g.drawImage(image, 0, 0, button.getWidth(), button.getHeight(), null);
        }
        if (null != text) {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(null != font ? font : button.getFont());
            // A disabled button's text is drawn in a brighter shade of its foreground.
            g.setColor(button.isEnabled() ? button.getForeground() : button.getForeground().brighter());
            FontMetrics metrics = g.getFontMetrics();
            // Centred example: 40-pixel text on a 100-pixel button starts at x = 30.
            int x = alignment == TEXT_ALIGNMENT.LEFT ? PADDING : (button.getWidth() - metrics.stringWidth(text)) / 2;
            int y = (button.getHeight() - metrics.getHeight()) / 2 + metrics.getAscent();
            g.drawString(text, x, y);
        }
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        if (null != text && null != font) {
            // A throwaway JLabel supplies font metrics without a Graphics to draw on; for example,
            // 50-pixel text in a 15-pixel font over a 16 by 16 image gives 58 by 19.
            FontMetrics metrics = new javax.swing.JLabel().getFontMetrics(font);
            size = new Dimension(Math.max(size.width, metrics.stringWidth(text) + 2 * PADDING),
                    Math.max(size.height, metrics.getHeight() + PADDING));
        }
        return size;
    }
}
