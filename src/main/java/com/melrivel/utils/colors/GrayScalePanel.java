/*
 * Adds a grey-only tab to a colour chooser: the slider writes greys into the shared selection
 * model, and model changes move the slider to the matching brightness.
 */
package com.melrivel.utils.colors;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JSlider;
import javax.swing.colorchooser.AbstractColorChooserPanel;

/**
 * A colour chooser tab offering the greys from black to white on one slider.
 */
public class GrayScalePanel extends AbstractColorChooserPanel {

    private final JSlider slider = new JSlider(0, 255, 0);
    /**
     * Set while updateChooser moves the slider, so the slider's change listener does not write a
     * grey back over a coloured selection.
     */
    private boolean updating;

    @Override
    public void updateChooser() {
        // Example: the luma weights map pure red (255, 0, 0) to round(76.245) = 76, so the slider
        // shows 76.
        Color c = getColorFromModel();
        if (null != c) {
            updating = true;
            // the grey of the same brightness
            slider.setValue((int) Math.round(0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue()));
            updating = false;
        }
    }

    @Override
    protected void buildChooser() {
        setLayout(new BorderLayout());
        // A spacing of 51 cuts 0..255 into five steps, with ticks at 0, 51, 102, 153, 204 and 255.
        slider.setMajorTickSpacing(51);
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.addChangeListener(e -> {
            if (!updating) {
                int v = slider.getValue();
                getColorSelectionModel().setSelectedColor(new Color(v, v, v));
            }
        });
        add(slider, BorderLayout.CENTER);
    }

    @Override
    public String getDisplayName() {
        return "Grayscale";
    }

    @Override
    public Icon getSmallDisplayIcon() {
        return null;
    }

    @Override
    public Icon getLargeDisplayIcon() {
        return null;
    }
}
