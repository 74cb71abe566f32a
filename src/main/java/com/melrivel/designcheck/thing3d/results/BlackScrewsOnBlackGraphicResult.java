/*
 * Warning result suggesting black screws when a black graphic is used. Each of the three
 * constructors attaches the same example image. The getters lazily fill a default message and a
 * WARNING type into the inherited fields when they are missing.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class BlackScrewsOnBlackGraphicResult extends Thing3DDesignCheckResult {

    public BlackScrewsOnBlackGraphicResult() {
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/black-graphic-black-screw-example.JPG"};
    }

    public BlackScrewsOnBlackGraphicResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/black-graphic-black-screw-example.JPG"};
    }

    public BlackScrewsOnBlackGraphicResult(BlackScrewsOnBlackGraphicResult other) {
        super(other);
        // Set after super(other), so a copy always gets a new array holding this one path.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/black-graphic-black-screw-example.JPG"};
    }

    @Override
    public BlackScrewsOnBlackGraphicResult copy() {
        return new BlackScrewsOnBlackGraphicResult(this);
    }

    @Override
    public String getErrorMessage() {
        // Null or empty text is replaced once; a message passed to the constructor is returned
        // unchanged.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "It appears you are using a black graphic. You may want to choose black screws for your design for consistency and aesthetics. Please click Properties if you would like to switch your screw type. Or, if you would like to proceed with your design as is, click Accept.";
        }

        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE is treated like null, so this getter returns WARNING unless some other non-NONE
        // type was set.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Black Screws On Black";
    }

}
