/*
 * Reports graphics that would be silkscreened, meaning those on a face not using direct color
 * printing for their side, when their local bounds fall below 0.01389 in width or height. One
 * MinimumSilkscreenSizeResult is added per such graphic. Templates (unless checkTemplateObjects is
 * set), non-graphics, graphics without a containing face and empty things are skipped before any
 * measuring.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.MinimumSilkscreenSizeResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.geom.Rectangle2D;

public class MinimumSilkscreenSizeChecker extends Thing2DChecker
{

    public MinimumSilkscreenSizeChecker()
    {
    }

    /**
     * This constructor has the extra parameter of a root Thing2D.
     * 
     * @param rootThing2D
     */
    public MinimumSilkscreenSizeChecker(Thing2D rootThing2D)
    {
        super(rootThing2D);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults)
    {
        // Graphics with no containing face fail isSilkscreened, so they are skipped and never
        // flagged by this check.
        if ((!checkTemplateObjects && thing2DToCheck.getDesignTraits().isTemplate()) || thing2DToCheck.getType() != PathType.GRAPHIC
                || !isSilkscreened(thing2DToCheck) || thing2DToCheck.isEmpty())
            return;
        Rectangle2D bounds = thing2DToCheck.getLocalBoundaryComponent().getRect();
        // Either dimension under the threshold is enough to fail, and a size exactly equal to
        // 0.01389 passes.
        if (bounds.getWidth() < 0.01389 || bounds.getHeight() < 0.01389)
        {
            MinimumSilkscreenSizeResult minimumGraphicSizeResult = new MinimumSilkscreenSizeResult();
            minimumGraphicSizeResult.setErrorMessage(
                    "We've detected that you have placed a graphic that is too small for silkscreening. "
                            + "Please click Accept to resize your graphic, Reject to remove "
                            + "your graphic from your design, or switch to Direct Digital Print.");
            // Only the graphic itself is recorded as the error subject.
            minimumGraphicSizeResult.addErrorSubject(thing2DToCheck);
            designCheckResults.addResult(minimumGraphicSizeResult);
        }
    }


    /** If not in 3D, we don't know if it's digitally printed
     * 
     * @param t
     * @return
     */
    private boolean isSilkscreened(Thing2D t)
    {
        ThickFace face = t.getContainingFace();
        if (face == null)
            return false;
        // Silkscreening is taken as the negation of direct color printing for the side given by
        // the thing's bottom-side flag.
        return !face.isDirectColorPrinting(t.isOnBottom());
    }

}
