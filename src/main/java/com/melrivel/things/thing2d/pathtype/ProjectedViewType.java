/*
 * Describes a closed path type that is outlined but never filled, drawn with a fixed thin stroke
 * whose color is black or gray depending on the metal color. It is left out of DXF through a null
 * line type and is never treated as interfering. The display and SVG colors share one per-channel
 * brightness test. The per-Thing2D color instead uses DisplayColorManager.isDarkColor. Visibility
 * on a layer or in the full view depends only on options.showViewThing3Ds.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.logger.Logger;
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

public class ProjectedViewType extends PathType {

    protected ProjectedViewType() {
        super();
    }

    public String nameForStationIDs() {
        return "PROJECTED_VIEW";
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

    public final boolean isFillable() {
        return true;
    }

    public final boolean isLineSizeable() {
        return true;
    }

    // always a fixed 2-pixel stroke, regardless of the requested thickness
    protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
        // The passed thickness is overwritten: the width is derived from 2 pixels through the
        // resolution manager, so it follows that manager's current pixel-to-inch ratio.
        thicknessInInch = (float) resolutionManager.fromPixelsToInches(2);
        g2.setStroke(new BasicStroke(thicknessInInch));
        // Returns oldS as given, not the stroke just installed on g2.
        return oldS;
    }

    public final boolean isStoreColor() {
        return true;
    }

    public final boolean isColorEditable() {
        return false;
    }

    public final Color getIconColor() {
        return new Color(0.0f, 0.5f, 0.0f);
    }

    public final Color getDisplayColor(DisplayStrategy strategy, Color c, boolean highlighted) {
        // These defaults remain when the strategy or its metal color is null, after an error entry
        // is logged; since g is 0 it fails the threshold below, so that case yields GRAY.
        int r = 0xff, g = 0x0, b = 0xff;
        if (strategy != null && strategy.getMetalColor() != null) {
            r = strategy.getMetalColor().getRed();
            g = strategy.getMetalColor().getGreen();
            b = strategy.getMetalColor().getBlue();
        } else {
            Logger.getInstance().addEntry("error", "whoops");
        }

        // Black only if every channel is at least 0x32 (50); for example, metal 60,60,60 gives
        // BLACK, while 40,200,200 gives GRAY because red is below 50.
        if (r >= 0x32 && g >= 0x32 && b >= 0x32) {
            return Color.BLACK;
        } else {
            return Color.GRAY;
        }
    }

    public final Color getSVGExportColor(DisplayStrategy strategy, Color c, boolean highlighted, SVGExportOption option, Thing2D t2d) {
        // SVG export reuses the display color, so option and t2d have no effect on the result.
        return getDisplayColor(strategy, c, highlighted);
    }

    public final Paint setPaint(Thing2D t2d, Graphics2D g2, DisplayManager dm) {
        // Keeps the current Paint so it can be returned, then makes g2's current color the paint.
        Paint p = g2.getPaint();
        g2.setPaint(g2.getColor());
        return p;
    }

    public final boolean isEphemeral() {
        return false;
    }

    public final boolean allowedToIntersect(PathType other, boolean isThisAHole) {
        return true;
    }

    @Override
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
        // Both visibility checks read the same flag and ignore isOnFront, matching isOnBothSides
        // returning true.
        return options.showViewThing3Ds;
    }

    public final boolean showForLayer(LayerDrawOptions options, Boolean isOnFront) {
        return options.showViewThing3Ds;
    }

    public final Color getColorForThing2D(Thing2D t2d, DisplayColorManager dcm) {
        // Tests the metal color with DisplayColorManager.isDarkColor rather than the per-channel
        // threshold in getDisplayColor, giving gray when it reports dark and black otherwise.
        if (DisplayColorManager.isDarkColor(dcm.getMetalColor())) {
            return Color.gray;
        } else {
            return Color.black;
        }
    }

    @Override
    public boolean isOnBothSides(Thing2D t2d) {
        return true;
    }
}
