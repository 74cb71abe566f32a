/*
 * Supplies the rules for bend line text paths. They use a plain solid stroke and fill according to
 * the path's brush, while mayFill reports false. Display and SVG colors pass the caller's color
 * through unchanged, and getColorForThing2D uses the thing's own color component. Color is neither
 * stored nor editable. The text shows when either bend line paths or build sheets are enabled,
 * uses the CONTINUOUS DXF line type, never interferes, and counts as present on both sides of a
 * thing.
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

//---------------------------------------------------------------------
public class BendLineTextType extends PathType {

    //---------------------------------------------------------------------
    protected BendLineTextType() {
        // one shouldn't be able to construct a new type
    }

    //---------------------------------------------------------------------
    @Override
    public final String nameForStationIDs() {
        return "BEND_LINE_TEXT";
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean allowToIntersectBoundary() {
        return true;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean mayOutline() {
        return true;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean mayFill(PathObject p) {
        return false;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean fill(PathObject p) {
        // The result follows only the brush's filled flag. A null path or a null brush throws
        // NullPointerException.
        return p.getBrush().isFilled();
    }

    //---------------------------------------------------------------------
    @Override
    protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
        // The BasicStroke uses the inch thickness directly as its width. The stroke passed in is
        // returned for restoring.
        g2.setStroke(new BasicStroke(thicknessInInch));
        return oldS;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean isStoreColor() {
        return false;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean isColorEditable() {
        return false;
    }

    @Override
    public final Color getIconColor() {
        return Color.gray;
    }

    //---------------------------------------------------------------------
    @Override
    public final Color getDisplayColor(DisplayStrategy ds, Color c, boolean isHighlighted) {
        // The incoming color c is returned untouched, so neither ds nor isHighlighted changes it.
        return c;
    }

    //---------------------------------------------------------------------
    @Override
    public final Color getSVGExportColor(DisplayStrategy ds, Color c, boolean isHighlighted,
            SVGExportOption so, Thing2D t) {
        // SVG export therefore also keeps c as given.
        return getDisplayColor(ds, c, isHighlighted);
    }

    //---------------------------------------------------------------------
    @Override
    public final Paint setPaint(Thing2D t, Graphics2D g, DisplayManager bdm) {
        // The current color becomes the paint, and the old paint is returned to the caller.
        Paint oldPaint = g.getPaint();
        g.setPaint(g.getColor());
        return oldPaint;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean isEphemeral() {
        return false;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean neverInterferes() {
        return true;
    }

    @Override
    public final String getDXFLineType() {
        // This is a solid DXF line type, unlike the CENTERX2 used by both bend line types.
        return "CONTINUOUS";
    }

    @Override
    public final boolean isGraphicType() {
        return false;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean showForEverything(LayerDrawOptions opt, Boolean onThisSide) {
        // Either flag is enough. For example, showBendLinePaths false with showBuildSheets true
        // still shows the text. onThisSide is unused.
        return opt.showBendLinePaths || opt.showBuildSheets;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean showForLayer(LayerDrawOptions opt, Boolean onThisSide) {
        return opt.showBendLinePaths || opt.showBuildSheets;
    }

    @Override
    public final Color getColorForThing2D(Thing2D t, DisplayColorManager cm) {
        // Uses the thing's own color component. cm is unused, so the metal color has no effect,
        // and a thing without a color component would throw.
        return t.getColorComponent().getColor();
    }

    @Override
    public boolean isOnBothSides(Thing2D t) {
        // Returned for every thing, since t is not inspected.
        return true;
    }
}
