/*
 * Looks for spots on a ThickFace where cutouts leave too little metal, using a tolerance of half
 * the face's metal thickness. Each non-empty cutout is mapped to its own path segments and to an
 * expanded copy of them. A cutout is flagged when it comes too close to itself or to the face
 * edge, and every item in the nearby chains found from the expanded paths is flagged too. Cutouts
 * and chain items that are templates are never flagged. The face outline is cached per face in a
 * map held by this checker instance.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.checkers.MinimumMetalThicknessChecker;
import com.melrivel.designcheck.thing3d.results.MinimumMetalThickness3DResult;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Face;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.mods.PathExpander;
import com.melrivel.utils.recursion.RecursionFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MinimumMetalThickness3DChecker extends AbstractThing3DChecker {

    /**
     * Created on first use and never cleared. The key is the face alone, so a face's outline is
     * built with the tolerance from its first check and then reused.
     */
    private Map<Face, List<PathSegmentAbsolute>> facePathListMap;

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof ThickFace) {
            check((ThickFace) thing3DToCheck, designCheckInfo);
        }
    }

    private void check(ThickFace face, DesignCheckResults results) {
        MinimumMetalThickness3DResult result = new MinimumMetalThickness3DResult();
        addAllErrorSubjects(result, face);
        // The face is added as a subject only after at least one cutout or chain item was flagged,
        // so a face with no problems produces no result.
        if (!result.hasErrorSubjects()) {
            return;
        }
        result.addErrorSubject(face);
        results.addResult(result);
    }

    private void addAllErrorSubjects(DesignCheckResult result, ThickFace face) {
        FaceFlats flats = face.getFlats();
        // Faces without flats have no cutouts to check, so no result is added.
        if (flats == null) {
            return;
        }
        // Example: a metal thickness of 0.06 gives a tolerance of 0.03, and populateMaps expands
        // each cutout by half of that, 0.015.
        double tolerance = face.getMetalThickness() / 2;
        List<PathSegmentAbsolute> facePath = getFacePathList(face, tolerance);
        Map<PathObject, List<PathSegmentAbsolute>> regularPaths = new HashMap<>();
        Map<PathObject, List<PathSegmentAbsolute>> expandedPaths = new HashMap<>();
        
        List<PathObject> cutouts = ThingExplorer.streamAllNonMergedCutoutsIn(flats).collect(Collectors.toList());
        
        populateMaps(cutouts, regularPaths, expandedPaths, tolerance);
        
        cutouts.stream().filter(ThingInterrogator::isNonTemplate).filter(c -> 
                PathObjectInterrogator.tooCloseToSelf(regularPaths.get(c), expandedPaths.get(c))
                || PathObjectInterrogator.tooCloseToFaceEdge(c, expandedPaths.get(c), facePath)
        ).forEach(result::addErrorSubject);
        
        // Chains are found from the expanded paths using the full tolerance, and every
        // non-template item in every chain is flagged, whether or not it was already flagged
        // above.
        RecursionFactory.getNearbyChainsIn(face, expandedPaths, tolerance).stream().flatMap(chain -> chain.getChainItems().stream()).filter(ThingInterrogator::isNonTemplate).forEach(result::addErrorSubject);
    }

    private static void populateMaps(List<PathObject> pathObjects, Map<PathObject, List<PathSegmentAbsolute>> regularPaths, Map<PathObject, List<PathSegmentAbsolute>> expandedPaths, double tolerance) {
        // Cutouts for which isEmpty is true get no entry in either map.
        pathObjects.stream().filter(p -> !p.isEmpty()).forEach(p -> PathExpander.addPathToMaps(p, regularPaths, expandedPaths, tolerance / 2));
    }
    
    private List<PathSegmentAbsolute> getFacePathList(ThickFace face, double tolerance) {
        if (null == facePathListMap) {
            facePathListMap = new HashMap<>();
        }
        if (!facePathListMap.containsKey(face)) {
            facePathListMap.put(face, MinimumMetalThicknessChecker.createFacePathList(face, tolerance));
        }
        return facePathListMap.get(face);
    }
}
