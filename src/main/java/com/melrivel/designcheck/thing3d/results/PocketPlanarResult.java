/*
 * Reports a pocket that cannot be milled because other faces lie above the outside of its face.
 * The message names the first error subject and, like the error type (default ERROR), is computed
 * once and stored on first read.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class PocketPlanarResult extends Thing3DDesignCheckResult
{
    public PocketPlanarResult()
    {
    }

    public PocketPlanarResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
    {
        super(errorType, errorMessage, errorSubject);
    }

    public PocketPlanarResult(PocketPlanarResult other)
    {
        super(other);
    }

    @Override
    public PocketPlanarResult copy()
    {
        return new PocketPlanarResult(this);
    }

    @Override
    public String getErrorMessage()
    {
        // The text uses getName(), not getDisplayName(). getFirstErrorSubject() must return a
        // subject whenever no message was supplied.
        if((errorMessage == null || errorMessage.isEmpty()))
        {
            errorMessage = "The pocket on " +
                getFirstErrorSubject().getName() + " can't be placed. There are faces that lie above the outside of this face that interfere with the milling process. ";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType()
    {
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE))
        {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName()       
    {
        return "Pocket Physically Obstructed";
    }

}
