/*
 * Error result for digital print size limits. It keeps whatever message its creator supplies,
 * since only the type getter is overridden, and it can take one subject or a whole list.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

import java.util.List;

public class DirectDimensionalResult extends Thing3DDesignCheckResult {

    public DirectDimensionalResult() {
    }

    public DirectDimensionalResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public DirectDimensionalResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, List<Thing2D> errorSubjects) {
        // The list form goes through the two-argument base constructor, then adds every subject
        // from the list to the base result.
        super(errorType, errorMessage);
        super.addAllErrorSubjects(errorSubjects);
    }

    public DirectDimensionalResult(DirectDimensionalResult other) {
        super(other);
    }

    @Override
    public DirectDimensionalResult copy() {
        return new DirectDimensionalResult(this);
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null or NONE becomes ERROR and is stored.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Digital Print Dimensional Constraints";
    }

}
