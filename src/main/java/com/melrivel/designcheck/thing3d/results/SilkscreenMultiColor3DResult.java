/*
 * Flags a silkscreened graphic with several colors, which the message links to possible gradients,
 * as a warning. The label is constant; message and severity fall back to defaults that are written
 * back into the inherited fields on first read.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenMultiColor3DResult extends Thing3DDesignCheckResult {

    public SilkscreenMultiColor3DResult() {
        super();
    }

    /**
     * Delegates entirely to the parent copy constructor; this class adds no state of its own to
     * duplicate.
     */
    public SilkscreenMultiColor3DResult(SilkscreenMultiColor3DResult other) {
        super(other);
    }

    public SilkscreenMultiColor3DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    @Override
    public SilkscreenMultiColor3DResult copy()
    {
        return new SilkscreenMultiColor3DResult(this);
    }

    @Override
    public String getDisplayName() {
        return "Multiple Silkscreen Colors";
    }

    @Override
    public String getErrorMessage() {
        // The default contains HTML line breaks and an anchor element, so it is markup rather than
        // plain text.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Your graphic contains multiple colors, and may contain a gradient. Gradients are best suited for our direct digital printing, rather than silkscreening. You may want to switch to direct digital printing.<br /><br />For a comparison of our digital printing and silkscreening: <a href=\"https://www.fabricator.example/products/materials-components-finishes/finishes/digital-silkscreen.php\">Please Click Here</a>";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // An unset or NONE type is promoted to WARNING, so this result never reports NONE through
        // the getter.
        if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
