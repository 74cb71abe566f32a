/*
 * Warning result for a grained-finish part whose flattened size falls outside the allowed range.
 * It builds an HTML message from the first error subject's metal color, display name and flat
 * bounds. The max and min sizes appear only as fixed text and are not compared against the bounds
 * here.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Rectangle2D;

public class GrainedFinishDimensionalResult extends Thing3DDesignCheckResult{

    public GrainedFinishDimensionalResult(){
        super();
    }
    
    public GrainedFinishDimensionalResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }
    
    public GrainedFinishDimensionalResult(GrainedFinishDimensionalResult grainedFinishDimensionalResult){
        super(grainedFinishDimensionalResult);
    }

    @Override
    public GrainedFinishDimensionalResult copy() {
        return new GrainedFinishDimensionalResult(this);
    }    

    @Override
    public String getErrorMessage() {
        if(errorMessage == null || errorMessage.isEmpty()){
            // Requires the first error subject to be a Part, or the cast throws a
            // ClassCastException. It must also be non-null for the calls that follow.
            Part part = (Part)this.getFirstErrorSubject();
            // With no boundary component, the field stays null or empty and is returned unchanged,
            // so the next call tries again.
            if(part.getBoundaryComponent().isPresent()){
                Rectangle2D.Double r = part.getBoundaryComponent().get().getFlat2DBounds();
                // The boxed doubles print in Java's default form, so bounds of 23.5 by 70 read
                // 23.5" x 70.0".
                Double width = r.width;
                Double height = r.height;
                String metalColor = this.getFirstErrorSubject().getMetal().getColorName();
                String s = "<b> " + metalColor + " Flattened Part Constraint</b>: When using " + metalColor + ", " + "the maximum flattened part dimensions are restricted by: " +
                       "<ul>" +
                       "<li> Max dimensions: 24\" x 72\" (or 72\" x 24\") </li>" +
                       "<li> Min dimensions: 3\" x 5\" (or 5\" x 3\") </li>" +
                       "</ul>" + this.getFirstErrorSubject().getDisplayName() + " flattened part dimensions are: " + width + "\" x " + height + "\".";
                errorMessage = s;
            }
        }
        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // NONE counts as unset and becomes WARNING.
        if(errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)){
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }
        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Grained Finish Dimensional Contriants";
    }   
}
