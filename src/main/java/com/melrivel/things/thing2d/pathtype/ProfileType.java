/*
 * Profile paths are drawn as solid outlines whose color contrasts with the metal. The color turns
 * half-transparent when the configuration enables transparency, and in that case the paths are
 * also filled. They may not intersect screws, PEMs, exclusions, or another profile on the same
 * side. They export to DXF with the HIDDEN line type and show whenever the layer options enable
 * profiles.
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

public class ProfileType extends PathType {
    
    protected ProfileType() {

    }

    @Override
    public String nameForStationIDs() {
        return "PROFILE";
    }

    @Override
    public final boolean allowToIntersectBoundary() {
        return true;
    }

    @Override
    public final boolean mayOutline() {
        return true;
    }

    @Override
    public final boolean mayFill(PathObject po) {
        return false;
    }
    
    /**
     * mayFill is false, yet this returns true whenever transparency is on, so filling depends only
     * on the configuration and not on the path.
     */
    @Override
    public final boolean fill(PathObject po) {
        return Config.Instance().isUseTransparency(); 
    }

    /**
     * Solid line of the given inch width, ignoring resolution; old is returned for restoring.
     */
    @Override
    protected final Stroke setStroke(DisplayResolutionManager resolution, Graphics2D g2, float ptThickness, Stroke old) {
        g2.setStroke(new BasicStroke( ptThickness ));
        return old;
    }
    
    @Override
    public final boolean isStoreColor() {
        return false;
    }
    
    @Override
    public final boolean isColorEditable() {
        return false;
    }

    @Override
    public final Color getIconColor() {
        return Color.gray;
    }


    // gray on light backgrounds, cyan otherwise
    @Override
    public final Color getDisplayColor(DisplayStrategy ds, Color okColor, boolean forDisplay) {
        // For example, a white background (255, 255, 255) passes the test and gives gray. (255,
        // 200, 100) fails on blue and gives cyan, as does the 255, 0, 255 fallback for a null
        // strategy. With transparency on, the same choice is made at half alpha.
        int[] iBackgroundColor = getBackgroundColor(ds);
        int r = iBackgroundColor[0];
        int g = iBackgroundColor[1];
        int b = iBackgroundColor[2];
        if (r >= 200 && g >= 200 && b >= 200) {
            return Config.Instance().isUseTransparency() ? new Color(0.3f, 0.3f, 0.3f, 0.5f) : Color.gray;
        } else {
            return Config.Instance().isUseTransparency() ? new Color(0f, 1f, 1f, 0.5f) : new Color(0, 255, 255);
        }        
    }
    
    @Override
    public final Color getSVGExportColor(DisplayStrategy ds, Color okColor, boolean forDisplay, SVGExportOption svgOpt, Thing2D t2d) {
        return getDisplayColor(ds, okColor, forDisplay);
    }
    
    @Override 
    public final Paint setPaint(Thing2D t2d, Graphics2D g2d, DisplayManager dm) {
        // The paint copies the current color, so the color must be set first.
        Paint oldP = g2d.getPaint();
        g2d.setPaint(g2d.getColor());
        return oldP;
    }
    
    @Override
    public final boolean isEphemeral() {
        return false;
    }

    @Override
    public final boolean allowedToIntersect(PathType otherType, boolean sameSide) {
        // instanceof also matches subclasses of each type. Another profile is refused only on the
        // same side, so two profiles on opposite sides may intersect. Screws, PEMs and exclusions
        // are refused on either side.
        return !((otherType instanceof ProfileType) && sameSide) &&
                !(otherType instanceof ScrewType) && 
                !(otherType instanceof PemType) &&
                !(otherType instanceof ExclusionType);
    }
    
    @Override
    public final String getDXFLineType() {
        return "HIDDEN";
    }
    
    @Override
    public final boolean isGraphicType() {
        return false;
    }
    
    @Override
    public final boolean showForEverything(LayerDrawOptions ldo, Boolean isLeftSide) {
        return ldo.showProfiles;
    }
    
    @Override
    public final boolean showForLayer(LayerDrawOptions ldo, Boolean isLeftSide) {
        return ldo.showProfiles;
    }

    @Override
    public final Color getColorForThing2D(Thing2D t2d, DisplayColorManager dcm) {
        // Picks from the same two colors as getDisplayColor, but by
        // DisplayColorManager.isDarkColor on the metal color rather than the 200 threshold: cyan
        // on dark metal, gray otherwise.
        if (DisplayColorManager.isDarkColor(dcm.getMetalColor())) {
            return Config.Instance().isUseTransparency() ? new Color(0f, 1f, 1f, 0.5f) : new Color(0, 255, 255);
        } else {
            return Config.Instance().isUseTransparency() ? new Color(0.3f, 0.3f, 0.3f, 0.5f) : Color.gray;
        }
    }
}
