/*
 * Describes no-graphics zones, areas that graphic paths may not overlap; they may cross the
 * boundary, cannot be outlined, and are hidden in both normal and per-layer views. Their color is
 * chosen against the background or metal color: dark blue against a strongly red backdrop and
 * brighter colors otherwise. Each color is 30 percent opaque when the global transparency setting
 * is on, and that same setting decides whether they fill. The intersection rule forbids overlap
 * with graphic paths, mirroring the graphic type's own rule, and DXF output uses the CENTERX2 line
 * type.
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

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public class NoGraphicsType extends PathType {

    protected NoGraphicsType() {
    }

    public final String nameForStationIDs() {
        return "NO_SILK";
    }

    public final boolean allowToIntersectBoundary() {
        return true;
    }

    public final boolean mayOutline() {
        return false;
    }

    public final boolean mayFill(PathObject pathObjectInP) {
        return false;
    }

    /**
     * Filled only while the global transparency setting is on; the path's brush is ignored.
     */
    public final boolean fill(PathObject pathObjectInP) {
        return Config.Instance().isUseTransparency();
    }

    /**
     * Solid stroke of the requested width. The old stroke is returned for restoring.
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
        return Color.MAGENTA;
    }

    /**
     * Background channels come from getBackgroundColor as red, green, blue. A strongly red
     * backdrop (red at least 200, green and blue at most 50), such as 220, 30, 30, gets dark blue
     * 0, 0, 0.3, with alpha 0.3 under transparency. A white backdrop of 255, 255, 255 fails the
     * green test and gets translucent pure blue, or opaque magenta without transparency.
     */
    public final Color getDisplayColor(DisplayStrategy strat, Color color,boolean tempHighlight) {
        int[] backColors = getBackgroundColor(strat);
        int red = backColors[0];
        int green = backColors[1];
        int blue = backColors[2];
        if (red >= 200 && green <= 50 && blue <= 50) {
            if (Config.Instance().isUseTransparency()) {
                return new Color(0f, 0f, 0.3f, 0.3f);
            } else {
                return new Color(0f, 0f, 0.3f);
            }
        } else {
            if (Config.Instance().isUseTransparency()) {
                return new Color(0f, 0f, 1f, 0.3f);
            } else {
                return new Color(1f, 0f, 1f);
            }
        }
    }

    public final Color getSVGExportColor(DisplayStrategy strat, Color color, boolean tempHighlight, SVGExportOption opt, Thing2D thing) {
        return getDisplayColor(strat, color, tempHighlight);
    }

    /**
     * Keeps the earlier paint for the caller and fills with the context's current color.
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

    /**
     * Rejects graphic paths and their subclasses, such as manual process graphics. Every other
     * type, including another no-graphics zone, may overlap.
     */
    public final boolean allowedToIntersect(PathType typeB, boolean sameSide) {
        return !(typeB instanceof GraphicType);
    }

    public final String getDXFLineType() {
        return "CENTERX2";
    }

    public final boolean isGraphicType() {
        return false;
    }

    /**
     * Hidden in both views whatever the options or side.
     */
    public final boolean showForEverything(LayerDrawOptions options, Boolean thisSide) {
        return false;
    }

    public final boolean showForLayer(LayerDrawOptions options, Boolean thisSide) {
        return false;
    }

    /**
     * Applies the same red-backdrop test to the metal color. For example, metal of 200, 50, 50
     * just meets the bounds and gets dark blue. Otherwise the result is blue, translucent at alpha
     * 0.3 when transparency is on.
     */
    public Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        int red = colorManager.getMetalColor().getRed();
        int green = colorManager.getMetalColor().getGreen();
        int blue = colorManager.getMetalColor().getBlue();
        if (red >= 200 && green <= 50 && blue <= 50) {
            if (Config.Instance().isUseTransparency()) {
                return new Color(0f, 0f, 0.3f, 0.3f);
            } else {
                return new Color(0f, 0f, 0.3f);
            }
        } else {
            if (Config.Instance().isUseTransparency()) {
                return new Color(0f, 0f, 1f, 0.3f);
            } else {
                return new Color(0f, 0f, 1f);
            }
        }
    }
}
