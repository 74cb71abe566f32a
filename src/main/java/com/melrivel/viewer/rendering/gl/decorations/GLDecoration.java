/*
 * Base type for viewer decorations: a visibility flag, abstract build, draw and dispose hooks, and
 * a helper that picks a line color.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Color;

public abstract class GLDecoration {

    protected boolean visible = true;

    abstract void renderDecoration(GLInstance gLInstance, boolean selectionRender);

    abstract void makeDecorationVBOs(GLInstance glInstance);

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns black unless useMetalColor is set and the thing has metal info; in that case
     * ColorChooser adjusts black against the metal's color so the line stays visible.
     */
    public Color getVisibleDecorationColor(Thing3D thingToRenderOn, boolean useMetalColor) {
        Color decorationColor = Color.BLACK;
        if (!useMetalColor) {
            return decorationColor;
        }
        MetalInfo metal = ThingInterrogator.getMetal(thingToRenderOn);
        if (metal != null) {
            decorationColor = ColorChooser.chooseVisibleLineColorOnMetalColor(decorationColor, metal.getColor());
        }
        return decorationColor;
    }

    public abstract void dispose(GLInstance glInstance);
}
