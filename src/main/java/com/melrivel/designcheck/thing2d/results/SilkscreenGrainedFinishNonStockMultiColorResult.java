/*
 * Warns that a multi-colour graphic on a grained finish may hold gradients that raise cost, and
 * suggests converting to stock colours. The text is fixed and does not depend on the error
 * subject. It is cached on the first read when no message was stored, and a missing or NONE
 * severity becomes WARNING.
 */
package com.melrivel.designcheck.thing2d.results;

public class SilkscreenGrainedFinishNonStockMultiColorResult extends Thing2DDesignCheckResult {

    public SilkscreenGrainedFinishNonStockMultiColorResult() {

    }

    public SilkscreenGrainedFinishNonStockMultiColorResult(SilkscreenGrainedFinishNonStockMultiColorResult r) {
        super(r);
    }

    @Override
    public SilkscreenGrainedFinishNonStockMultiColorResult copy() {
        return new SilkscreenGrainedFinishNonStockMultiColorResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            this.errorMessage = "Since there multiple colors there may be gradients in your image. "
                    + "These gradients can cause a large manufacturing cost. We recommend converting them to stock colors. "
                    + "By converting them to stock colors the colors will be reduced aswell";
        }

        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (null == this.errorType || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {

            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return this.errorType;
    }
}
