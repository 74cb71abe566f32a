/*
 * Warns that a silkscreen graphic with several colours may contain a gradient that suits digital
 * printing better. The message has two HTML line breaks and an anchor to a comparison page, so it
 * is written as HTML, not plain text. It is fixed, needs no error subject, and is cached on the
 * first read. Severity defaults to WARNING.
 */
package com.melrivel.designcheck.thing2d.results;

public class SilkscreenMultiColorResult extends Thing2DDesignCheckResult {
    
    public SilkscreenMultiColorResult(){
        
    }
    
    public SilkscreenMultiColorResult(SilkscreenMultiColorResult r){
        super(r);
    }
    
    @Override
    public SilkscreenMultiColorResult copy() {
        return new SilkscreenMultiColorResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            // The "<br />" pairs put the comparison sentence in its own paragraph when the text is
            // shown as HTML; in plain text they appear literally.
            this.errorMessage = "Your graphic contains multiple colors, and may contain a gradient. Gradients are best suited for our direct digital printing, rather than silkscreening. "
                    + "You may want to switch to direct digital printing."
                    + "<br />"
                    + "<br />"
                    + "For a comparison of our digital printing and silkscreening: "
                    + "<a href=\"https://www.vendor.example/products/materials-components-finishes/finishes/digital-silkscreen.php\">Please Click Here</a>";                   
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
