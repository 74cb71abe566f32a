/*
 * Supplies the rules for callout paths. They use a plain solid stroke, fill according to the
 * path's brush, and have a color that is both stored and editable. Display and SVG colors pass c
 * and the strategy's metal color to ColorChooser, except that outline-only drawing forces black.
 * Magenta (255,0,255) stands in, with an error logged, when no metal color is available. Callouts
 * show only through showForEverything, because showForLayer always returns false. They never
 * interfere, have no DXF line type, and count as present on both sides of a thing.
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

//---------------------------------------------------------------------
public class CalloutType  extends PathType {

    //---------------------------------------------------------------------
    protected CalloutType() {	
        // one shouldn't be able to construct a new type
    }

    //---------------------------------------------------------------------
    @Override
    public String nameForStationIDs() {	
        // Not final, so a subclass may return its own station ID name.
        return "CALLOUT";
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
        return true;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean fill(PathObject p) {
        // The result follows the brush's filled flag. A null path or brush throws
        // NullPointerException.
        return p.getBrush().isFilled();
    }

    //---------------------------------------------------------------------
    @Override
    protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
        // The BasicStroke takes the inch thickness directly as its width. The caller's stroke is
        // returned for restoring.
        g2.setStroke(new BasicStroke(thicknessInInch));
        return oldS;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean isStoreColor() {
        return true;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean isColorEditable() {
        return true;
    }

    @Override
    public final Color getIconColor() {
        return Color.black;
    }

    //---------------------------------------------------------------------
    @Override
    public final Color getDisplayColor(DisplayStrategy ds, Color c, boolean isHighlighted) {
        // These magenta defaults are used only when ds or its metal color is null.
        int r = 255;
        int g = 0;
        int b = 255;

        if (ds != null && ds.getMetalColor() != null) {
            r = ds.getMetalColor().getRed();
            g = ds.getMetalColor().getGreen();
            b = ds.getMetalColor().getBlue();
        }
        else {
            // This logs under the error category, then continues with the magenta default.
            Logger.getInstance().addEntry("error", "whoops");
        }
        // Outline-only mode returns black even after the fallback was logged. A null ds skips this
        // check and reaches ColorChooser with the magenta default.
        if (ds != null && ds.drawOnlyOutlines()) {
            return Color.BLACK;
        }
        // isHighlighted is never consulted. For example, a metal color of (200,200,200) and c are
        // passed to ColorChooser together, and its choice is returned.
        return ColorChooser.chooseVisibleLineColorOnMetalColor(c, new Color(r,g,b));
    }

    //---------------------------------------------------------------------
    @Override
    public final Color getSVGExportColor(DisplayStrategy ds, Color c, boolean isHighlighted,
            SVGExportOption so, Thing2D t) {
        // SVG export uses the same metal-color logic, so the export option and the thing are
        // ignored.
        return getDisplayColor(ds, c, isHighlighted);
    }

    //---------------------------------------------------------------------
    @Override
    public final Paint setPaint(Thing2D t, Graphics2D g, DisplayManager bdm) {
        // The current color becomes the paint, and the previous paint is returned to the caller.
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
        return null;
    }

    @Override
    public final boolean isGraphicType() {
        return false;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean showForEverything(LayerDrawOptions opt, Boolean onThisSide) {
        // onThisSide is unused, so visibility here depends on showCallouts alone.
        return opt.showCallouts;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean showForLayer(LayerDrawOptions opt, Boolean onThisSide) {
        // Returns false for any options, so this check never shows callouts.
        return false;
    }

    @Override
    public final Color getColorForThing2D(Thing2D t, DisplayColorManager cm) {
        // Ignores both the thing and the color manager, unlike getDisplayColor, which adapts to
        // the metal color.
        return Color.black;
    }

    @Override
    public boolean isOnBothSides(Thing2D t) {
        // Returned for every thing, since t is not inspected.
        return true;
    }
}
