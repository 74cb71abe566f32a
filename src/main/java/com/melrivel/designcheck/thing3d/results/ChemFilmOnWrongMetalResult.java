/*
 * Error result for chem film chosen on a metal other than aluminum. The constructors only pass
 * values to the base result. getErrorMessage and getErrorType supply an HTML default message and
 * an ERROR type when none was given, and write them into the inherited fields.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class ChemFilmOnWrongMetalResult extends Thing3DDesignCheckResult {

    public ChemFilmOnWrongMetalResult() {
    }

    public ChemFilmOnWrongMetalResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public ChemFilmOnWrongMetalResult(ChemFilmOnWrongMetalResult other) {
        super(other);
    }

    @Override
    public ChemFilmOnWrongMetalResult copy() {
        return new ChemFilmOnWrongMetalResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The text ends with an HTML anchor, so it shows as raw markup unless the display
            // renders HTML.
            errorMessage = "Chem Film Conversion Coating is not available with the sheet metal type you have chosen. "
                    + "If you wish to proceed with chem film conversion coating, please change your sheet metal choice to aluminum. "
                    + "To learn more about our Chem-Film Coating, <a href=\"https://www.enclosure-vendor.example/products/materials-components-finishes/chemconv.php \">Please Click Here</a>";
        }

        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // A missing or NONE type becomes ERROR and is kept.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Chem Film Metal";
    }

}
