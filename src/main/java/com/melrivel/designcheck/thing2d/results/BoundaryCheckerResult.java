/*
 * General boundary check result that remembers the root shape the check ran against. It defaults
 * to a WARNING and a generic message, and getRootStr turns the root's type into a label.
 */
package com.melrivel.designcheck.thing2d.results;

import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;

public class BoundaryCheckerResult extends Thing2DDesignCheckResult {
    protected final Thing2D rootThing2D;

    public BoundaryCheckerResult(Thing2D rootThing2D) {
        this.rootThing2D = rootThing2D;
    }

    public BoundaryCheckerResult(BoundaryCheckerResult other) {
        super(other);
        // The copy shares the same root reference, which is final and set only by the
        // constructors.
        this.rootThing2D = other.rootThing2D;
    }

    @Override
    public BoundaryCheckerResult copy() {
        return new BoundaryCheckerResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Doesn't meet the boundary contraints";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    protected String getRootStr() {
        // Returns Face for a FaceFlats root and Flatpattern for a FlatpatternThing2D root. Any
        // other type, or a null root, gives an empty string, because instanceof is false for null.
        if (rootThing2D instanceof FaceFlats) {
            return "Face";
        } else if (rootThing2D instanceof FlatpatternThing2D) {
            return "Flatpattern";
        }
        return "";
    }

    @Override
    public String getDisplayName() {
        return "Boundary";
    }
}
