/*
 * Warns against silkscreen on unfinished bare metal when the graphic has several colours. It
 * suggests a grained finish or powdercoat and mentions the cost of gradients. The text is HTML
 * with two paragraph breaks and two anchors, to the bare-finish and the powdercoat pages. It is
 * stored once when no message is held and does not read the error subject. A null or NONE severity
 * is replaced with WARNING.
 */
package com.melrivel.designcheck.thing2d.results;

public class SilkscreenNoFinishMultiColorResult extends Thing2DDesignCheckResult {

    public SilkscreenNoFinishMultiColorResult() {

    }

    public SilkscreenNoFinishMultiColorResult(SilkscreenNoFinishMultiColorResult o) {
        super(o);
    }

    @Override
    public SilkscreenNoFinishMultiColorResult copy() {
        return new SilkscreenNoFinishMultiColorResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            // Each "<br /><br />" begins a paragraph before a link sentence, so reordering the
            // pieces changes which link follows which heading.
            this.errorMessage = "Silkscreening does not look good on unfinished bare metal, because there will be surface scratches, "
                    + "swirl marks, and minor blemishes. If you wish to have silkscreening in your design and want to use a bare metal finish, "
                    + "we recommend you choosing Grained Finish. Or, you may also use a powdercoat. Since there are multiple "
                    + "colors there may be gradients in your image. These gradients can cause a large manufacturing cost."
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
        if (null == this.errorType || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {

            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return this.errorType;
    }
}
