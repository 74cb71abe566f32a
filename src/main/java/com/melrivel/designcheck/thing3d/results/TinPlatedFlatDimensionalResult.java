/*
 * Builds a warning for a part whose flattened outline exceeds the size limit for its finish, and
 * writes the limit and the flat width and height into an HTML message. getErrorMessage casts the
 * first error subject to Part, builds the text once from its boundary component's flat 2D bounds,
 * and stores it in the inherited errorMessage. getErrorType stores WARNING in place of a null or
 * NONE type. copy hands the inherited state to a new instance.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Rectangle2D;

public class TinPlatedFlatDimensionalResult extends Thing3DDesignCheckResult {

    public TinPlatedFlatDimensionalResult() {
        super();
    }

    public TinPlatedFlatDimensionalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE error, String errorMessage, Thing2D subj) {
        super(error, errorMessage, subj);
    }

    public TinPlatedFlatDimensionalResult(TinPlatedFlatDimensionalResult res) {
        super(res);
    }

    @Override
    public TinPlatedFlatDimensionalResult copy() {
        return new TinPlatedFlatDimensionalResult(this);
    }

    @Override
    public String getErrorMessage() {
        // Only a null or empty message is rebuilt; a message supplied at construction is returned
        // as is.
        if (errorMessage == null || errorMessage.isEmpty()) {
            Part part = ((Part) getFirstErrorSubject());
            // With no boundary component, nothing is stored and the null or empty message is
            // returned.
            if (part.getBoundaryComponent().isPresent()) {
                Rectangle2D.Double rect = part.getBoundaryComponent().get().getFlat2DBounds();
                // The rectangle's width and height are reported in that order; the text itself
                // lists both orientations as allowed.
                Double width = rect.width;
                Double height = rect.height;
                // The metal's color name is inserted into both the bold heading and the sentence,
                // so the wording follows the subject's chosen metal.
                String metal = getFirstErrorSubject().getMetal().getColorName();
                String finishConstraint =
                        "<b> "+ metal +" Flattened Part Constraint</b>: When using "
                        + metal + ", the maximum flattened part dimensions are restricted by: " +
                        "<ul><li> Max dimensions: 18\" x 20\" (or 20\" x 18\") </li></ul>" +
                        this.getFirstErrorSubject().getDisplayName() + " flattened part dimensions are: " + width + "\" x " + height + "\".";
                this.errorMessage = finishConstraint;
            }
        }

        return this.errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        if (this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return this.errorType;

    }

    @Override
    public String getDisplayName() {
        return "Tin Plated Flat Dimensional Contraints";
    }
}
