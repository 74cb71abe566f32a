/*
 * Error result for a graphic blocked by faces lying above its face. The default message names the
 * first error subject.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class GraphicPlanarResult extends Thing3DDesignCheckResult {

    public GraphicPlanarResult() {
        super();
    }

    public GraphicPlanarResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public GraphicPlanarResult(GraphicPlanarResult graphicPlanarResult) {
        super(graphicPlanarResult);
    }

    @Override
    public GraphicPlanarResult copy() {
        return new GraphicPlanarResult(this);
    }

    @Override
    public String getErrorMessage() {
        // The subject's name is read only when the message is first built; later calls return the
        // stored text. A null first subject makes this line throw.
        if (this.errorMessage == null || this.errorMessage.isEmpty()) {
            errorMessage = "The graphic on " + this.getFirstErrorSubject().getName() + " can't be placed as there are faces that lie above this face that interfere with the digital printing and silkscreening process. Please return to the Face Editor and remove your graphic.";
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE counts as unset and becomes ERROR.
        if (this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Graphic Physically Obstructed";
    }
}
