/*
 * Warns that SVG graphics imported on a face use stroke-width, which may scale wrongly on export.
 * No constructor takes a subject. The message is fixed text stored on first read, and the type
 * defaults to WARNING.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;

public class SVGStrokeWidthResult extends Thing3DDesignCheckResult
{
    public SVGStrokeWidthResult()
    {
    }
    
    @Override
    public String getErrorMessage()
    {
        // Nothing here reads the error subjects, so the same text is produced whichever face was
        // flagged.
        if((errorMessage == null || errorMessage.isEmpty()))
        {
            errorMessage = "One or more of the SVG graphics imported on this face use the stroke-width attribute. " +
                "This means that stroke width may be scaled incorrectly on the exported graphics SVG file, and may " +
                "need to be corrected.";
        }
        return errorMessage;
    }

    public SVGStrokeWidthResult(SVGStrokeWidthResult other)
    {
        super(other);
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
    public SVGStrokeWidthResult copy()
    {
        return new SVGStrokeWidthResult(this);
    }

    @Override
    public String getDisplayName()
    {
        return "SVG With Stroke Width";
    }   
}
