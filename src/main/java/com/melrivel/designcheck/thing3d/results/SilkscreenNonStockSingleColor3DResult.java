/*
 * Warns that one color in a silkscreen graphic is not stocked, with a constant label and a default
 * message linking to a print comparison. A blank message and severity are replaced on first read
 * and stored.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenNonStockSingleColor3DResult extends Thing3DDesignCheckResult {
    public SilkscreenNonStockSingleColor3DResult() {
        super();
    }

    /**
     * Delegates to the parent copy constructor; copy() below relies on it to produce a duplicate
     * of the same class.
     */
    public SilkscreenNonStockSingleColor3DResult(SilkscreenNonStockSingleColor3DResult other) {
        super(other);
    }

    public SilkscreenNonStockSingleColor3DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    @Override
    public SilkscreenNonStockSingleColor3DResult copy()
    {
        return new SilkscreenNonStockSingleColor3DResult(this);
    }

    @Override
    public String getDisplayName() {
        return "Non stock Silkscreen Color";
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The default is used only for null or empty messages; it mixes plain sentences with
            // HTML line breaks and an anchor.
            errorMessage = "One of the colors within your graphic is nonstock, which may increase your cost and lead time when manufacturing your order. We recommend converting it to one of our stocked silkscreen colors. If you wish to proceed with this color, we recommend switching to digital print. <br /><br />" +
                    "Learn more about our digital print and silkscreen here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/finishes/digital-silkscreen.php\">Please Click Here</a>";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Given NONE at construction, the first call stores and returns WARNING; other types pass
        // through.
        if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
