/*
 * Builds the three starting surface types for a face: bottom, top and side, each holding every
 * side number from 0 up to one less than the number of existing base segments in the face's
 * adjusted profile.
 */
package com.melrivel.space;

import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;

import java.util.ArrayList;
import java.util.List;

/**
 * SurfaceTypeBuilder is responsible for creating the BASE SurfaceType(s) for each FACE
 * <p>
 * ex "AB" => [0 1] BOTTOM || [0 1] TOP || [0 1] SIDE
 */
public class SurfaceTypeBuilder {

//--------------------------------------------------------FACTORY METHODS------------------------------------------------------------

    public static List<SurfaceType> buildSurfaceTypesForFace(ThickFace f) {
        List<SurfaceType> surfaceTypes = new ArrayList<>();

        // Example: two existing base segments give 1 here, so each type gets side numbers 0 and 1.
        // A count of zero gives -1, and the types stay empty.
        int numSideNumbers = f.getProfileComponent().getAdjustedProfile().getNumberOfExistingBaseSegments() - 1;

        surfaceTypes.add(makeSurfaceType(Solid.EDGE_TYPE.BOTTOM, numSideNumbers));
        surfaceTypes.add(makeSurfaceType(Solid.EDGE_TYPE.TOP, numSideNumbers));
        surfaceTypes.add(makeSurfaceType(Solid.EDGE_TYPE.SIDE, numSideNumbers));
        return surfaceTypes;
    }

    private static SurfaceType makeSurfaceType(Solid.EDGE_TYPE edgeType, int numSideNumbers) {
        SurfaceType surfaceType = new SurfaceType(edgeType);
        // Both ends are included, and numbers already present are skipped.
        surfaceType.addSideNumbers(0, numSideNumbers);
        return surfaceType;
    }
}
