/*
 * Checks a thick face's connection to its parent and, when it is a Seam, wraps the seam's parent
 * side index into the parent face's number of existing base segments.
 */
package com.melrivel.things;

import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.faces.ThickFace;

public class ThingValidator {

    public static void validateParentConnection(ThickFace childFace) {
        Connectable c = childFace.getParentConnection();

        // Only Seam connections are checked; other types and a null connection pass without
        // change.
        if (c instanceof Seam) {
            validateSeam((Seam) c);
        }
    }

    private static void validateSeam(Seam s) {
        s.getParentFace().ifPresent(parentFace -> validateParentSide(s, parentFace));
    }

    private static void validateParentSide(Seam s, ThickFace parentFace) {
        int numExistingFaceSegs = parentFace.getProfileComponent().getAdjustedProfile().getNumberOfExistingBaseSegments();
        int parentSide = s.getParentSide();
        // An index past the last segment, such as side 5 on a face with 4 segments, is logged and
        // reduced with moduloInt.
        if (parentSide >= numExistingFaceSegs) {
            Logger.getInstance().addEntry("silly", "ParentSide on seam exceeds number of segments on face");
            s.setParentSide(ScalarMath.moduloInt(parentSide, numExistingFaceSegs));
        }
    }

}
