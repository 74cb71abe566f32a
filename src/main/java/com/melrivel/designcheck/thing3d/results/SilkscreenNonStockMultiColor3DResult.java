/*
 * Warns when a multi-color silkscreen graphic also includes a non-stock color, steering toward
 * digital printing. No help images are set; the label is fixed and the message and severity
 * default lazily into the inherited fields.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenNonStockMultiColor3DResult extends Thing3DDesignCheckResult {
    public SilkscreenNonStockMultiColor3DResult() {
        super();
    }

    /**
     * Delegates to the parent copy constructor; there are no subclass fields to copy.
     */
    public SilkscreenNonStockMultiColor3DResult(SilkscreenNonStockMultiColor3DResult other) {
        super(other);
    }

    public SilkscreenNonStockMultiColor3DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    @Override
    public SilkscreenNonStockMultiColor3DResult copy()
    {
        return new SilkscreenNonStockMultiColor3DResult(this);
    }

    @Override
    public String getDisplayName() {
        // The plural label separates this case from the single-color non-stock result.
        return "Non stock Silkscreen Colors";
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The default joins the multi-color paragraph and the non-stock paragraph, ending with
            // one link; a non-empty message given at construction replaces all of it.
            errorMessage = "Your graphic contains multiple colors, and may contain a gradient. Gradients are best suited for our direct digital printing, rather than silkscreening. We recommend switching to direct digital printing. " +
                    "Additionally, one of the colors within your graphic is non stock, which may increase your cost and lead time when manufacturing your order. We recommend converting it to one of our stocked silkscreen colors, or, if you wish to proceed with this color, we recommend switching to digital print.<br /><br />" +
                    "For a comparison of our digital printing and silkscreening: <a href=\"https://www.fabricator.example/products/materials-components-finishes/finishes/digital-silkscreen.php\">Please Click Here</a>";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null or NONE yields WARNING, so the getter never returns null or NONE.
        if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
