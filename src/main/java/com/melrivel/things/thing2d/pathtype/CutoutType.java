/*
 * Defines how cutout paths are drawn, colored, exported and checked for overlaps. A cutout whose
 * "Depth" property is below the metal thickness is treated as partial-depth. Such a cutout takes
 * the metal color, is filled with a hatch whose spacing grows with the material left, and is
 * reported as not on both sides. Full-depth cutouts use the color manager's cutout color and a
 * solid fill. Cutouts may cross any type except ExclusionType. They appear only in the all-layers
 * view, and only while showCutouts is set.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Arc;
import com.melrivel.things.thing2d.paths.Line;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.ColorSwingInterop;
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
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Optional;

public final class CutoutType extends PathType {

    protected CutoutType() {
    }

    public String nameForStationIDs() {
        return "CUTOUT";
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

    /**
     * Open Line and Arc paths are never filled; every other path object is.
     */
    public final boolean fill(PathObject p) {
        return !(p instanceof Line || p instanceof Arc);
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
        return Color.black;
    }

    /**
     * Silkscreen template output always gets a fixed constant. Otherwise the background from
     * getBackgroundColor is compared with the strategy's background color, which is black when
     * strategy is null.
     */
    public final Color getDisplayColor(DisplayStrategy strategy, Color c, boolean highlighted) {
        int[] backgroundColor = getBackgroundColor(strategy);
        int red = backgroundColor[0];
        int green = backgroundColor[1];
        int blue = backgroundColor[2];
        if (strategy != null && strategy.isSilkscreenTemplateOutput()) {
            return Constants.SilkscreenTemplateCutoutColour;
        } else {
            int[] c0 = {red, green, blue};
            Color bc = strategy == null ? Color.BLACK : strategy.getBackgroundColor();
            int[] c1 = {bc.getRed(), bc.getGreen(), bc.getBlue()};
            // When the two colors are too close, a dark one (all channels at most 50) yields blue
            // and anything else yields black. When they differ enough, the strategy background
            // color itself is returned.
            if (!ColorSpaceHelper.isColorDifferentEnough(c0, c1)) {
                if (red <= 50 && green <= 50 && blue <= 50) {
                    return Color.blue;
                } else {
                    return Color.black;
                }
            } else {
                return strategy == null ? Color.BLACK : strategy.getBackgroundColor();
            }
        }
    }

    /**
     * Partial-depth cutouts export in the strategy's metal color, which requires a non-null
     * strategy. Otherwise the result is white for presentation exports and blue for all other
     * exports.
     */
    public Color getSVGExportColor(DisplayStrategy strategy, Color c, boolean highlighted, SVGExportOption option, Thing2D thing2D) {
        Optional<Double> opDepth = thing2D.getProperties().getValueFor("Depth", Double.class);
        if (opDepth.isPresent() && opDepth.get() < thing2D.getMetalThickness()) {
            return strategy.getMetalColor();
        } else if (option.isExportForPresentation()) {
            return Color.WHITE;
        } else {
            return Color.BLUE;
        }
    }

    public final Paint setPaint(Thing2D thing2D, Graphics2D g, DisplayManager displayManager) {
        Paint oldPaint = g.getPaint();

        double depth = ThingInterrogator.getDepth(thing2D);

        // Full-depth cutouts, where depth is at least the metal thickness, skip the hatch and fill
        // with the current graphics color.
        if (depth < thing2D.getMetalThickness()) {
            double metalThickness = thing2D.getMetalThickness();
            // The depth is rescaled to the fraction of metal left under the cutout, running from 1
            // for zero depth toward 0 near full depth.
            depth = (metalThickness - depth) / metalThickness;
            // Tile size runs from 30 pixels down toward 10. For example, depth 0.03 in metal 0.06
            // gives a fraction of 0.5, so 20*0.5+10 = 20 pixels.
            int patternWidth = (int) (20 * depth + 10);

            BufferedImage bufferedImage = createHashTexture(patternWidth, g.getColor());
            double rectWidth = displayManager.getDisplayResolution().fromPixelsToInches(patternWidth);
            Rectangle2D rect = new Rectangle2D.Double(0, 0, rectWidth, rectWidth);
            g.setPaint(new TexturePaint(bufferedImage, rect));
        } else {
            g.setPaint(g.getColor());
        }
        return oldPaint;
    }

    private BufferedImage createHashTexture(int patternWidth, Color fillColor) {
        BufferedImage bufferedImage = new BufferedImage(patternWidth, patternWidth, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        g2.setColor(fillColor);
        g2.fillRect(0, 0, patternWidth, patternWidth);
        Color hashColor = Color.WHITE;
        // White hatch lines are kept unless white is too close to the fill color, in which case
        // black is used so the hatch stays visible.
        hashColor = ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(fillColor), ColorSwingInterop.convert(hashColor)) ? hashColor : Color.BLACK;
        g2.setColor(hashColor);
        g2.drawLine(0, 0, patternWidth, patternWidth);
        g2.drawLine(0, patternWidth, patternWidth, 0);
        return bufferedImage;
    }

    public final boolean isEphemeral() {
        return false;
    }

    /**
     * Exclusion areas are the only type a cutout may not overlap, whatever the side.
     */
    public final boolean allowedToIntersect(PathType otherType, boolean onSameSide) {
        return !(otherType instanceof ExclusionType);
    }

    public final String getDXFLineType() {
        return "CONTINUOUS";
    }

    public final boolean isGraphicType() {
        return false;
    }

    public boolean isAlwaysFilled() {
        return true;
    }

    public final boolean showForEverything(LayerDrawOptions drawOptions, Boolean onThisSide) {
        return drawOptions.showCutouts;
    }

    /**
     * Cutouts are never drawn in a single-layer view.
     */
    public final boolean showForLayer(LayerDrawOptions drawOptions, Boolean onThisSide) {
        return false;
    }

    public final Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        Color color = colorManager.getCutoutColor();

        // The "Depth" property overrides the cutout color only when present and shallower than the
        // metal. A missing property keeps the cutout color.
        Optional<Double> opDepth = thing2D.getProperties().getValueFor("Depth", Double.class);
        if (opDepth.isPresent() && opDepth.get() < thing2D.getMetalThickness()) {
            return colorManager.getMetalColor();
        }

        return color;
    }

    /**
     * A missing Depth or a full-depth cut passes through the metal and counts as both sides. For
     * example, depth 0.03 in metal 0.06 returns false.
     */
    public boolean isOnBothSides(Thing2D thing2D) {
        Optional<Double> opDepth = thing2D.getProperties().getValueFor("Depth", Double.class);

        return !(opDepth.isPresent() && opDepth.get() < thing2D.getMetalThickness());
    }
}
