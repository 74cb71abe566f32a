package com.melrivel.designcheck.thing2d.results;

/**
 * Error result for zinc PEMs on a chem filmed aluminum part.
 */
public class ZincPEMsOnChemFilmedPartsResult extends Thing2DDesignCheckResult {

    /**
     * Message and type stay unset here. The getters fill in defaults on first read.
     */
    public ZincPEMsOnChemFilmedPartsResult() {
    }

    public ZincPEMsOnChemFilmedPartsResult(ZincPEMsOnChemFilmedPartsResult other) {
        // Only base state is copied, because this class adds no fields of its own.
        super(other);
    }

    @Override
    public ZincPEMsOnChemFilmedPartsResult copy() {
        return new ZincPEMsOnChemFilmedPartsResult(this);
    }

    @Override
    public String getErrorMessage() {
        // Filled lazily on first read; an empty message counts as unset.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Zinc PEMs can't be used on chem filmed aluminum parts. Please choose stainless steel PEMs for this part.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE is treated like unset and promoted to the default.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            // The default is ERROR. A type set earlier to WARNING is kept.
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Zinc PEMs on Chem Filmed Aluminum";
    }
}
