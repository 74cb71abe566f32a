/*
 * Builds a warning for a part whose 3D bounding box exceeds the size limit for tin plating on bent
 * parts, and writes the limit and the part's measured extents into an HTML message. The
 * constructors and copy pass result state to Thing3DDesignCheckResult. getErrorMessage builds the
 * text from the first error subject on first use and caches it in the inherited errorMessage
 * field. getErrorType turns a null or NONE type into WARNING, so later calls return the stored
 * values.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

public class TinPlatedBentDimensionalResult extends Thing3DDesignCheckResult {

    public TinPlatedBentDimensionalResult() {
        super();
    }

    public TinPlatedBentDimensionalResult(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE error, String errorMessage, Thing2D subj) {
        super(error, errorMessage, subj);
    }

    public TinPlatedBentDimensionalResult(TinPlatedBentDimensionalResult res) {
        super(res);
    }

    @Override
    public TinPlatedBentDimensionalResult copy() {
        return new TinPlatedBentDimensionalResult(this);
    }

    @Override
    public String getErrorMessage() {
        // A message passed to the constructor, or built on an earlier call, is returned unchanged;
        // only a null or empty message causes a build.
        if (this.errorMessage == null || this.errorMessage.isEmpty()) {
            // The first error subject is cast to Part, so it must be one; if it has no boundary
            // component, nothing is built and the current null or empty message is returned.
            if (((Part) this.getFirstErrorSubject()).getBoundaryComponent().isPresent()) {
                Bounds3D bounds = ((Part) this.getFirstErrorSubject()).getBoundaryComponent().get().get3DBounds(new SolidsToNotDraw());
                // The x, y and z widths come straight from the Bounds3D and are printed with an
                // inch mark, in that order.
                Double xWidth = bounds.getXWidth();
                Double yWidth = bounds.getYWidth();
                Double zWidth = bounds.getZWidth();
                String bentTinError = "<b> Bent Part Constraint</b>: When using tin plating, the maximum part dimensions are restricted by: " +
                        "<ul><li> Maximum dimensions: 18\" x 11\" x 16\" </li></ul>" +
                        this.getFirstErrorSubject().getDisplayName() + " part dimensions are: " + xWidth + "\" x " + yWidth + "\" x " + zWidth + "\".";
                this.errorMessage = bentTinError;
            }
        }

        return this.errorMessage;
    }

    @Override
    public DesignCheckResult.DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // A type set by the constructor is kept; only a null or NONE type is replaced and stored.
        if (this.errorType == null || this.errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            this.errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return this.errorType;
    }

    @Override
    public String getDisplayName() {
        return "Tin Plated Bent Dimensional Contraints";
    }
}
