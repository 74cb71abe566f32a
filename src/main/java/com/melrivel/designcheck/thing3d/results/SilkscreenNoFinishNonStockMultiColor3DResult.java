/*
 * Warns about multiple, possibly non-stock or gradient colors silkscreened on bare metal,
 * combining the no-finish and stock-color advice in one default message. It uses the same help
 * image path as the no-finish multi-color result and fills blank message and severity fields on
 * first access.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenNoFinishNonStockMultiColor3DResult extends Thing3DDesignCheckResult {

    public SilkscreenNoFinishNonStockMultiColor3DResult() {
        super();

        // One-element array; the same literal appears in all three constructors, so changing the
        // image means editing each of them.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/nofinish-metal-example.jpg"};
    }

    /**
     * The parent copy runs first, then the image list is reset, so the copy's help images never
     * depend on the source object.
     */
    public SilkscreenNoFinishNonStockMultiColor3DResult(SilkscreenNoFinishNonStockMultiColor3DResult other) {
        super(other);

        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/nofinish-metal-example.jpg"};
    }

    public SilkscreenNoFinishNonStockMultiColor3DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);

        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/nofinish-metal-example.jpg"};
    }

    @Override
    public SilkscreenNoFinishNonStockMultiColor3DResult copy()
    {
        return new SilkscreenNoFinishNonStockMultiColor3DResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The text is concatenated from literals into one constant, ending in two anchor
            // elements separated by HTML line breaks.
            errorMessage = "Silkscreening does not look ideal on unfinished bare metal, because there will be surface scratches, " +
                    "swirl marks and minor blemishes. If you wish to use silkscreening in your design and want to use a bare-metal finish, " +
                    "we recommend choosing Grained Finish, or switching to powdercoat paint instead of bare-metal finish. " +
                    "It seems you are using a graphic with multiple colors, and possibly gradients. We recommend converting them to stock colors. " +
                    "By converting them to stock colors, your graphic may change.<br /><br />" +
                    "Learn more about our Bare Metal Finish options here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/bare-finish.php\">Please Click Here</a><br /><br />" +
                    "Learn more about our Powdercoat options here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/powder-coat.php\">Please Click Here</a>";
        }
        return errorMessage;
    }

    @Override
    public String getDisplayName() {
        // Constant label that does not vary with the stored message or type.
        return "Non Stock Silkscreen Colors on No Finish";
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null or NONE becomes WARNING and is stored, so the first call also changes what
        // errorType holds for later reads.
        if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
