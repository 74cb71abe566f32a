/*
 * Describes part outlines: continuous paths that may cross the boundary, report that they never
 * interfere, and are drawn but not filled. They appear whenever the outline option is on, on both
 * sides. The stroke ignores the requested width and is always two pixels converted to inches. The
 * display color is a dark or bright green picked against the background. SVG export swaps that
 * green for a neutral gray in presentation mode, and the thing color is gray or black against the
 * metal color.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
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

public class OutlineType extends PathType {

    protected OutlineType() {
    }

    public String nameForStationIDs() {
        return "OUTLINE";
    }

    public final boolean allowToIntersectBoundary() {
        return true;
    }

    public final boolean mayOutline() {
        return true;
    }

    public final boolean mayFill(PathObject pathObjectInP) {
        return false;
    }

    /**
     * Never filled when drawn, whatever the brush.
     */
    public final boolean fill(PathObject pathObjectInP) {
        return false;
    }

    @Override
    public boolean isFillable() {
        return true;
    }

    @Override
    public final boolean isLineSizeable() {
        return true;
    }

    /**
     * The incoming width is discarded: the stroke is two pixels converted to inches at the current
     * resolution, so outline width follows the display resolution rather than the caller. The old
     * stroke passed in is returned for restoring.
     */
    @Override
    protected final Stroke setStroke(DisplayResolutionManager drmInManager, Graphics2D graphics2DInG2, float floatIn, Stroke strokeInOldS) {
        floatIn = (float) drmInManager.fromPixelsToInches(2);
        graphics2DInG2.setStroke(new BasicStroke(floatIn));
        return strokeInOldS;
    }

    public final boolean isStoreColor() {
        return true;
    }

    public final boolean isColorEditable() {
        return false;
    }

    public final Color getIconColor() {
        return new Color(0f, 0.5f, 0f);
    }

    /**
     * A light background, with every channel at least 200 (such as white 255, 255, 255), gets dark
     * green, 0, 128, 0 in 8-bit terms. Anything darker, such as black or a gray of 199, gets
     * bright green, about 26, 255, 26.
     */
    public final Color getDisplayColor(DisplayStrategy strat, Color color, boolean tempHighlight) {
        int[] backColors = getBackgroundColor(strat);
        int red = backColors[0];
        int green = backColors[1];
        int blue = backColors[2];
        if (red >= 200 && green >= 200 && blue >= 200) {
            return new Color(0f, 0.5f, 0f);
        } else {
            return new Color(0.1f, 1f, 0.1f);
        }
    }

    /**
     * Presentation exports use a neutral gray of 99 in each channel, given as 99/255 in float
     * form, instead of the on-screen green. Other exports reuse getDisplayColor.
     */
    public final Color getSVGExportColor(DisplayStrategy strat, Color color, boolean tempHighlight, SVGExportOption opt, Thing2D thing) {
        if (opt.isExportForPresentation()) {
            float floatColor = 99f / 255f;
            return new Color(floatColor,floatColor,floatColor);
        } else {
            return getDisplayColor(strat, color, tempHighlight);
        }
    }

    public final Paint setPaint(Thing2D thing2DIn, Graphics2D graphics2DInG, DisplayManager displayManager) {
        Paint paint = graphics2DInG.getPaint();
        graphics2DInG.setPaint(graphics2DInG.getColor());
        return paint;
    }

    @Override
    public final boolean isEphemeral() {
        return false;
    }

    @Override
    public boolean neverInterferes() {
        return true;
    }

    public final String getDXFLineType() {
        return "CONTINUOUS";
    }

    public final boolean isGraphicType() {
        return false;
    }

    /**
     * Not final, so subclasses may add conditions. Here the side argument is ignored and only the
     * outline option counts.
     */
    public boolean showForEverything(LayerDrawOptions options, Boolean thisSide) {
        return (options.showOutlines);
    }

    public boolean showForLayer(LayerDrawOptions options, Boolean thisSide) {
        return options.showOutlines;
    }

    /**
     * Gray on dark metal and black on light metal, keeping the outline visible against the
     * material.
     */
    public final Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        if (DisplayColorManager.isDarkColor(colorManager.getMetalColor())) {
            return Color.gray;
        } else {
            return Color.black;
        }
    }

    public boolean isOnBothSides(Thing2D thing2Din) {
        return true;
    }
}
