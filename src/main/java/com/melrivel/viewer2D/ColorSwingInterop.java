package com.melrivel.viewer2D;

import com.melrivel.things.DesignerColor;

/**
 * Converts between the design's own DesignerColor and the Swing (AWT) and JavaFX colors used to
 * paint it. Every conversion keeps the red, green, blue and alpha components.
 */
public final class ColorSwingInterop {

    /**
     * Static helpers only; no instances.
     */
    private ColorSwingInterop() {
    }

    public static java.awt.Color convert(DesignerColor color) {
        return new java.awt.Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    public static DesignerColor convert(java.awt.Color color) {
        return new DesignerColor(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
    }

    public static javafx.scene.paint.Color convertFx(java.awt.Color color) {
        // AWT alpha runs from 0 to 255 and JavaFX opacity from 0 to 1; e.g. 128 becomes about
        // 0.502.
        return javafx.scene.paint.Color.rgb(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() / 255.0);
    }

    public static javafx.scene.paint.Color convertFx(DesignerColor color) {
        // Delegates so both classes share one DesignerColor to JavaFX conversion.
        return JavaFxColorInterop.convert(color);
    }

    public static java.awt.Color fromFx(javafx.scene.paint.Color color) {
        // The float constructor takes components from 0 to 1, matching the JavaFX channels without
        // scaling.
        return new java.awt.Color((float) color.getRed(), (float) color.getGreen(), (float) color.getBlue(), (float) color.getOpacity());
    }
}
