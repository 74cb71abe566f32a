/*
 * Defines how draw objects are rendered. They are ephemeral paths that are never filled, are
 * stroked with a dashed stroke, and are painted with the current color. Their color depends on
 * highlight state and on the brightness of the background or metal color. They may cross anything
 * except GrainDirectionType and TagType paths. They show in both the all-layers and per-layer
 * views while showDrawObjects is set.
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

public class DrawObjectType extends PathType {

    protected DrawObjectType() {
    }

    public String nameForStationIDs() {
        return "DRAW_OBJ";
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

    /**
     * The dash pattern comes from the inherited getDashesStroke, scaled by resolutionManager and
     * the thickness. oldS is returned unchanged for the caller to restore.
     */
    protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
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
        return Color.gray;
    }

    /**
     * Brightness uses the same test as elsewhere: all channels at least 200. Highlighted objects
     * get dark green on a bright background and bright green on a dark one. Unhighlighted objects
     * get dark gray or white. For example, an unhighlighted object on (30,30,30) is white.
     */
    public final Color getDisplayColor(DisplayStrategy strategy, Color c, boolean highlighted) {
        int[] backgroundColor = getBackgroundColor(strategy);
        int red = backgroundColor[0];
        int green = backgroundColor[1];
        int blue = backgroundColor[2];
        if (highlighted) {
            if (red >= 200 && green >= 200 && blue >= 200) {
                return new Color(0f, 0.5f, 0f);
            } else {
                return new Color(.1f, 1f, .1f);
            }
        } else {
            if (red >= 200 && green >= 200 && blue >= 200) {
                return Color.DARK_GRAY;
            } else {
                return Color.white;
            }
        }
    }

    public final Color getSVGExportColor(DisplayStrategy strategy, Color c, boolean highlighted, SVGExportOption option, Thing2D thing2D) {
        return getDisplayColor(strategy, c, highlighted);
    }

    public final Paint setPaint(Thing2D thing, Graphics2D g, DisplayManager displayManager) {
        Paint oldPaint = g.getPaint();
        g.setPaint(g.getColor());
        return oldPaint;
    }

    public final boolean isEphemeral() {
        return true;
    }

    /**
     * Only grain-direction and tag paths are excluded, regardless of onSameSide.
     */
    public final boolean allowedToIntersect(PathType otherType, boolean onSameSide) {
        return !(otherType instanceof GrainDirectionType || otherType instanceof TagType);
    }

    public final String getDXFLineType() {
        return null;
    }

    public final boolean isGraphicType() {
        return false;
    }

    public final boolean showForEverything(LayerDrawOptions drawOptions, Boolean onThisSide) {
        return drawOptions.showDrawObjects;
    }

    public final boolean showForLayer(LayerDrawOptions drawOptions, Boolean onThisSide) {
        return drawOptions.showDrawObjects;
    }

    /**
     * Unlike getDisplayColor, this reads the highlight flag from thing2D and judges darkness with
     * DisplayColorManager.isDarkColor on the metal color. Each branch is paired so that a dark
     * metal gets a light color.
     */
    public Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        boolean isDark = DisplayColorManager.isDarkColor(colorManager.getMetalColor());
        if (thing2D.isHighlight()) {
            if (isDark) {
                return new Color(.1f, 1f, .1f);
            } else {
                return new Color(0f, 0.5f, 0f);
            }
        } else {
            if (isDark) {
                return Color.WHITE;
            } else {
                return Color.DARK_GRAY;
            }
        }
    }

    public boolean isOnBothSides(Thing2D thing2D) {
        return true;
    }
}
