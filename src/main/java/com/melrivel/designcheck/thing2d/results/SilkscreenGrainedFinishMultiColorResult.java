/*
 * Supplies a fixed warning for a silkscreen graphic with several colours on a grained finish,
 * advising digital print on powdercoat. The text is stored only when no message is already held,
 * so a non-empty message kept from a copied result is returned unchanged. Severity falls back to
 * WARNING. Neither getter reads the error subject, so both work without one.
 */
package com.melrivel.designcheck.thing2d.results;

public class SilkscreenGrainedFinishMultiColorResult extends Thing2DDesignCheckResult {
    
    public SilkscreenGrainedFinishMultiColorResult(){
        
    }
    
    /**
     * copy() depends on this constructor; the superclass decides what is copied from r.
     */
    public SilkscreenGrainedFinishMultiColorResult(SilkscreenGrainedFinishMultiColorResult r){
        super(r);
    }
    
    @Override
    public SilkscreenGrainedFinishMultiColorResult copy() {
        return new SilkscreenGrainedFinishMultiColorResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (null == this.errorMessage || this.errorMessage.isEmpty()) {
            this.errorMessage = "It appears your silkscreen graphic contains multiple colors. Silkscreening is ideal for graphics with a limited number of colors, "
                    + "as each color will need to be silkscreened seperately. This will mean extra silkscreen setups, increasing the lead time and cost. "
                    + "If time and cost are a factor for you, we recommend changing your graphics to direct digital printing. Direct digital printing can only be "
                    + "completed currently on powdercoat finish. We recommending choosing a powdercoat color and switching to digital print.";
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
