/*
 * Error result for a face that is set for digital printing but has masking. The constructors pass
 * values to the base result. The getters supply a default message and an ERROR type when none is
 * stored, and write them back into the inherited fields.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class DigitalPrintOnFaceWithMask3DResult extends Thing3DDesignCheckResult {

    public DigitalPrintOnFaceWithMask3DResult() {
    }

    public DigitalPrintOnFaceWithMask3DResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public DigitalPrintOnFaceWithMask3DResult(DigitalPrintOnFaceWithMask3DResult other) {
        super(other);
    }

    @Override
    public DigitalPrintOnFaceWithMask3DResult copy() {
        return new DigitalPrintOnFaceWithMask3DResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "The digital printer will not print on sides that have masking because there will be bare metal showing which may cause damage to the printer.";
        }

        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // A missing or NONE type becomes ERROR, so the result cannot report NONE through this
        // getter.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Digital Print on Face With Masking";
    }

}
