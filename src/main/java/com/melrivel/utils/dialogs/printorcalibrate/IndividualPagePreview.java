package com.melrivel.utils.dialogs.printorcalibrate;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * One rendered page of the print preview, drawn scaled to the size the zoom asks for and
 * captioned with its page number.
 */
class IndividualPagePreview extends JPanel {

    /**
     * The original page is kept so each rescale starts from full resolution rather than from an
     * earlier scaled copy.
     */
    private final BufferedImage page;
    private final int pageIndex;
    private Image scaled;
    private int width;
    private int height;

    IndividualPagePreview(int width, int height, BufferedImage page, int pageIndex) {
        this.page = page;
        this.pageIndex = pageIndex;
        setBackground(Color.WHITE);
        setBorder(BorderFactory.createLineBorder(Color.GRAY));
        setScaledSize(width, height);
    }

    /**
     * A zero or negative size, as an unreadable zoom gives, leaves the page unscaled.
     */
    void setScaledSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            width = page.getWidth();
            height = page.getHeight();
        }
        this.width = width;
        this.height = height;
        // getScaledInstance may finish scaling later; drawImage with this panel as observer
        // repaints once it is ready.
        scaled = page.getScaledInstance(width, height, Image.SCALE_SMOOTH);
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        // Preferred, minimum and maximum sizes are the same, so layouts neither stretch nor shrink
        // the page.
        return new Dimension(width, height);
    }

    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.drawImage(scaled, 0, 0, this);
        g.setColor(Color.GRAY);
        // Shown one-based, so pageIndex 0 reads "Page 1"; the caption sits 5 px above the bottom
        // edge of the scaled page.
        g.drawString("Page " + (pageIndex + 1), 5, height - 5);
    }
}
