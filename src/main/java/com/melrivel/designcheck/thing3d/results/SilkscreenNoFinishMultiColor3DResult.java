/*
 * Warns about several silkscreen colors on bare, unfinished metal, pairing one help image with a
 * default message that also mentions gradients and cost. Constructors, copy and getters follow one
 * pattern: the image list is set after the parent call, and message and severity are filled in
 * lazily when blank.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenNoFinishMultiColor3DResult extends Thing3DDesignCheckResult {

    public SilkscreenNoFinishMultiColor3DResult() {
        super();

        // Set last in each constructor so the single-image array overrides any value from the
        // parent constructor.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/nofinish-metal-example.jpg"};
    }

    public SilkscreenNoFinishMultiColor3DResult(SilkscreenNoFinishMultiColor3DResult other) {
        super(other);

        // Copies get a new array instance holding the same path, so changing an element in one
        // object's list does not affect the other.
        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/nofinish-metal-example.jpg"};
    }

    public SilkscreenNoFinishMultiColor3DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);

        extraHelpImagePaths = new String[]{"com/melrivel/icons/designchecks/nofinish-metal-example.jpg"};
    }

    @Override
    public SilkscreenNoFinishMultiColor3DResult copy()
    {
        return new SilkscreenNoFinishMultiColor3DResult(this);
    }

    @Override
    public String getErrorMessage() {
        // Blank means null or empty; the default is cached in errorMessage, so direct reads of the
        // field after the first call see the default text, but reads before it see the blank
        // value.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Silkscreening does not look good on unfinished bare metal, because there will be surface scratches, " +
                    "swirl marks, and minor blemishes. If you wish to have silkscreening in your design and want to use a bare metal " +
                    "finish, we recommend you choosing Grained Finish. Or, you may also use a powdercoat. Since there are multiple colors there may be gradients " +
                    "in your image. These gradients can cause a large manufacturing cost.<br /><br />" +
                    "Learn more about our Bare Metal Finish options here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/bare-finish.php\">Please Click Here</a><br /><br />" +
                    "Learn more about our Powdercoat options here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/powder-coat.php\">Please Click Here</a>";
        }
        return errorMessage;
    }

    @Override
    public String getDisplayName() {
        return "Silkscreen Colors on No Finish";
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Returns WARNING for null or NONE and leaves other types, such as one passed to the
        // three-argument constructor, untouched.
        if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
