package com.melrivel.designcheck.thing2d.results;

/**
 * Warning result for a tapped hole in a part made of aluminum.
 */
public class TappedHolesOnAluminum2DResult extends Thing2DDesignCheckResult {

    /**
     * Message and type stay unset here. The getters fill in defaults on first read.
     */
    public TappedHolesOnAluminum2DResult() {
    }

    public TappedHolesOnAluminum2DResult(TappedHolesOnAluminum2DResult other) {
        // Only base state is copied, because this class adds no fields of its own.
        super(other);
    }

    @Override
    public TappedHolesOnAluminum2DResult copy() {
        return new TappedHolesOnAluminum2DResult(this);
    }

    @Override
    public String getErrorMessage() {
        // Filled lazily on first read; an empty message counts as unset.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Threads tapped into aluminum are soft and strip easily. Consider a PEM or a through hole with a nut instead.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE is treated like unset and promoted to the default.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            // This result defaults to WARNING, while the other results here default to ERROR.
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Tapped Hole on Aluminum";
    }
}
