/*
 * Defines how construct paths are drawn and exported. They are always filled, outlined with a
 * solid stroke, and tiled with a cross-hatched texture whose base color comes from
 * getColorForThing2D. Their display and SVG color is dark green on a bright background and bright
 * green otherwise. They are shown in both the all-layers and per-layer views only while
 * drawOptions.showConstructs is set and the side check passes.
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
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class ConstructType extends PathType {
    protected ConstructType() {
    }

    public final String nameForStationIDs() {
        return "CONSTRUCT";
    }

    public final boolean allowToIntersectBoundary() {
        return true;
    }

    public final boolean mayOutline() {
        return true;
    }

    public final boolean mayFill(PathObject p) {
        return true;
    }

    public final boolean fill(PathObject p) {
        return p.getBrush().isFilled();
    }

    public final boolean isFillable() {
        return true;
    }

    public final boolean isLineSizeable() {
        return true;
    }

    /**
     * resolutionManager is ignored and the stroke is solid. The method returns the caller's oldS
     * rather than reading g2's current stroke, so restoring the stroke depends on the caller
     * having passed in the one in effect.
     */
    protected final Stroke setStroke(DisplayResolutionManager resolutionManager, Graphics2D g2, float thicknessInInch, Stroke oldS) {
        g2.setStroke(new BasicStroke(thicknessInInch));
        return oldS;
    }

    public final boolean isStoreColor() {
        return true;
    }

    public final boolean isColorEditable() {
        return false;
    }

    public final Color getIconColor() {
        return new Color(0f, 0.5f, 0f);
    }

    /**
     * Only a background whose channels are all at least 200 counts as bright. For example,
     * (255,255,255) gives dark green (0,128,0), while (180,255,255) fails on red and gives bright
     * green.
     */
    public final Color getDisplayColor(DisplayStrategy strategy, Color c, boolean highlighted) {
        int[] backgroundColor = getBackgroundColor(strategy);
        int red = backgroundColor[0];
        int green = backgroundColor[1];
        int blue = backgroundColor[2];
        if (red >= 200 && green >= 200 && blue >= 200) {
            return new Color(0f, 0.5f, 0f);
        } else {
            return new Color(.1f, 1f, .1f);
        }
    }

    public final Color getSVGExportColor(DisplayStrategy strategy, Color c, boolean highlighted, SVGExportOption option, Thing2D thing2D) {
        return getDisplayColor(strategy, c, highlighted);
    }

    /**
     * Builds a 20x20 pixel tile filled with the thing color and crossed by two white diagonals. It
     * installs the tile as a TexturePaint and returns the previous paint so the caller can restore
     * it after filling.
     */
    public final Paint setPaint(Thing2D thing2D, Graphics2D g, DisplayManager displayManager) {
        
        // return hash texture
        int patternWidth = 20;
        // Converts the tile width to inches, so one tile covers 20 display pixels at the current
        // resolution whatever the zoom.
        double rectWidth = displayManager.getDisplayResolution().fromPixelsToInches(patternWidth);

        BufferedImage bufferedImage = new BufferedImage(patternWidth, patternWidth, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        // Passing null is possible only because getColorForThing2D here never reads its thing2D
        // argument.
        g2.setColor(getColorForThing2D(null, displayManager.getDisplayColorManager()));
        g2.fillRect(0, 0, patternWidth, patternWidth);
        g2.setColor(Color.WHITE);
        g2.drawLine(0, 0, patternWidth, patternWidth);
        g2.drawLine(0, patternWidth, patternWidth, 0);
        // The anchor rectangle starts at the user-space origin, so the hatch lines up across
        // separate shapes instead of restarting at each shape's corner.
        Rectangle2D rect = new Rectangle2D.Double(0, 0, rectWidth, rectWidth);

        Paint oldPaint = g.getPaint();
        g.setPaint(new TexturePaint(bufferedImage, rect));
        return oldPaint;
    }

    public final boolean isEphemeral() {
        return false;
    }

    public final boolean neverInterferes() {
        return true;
    }

    public final String getDXFLineType() {
        return "HIDDEN";
    }

    public final boolean isGraphicType() {
        return false;
    }

    public final boolean isAlwaysFilled() {
        return true;
    }

    public boolean isTypeWithArea() {
        return true;
    }

    /**
     * A null onThisSide counts as visible. Because of the short-circuit, it is unboxed only when
     * it is non-null.
     */
    public final boolean showForEverything(LayerDrawOptions drawOptions, Boolean onThisSide) {
        return drawOptions.showConstructs && (onThisSide == null || onThisSide);
    }

    public final boolean showForLayer(LayerDrawOptions drawOptions, Boolean onThisSide) {
        return drawOptions.showConstructs && (onThisSide == null || onThisSide);
    }

    /**
     * Picks bright green on a dark metal color and light blue otherwise, so the construct fill
     * stays visible against the metal.
     */
    public Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        if (DisplayColorManager.isDarkColor(colorManager.getMetalColor())) {
            return new Color(.1f, 1f, .1f);
        } else {
            return new Color(.5f, .7f, .9f);
        }
    }
}
