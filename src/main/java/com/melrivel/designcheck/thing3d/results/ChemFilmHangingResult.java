/*
 * Warning result for a part that has no cutout to hang it by during chem film. All three
 * constructors attach the same eyelet example image. The getters fill in a default message and a
 * WARNING type when the stored values are null, empty or NONE, and keep them for later calls.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class ChemFilmHangingResult extends Thing3DDesignCheckResult {

    public ChemFilmHangingResult() {
        // Set in every constructor, so the eyelet image is always offered with this result.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/eyelet_sample.PNG"};
    }

    public ChemFilmHangingResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/eyelet_sample.PNG"};
    }

    public ChemFilmHangingResult(ChemFilmHangingResult other) {
        super(other);
        // Assigned after super(other), replacing the field with a new one-path array whatever the
        // base constructor set.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/eyelet_sample.PNG"};
    }

    @Override
    public ChemFilmHangingResult copy() {
        return new ChemFilmHangingResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "In order to apply chemical film to your part, we must be able to hang it. Your part must have at least one cutout in it so that we can properly hang it. "
                    + "You can edit the part in the Face Editor and add a cutout to your part  or if you wish to proceed as is, please click Accept.  Our Engineering & Design Services team will add an eyelet to your design - an eyelet is a small piece of material with a hanging hole connected to the rest of the part with a small strip of material. Once the part is chem film converted, the eyelet is removed. However, one caution - there will be a small bare spot from the eyelet that will not be chem filmed.";
        }

        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // The stored type is overwritten, so a result built with NONE reports WARNING from then
        // on.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Chem Film Hanging";
    }

}
