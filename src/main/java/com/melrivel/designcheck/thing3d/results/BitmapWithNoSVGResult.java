/*
 * Error result raised when an image has no vector (SVG) source. The constructors pass values to
 * the base result. getErrorMessage and getErrorType fill in a default message and an ERROR type
 * when none was set, and store them in the inherited fields for later calls.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class BitmapWithNoSVGResult extends Thing3DDesignCheckResult {

    public BitmapWithNoSVGResult() {
    }

    public BitmapWithNoSVGResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public BitmapWithNoSVGResult(BitmapWithNoSVGResult other) {
        super(other);
    }

    @Override
    public BitmapWithNoSVGResult copy() {
        return new BitmapWithNoSVGResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // Once written, the default stays in the field, so later calls skip this branch.
            errorMessage = "No Vector (SVG) file has been provided. The graphics department requires vector graphics to process your artwork. If you can provide a vector file (SVG, EPS, AI, DXF - Please note: Saving a Raster image as any of the vector file formats will not create a vector graphic. You may need to contact the individual who created the graphic, in order to access the necessary files. SVG files can be imported into CaseCraft Studio) please send it to your account manager along with your CaseCraft Studio file. If a vector file is not available, additional charges may apply.";
        }

        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // A missing or NONE type becomes ERROR, not WARNING, so this result counts as an error
        // even when its creator passed no type.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Images have no svg.";
    }

}
