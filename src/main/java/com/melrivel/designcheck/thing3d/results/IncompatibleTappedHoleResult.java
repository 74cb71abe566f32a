/*
 * Warning result for a tapped hole that matched no known type and was marked custom. When no
 * message is set, it builds one from the first error subject. A Circle adds its tapped-hole
 * description as HTML; any other subject gets generic text and a log entry.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;

public class IncompatibleTappedHoleResult extends Thing3DDesignCheckResult{

    public IncompatibleTappedHoleResult() {
        super();
    }
    
    public IncompatibleTappedHoleResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }
    
    public IncompatibleTappedHoleResult(IncompatibleTappedHoleResult result){
        super(result);
    }  
    
    @Override
    public IncompatibleTappedHoleResult copy() {
        return new IncompatibleTappedHoleResult(this);
    }    
    
    @Override
    public String getErrorMessage() {
        if(errorMessage == null || errorMessage.isEmpty()){
            Thing errorSubject = getFirstErrorSubject();
            // instanceof is false for null, so a missing subject also takes the generic branch.
            if(errorSubject instanceof Circle){
                Circle errorSub = (Circle)errorSubject;
                // Embeds the tapped hole's toString text, so getTappedHole must return a non-null
                // value for a Circle here.
                errorMessage = "Can't find this type of tapped hole and therefore designated it as custom."
                        + " Please double check the diameter for all tapped holes with the following information."
                        + "<br>TappedHole: " + errorSub.getTappedHole().toString() + "</br>";
            } else {
                errorMessage = "Can't find this type of tapped hole and therefore designated it as custom."
                        + " Please double check the diameter for all tapped holes.";
                // Logged only on the call that builds the message, because the text stored just
                // above makes later calls skip this block.
                Logger.getInstance().addEntry("silly", "This Type of result should have one tapped hole in it.");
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
        return "Custom Tapped Hole";
    }

    
}
