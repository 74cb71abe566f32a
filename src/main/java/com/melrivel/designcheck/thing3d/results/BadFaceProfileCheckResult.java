/*
 * Error result for a bad face profile: the message is rebuilt on each call from the first
 * subject's display name, and the type is fixed at ERROR.
 */
package com.melrivel.designcheck.thing3d.results;

import com.melrivel.things.solids.faces.ThickFace;

public class BadFaceProfileCheckResult extends Thing3DDesignCheckResult {

    @Override
    public String getErrorMessage() {
        ThickFace f = getFirstErrorSubject();
        return f.getDisplayName() + " has a bad profile.";
    }

    @Override
    public DESIGN_CHECK_ERROR_TYPE getErrorType() {
        return DESIGN_CHECK_ERROR_TYPE.ERROR;
    }

    @Override
    public ThickFace getFirstErrorSubject() {
        // Fails with ClassCastException unless the first subject is a ThickFace.
        return (ThickFace) super.getFirstErrorSubject();
    }

    @Override
    public String getDisplayName() {
        return "Bad Face Profile";
    }
}
