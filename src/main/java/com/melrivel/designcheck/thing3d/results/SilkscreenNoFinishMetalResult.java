/*
 * Warns that silkscreen on unfinished metal shows surface flaws, attaching one help image and a
 * default message. Every constructor sets extraHelpImagePaths after the parent call, so the image
 * list is the same however the object was built. There is no getDisplayName override, so the label
 * comes from the inherited implementation.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenNoFinishMetalResult extends Thing3DDesignCheckResult {
    public SilkscreenNoFinishMetalResult() {
        super();

        // Assigned after super() so this single-entry array replaces whatever the parent
        // constructor left in the field; the path is written with a leading slash, as for an
        // absolute classpath resource.
        extraHelpImagePaths = new String[]{"/com/melrivel/icons/designchecks/silkscreen-grained-finish.jpg"};
    }

    public SilkscreenNoFinishMetalResult(SilkscreenNoFinishMetalResult other) {
        super(other);

        // Whatever image list super(other) gives the copy is overwritten with a new array, so the
        // copy never shares its array with the original.
        extraHelpImagePaths = new String[]{"/com/melrivel/icons/designchecks/silkscreen-grained-finish.jpg"};
    }

    public SilkscreenNoFinishMetalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);

        extraHelpImagePaths = new String[]{"/com/melrivel/icons/designchecks/silkscreen-grained-finish.jpg"};
    }

    @Override
    public SilkscreenNoFinishMetalResult copy()
    {
        return new SilkscreenNoFinishMetalResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The sentences are joined with + on string literals only, which Java folds into one
            // constant at compile time.
            errorMessage = "Silkscreen does not look good on unfinished metal, as No Finish metal will have surface scratches, swirl marks and blemishes. If you wish to use silkscreen in your design, we recommend either choosing Grained Finish or a powdercoat paint color.<br /><br />" +
                    "Learn more about our Bare Metal Finish options here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/bare-finish.php\">Please Click Here</a><br /><br />" +
                    "Learn more about our Powdercoat options here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/powder-coat.php\">Please Click Here</a>";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
