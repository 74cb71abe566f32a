/*
 * Warns that a part with no cutout cannot be hung for powder coating, and offers an added eyelet
 * as the alternative. Each constructor sets the same single help image path, so copies made
 * through copy() carry it too. The message text and the WARNING default are produced lazily and
 * stored.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class PowderCoatAllowedResult extends Thing3DDesignCheckResult
{
    public PowderCoatAllowedResult()
    {
        // Each constructor assigns its own new one-element array, so a copy does not reuse the
        // array of the instance it was copied from.
        extraHelpImagePaths = new String[1]; 
        extraHelpImagePaths[0] = "com/melrivel/icons/designchecks/eyelet_sample.PNG";
    }

    public PowderCoatAllowedResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject, String image)
    {
        super(errorType, errorMessage, errorSubject);
        extraHelpImagePaths = new String[1]; 
        extraHelpImagePaths[0] = "com/melrivel/icons/designchecks/eyelet_sample.PNG";
    }

    public PowderCoatAllowedResult(PowderCoatAllowedResult other)
    {
        super(other);
        extraHelpImagePaths = new String[1]; 
        extraHelpImagePaths[0] = "com/melrivel/icons/designchecks/eyelet_sample.PNG";
    }

    @Override
    public PowderCoatAllowedResult copy()
    {
        return new PowderCoatAllowedResult(this);
    }

    @Override
    public String getErrorMessage()
    {
        if((errorMessage == null || errorMessage.isEmpty()))
        {
            // The text contains HTML line breaks and refers to no error subject, so it reads the
            // same for every part.
            errorMessage = "In order to paint your part, we must be able to hang it. Your part must have at least one cutout so " +
                "that we can properly hang it. <br /><br /> If you wish to proceed as is, please click Accept. Our Engineering & " +
                "Design Services team will add an eyelet to your design - an eyelet is a small piece of material with a hanging " +
                "hole connected to the rest of the part with a small strip of material. Once the part is painted, the eyelet is " +
                "removed (and the small spot of bare paint is touched up). <br /><br /> Otherwise you may fix the issue in the " +
                "Face Editor by adding a cutout to your part.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType()
    {
        // Null or NONE becomes WARNING and is stored back into errorType.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE))
        {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName()
    {
        return "Powder Coat Allowed";
    }

}
