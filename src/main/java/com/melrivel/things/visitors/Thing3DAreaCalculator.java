/*
 * Computes areas as outer area minus the summed areas of cutouts, for flat patterns, for single
 * faces and for all faces of a 3D thing.
 */
package com.melrivel.things.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;

import java.util.List;

public class Thing3DAreaCalculator {
    public static double calculateFlatpatternArea(FlatpatternThing2D flatpattern) {
        double profileArea = calcFlatpatternProfileArea(flatpattern);
        double cutoutsArea = calculateFlatpatternCutoutArea(flatpattern);
        // A profile of 100 with cutouts of 10 and 5 gives 85.
        return profileArea - cutoutsArea;
    }

    public static double calcFlatpatternProfileArea(FlatpatternThing2D flatpattern) {
        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeAbsoluteFlatpatternSegments(flatpattern);
        // The segments are turned counter-clockwise before summing, so the contributions add up
        // with one consistent sign.
        PathSegmentAbsoluteInterrogator.orientCCW(segments);
        return segments.stream()
                .mapToDouble(segment -> segment.areaContribution())
                .sum();
    }

    public static double calculateAreaOfFace(ThickFace f) {
        // Subtracts the cutouts found in the face's flats from the face's own calcArea.
        return f.calcArea() - calculateAreaOfCutoutsInFace(f);
    }

    public static double calculateAreaOfCutoutsInFace(ThickFace f) {
        return ThingInterrogator.streamCutoutsIn(f.getFlats())
                    .mapToDouble(cutout -> cutout.calcArea())
                    .sum();
    }

    public static double calculateFlatpatternCutoutArea(FlatpatternThing2D flatpattern) {
        return ThingInterrogator.streamCutoutsIn(flatpattern)
                    .mapToDouble(cutout -> cutout.calcArea())
                    .sum();
    }

    public static double calculateAreaInThing3D(Thing3D topLevelThing3D) {
        if (topLevelThing3D == null) {
            // Null gives 0, and a thing with no faces also sums to 0.
            return 0;
        }
        return ThingExplorer.streamFaces(topLevelThing3D)
                    .mapToDouble(Thing3DAreaCalculator::calculateAreaOfFace)
                    .sum();
    }
}
