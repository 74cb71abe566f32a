/*
 * Defines how exclusion zones are drawn. They are never outlined, are filled only when the
 * transparency setting is on, and use red that becomes half-transparent in that mode. The red is
 * darkened when the background or metal color is itself strongly red, so the zone stays distinct.
 * Config is read on each call, so changing the transparency setting takes effect on the next
 * paint. Exclusions may not cross cutouts or profiles, and they appear only in the all-layers
 * view.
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

public class ExclusionType extends PathType {

    protected ExclusionType() {
    }

    public final String nameForStationIDs() {
        return "EXCLUSION";
    }

    public final boolean allowToIntersectBoundary() {
        return true;
    }

    public final boolean mayOutline() {
        return false;
    }

    public final boolean mayFill(PathObject p) {
        return false;
    }

    /**
     * With transparency off, exclusions are not filled even though isAlwaysFilled reports true.
     */
    public final boolean fill(PathObject p) {
        return Config.Instance().isUseTransparency();
    }

    protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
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
        return Color.RED;
    }

    public final Color getDisplayColor(DisplayStrategy strategy, Color c, boolean highlighted) {
        int[] backgroundColor = getBackgroundColor(strategy);
        int red = backgroundColor[0];
        int green = backgroundColor[1];
        int blue = backgroundColor[2];
        // A background counts as strongly red when red is at least 200 and green and blue are at
        // most 50. For example, (220,30,30) with transparency on gives (77,0,0) at alpha 128. Any
        // other background gives pure red, also at alpha 128 when transparency is on.
        if (red >= 200 && green <= 50 && blue <= 50) {
            if (Config.Instance().isUseTransparency()) {
                return new Color(0.3f, 0f, 0f, 0.5f);
            } else {
                return new Color(0.3f, 0f, 0f);
            }
        } else {
            if (Config.Instance().isUseTransparency()) {
                return new Color(1f, 0f, 0f, 0.5f);
            } else {
                return new Color(1f, 0f, 0f);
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
        return false;
    }

    /**
     * Mirrors CutoutType's rule from the other side: exclusions reject cutouts and also profiles.
     */
    public final boolean allowedToIntersect(PathType otherType, boolean onSameSide) {
        return !(otherType instanceof CutoutType || otherType instanceof ProfileType);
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

    public boolean isOnBothSides(Thing2D thing2D) {
        return true;
    }

    public final boolean showForEverything(LayerDrawOptions drawOptions, Boolean onThisSide) {
        return drawOptions.showExclusions;
    }

    public final boolean showForLayer(LayerDrawOptions drawOptions, Boolean onThisSide) {
        return false;
    }

    /**
     * Applies the same strong-red test and transparency choice as getDisplayColor, but to the
     * color manager's metal color instead of the strategy background.
     */
    public final Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        int red = colorManager.getMetalColor().getRed();
        int green = colorManager.getMetalColor().getGreen();
        int blue = colorManager.getMetalColor().getBlue();
        if (red >= 200 && green <= 50 && blue <= 50) {
            if (Config.Instance().isUseTransparency()) {
                return new Color(0.3f, 0f, 0f, 0.5f);
            } else {
                return new Color(0.3f, 0f, 0f);
            }
        } else {
            if (Config.Instance().isUseTransparency()) {
                return new Color(1f, 0f, 0f, 0.5f);
            } else {
                return new Color(1f, 0f, 0f);
            }
        }
    }

}
