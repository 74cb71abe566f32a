/*
 * Covers bare metal combined with a multi-colour graphic that is not in stock colours. It joins
 * the bare-metal advice with a suggestion to convert to stock colours. It shares the HTML layout
 * of the no-finish multi-colour result: two paragraph breaks and two anchors, to bare-finish and
 * powdercoat pages. The text is fixed, needs no error subject and is cached on the first read, so
 * a non-empty message from a copy is kept. Severity defaults to WARNING.
 */
package com.melrivel.designcheck.thing2d.results;

public class SilkscreenNoFinishNonStockMultiColorResult extends Thing2DDesignCheckResult {

    public SilkscreenNoFinishNonStockMultiColorResult() {

    }

    /**
     * The copy constructor behind copy(); it passes o to the superclass and adds nothing.
     */
    public SilkscreenNoFinishNonStockMultiColorResult(SilkscreenNoFinishNonStockMultiColorResult o) {
        super(o);
    }

    @Override
    public SilkscreenNoFinishNonStockMultiColorResult copy() {
        return new SilkscreenNoFinishNonStockMultiColorResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            // Both link paragraphs open with "<br /><br />", so an HTML view shows each "Learn
            // more" sentence on its own, apart from the main advice.
            this.errorMessage = "Silkscreening does not look ideal on unfinished bare metal, because there will be surface scratches, "
                    + "swirl marks and minor blemishes. If you wish to use silkscreening in your design and want to use a "
                    + "bare-metal finish, we recommend choosing Grained Finish, or switching to powdercoat paint instead of bare-metal finish. "
                    + "It seems you are using a graphic with multiple colors, and possibly gradients. "
                    + "We recommend converting them to stock colors. By converting them to stock colors, your graphic may change."
                    + "<br /><br />"
                    + "Learn more about our Bare Metal Finish options here: "
                    + "<a href=\"https://www.vendor.example/products/materials-components-finishes/bare-finish.php\">Please Click Here</a>"
                    + "<br /><br />"
                    + "Learn more about our Powdercoat options here: "
                    + "<a href=\"https://www.vendor.example/products/materials-components-finishes/powder-coat.php\">Please Click Here</a>";
            
        }

        return this.errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Only null or NONE are replaced; an ERROR or WARNING set by the checker is returned as
        // set.
        if (null == this.errorType || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {

            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return this.errorType;
    }
}
