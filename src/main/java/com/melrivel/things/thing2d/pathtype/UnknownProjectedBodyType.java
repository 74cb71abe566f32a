/*
 * Defines the path type for projected bodies, drawn dashed with DXF line type CENTERX2 and sharing
 * the hole type's flags except for colour and sidedness. getDisplayColor chooses a bright or dark
 * magenta depending on how distinct magenta is from the background, and adds half alpha when
 * transparency is on. getColorForThing2D resolves a per-thing colour from the parent: a CAD solid
 * footprint's colour component, the first solid of a footprint's assembly, or magenta otherwise.
 * That colour then gets alpha 125 under transparency and is darkened when it is too close to the
 * metal colour.
 */
package com.melrivel.things.thing2d.pathtype;

import com.melrivel.config.Config;
import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.ColorSpaceHelper;
import com.melrivel.viewer2D.ColorSwingInterop;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public class UnknownProjectedBodyType extends PathType {

    /**
     * Being protected, this constructor can be called only from this package or from subclasses.
     */
    protected UnknownProjectedBodyType() {
    }


    public String nameForStationIDs() {
        return "UNKNOWN_PROJECTED_BODY";
    }


    public final boolean allowToIntersectBoundary() {
        return true;
    }


    public final boolean neverInterferes() {
        return true;
    }


    public final boolean mayOutline() {
        return true;
    }


    public final boolean mayFill(PathObject p) {
        return false;
    }


    public final boolean fill(PathObject p) {
        // Filling follows the global transparency flag, not the path passed in.
        return Config.Instance().isUseTransparency();
    }


    /**
     * Drawn in the dash-dot centre line pattern that its DXF line type CENTERX2 names.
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
        return Color.MAGENTA;
    }


    public final Color getDisplayColor(DisplayStrategy strategy, Color c, boolean isEditAreas) {
        int[] bgColor = getBackgroundColor(strategy);
        int red = bgColor[0];
        int green = bgColor[1];
        int blue = bgColor[2];
        Color compColor = new Color(red, green, blue);

        Color magenta = new Color(255, 0, 255);
        // use1 is true when magenta stands out enough against the background; otherwise a darker
        // magenta is used in both branches below.
        boolean use1 = ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(compColor), ColorSwingInterop.convert(magenta));
        if (Config.Instance().isUseTransparency()) {
            if (use1) {
                // Float components are scaled by 255 and rounded, so this is (255, 0, 255) at
                // alpha 128.
                magenta = new Color(1f, 0f, 1f, 0.5f);
            } else {
                // 0.4 becomes 102, giving (102, 0, 102) at alpha 128.
                magenta = new Color(0.4f, 0f, 0.4f, 0.5f);
            }
        } else {
            if (use1) {
                // The opaque bright choice is (255, 0, 128), which is pinker than the magenta it
                // was compared against.
                magenta = new Color(1f, 0f, 0.5f);
            } else {
                magenta = new Color(0.4f, 0f, 0.4f);
            }
        }
        return magenta;
    }


    public final Color getSVGExportColor(DisplayStrategy strategy, Color c, boolean isEditAreas, SVGExportOption exportOption, Thing2D thing2D) {
        // SVG export reuses the display colour and ignores the export option and the thing.
        return getDisplayColor(strategy, c, isEditAreas);
    }


    public final Paint setPaint(Thing2D t, Graphics2D g2, DisplayManager dp) {
        // Paints with the graphics' current colour and returns the old paint.
        Paint result = g2.getPaint();
        g2.setPaint(g2.getColor());
        return result;
    }

    public Paint getPaint(Thing2D t, DisplayManager dp) {
        return null;
    }


    public final boolean isEphemeral() {
        return false;
    }


    public final boolean allowedToIntersect(PathType type, boolean canBeInnerOrOuter) {
        return true;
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

    public boolean isOnBothSides(Thing2D t) {
        // Unlike the hole type, a projected body is not on both sides.
        return false;
    }

    public final boolean showForEverything(LayerDrawOptions drawOptions, Boolean isEditingAreas) {
        return true;
    }


    public final boolean showForLayer(LayerDrawOptions drawOptions, Boolean isEditingAreas) {
        return false;
    }


    public final Color getColorForThing2D(Thing2D thing2D, DisplayColorManager dcm) {
        // Metal colour rebuilt from RGB only, so it is opaque; it serves solely as the reference
        // for the contrast test below.
        int r = dcm.getMetalColor().getRed();
        int g = dcm.getMetalColor().getGreen();
        int b = dcm.getMetalColor().getBlue();
        Color metalColor = new Color(r, g, b);

        // Magenta stays the result when the parent is neither kind of footprint or when a
        // footprint has no assembly.
        Color result = new Color(255, 0, 255);

        // Tested before Footprint so that the CAD solid branch wins for any parent that is both
        // types.
        if (thing2D.getParent() instanceof AutoCadSolidFootprint) {
            AutoCadSolidFootprint autoCadSolidFp = (AutoCadSolidFootprint) thing2D.getParent();

            // When the fill override is enabled, the override colour replaces the component's
            // normal colour.
            if (autoCadSolidFp.getCadSolidThing().getColorComponent().isUseOverrideColorForFill()) {
                result = autoCadSolidFp.getCadSolidThing().getColorComponent().getColorOverride();
            } else {
                result = autoCadSolidFp.getCadSolidThing().getColorComponent().getColor();
            }

        } else if (thing2D.getParent() instanceof Footprint) {
            Footprint fp = (Footprint) thing2D.getParent();

            if (null != fp.getAssembly()) {

                // Colour of the first solid in the assembly, or magenta if there is none
                Color c = fp.getAssembly().streamExistingByClass(Solid.class).findFirst().map(s -> {
                    if (s.getColorComponent().isUseOverrideColorForFill()) {
                        return s.getColorComponent().getColorOverride();
                    }

                    // Without an override the solid's own colour component is used.
                    return s.getColorComponent().getColor();
                }).orElse(result);

                // orElse keeps magenta when the assembly holds no Solid.
                result = c;

            }
        }

        // Contrast is measured on the resolved colour before any alpha is applied.
        boolean metalAndCadColorDiff = ColorSpaceHelper.isColorDifferentEnough(ColorSwingInterop.convert(metalColor), ColorSwingInterop.convert(result));

        if (Config.Instance().isUseTransparency()) {
            // Alpha 125 of 255 gives about 49% opacity, with RGB unchanged.
            result = new Color(result.getRed(), result.getGreen(), result.getBlue(), 125);
        }


        if (metalAndCadColorDiff) {
            return result;
        }

        // Too close to metal: darker() scales each channel by 0.7 and truncates, for example (255,
        // 0, 255) becomes (178, 0, 178).
        return result.darker();
    }

}
