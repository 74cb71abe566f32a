/*
 * Describes masking areas: always-filled regions that may cross the boundary, report that they
 * never interfere, and are outlined with a dashed stroke. They are filled with a tiled texture of
 * translucent green crossed by white diagonals. The tile is sized by converting a fixed pixel
 * count to inches through the display resolution. SVG export uses plain green. Masking appears
 * only in the combined view, when the masking option is on and the side is this one or
 * unspecified, and never in per-layer views.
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
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class MaskingType extends PathType {

    protected MaskingType() {
    }

    public String nameForStationIDs() {
        return "MASKING";
    }

    public final boolean allowToIntersectBoundary() {
        return true;
    }

    public final boolean mayOutline() {
        return true;
    }

    public final boolean mayFill(PathObject pathObjectInP) {
        return true;
    }

    /**
     * Every masking path fills, whatever its brush.
     */
    public final boolean fill(PathObject pathObjectInP) {
        return true;
    }

    /**
     * Uses the inherited dashed stroke at the requested width rather than a solid line. The old
     * stroke is returned for restoring.
     */
    @Override
    protected final Stroke setStroke(DisplayResolutionManager drmInManager, Graphics2D graphics2DInG2, float floatIn, Stroke strokeInOldS) {
        graphics2DInG2.setStroke(getDashesStroke(drmInManager, floatIn));
        return strokeInOldS;
    }

    public final boolean isStoreColor() {
        return false;
    }

    public final boolean isColorEditable() {
        return false;
    }

    public final Color getIconColor() {
        return new Color(0, 255, 0);
    }

    /**
     * Display passes the caller's color through, while SVG export ignores it and uses pure green.
     */
    public final Color getDisplayColor(DisplayStrategy strat, Color color, boolean tempHighlight) {
        return color;
    }

    public final Color getSVGExportColor(DisplayStrategy strat, Color color, boolean tempHighlight, SVGExportOption opt, Thing2D thing) {
        return Color.green;
    }

    /**
     * Builds a 20 by 20 pixel tile of half-transparent green (alpha 128 of 255) with white
     * corner-to-corner diagonals forming an X. The anchor rectangle is those 20 pixels converted
     * to inches, so if the resolution gives 0.25 inch, each tile covers a 0.25 by 0.25 square. The
     * earlier paint is returned so the caller can restore it.
     */
    public final Paint setPaint(Thing2D thing2DIn, Graphics2D graphics2DInG, DisplayManager displayManager) {
        int patternSize = 20;
        double rectSize = displayManager.getDisplayResolution().fromPixelsToInches(patternSize);
        BufferedImage bufferedImage = new BufferedImage(patternSize, patternSize, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        g2.setColor(new Color(0, 255, 0, 128));
        g2.fillRect(0, 0, patternSize, patternSize);
        g2.setColor(Color.WHITE);
        g2.drawLine(0, 0, patternSize, patternSize);
        g2.drawLine(0, patternSize, patternSize, 0);
        Rectangle2D rect = new Rectangle2D.Double(0, 0, rectSize, rectSize);
        Paint paint = graphics2DInG.getPaint();
        graphics2DInG.setPaint(new TexturePaint(bufferedImage, rect));
        return paint;
    }

    @Override
    public final boolean isEphemeral() {
        return false;
    }

    @Override
    public boolean neverInterferes() {
        return true;
    }

    public final String getDXFLineType() {
        return null;
    }

    public final boolean isGraphicType() {
        return false;
    }

    @Override
    public boolean isAlwaysFilled() {
        return true;
    }

    public final boolean showForEverything(LayerDrawOptions options, Boolean thisSide) {
        return (options.showMasking && (thisSide == null || thisSide));
    }

    /**
     * Masking never shows in per-layer views, only through showForEverything.
     */
    public final boolean showForLayer(LayerDrawOptions options, Boolean thisSide) {
        return false;
    }

    /**
     * Fixed pure green whatever the metal color, matching the icon color.
     */
    public final Color getColorForThing2D(Thing2D thing2D, DisplayColorManager colorManager) {
        return new Color(0, 255, 0);
    }
}
