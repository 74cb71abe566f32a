/*
 * Warns that the single colour of a grained-finish silkscreen graphic is not stock, and points to
 * stock colours or digital print. The text does not depend on the error subject and is stored on
 * the first read only if the message is null or empty. A null or NONE severity becomes WARNING,
 * while any other stored severity is kept.
 */
package com.melrivel.designcheck.thing2d.results;

public class SilkscreenGrainedFinishNonStockSingleColorResult extends Thing2DDesignCheckResult {

    public SilkscreenGrainedFinishNonStockSingleColorResult() {

    }

    public SilkscreenGrainedFinishNonStockSingleColorResult(SilkscreenGrainedFinishNonStockSingleColorResult r) {
        super(r);
    }

    @Override
    public SilkscreenGrainedFinishNonStockSingleColorResult copy() {
        return new SilkscreenGrainedFinishNonStockSingleColorResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            this.errorMessage = "The color within your graphic is non stock, which may increase your cost and lead time when manufacturing your order. "
                    + "We recommend converting it to one of our stocked silkscreen colors. If you wish to proceed with this color, we recommend switching to digital print.";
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
