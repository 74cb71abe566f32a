/*
 * Warns that a single silkscreen color sits on bare metal, using a constant label and a default
 * finish message with links. Unlike the other no-finish results here, its constructors assign no
 * help images, leaving extraHelpImagePaths as the parent constructors set it.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenNoFinishSingleColor3DResult extends Thing3DDesignCheckResult {
    public SilkscreenNoFinishSingleColor3DResult() {
        super();
    }

    public SilkscreenNoFinishSingleColor3DResult(SilkscreenNoFinishSingleColor3DResult other) {
        super(other);
    }

    public SilkscreenNoFinishSingleColor3DResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    /**
     * The copy constructor adds nothing here, so the copy holds whatever state the parent copy
     * constructor duplicates.
     */
    @Override
    public SilkscreenNoFinishSingleColor3DResult copy()
    {
        return new SilkscreenNoFinishSingleColor3DResult(this);
    }

    @Override
    public String getDisplayName() {
        return "Silkscreen Color on No Finish";
    }

    @Override
    public String getErrorMessage() {
        // The field is checked rather than building a default each time, so the first blank read
        // stores the text and later reads return it directly.
        if (errorMessage == null || errorMessage.isEmpty()) {
            errorMessage = "Silkscreening does not look ideal on unfinished bare metal, because there will be surface scratches, " +
                    "swirl marks and minor blemishes. If you wish to use silkscreening in your design and want to use a bare-metal finish, " +
                    "we recommend choosing Grained Finish, or switching to powdercoat paint instead of bare-metal finish. <br /><br />" +
                    "Learn more about our Bare Metal Finish options here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/bare-finish.php\">Please Click Here</a><br /><br />" +
                    "Learn more about our Powdercoat options here: <a href=\"https://www.fabricator.example/products/materials-components-finishes/powder-coat.php\">Please Click Here</a>";
        }
        return errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (errorType == null || errorType.equals(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.NONE)) {
            // Unset or NONE becomes WARNING and is written back, keeping getter and field in
            // agreement after the first call.
            errorType = DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }
}
