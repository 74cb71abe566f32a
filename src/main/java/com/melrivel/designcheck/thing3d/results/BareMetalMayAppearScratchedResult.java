/*
 * Warning result for parts left with no finish on bare metal. Every constructor attaches the same
 * example image to extraHelpImagePaths. The getters supply an HTML default message and a WARNING
 * type when the stored values are missing.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class BareMetalMayAppearScratchedResult extends Thing3DDesignCheckResult {

    public BareMetalMayAppearScratchedResult() {
        // Each constructor sets this path itself, so a result always carries the example image
        // whichever constructor built it.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/bare-metal-example.png"};
    }

    public BareMetalMayAppearScratchedResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/bare-metal-example.png"};
    }

    public BareMetalMayAppearScratchedResult(BareMetalMayAppearScratchedResult other) {
        super(other);
        // Assigned after super(other), so it replaces whatever the base copy constructor left in
        // the field with a new array.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/bare-metal-example.png"};
    }

    @Override
    public BareMetalMayAppearScratchedResult copy() {
        return new BareMetalMayAppearScratchedResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {

            // The text contains HTML break tags and an anchor, which show as raw markup unless the
            // display renders HTML.
            errorMessage = "You have chosen No Finish as the bare metal finish for your enclosure. 'No Finish' means "
                    + "your parts will be de-burred with no additional finishing. As a result, surface scratches, swirl marks and "
                    + "blemishes are to be expected. If this is not an issue (for example, if your enclosure will not be displayed publicly), "
                    + "choose Accept to procced as is. <br /><br />If you require a bare metal finish that is aesthetically superior, please "
                    + "choose Grained Finish.<br /><br /> For more information about our bare metal finish options, "
                    + "<a href=\"https://www.enclosure-vendor.example/products/materials-components-finishes/bare-finish.php\">Please Click Here</a>";
        }

        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null and NONE both become WARNING and are stored, so this getter never reports NONE.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Bare Metal Appearance";
    }

}
