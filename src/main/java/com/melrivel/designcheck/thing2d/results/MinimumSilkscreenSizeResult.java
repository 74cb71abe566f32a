/*
 * Describes a silkscreen item that is below a minimum dimension. The message is built on the first
 * read from the simple class name of the first error subject and cached in the inherited
 * errorMessage field. A missing or NONE severity becomes WARNING when first read.
 */
package com.melrivel.designcheck.thing2d.results;

public class MinimumSilkscreenSizeResult extends Thing2DDesignCheckResult {

    public MinimumSilkscreenSizeResult() {

    }

    /**
     * The copy constructor behind copy(); it hands r to the superclass constructor and adds no
     * state of its own.
     */
    public MinimumSilkscreenSizeResult(MinimumSilkscreenSizeResult r) {
        super(r);
    }

    @Override
    public MinimumSilkscreenSizeResult copy() {

        return new MinimumSilkscreenSizeResult(this);
    }

    @Override
    public String getErrorMessage() {

        if (null == this.errorMessage || this.errorMessage.isEmpty()) {

            String className = getFirstErrorSubject().getClass().getSimpleName();
            this.errorMessage = className + " minimum dimension cannot be less than: ('').";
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
