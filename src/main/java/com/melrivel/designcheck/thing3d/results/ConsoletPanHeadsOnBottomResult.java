/*
 * Warning result for a design that mixes flathead and panhead screws. The constructors hand values
 * to the base result. The getters provide a default message and a WARNING type when the inherited
 * fields lack them, and keep the defaults for later calls.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.thing2d.Thing2D;

public class ConsoletPanHeadsOnBottomResult extends Thing3DDesignCheckResult {

    public ConsoletPanHeadsOnBottomResult() {
    }

    public ConsoletPanHeadsOnBottomResult(DESIGN_CHECK_ERROR_TYPE errorType, String errorMessage, Thing2D errorSubject) {
        super(errorType, errorMessage, errorSubject);
    }

    public ConsoletPanHeadsOnBottomResult(ConsoletPanHeadsOnBottomResult other) {
        super(other);
    }

    @Override
    public ConsoletPanHeadsOnBottomResult copy() {
        return new ConsoletPanHeadsOnBottomResult(this);
    }

    @Override
    public String getErrorMessage() {
        if (errorMessage == null || errorMessage.isEmpty()) {
            // The text separates sentences with newline characters rather than HTML breaks, so how
            // they show depends on the display.
            String s = "Your design contains a mix of flathead screws (which sit flush with the material following the countersinking process) and panhead screws, which jut out of the material. \n"
                    + "For aesthetics and cohesion, you may wish to"
                    + "consider having flathead screws throughout your enclosure. \n"
                    + "You can switch your screw type to flathead in the Enclosures Properties.";
            errorMessage = s;
        }

        return errorMessage;
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        // Null or NONE becomes WARNING and is stored.
        if (errorType == null || errorType.equals(DESIGN_CHECK_ERROR_TYPE.NONE)) {
            errorType = DESIGN_CHECK_ERROR_TYPE.WARNING;
        }

        return errorType;
    }

    @Override
    public String getDisplayName() {
        return "Assembly Uses Mixed Screw Types";
    }

}
