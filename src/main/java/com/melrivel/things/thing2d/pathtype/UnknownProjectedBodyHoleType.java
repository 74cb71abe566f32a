/*
 * Defines the path type for holes in projected bodies: such paths may cross boundaries and other
 * paths, never count as interfering, are outlined with a dashed stroke and export with DXF line
 * type CENTERX2. The display and SVG colour is the background colour supplied by the display
 * strategy. Whether the hole is filled follows the global transparency setting, while the
 * per-thing colour is an opaque copy of the metal colour. The path type appears in the view for
 * everything but is not listed per layer.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.config.Config;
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

public class UnknownProjectedBodyHoleType extends PathType {

    public String nameForStationIDs() {
        return "UNKNOWN_PROJECTED_BODY_HOLE";
    }


    public final boolean allowToIntersectBoundary() {
        return true;
    }


    public final boolean neverInterferes() {
        return true;
    }


    public final boolean mayOutline() {
        return true;
    }


    /**
     * Users cannot choose to fill this path, yet fill() and isAlwaysFilled() still report filling,
     * so filling is decided by the type and not per path.
     */
    public final boolean mayFill(PathObject p) {
        return false;
    }


    public final boolean fill(PathObject p) {
        // True only while the configuration has transparency switched on, so with transparency off
        // the hole is outlined only.
        return Config.Instance().isUseTransparency();
    }


    /**
     * Drawn in the dash-dot centre line pattern that its DXF line type CENTERX2 names.
     */
    protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
        // The dashed stroke is left set on g2, and the incoming stroke is returned unchanged so
        // the caller gets back what was active before this call.
        g2.setStroke(getDashesStroke(resolutionManager, thicknessInInch));
        return oldS;
    }


    public final boolean isStoreColor() {
        return false;
    }


    public final boolean isColorEditable() {
        return false;
    }


    public final Color getIconColor() {
        return new Color(50, 50, 255);
    }


    public final Color getDisplayColor(DisplayStrategy strategy, Color c, boolean isEditAreas) {
        // The array is read as red, green, blue in indexes 0 to 2, and Color throws
        // IllegalArgumentException if any value lies outside 0 to 255.
        int[] bgColor = getBackgroundColor(strategy);
        int red = bgColor[0];
        int green = bgColor[1];
        int blue = bgColor[2];
        Color borderColor = new Color(red, green, blue);
        return borderColor;
    }


    public final Color getSVGExportColor(DisplayStrategy strategy, Color c, boolean isEditAreas, SVGExportOption exportOption, Thing2D thing2D) {
        // SVG export ignores the export option and the thing and reuses the background-based
        // display colour.
        return getDisplayColor(strategy, c, isEditAreas);
    }


    public final Paint setPaint(Thing2D t, Graphics2D g2, DisplayManager dp) {
        // Swaps the paint for the current colour and hands back the previous paint.
        Paint result = g2.getPaint();
        g2.setPaint(g2.getColor());
        return result;
    }

    public Paint getPaint(Thing2D t, DisplayManager dp) {
        return null;
    }


    public final boolean isEphemeral() {
        return false;
    }


    public final boolean allowedToIntersect(PathType type, boolean canBeInnerOrOuter) {
        return true;
    }


    public final String getDXFLineType() {
        return "CENTERX2";
    }


    public final boolean isGraphicType() {
        return false;
    }

    public boolean isAlwaysFilled() {
        return true;
    }

    public boolean isOnBothSides(Thing2D t) {
        // Reported as present on both sides, unlike UnknownProjectedBodyType, which returns false
        // here.
        return true;
    }

    public final boolean showForEverything(LayerDrawOptions drawOptions, Boolean isEditingAreas) {
        return true;
    }


    public final boolean showForLayer(LayerDrawOptions drawOptions, Boolean isEditingAreas) {
        // Hidden from per-layer display even though showForEverything returns true.
        return false;
    }


    public final Color getColorForThing2D(Thing2D thing2D, DisplayColorManager dcm) {
        // Only RGB is copied, so the returned colour is fully opaque whatever alpha the metal
        // colour has.
        int r = dcm.getMetalColor().getRed();
        int g = dcm.getMetalColor().getGreen();
        int b = dcm.getMetalColor().getBlue();

        return new Color(r, g, b);
    }



}
