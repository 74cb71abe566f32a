/*
 * Describes user-drawn graphic paths that may cross the boundary, be filled, store and edit their
 * own color, and take a line width from the caller. On screen and in SVG export, the color passed
 * in is used as is. These paths may overlap any type except no-graphics zones. They show only when
 * the graphics option is on and the side being drawn is this side or unspecified. The constructor
 * is protected and nameForStationIDs is not final, so subclasses such as the manual process
 * graphic reuse these rules under another name.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.Line;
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

public class GraphicType extends PathType {

    protected GraphicType() {
    }

    public String nameForStationIDs() {
        return "GRAPHIC";
    }

    public final boolean allowToIntersectBoundary() {
        return true;
    }

    public final boolean mayOutline() {
        return false;
    }

    public final boolean mayFill(PathObject pathObjectInP) {
        return true;
    }

    /**
     * A Line or Arc never fills, even with a filled brush. Any other path object fills exactly
     * when its brush says so.
     */
    public final boolean fill(PathObject pathObjectInP) {
        return pathObjectInP.getBrush().isFilled() && !(pathObjectInP instanceof Line) && !(pathObjectInP instanceof Arc);
    }

    @Override
    public boolean isLineSizeable() {
        return true;
    }

    /**
     * Solid stroke of the caller's width, since these paths are line-sizeable. The old stroke is
     * returned for restoring.
     */
    @Override
    protected final Stroke setStroke(DisplayResolutionManager drmInManager, Graphics2D graphics2DInG2, float floatIn, Stroke strokeInOldS) {
        graphics2DInG2.setStroke(new BasicStroke(floatIn));
        return strokeInOldS;
    }

    public final boolean isStoreColor() {
        return true;
    }

    public final boolean isColorEditable() {
        return true;
    }

    public final Color getIconColor() {
        return new Color(0, 128, 255);
    }

    /**
     * Passes the caller's color through unchanged, so the stored per-path color drives both
     * display and SVG export.
     */
    public final Color getDisplayColor(DisplayStrategy strat, Color color, boolean tempHighlight) {
        return color;
    }

    public final Color getSVGExportColor(DisplayStrategy strat, Color color, boolean tempHighlight, SVGExportOption opt, Thing2D thing) {
        return getDisplayColor(strat, color, tempHighlight);
    }

    /**
     * Keeps the earlier paint for the caller and fills with the context's current color.
     */
    public final Paint setPaint(Thing2D thing2DIn, Graphics2D graphics2DInG, DisplayManager displayManager) {
        Paint paint = graphics2DInG.getPaint();
        graphics2DInG.setPaint(graphics2DInG.getColor());
        return paint;
    }

    @Override
    public final boolean isEphemeral() {
        return false;
    }

    /**
     * Blocks overlap only with no-graphics paths. A null type is allowed. NoGraphicsType applies
     * the mirror rule, so the answer is the same whichever type is asked first.
     */
    public final boolean allowedToIntersect(PathType typeB, boolean sameSide) {
        return !(typeB instanceof NoGraphicsType);
    }

    public final String getDXFLineType() {
        return null;
    }

    public final boolean isGraphicType() {
        return true;
    }

    @Override
    public boolean isAlwaysFilled() {
        return true;
    }

    /**
     * Both checks need the graphics option on and thisSide either null, meaning side-agnostic, or
     * true; false hides the path on the other side.
     */
    public final boolean showForEverything(LayerDrawOptions options, Boolean thisSide) {
        return (options.showGraphics && (thisSide == null || thisSide));
    }

    public final boolean showForLayer(LayerDrawOptions options, Boolean thisSide) {
        return (options.showGraphics && (thisSide == null || thisSide));
    }

    /**
     * Cyan when the color component has no silk color; otherwise the component's own color.
     */
    public final Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        if (null == thing2D.getColorComponent().getSilkColor()) {
            return Color.CYAN;
        } else {
            return thing2D.getColorComponent().getColor();
        }
    }

    @Override
    public boolean isFillable() {
        return true;
    }
}
