package com.melrivel.designcheck.thing3d.results;

/**
 * Warning result for an assembly whose faces mix silkscreen and digital print.
 */
public class AssemblyHasSilkscreenAndDigitalPrintResult extends Thing3DDesignCheckResult {

    /**
     * Leaves the message and type unset; the getters then fill in their defaults on first read.
     */
    public AssemblyHasSilkscreenAndDigitalPrintResult() {
    }

    public AssemblyHasSilkscreenAndDigitalPrintResult(AssemblyHasSilkscreenAndDigitalPrintResult other) {
        super(other);
    }

    @Override
    public AssemblyHasSilkscreenAndDigitalPrintResult copy() {
        // Copying through the copy constructor keeps this subclass type and its stored fields.
        return new AssemblyHasSilkscreenAndDigitalPrintResult(this);
    }

    @Override
    public String getErrorMessage() {
        // Filled lazily on first read; an empty message counts as unset.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "This assembly has both silkscreened and digitally printed faces. Please switch the flagged faces to one graphic process.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE is treated like unset and promoted to the default.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Silkscreen and Digital Print";
    }
}
