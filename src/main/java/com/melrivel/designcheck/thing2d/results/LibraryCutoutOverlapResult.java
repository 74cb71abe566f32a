package com.melrivel.designcheck.thing2d.results;

/**
 * Error result for a library item whose cutout paths overlap other cutout paths under the same root.
 */
public class LibraryCutoutOverlapResult extends Thing2DDesignCheckResult {

    /**
     * Message and type stay unset here. The getters fill in defaults on first read.
     */
    public LibraryCutoutOverlapResult() {
    }

    public LibraryCutoutOverlapResult(LibraryCutoutOverlapResult other) {
        // Only base state is copied, because this class adds no fields of its own.
        super(other);
    }

    @Override
    public LibraryCutoutOverlapResult copy() {
        // Returns the concrete type, so callers of copy keep this result kind.
        return new LibraryCutoutOverlapResult(this);
    }

    @Override
    public String getErrorMessage() {
        // Filled lazily on first read; an empty message counts as unset.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "The cutouts of this library item overlap other cutouts on the face. Please move the library item or the overlapping cutouts apart.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE is treated like unset and promoted to the default.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        // The display name is fixed, whatever message has been set.
        return "Library Cutout Overlap";
    }
}
