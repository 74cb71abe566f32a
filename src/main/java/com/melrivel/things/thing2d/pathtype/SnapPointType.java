/*
 * Describes an ephemeral, outline-only path type that is always shown, left out of DXF and never
 * treated as interfering. Its color is user-editable and stored. Drawing uses the requested stroke
 * thickness. Both color paths return Constants.snappedColor when highlighted; otherwise they pick
 * a contrasting dark gray or white against the metal color, each with its own test.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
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

public class SnapPointType extends PathType {

    protected SnapPointType() {
        super();
    }

    public String nameForStationIDs() {
        return "SNAP_PT";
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
        // Unlike the fixed-width types, the stroke width is the thicknessInInch passed by the
        // caller; oldS is returned unchanged.
        g2.setStroke(new BasicStroke(thicknessInInch));
        return oldS;
    }

    public final boolean isStoreColor() {
        return true;
    }

    public final boolean isColorEditable() {
        return true;
    }

    public final Color getIconColor() {
        return Color.black;
    }

    public final Color getDisplayColor(DisplayStrategy strategy, Color c, boolean highlighted) {
        // With no strategy or metal color, an error is logged and 255,0,255 is used; its green of
        // 0 fails the light test, so the result is WHITE unless highlighted.
        int r = 0xff, g = 0x0, b = 0xff;
        if (strategy != null && strategy.getMetalColor() != null) {
            r = strategy.getMetalColor().getRed();
            g = strategy.getMetalColor().getGreen();
            b = strategy.getMetalColor().getBlue();
        } else {
            Logger.getInstance().addEntry("error", "whoops");
        }

        // Highlighting is checked first, so a highlighted point gets snappedColor whatever the
        // metal color.
        if (highlighted) {
            return Constants.snappedColor;
        } else if (r >= 0xc8 && g >= 0xc8 && b >= 0xc8) {
            return Color.DARK_GRAY;
        } else {
            return Color.WHITE;
        }
    }

    public final Color getSVGExportColor(DisplayStrategy strategy, Color c, boolean highlighted, SVGExportOption option, Thing2D t2d) {
        return getDisplayColor(strategy, c, highlighted);
    }

    public final Paint setPaint(Thing2D t2d, Graphics2D g2, DisplayManager dm) {
        Paint p = g2.getPaint();
        // The current color becomes the paint, and the previous Paint is returned.
        g2.setPaint(g2.getColor());
        return p;
    }

    public final boolean isEphemeral() {
        return true;
    }

    public boolean neverInterferes() {
        return true;
    }

    public final String getDXFLineType() {
        return null;  // hide in dxf
    }

    public final boolean isGraphicType() {
        return false;
    }

    public final boolean showForEverything(LayerDrawOptions options, Boolean isOnFront) {
        // Shown regardless of the draw options and isOnFront.
        return true;
    }

    public final boolean showForLayer(LayerDrawOptions options, Boolean isOnFront) {
        return true;
    }

    public final Color getColorForThing2D(Thing2D t2d, DisplayColorManager dcm) {
        // Uses t2d.isHighlight() instead of a parameter, then DisplayColorManager.isDarkColor on
        // the metal color: white on dark, dark gray otherwise.
        if (t2d.isHighlight()) {
            return Constants.snappedColor;
        } else if (DisplayColorManager.isDarkColor(dcm.getMetalColor())) {
            return Color.WHITE;
        } else {
            return Color.DARK_GRAY;
        }
    }

}
