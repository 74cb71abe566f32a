/*
 * Finds the Part that owns a SolidMatePt by going through its Solid parent. It throws
 * InvalidCreationException when the point has no Solid, and returns null when the Solid has no
 * parent part.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.exceptions.InvalidCreationException;
import com.melrivel.things.Part;
import com.melrivel.things.solids.Solid;

public class AttachPtFactory {

    public static Part getParentPartIn(SolidMatePt solidMatePt) throws InvalidCreationException {
        Solid solid = solidMatePt.getParent();

        if (solid != null) {
            // orElse(null) means a Solid without a Part gives null, not an exception.
            return solid.getParentPart().orElse(null);
        }

        else throw new InvalidCreationException("No parent part for " + solidMatePt);
    }

}
