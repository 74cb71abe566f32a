/*
 * Warns that a single non-stock silkscreen color sits on bare metal, merging finish advice and
 * stock-color advice into one default message. Each constructor attaches the no-finish example
 * image after delegating to the parent; getErrorMessage and getErrorType replace blank values with
 * defaults and keep them in the inherited fields.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenNoFinishNonStockSingleColor3DResult extends Thing3DDesignCheckResult {

    public SilkscreenNoFinishNonStockSingleColor3DResult() {
        super();

        // Any value the parent constructor gives extraHelpImagePaths is replaced here.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/nofinish-metal-example.jpg"};
    }

    public SilkscreenNoFinishNonStockSingleColor3DResult(SilkscreenNoFinishNonStockSingleColor3DResult other) {
        super(other);

        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/nofinish-metal-example.jpg"};
    }

    public SilkscreenNoFinishNonStockSingleColor3DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);

        // A caller-supplied message does not affect the image list; all three constructors end
        // with the same single path.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/nofinish-metal-example.jpg"};
    }

    @Override
    public SilkscreenNoFinishNonStockSingleColor3DResult copy()
    {
        // Returns this subclass type, which the covariant override allows, so callers need no cast
        // to use the copy.
        return new SilkscreenNoFinishNonStockSingleColor3DResult(this);
    }

    @Override
    public String getDisplayName() {
        return "Non stock Silkscreen Color on No Finish";
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // Only used when errorMessage is null or empty; a non-empty caller message, even a
            // single space, is returned as is.
            errorMessage = "Silkscreening does not look ideal on unfinished bare metal, because there will be surface scratches, " +
                    "swirl marks and minor blemishes. If you wish to use silkscreening in your design and want to use a bare-metal finish, " +
                    "we recommend choosing Grained Finish, or switching to powdercoat paint instead of bare-metal finish. " +
                    "Additionally, a color within your graphic that you have selected for silkscreening is a non-stock color. " +
                    "This may result in additional costs, as well as lead time when manufacturing your order. We recommend " +
                    "either switching to digital print, or converting your graphic's color to a silkscreen color that we " +
                    "stock.<br /><br />" +
                    "Learn more about our Bare Metal Finish options here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/bare-finish.php\">Please Click Here</a><br /><br />" +
                    "Learn more about our Powdercoat options here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/powder-coat.php\">Please Click Here</a>";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
            // For example, a result built with (null, "x", s) reports WARNING and the message "x".
            errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
