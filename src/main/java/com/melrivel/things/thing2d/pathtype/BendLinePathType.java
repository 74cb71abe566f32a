/*
 * Supplies the rules for bend line path objects. They are drawn with the inherited dashed stroke,
 * never filled, carry no stored or editable color, and export with the CENTERX2 DXF line type.
 * Their color switches between violet (102,51,255) and brown (102,51,0) depending only on the blue
 * channel of the background or metal color. Visibility follows showBendLinePaths. Intersection is
 * allowed only with a fixed list of types, and the paths count as present on both sides of a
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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

//---------------------------------------------------------------------
public class BendLinePathType extends PathType {

    //---------------------------------------------------------------------
    protected BendLinePathType() {
        // one shouldn't be able to construct a new type
    }

    //---------------------------------------------------------------------
    @Override
    public String nameForStationIDs() {
        // This method is not final, unlike most overrides here, so a subclass may return a
        // different station ID name.
        return "BEND_LINE_PATH";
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
        // Fill is refused here and also through mayFill, whatever path is passed in.
        return false;
    }

    //---------------------------------------------------------------------
    @Override
    protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
        // The dash pattern comes from the inherited getDashesStroke, given the resolution manager
        // and the inch thickness. The caller's stroke is returned so it can be restored.
        g2.setStroke(getDashesStroke(resolutionManager, thicknessInInch));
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
        return Color.yellow;
    }

    //---------------------------------------------------------------------
    @Override
    public final Color getDisplayColor(DisplayStrategy ds, Color c, boolean isHighlighted) {
        // Only the background's blue channel decides. Below 180 gives violet and 180 or more gives
        // brown, so blue 179 yields (102,51,255) and blue 180 yields (102,51,0).
        int[] background = getBackgroundColor(ds);
        int b = background[2];

        if (b < 180) {
            return new Color(102, 51, 255);
        } else {
            return new Color(102, 51, 0);
        }
    }

    //---------------------------------------------------------------------
    @Override
    public final Color getSVGExportColor(DisplayStrategy ds, Color c, boolean isHighlighted,
            SVGExportOption so, Thing2D t) {
        // SVG export uses the same blue threshold as the screen, so the export option and the
        // thing are ignored.
        return getDisplayColor(ds, c, isHighlighted);
    }

    //---------------------------------------------------------------------
    @Override
    public final Paint setPaint(Thing2D t, Graphics2D g, DisplayManager bdm) {
        // The current color becomes the paint, and the previous paint is returned for restoring.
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

    public final boolean allowedToIntersect(PathType pt, boolean onSameSide) {
        // Eight types are allowed, including their subclasses because instanceof is used. Any
        // other type, such as BendLineType or another bend line path, is refused, and onSameSide
        // is ignored.
        return (pt instanceof CutoutType) || (pt instanceof OutlineType) || (pt instanceof ProjectedViewType)
                || (pt instanceof ProfileType) || (pt instanceof DimensionLineType)
                || (pt instanceof TagType) || (pt instanceof GrainDirectionType) || (pt instanceof CalloutType);
    }

    @Override
    public final String getDXFLineType() {
        return "CENTERX2";
    }

    @Override
    public final boolean isGraphicType() {
        return false;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean showForEverything(LayerDrawOptions opt, Boolean onThisSide) {
        // onThisSide is unused, and this method and showForLayer give the same result for the same
        // options.
        return opt.showBendLinePaths;
    }

    //---------------------------------------------------------------------
    @Override
    public final boolean showForLayer(LayerDrawOptions opt, Boolean onThisSide) {
        return opt.showBendLinePaths;
    }

    @Override
    public final Color getColorForThing2D(Thing2D t, DisplayColorManager cm) {
        // Uses the same blue threshold as getDisplayColor, but on the color manager's metal color.
        // For example, metal blue 200 gives (102,51,0).
        int b = cm.getMetalColor().getBlue();

        if (b < 180) {
            return new Color(102, 51, 255);
        } else {
            return new Color(102, 51, 0);
        }
    }

    @Override
    public boolean isOnBothSides(Thing2D t) {
        // Reported for every thing, since t is not inspected.
        return true;
    }

    @Override
    public Stroke createOutlineStroke(DisplayResolutionManager resolutionManager, float thicknessInPixels) {

        // The pixel thickness is converted to inches before getDashesStroke, which receives inches
        // in setStroke too. The double from the conversion is narrowed to float.
        return getDashesStroke(resolutionManager, (float) resolutionManager.fromPixelsToInches(thicknessInPixels));
    }
    
}
