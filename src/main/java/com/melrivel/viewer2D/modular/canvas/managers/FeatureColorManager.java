/*
 * Chooses the color of each canvas overlay feature from the current background color, switching to
 * another shade when the background would hide the default. The background is the only state:
 * setBackgroundColor changes every later lookup, and copy starts a separate manager from the same
 * background.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import java.awt.Color;

public class FeatureColorManager {
    public enum FEATURE_TYPE {
        ANCHOR, FCT_AXIS, SELECTION, CUTOUT, MOVE_HANDLE, RULER;
    }
    private Color backgroundColor;

    public FeatureColorManager(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public FeatureColorManager(FeatureColorManager other) {
        this.backgroundColor = other.backgroundColor;
    }

    public FeatureColorManager copy() {
        return new FeatureColorManager(this);
    }

    /**
     * Each test checks all three channels. For example, a background of (200, 20, 20) counts as
     * red, so anchors become dark red (120, 0, 0). A null backgroundColor throws for every type
     * except SELECTION.
     */
    public Color getFeatureColor(FEATURE_TYPE featureType) {
        switch (featureType) {
            case ANCHOR:
                if (backgroundColor.getRed() > 150 && backgroundColor.getBlue() < 50 && backgroundColor.getGreen() < 50)
                    return new Color(120, 0, 0);
                else
                    return new Color(255, 0, 0);
            case FCT_AXIS:
                if (backgroundColor.getRed() < 50 && backgroundColor.getBlue() > 150 && backgroundColor.getGreen() < 50)
                    return new Color(0, 0, 120);
                else
                    return new Color(0, 0, 255);
            case SELECTION:
                return Color.cyan;
            case MOVE_HANDLE:
                // Light backgrounds, with every channel at least 150, get gray handles: white
                // (255,255,255) yields (80,80,80).
                if (backgroundColor.getRed() >= 150 && backgroundColor.getBlue() >= 150 && backgroundColor.getGreen() >= 150)
                    return new Color(80 ,80 ,80);
                else
                    return Color.white;
            case CUTOUT:
                // Near-black backgrounds, with every channel at most 30, get dark gray instead of
                // black. RULER uses the same rule.
                if (backgroundColor.getRed() <= 30 && backgroundColor.getBlue() <= 30 && backgroundColor.getGreen() <= 30)
                    return new Color(50, 50, 50);
                else
                    return Color.black;
            case RULER:
                if (backgroundColor.getRed() <= 30 && backgroundColor.getBlue() <= 30 && backgroundColor.getGreen() <= 30)
                    return new Color(50, 50, 50);
                else
                    return Color.black;

        }

        return null;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
