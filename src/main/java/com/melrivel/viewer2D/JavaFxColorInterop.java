package com.melrivel.viewer2D;

import com.melrivel.things.DesignerColor;

import javafx.scene.paint.Color;

/**
 * Converts the design's DesignerColor to the JavaFX color of the JavaFX viewer.
 */
public final class JavaFxColorInterop {

    private JavaFxColorInterop() {
    }

    public static Color convert(DesignerColor color) {
        // Alpha is divided by 255.0 to give JavaFX opacity; e.g. 255 gives 1.0.
        return Color.rgb(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha() / 255.0);
    }
}
