/*
 * Builds an error for a part whose 3D size falls outside the limits of the tumbler finish, listing
 * the maximum and minimum dimensions and the part's actual extents. The message is generated once
 * from the first error subject's boundary component and cached in the inherited errorMessage.
 * Unlike the other results in this package, getErrorType turns a null or NONE type into ERROR
 * rather than WARNING. copy builds a new instance through the copy constructor.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

public class TumblerDimensionalResult extends Thing3DDesignCheckResult {
    public TumblerDimensionalResult() {
        super();
    }

    public TumblerDimensionalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE error, String errorMessage, Thing2D subj) {
        super(error, errorMessage, subj);
    }

    public TumblerDimensionalResult(TumblerDimensionalResult res) {
        super(res);
    }
    @Override
    public TumblerDimensionalResult copy() {
        return new TumblerDimensionalResult(this);
    }

    @Override
    public String getErrorMessage() {
        // Rebuilds only a null or empty message; a supplied or earlier message is returned
        // unchanged.
        if(errorMessage == null || errorMessage.isEmpty()) {
            // The first error subject is cast to Part; with no boundary component, nothing is
            // built and the message stays null or empty.
            if (((Part) this.getFirstErrorSubject()).getBoundaryComponent().isPresent()) {
                // A new SolidsToNotDraw is passed on each build, and the x, y and z widths of the
                // returned Bounds3D are printed with inch marks.
                Bounds3D bounds = ((Part) this.getFirstErrorSubject()).getBoundaryComponent().get().get3DBounds(new SolidsToNotDraw());
                Double xWidth = bounds.getXWidth();
                Double yWidth = bounds.getYWidth();
                Double zWidth = bounds.getZWidth();
                // The link is held in a local and spliced into the anchor's href at the end of the
                // text.
                String link = "https://www.fabricator.example/products/materials-components-finishes/bare-finish.php";
                // The same text lists both the maximum and the minimum, because nothing here
                // records which limit the part crossed.
                this.errorMessage = "When using a tumbler finish, the maximum part dimensions are restricted by: " +
                        "<ul><li> Maximum dimensions: 10\"x 10\" x 10\" (254mm x 254mm x 254mm) </li><li> Minium dimensions: 1\"x 1\" x 1\" (25.4mm x 25.4mm x 25.4mm) </li></ul>" +
                        this.getFirstErrorSubject().getDisplayName() + " part dimensions are: " + xWidth + "\" x " + yWidth + "\" x " + zWidth + "\"." +
                        "Your part is currently doesn't fit in with the dimensional constraints shown above required by the Tumbler process. Please choose Grained Finish in the " +
                        "Enclosure Properties,or switch to powdercoat paint. If you are under the minimum we recommand switching to powdercoat paint if possible" +
                        "To learn more about bare metal finish options,  " +
                        "<a href=\"" +link +" \">Please Click Here</a>";
            }
        }

        return errorMessage;
    }


    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // A null or NONE type becomes ERROR and is stored; a type set by the constructor is kept.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            this.errorType = DESIGN_CHECK_ERROR_TYPE.ERROR;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Tumbler Dimensional Constraints";
    }
}
