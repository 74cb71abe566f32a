package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.MinimumMetalThicknessResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.PathObjectInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.mods.PathExpander;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.RectangleMath;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class MinimumMetalThicknessChecker extends Thing2DChecker
{

    public MinimumMetalThicknessChecker()
    {
    }

    /**
     * This constructor has the extra parameter of a root Thing2D.
     * 
     * @param rootThing2D
     */
    public MinimumMetalThicknessChecker(Thing2D rootThing2D)
    {
        super(rootThing2D);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults results)
    {
        if (thing2DToCheck.getType() != PathType.CUTOUT)
            return;
        if (!(thing2DToCheck instanceof PathObject))
        {
            Logger.getInstance().addEntry("silly", "can't have a cutout which isn't a path object");
            return;
        }
        ThickFace face = thing2DToCheck.getContainingFace();
        if (face == null)
            return;
        double metalThickness = face.getMetalThickness();
        MinimumMetalThicknessResult result = new MinimumMetalThicknessResult();
        
        PathObject pathToCheck = (PathObject) thing2DToCheck;
        // Half the metal thickness is passed as the offset; later helpers halve it again when
        // expanding each path.
        addAllErrorResults(result, face, pathToCheck, metalThickness / 2);

        // The checked path is added last so it is always a subject even when only neighbouring
        // cutouts were flagged.
        if (result.hasErrorSubjects())
        {
            result.addErrorSubject(pathToCheck);
            results.addResult(result);
        }
    }


    /**
     * Add an error message if the given path object intersects any other path.  This includes the intersection of the
     * given path with one offset by the metal thickness.  The offset shape is not necessary a measure of how much body material is left
     * between the given path and the other path.
     *
     * @param result                 -- the MinimumMetalThicknessResult that will gather the info to be presented to the user
     * @param face                   -- the face who's shape, as made by the user, the path lies
     * @param pathToCheck            -- the path that the user has made as shown in the standard view.  This path drives the error message and will
     *                               have a reference on the result if an error is added.
     * @param offsetByMetalThickness
     */
    private void addAllErrorResults(MinimumMetalThicknessResult result, ThickFace face, PathObject pathToCheck, double offsetByMetalThickness)
    {
        List<PathSegmentAbsolute> regularPath = new ArrayList<>();
        List<PathSegmentAbsolute> expandedPath = new ArrayList<>();
        populatePathLists(pathToCheck, regularPath, expandedPath, offsetByMetalThickness);
        Stream<PathObject> cutoutStream =
                ThingInterrogator.streamCutoutsIn(face.getFlats())
                        .filter(p -> !p.equals(pathToCheck)) //Filter out the thing to check
                        .filter(p -> !p.getLocalGeometryComponent().intersectsWith(pathToCheck)) //Filter out things that physically can't have less than
                        // the metal thickness near them since they already intersect.
                        .filter(p -> RectangleMath.doRectsIntersect(p.getRelativeBoundaryComponent().getStandardViewRect(false),
                                pathToCheck.getRelativeBoundaryComponent().getStandardViewRect(false),
                                2 * offsetByMetalThickness));  //Narrow the field of potential intersections

        Map<PathObject, List<PathSegmentAbsolute>> expandedPaths = createExpandedMap(cutoutStream,  offsetByMetalThickness);
        //remove the path since we don't want to consider the given path to be intersected by itself.
        expandedPaths.remove(pathToCheck);
        if(PathObjectInterrogator.tooCloseToSelf(regularPath, expandedPath) ||
           PathObjectInterrogator.tooCloseToFaceEdge(pathToCheck, expandedPath, getFacePathList(face, offsetByMetalThickness)))
            result.addErrorSubject(pathToCheck);

        PathObjectInterrogator.streamIntersectingPaths(expandedPath, expandedPaths).forEach(c -> result.addErrorSubject(c));
    }


    // Cache of expanded cutout paths, cleared by clearCache()
    private Map<PathObject, List<PathSegmentAbsolute>> expandedPaths;

    public Map<PathObject, List<PathSegmentAbsolute>> createExpandedMap(Stream<PathObject> pathObjects, double offsetByMetalThickness)
    {
        if (null == expandedPaths)
            expandedPaths = new LinkedHashMap<>();
        // Paths already in the cache are not expanded again; the cache persists across checks
        // until clearCache().
        List<PathObject> cutouts = pathObjects.filter(p -> p.getType() == PathType.CUTOUT).collect(Collectors.toList());
        cutouts.stream().filter(p -> !expandedPaths.containsKey(p)).forEach(p -> PathExpander
                .addPathToMaps(p, null, expandedPaths, offsetByMetalThickness / 2));
        // A new map holding only the given paths is returned so callers can remove entries without changing the cache.
        Map<PathObject, List<PathSegmentAbsolute>> selected = new LinkedHashMap<>();
        cutouts.forEach(p -> {
            if (expandedPaths.containsKey(p))
                selected.put(p, expandedPaths.get(p));
        });
        return selected;
    }


    public static void populatePathLists(PathObject pathObject, List<PathSegmentAbsolute> regularPath, List<PathSegmentAbsolute> expandedPath, double offsetByMetalThickness)
    {
        regularPath.addAll(PathSegmentAbsoluteInterrogator.makeSegmentsInFaceCoords(pathObject, Connectable.CONNECTION_TYPE.AS_IS));
        expandedPath.addAll(PathExpander.expandOrTrace(pathObject, regularPath, offsetByMetalThickness / 2));
    }

    // Cache of the shrunken face path, cleared by clearCache()
    private List<PathSegmentAbsolute> facePathList;

    private List<PathSegmentAbsolute> getFacePathList(ThickFace face, double offsetByMetalThickness)
    {
        // The face outline is built once from the first face seen; clearCache() must be called
        // before checking a different face or thickness.
        if (null == facePathList)
            facePathList = createFacePathList(face, offsetByMetalThickness);
        return facePathList;
    }

    public static List<PathSegmentAbsolute> createFacePathList(ThickFace face, double offsetByMetalThickness)
    {
        List<PathSegmentAbsolute> faceSegments = face.getProfileComponent().getSegments(Connectable.CONNECTION_TYPE.AS_IS);
        boolean orientCCW = face.getProfileComponent().getAdjustedProfile().isCCW();
        // The face profile is shrunk inward so a cutout whose expansion crosses it lies too close
        // to the edge.
        return PathExpander.doPathSegmentAbsoluteExpansion(faceSegments, orientCCW, true, -offsetByMetalThickness/2);
    }

    @Override
    public void clearCache()
    {
        expandedPaths = null;
        facePathList = null;
    }

}
