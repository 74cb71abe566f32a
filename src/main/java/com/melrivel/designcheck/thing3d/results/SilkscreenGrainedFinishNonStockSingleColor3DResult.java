/*
 * Reports a single non-stock silkscreen color on a grained-finish part as a warning with a fixed
 * label. getErrorMessage and getErrorType substitute defaults for blank values and store them in
 * the inherited fields, so every later read returns the stored value.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenGrainedFinishNonStockSingleColor3DResult extends Thing3DDesignCheckResult {
    public SilkscreenGrainedFinishNonStockSingleColor3DResult() {
        super();
    }

    public SilkscreenGrainedFinishNonStockSingleColor3DResult(SilkscreenGrainedFinishNonStockSingleColor3DResult other) {
        super(other);
    }

    public SilkscreenGrainedFinishNonStockSingleColor3DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    /**
     * Going through the copy constructor keeps the duplicate in this subclass, so it still carries
     * the label and defaults below.
     */
    @Override
    public SilkscreenGrainedFinishNonStockSingleColor3DResult copy()
    {
        return new SilkscreenGrainedFinishNonStockSingleColor3DResult(this);
    }

    @Override
    public String getDisplayName() {
        return "Non stock Silkscreen Color on Grained Finish";
    }

    @Override
    public String getErrorMessage() {
        // Null and empty both count as unset; a message passed to the three-argument constructor
        // is returned unchanged.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "The color within your graphic is non stock, which may increase your cost and lead time when manufacturing your order. We recommend converting it to one of our stocked silkscreen colors. If you wish to proceed with this color, we recommend switching to digital print.";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE counts as unset too: built with (NONE, null, s), getErrorType returns WARNING,
        // while any other type is kept.
        if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
