/*
 * Defines how dimension lines are drawn. They are never filled, use a solid stroke, are painted
 * with the current color, and have no DXF line type. Their color comes from ColorChooser so it
 * stays visible against the metal color, except in outline-only drawing, where the caller's color
 * is kept. They show only in the all-layers view while showDimensionLines is set, and count as on
 * both sides.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public class DimensionLineType extends PathType {

    protected DimensionLineType() {
    }

    public String nameForStationIDs() {
        return "DIMENSION_LINE";
    }

    public final boolean allowToIntersectBoundary() {
        return true;
    }

    public final boolean mayOutline() {
        return true;
    }

    public final boolean mayFill(PathObject p) {
        return false;
    }

    public final boolean fill(PathObject p) {
        return false;
    }

    protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
        g2.setStroke(new BasicStroke(thicknessInInch));
        return oldS;
    }

    public final boolean isStoreColor() {
        return false;
    }

    public final boolean isColorEditable() {
        return false;
    }

    public final Color getIconColor() {
        return Color.gray;
    }

    public final Color getDisplayColor(DisplayStrategy strategy, Color c, boolean highlighted) {
        // Defaults to (255,0,255) as the metal color used when the strategy or its metal color is
        // missing. That case also writes an error log entry.
        int red = 255;
        int green = 0;
        int blue = 255;
        if (strategy != null && strategy.getMetalColor() != null) {
            red = strategy.getMetalColor().getRed();
            green = strategy.getMetalColor().getGreen();
            blue = strategy.getMetalColor().getBlue();

            // Outline-only strategies return the caller's color unchanged, skipping the visibility
            // adjustment.
            if (strategy.drawOnlyOutlines()) {
                return c;
            }
        } else {
            Logger.getInstance().addEntry("error", "whoops");
        }
        // The caller's color is handed to ColorChooser together with the metal color (or the
        // fallback), which picks the final line color.
        return ColorChooser.chooseVisibleLineColorOnMetalColor(c, new Color(red, green, blue));
    }

    public final Color getSVGExportColor(DisplayStrategy strategy, Color c, boolean highlighted, SVGExportOption option, Thing2D thing2D) {
        return getDisplayColor(strategy, c, highlighted);
    }

    /**
     * Sets the paint to the current color so fills match the stroke color. The previous paint is
     * returned for the caller to restore.
     */
    public final Paint setPaint(Thing2D thing, Graphics2D g, DisplayManager displayManager) {
        Paint oldPaint = g.getPaint();
        g.setPaint(g.getColor());
        return oldPaint;
    }

    public final boolean isEphemeral() {
        return false;
    }

    public final boolean neverInterferes() {
        return true;
    }

    /**
     * A null DXF line type means no named line type is assigned in DXF output.
     */
    public final String getDXFLineType() {
        return null;
    }

    public final boolean isGraphicType() {
        return false;
    }

    public boolean showForEverything(LayerDrawOptions drawOptions, Boolean onThisSide) {
        return drawOptions.showDimensionLines;
    }

    public boolean showForLayer(LayerDrawOptions drawOptions, Boolean onThisSide) {
        return false;
    }

    /**
     * Starts from black and lets ColorChooser adjust it against the current metal color.
     */
    public final Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        return ColorChooser.chooseVisibleLineColorOnMetalColor(Color.black, colorManager.getMetalColor());
    }

    public boolean isOnBothSides(Thing2D thing2D) {
        return true;
    }
}
