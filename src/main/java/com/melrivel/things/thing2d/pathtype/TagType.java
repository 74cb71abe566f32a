/*
 * Describes a tag path type that is outlined, never treated as interfering and left out of DXF. It
 * is drawn with the requested stroke thickness. Its display color comes from ColorChooser, which
 * is given the tag's own color and the metal color. The per-Thing2D color is read straight from
 * the Thing2D's color component. Tags appear only when options.drawTags() is true and the side is
 * the front or unspecified.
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

public class TagType extends PathType {

    protected TagType() {
        super();
    }

    public final String nameForStationIDs() {
        return "TAG";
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
        // mayFill returns false, but fill follows the path's brush, so the answer depends on each
        // PathObject's brush setting.
        return p.getBrush().isFilled();
    }

    protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
        // The caller's thickness is used as is, and oldS is returned unchanged.
        g2.setStroke(new BasicStroke(thicknessInInch));
        return oldS;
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

    public final Color getDisplayColor(DisplayStrategy strategy, Color c, boolean highlighted) {
        // With no strategy or metal color, an error is logged and 255,0,255 is passed to
        // ColorChooser as the metal color.
        int r = 0xff, g = 0x0, b = 0xff;
        if (strategy != null && strategy.getMetalColor() != null) {
            r = strategy.getMetalColor().getRed();
            g = strategy.getMetalColor().getGreen();
            b = strategy.getMetalColor().getBlue();
        } else {
            Logger.getInstance().addEntry("error", "whoops");
        }

        // The line color c and the metal color both go to ColorChooser; highlighted is not used.
        return ColorChooser.chooseVisibleLineColorOnMetalColor(c, new Color(r, g, b));
    }

    public final Color getSVGExportColor(DisplayStrategy strategy, Color c, boolean highlighted, SVGExportOption option, Thing2D t2d) {
        return getDisplayColor(strategy, c, highlighted);
    }

    public final Paint setPaint(Thing2D t2d, Graphics2D g2, DisplayManager dm) {
        Paint p = g2.getPaint();
        // The previous Paint is saved and returned, and g2's current color is installed as the
        // paint.
        g2.setPaint(g2.getColor());
        return p;
    }

    public final boolean isEphemeral() {
        return false;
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
        // A null isOnFront counts as the front; with drawTags() true, null or true shows the tag
        // and false hides it.
        return options.drawTags() && (isOnFront == null || isOnFront);
    }

    public final boolean showForLayer(LayerDrawOptions options, Boolean isOnFront) {
        return options.drawTags() && (isOnFront == null || isOnFront);
    }

    public final Color getColorForThing2D(Thing2D t2d, DisplayColorManager dcm) {
        // The color is read from the Thing2D's color component, so dcm and the metal color play no
        // part here.
        return t2d.getColorComponent().getColor();
    }
}
