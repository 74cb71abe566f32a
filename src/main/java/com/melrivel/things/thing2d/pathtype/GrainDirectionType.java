/*
 * Describes grain-direction marks: paths that may cross the part boundary, report that they never
 * interfere, and are drawn in black with a plain stroke of the requested width. Whether they fill
 * is decided per path by its brush, and color cannot be stored or edited per path. Their
 * visibility depends only on the build-sheet option, not on which side is drawn.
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

public class GrainDirectionType extends PathType {

    /**
     * Protected, so instances come only from this package or from subclasses.
     */
    protected GrainDirectionType() {
    }

    public final String nameForStationIDs() {
        return "GRAIN_DIRECTION";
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
     * Decided per path by its brush's filled flag, not by the type.
     */
    public final boolean fill(PathObject pathObjectInP) {
        return pathObjectInP.getBrush().isFilled();
    }

    /**
     * Solid stroke at the requested width. The old stroke passed in is returned for the caller to
     * restore.
     */
    @Override
    protected final Stroke setStroke(DisplayResolutionManager drmInManager, Graphics2D graphics2DInG2, float floatIn, Stroke strokeInOldS) {
        graphics2DInG2.setStroke(new BasicStroke(floatIn));
        return strokeInOldS;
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

    public final Color getDisplayColor(DisplayStrategy strat, Color color, boolean tempHighlight) {
        return Color.black;
    }

    public final Color getSVGExportColor(DisplayStrategy strat, Color color, boolean tempHighlight, SVGExportOption opt, Thing2D thing) {
        return getDisplayColor(strat, color, tempHighlight);
    }

    /**
     * Saves the current paint and switches it to the context's current color, which is black here
     * via the display color. The earlier paint is returned for restoring.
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

    @Override
    public final boolean neverInterferes() {
        return true;
    }

    public final String getDXFLineType() {
        return null;
    }

    public final boolean isGraphicType() {
        return false;
    }

    /**
     * Both visibility checks ignore the side argument, null included, and follow only the
     * build-sheet option.
     */
    public final boolean showForEverything(LayerDrawOptions options, Boolean thisSide) {
        return options.showBuildSheets;
    }

    public final boolean showForLayer(LayerDrawOptions options, Boolean thisSide) {
        return options.showBuildSheets;
    }

    /**
     * White on dark metal and black on light metal, so the mark stays readable; the thing argument
     * is unused.
     */
    public Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        if (DisplayColorManager.isDarkColor(colorManager.getMetalColor())) {
            return Color.white;
        } else {
            return Color.black;
        }
    }
}
