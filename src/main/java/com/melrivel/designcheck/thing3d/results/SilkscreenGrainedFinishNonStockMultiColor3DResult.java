/*
 * Warns that a multi-color silkscreen graphic in non-stock colors may contain gradients, and
 * suggests converting to stock colors. The fixed message and the WARNING default are filled in on
 * first read and kept. copy() delegates to the copy constructor.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenGrainedFinishNonStockMultiColor3DResult extends Thing3DDesignCheckResult
{

    public SilkscreenGrainedFinishNonStockMultiColor3DResult()
    {
    }

    public SilkscreenGrainedFinishNonStockMultiColor3DResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
    {
        super(errorType, errorMessage, errorSubject);
    }

    public SilkscreenGrainedFinishNonStockMultiColor3DResult(SilkscreenGrainedFinishNonStockMultiColor3DResult other)
    {
        super(other);
    }

    @Override
    public SilkscreenGrainedFinishNonStockMultiColor3DResult copy()
    {
        return new SilkscreenGrainedFinishNonStockMultiColor3DResult(this);
    }

    @Override
    public String getDisplayName()
    {
        return "Non stock Silkscreen Colors on Grained Finish";
    }

    @Override
    public String getErrorMessage()
    {
        // Neither the subjects nor any color data are read, so the text does not depend on the
        // flagged graphic.
        if((errorMessage == null || errorMessage.isEmpty()))
        {
            errorMessage = "Since there multiple colors there may be gradients in your image. These gradients can cause a large manufacturing cost. We recommend converting them to stock colors. By converting them to stock colors the colors will be reduced aswell";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType()
    {
        // A type other than NONE given at construction, such as ERROR, is kept as it is.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE))
        {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
