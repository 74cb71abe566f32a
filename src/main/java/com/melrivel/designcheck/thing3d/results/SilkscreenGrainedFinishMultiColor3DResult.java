/*
 * Warns that a multi-color silkscreen graphic on a grained finish needs a separate setup per
 * color, and suggests digital print on powder coat instead. The message is fixed text stored in
 * errorMessage on first read. The type becomes WARNING when unset or NONE, and copy() goes through
 * the copy constructor.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenGrainedFinishMultiColor3DResult extends Thing3DDesignCheckResult
{

    public SilkscreenGrainedFinishMultiColor3DResult()
    {
    }

    public SilkscreenGrainedFinishMultiColor3DResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject)
    {
        super(errorType, errorMessage, errorSubject);
    }

    public SilkscreenGrainedFinishMultiColor3DResult(SilkscreenGrainedFinishMultiColor3DResult other)
    {
        super(other);
    }

    /**
     * The copy is built by the copy constructor, which hands all state to the base class.
     */
    @Override
    public SilkscreenGrainedFinishMultiColor3DResult copy()
    {
        return new SilkscreenGrainedFinishMultiColor3DResult(this);
    }

    @Override
    public String getDisplayName()
    {
        return "Silkscreen Colors on Grained Finish";
    }

    @Override
    public String getErrorMessage()
    {
        // A message handed to the three-argument constructor is returned instead of this text
        // unless it is null or empty.
        if((errorMessage == null || errorMessage.isEmpty()))
        {
            errorMessage = "It appears your silkscreen graphic contains multiple colors. Silkscreening is ideal for graphics with a limited number of colors, " +
                    "as each color will need to be silkscreened seperately. This will mean extra silkscreen setups, increasing the lead time and cost. " +
                    "If time and cost are a factor for you, we recommend changing your graphics to direct digital printing. Direct digital printing " +
                    "can only be completed currently on powdercoat finish. We recommending choosing a powdercoat color and switching to digital print.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType()
    {
        // The default is written back, so the first call to getErrorType changes the object's
        // state.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE))
        {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
