/*
 * Defines the fixed drawing and placement rules shared by fastener path types. Subclasses inherit
 * final answers for stroking, coloring, paint and intersection checks, and can change only which
 * sides they appear on. Drawing uses a plain solid stroke of the requested width and fills with
 * whatever color the graphics context already holds. The on-screen display color is a constant
 * cyan, which SVG export reuses. Overlap with other path types is decided by a whitelist, and the
 * thing color flips between white and black against the metal color so the shape stays visible.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public abstract class FastenerType extends PathType {

    public final boolean allowToIntersectBoundary() {
        return false;
    }

    public final boolean mayOutline() {
        return true;
    }

    public final boolean mayFill(PathObject pathObjectInP) {
        return false;
    }

    @Override
    public final boolean fill(PathObject pathObjectInP) {
        return true;
    }

    /**
     * Installs a solid stroke of the requested width on the context. The stroke passed in is
     * handed back unchanged so the caller can restore it after drawing.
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
        return Color.cyan;
    }

    /**
     * Not final: unless a subclass overrides it, SVG output reuses the cyan display color whatever
     * the export options or thing.
     */
    @Override
    public Color getSVGExportColor(DisplayStrategy strat, Color color, boolean tempHighlight, SVGExportOption opt, Thing2D thing) {
        return getDisplayColor(strat, color, tempHighlight);
    }

    /**
     * Saves the current paint, then sets the paint to the context's current color so fills use a
     * flat color. The earlier paint is returned so the caller can restore it.
     */
    @Override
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
     * Acts as a whitelist: a fastener may overlap only the listed outline, annotation and helper
     * types. Any other type, including another fastener or a null argument, gives false. The
     * sameSide flag is not consulted.
     */
    @Override
    public final boolean allowedToIntersect(PathType typeB, boolean sameSide) {
        return (typeB instanceof OutlineType
                || typeB instanceof ProjectedViewType
                || typeB instanceof DimensionLineType
                || typeB instanceof TagType
                || typeB instanceof GrainDirectionType
                || typeB instanceof CalloutType
                || typeB instanceof AnchorType
                || typeB instanceof BendLineTextType
                || typeB instanceof ConstructType
                || typeB instanceof GraphicType
                || typeB instanceof MaskingType
                || typeB instanceof SelectionRectangleType
                || typeB instanceof SnapPointType);
    }

    @Override
    public final String getDXFLineType() {
        return null;
    }

    @Override
    public final boolean isGraphicType() {
        return false;
    }

    /**
     * Picks white over a dark metal color and black otherwise, so the fastener contrasts with the
     * material. The thing argument is not read.
     */
    public final Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        if (DisplayColorManager.isDarkColor(colorManager.getMetalColor())) {
            return Color.white;
        } else {
            return Color.black;
        }
    }

    /**
     * Not final, so a subclass can limit a fastener to one side; by default it counts on both.
     */
    public boolean isOnBothSides(Thing2D thing2Din) {
        return true;
    }
}
