/*
 * Defines the part-marking path type: paths drawn as solid outlines and never filled, in the color
 * the caller passes in, and shown only when the layer options enable part marking. A caller sets
 * the color with PathType.setColor, then the stroke through setStrokeFromPixel or
 * setStrokeFromInch, then setPaint. setPaint copies whatever color is current, so the color must
 * be set before the paint. When a color is asked for a thing, it instead follows the metal color:
 * white on dark metal and black otherwise.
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

public class PartMarkingType extends PathType {
    
    protected PartMarkingType() {

    }

    @Override
    public final String nameForStationIDs() {
        return "PART_MARKING";
    }

    @Override
    public final boolean allowToIntersectBoundary() {
        return true;
    }

    @Override
    public final boolean mayOutline() {
        return true;
    }
    
    
    @Override
    public final boolean mayFill(PathObject po) {
        return false;
    }

    @Override
    public final boolean fill(PathObject po) {
        return false;
    }

    /**
     * Ignores the resolution and draws a plain solid line of the given width, which both PathType
     * wrappers have already converted to inches; the previous stroke comes back untouched so the
     * caller can restore it after drawing.
     */
    @Override
    protected final Stroke setStroke(DisplayResolutionManager resolution, Graphics2D g2, float ptThickness, Stroke old) {
        g2.setStroke(new BasicStroke( ptThickness ));
        return old;
    }

    @Override
    public final boolean isStoreColor() {
        return false;
    }
    
    @Override
    public final boolean isColorEditable() {
        return false;
    }
    
    @Override
    public final Color getIconColor() {
        return Color.gray;
    }
    
    @Override
    public final Color getDisplayColor(DisplayStrategy ds, Color okColor, boolean forDisplay) {
        return okColor;
    }
       
    @Override
    public final Color getSVGExportColor(DisplayStrategy ds, Color okColor, boolean forDisplay, SVGExportOption svgOpt, Thing2D t2d) {
        return getDisplayColor(ds, okColor, forDisplay);
    }
    
    /**
     * Copies the current Graphics2D color into the paint, so this must run after setColor or the
     * paint keeps an earlier color; the old paint is returned for restoring.
     */
    @Override 
    public final Paint setPaint(Thing2D t2d, Graphics2D g2d, DisplayManager dm) {
        Paint oldP = g2d.getPaint();
        g2d.setPaint(g2d.getColor());
        return oldP;
    }
    
    @Override
    public final boolean isEphemeral() {
        return false;
    }
    
    /**
     * Not final, unlike most members here, so a subclass may still override it.
     */
    @Override
    public boolean neverInterferes() {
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
    
    /**
     * Marking reports itself on both sides in isOnBothSides, yet it is drawn only for the left
     * side or an unknown side; for example, showPartMarking true with isLeftSide false gives
     * false.
     */
    @Override
    public final boolean showForEverything(LayerDrawOptions ldo, Boolean isLeftSide) {
        return ldo.showPartMarking && (isLeftSide == null || isLeftSide); // null side counts as shown
    }
    
    /**
     * Uses the same rule as showForEverything, so the whole view and a single layer never disagree
     * for this type.
     */
    @Override
    public final boolean showForLayer(LayerDrawOptions ldo, Boolean isLeftSide) {
        return ldo.showPartMarking && (isLeftSide == null || isLeftSide); // null side counts as shown
    }
    
    /**
     * Chooses black or white by DisplayColorManager.isDarkColor on the metal color, so the okColor
     * used by getDisplayColor plays no part here.
     */
    @Override
    public final Color getColorForThing2D(Thing2D t2d, DisplayColorManager dcm) {
        if (DisplayColorManager.isDarkColor(dcm.getMetalColor())) {
            return Color.white;
        } else {
            return Color.black;
        }
    }

    @Override
    public boolean isOnBothSides(Thing2D t2d) {
        return true;
    }


}
