/*
 * Reports graphics on a face that uses direct color printing for their side and whose local
 * bounding box is narrower or shorter than 0.01389, adding one MinimumDigitalPrintSizeResult for
 * each such graphic. Templates (unless checkTemplateObjects is set), non-graphics, graphics that
 * are not digitally printed and empty things are filtered out before any bounds are measured.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.MinimumDigitalPrintSizeResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.geom.Rectangle2D;

public class MinimumDigitalPrintSizeChecker extends Thing2DChecker
{
    public MinimumDigitalPrintSizeChecker()
    {
    }

    /**
     * This constructor has the extra parameter of a root Thing2D.
     * 
     * @param rootThing2D
     */
    public MinimumDigitalPrintSizeChecker(Thing2D rootThing2D)
    {
        super(rootThing2D);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults)
    {
        // A graphic with no containing face counts as not digitally printed, so it is skipped here
        // and never flagged.
        if ((!checkTemplateObjects && thing2DToCheck.getDesignTraits().isTemplate()) || thing2DToCheck.getType() != PathType.GRAPHIC
                || !isDigitallyPrinted(thing2DToCheck) || thing2DToCheck.isEmpty())
            return;
        Rectangle2D bounds = thing2DToCheck.getLocalBoundaryComponent().getRect();
        // Either dimension below the threshold is enough to fail, while a width or height exactly
        // equal to 0.01389 passes.
        if (bounds.getWidth() < 0.01389 || bounds.getHeight() < 0.01389)
        {
            MinimumDigitalPrintSizeResult minimumGraphicSizeResult = new MinimumDigitalPrintSizeResult();
            minimumGraphicSizeResult.setErrorMessage(
                    "We've detected that you have placed a graphic that is very small. Please "
                    + "click Accept to return to the Face Editor to leave your graphic as is or resize it, or click Reject "
                    + "to remove your graphic from your design.");
            // Only the graphic itself becomes the error subject.
            minimumGraphicSizeResult.addErrorSubject(thing2DToCheck);
            designCheckResults.addResult(minimumGraphicSizeResult);
        }
    }

    /**
     * If not in 3D, we don't know if it's digitally printed
     * 
     * @param t
     * @return
     */
    private boolean isDigitallyPrinted(Thing2D t)
    {
        ThickFace face = t.getContainingFace();
        if (face == null)
            return false;
        // The face is asked with the thing's bottom-side flag, so graphics on the top and bottom
        // of the same face can get different answers.
        return face.isDirectColorPrinting(t.isOnBottom());
    }

}
