/*
 * Builds a passivation size warning whose message reports the measured bounds of the flagged part.
 * The message and the error type are filled in on first read and stored in the inherited fields,
 * so later reads return the stored values. copy() goes through the copy constructor, which passes
 * all state to the base class.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

public class PassivationDimensionalResult extends Thing3DDesignCheckResult
{
    public PassivationDimensionalResult()
    {
    }

    public PassivationDimensionalResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
    {
        super(errorType, errorMessage, errorSubject);
    }

    public PassivationDimensionalResult(PassivationDimensionalResult other)
    {
        super(other);
    }

    @Override
    public PassivationDimensionalResult copy()
    {
        return new PassivationDimensionalResult(this);
    }

    @Override
    public String getErrorMessage()
    {
        // The null or empty test runs first, so a message given to the constructor skips the cast.
        // Otherwise the first subject must be a Part or the cast throws. With no boundary
        // component, the stored message is returned unchanged.
        if((errorMessage == null || errorMessage.isEmpty()) && ((Part)getFirstErrorSubject()).getBoundaryComponent().isPresent())
        {
            Bounds3D bounds = ((Part)getFirstErrorSubject()).getBoundaryComponent().get().get3DBounds(new SolidsToNotDraw());
            Double xWidth = bounds.getXWidth();
            Double yWidth = bounds.getYWidth();
            Double zWidth = bounds.getZWidth();
            // The limits in this text are fixed and are not compared with the widths. The widths
            // print as Double text, so bounds of 40, 20 and 10 read 40.0" x 20.0" x 10.0".
            String s = "<b>Bent Part Constraint</b>: When using passivation, the maximum part dimensions are restricted by: <br><br>" +
                       "Maximum dimensions: 43.5\" x 30.5\" x 30\" <br><br>" +
                       getFirstErrorSubject().getDisplayName() + " part dimensions are: " + xWidth + "\" x " + yWidth + "\" x " + zWidth + "\".";
            errorMessage = s;
        }
        return errorMessage;
    }

    
    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType()
    {
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE))
        {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName()     
    {
        return "Passivation Dimensional Contriants";
    }

}
