/*
 * Rebuilds each solid of a CAD shape as a sheet metal part inside one Assembly, falling back to a
 * named placeholder part when a solid cannot be rebuilt. For each solid a FeatureExtractor
 * supplies walls, bends, pockets and a shape graph. One wall is chosen as the root, and connected
 * walls and bends are added depth first as ThickFace or PathBend children joined by Seams. While
 * profiles are built, edgeOrientationChangedMap records how each feature's 3D edges were reordered
 * to match its 2D segments. The alignment and seam code later reads that map to relate 2D segment
 * indexes back to 3D edges, so it must be filled before those steps run.
 */
package com.melrivel.cad.recognition;

import com.melrivel.cad.model.BendFeature;
import com.melrivel.cad.model.BlindPocketFeature;
import com.melrivel.cad.model.CadCompSolid;
import com.melrivel.cad.model.CadCompound;
import com.melrivel.cad.model.CadCurveEnum;
import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomCurve3d;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeExtendedData;
import com.melrivel.cad.model.CadSolid;
import com.melrivel.cad.model.CadWire;
import com.melrivel.cad.model.ChamferFeature;
import com.melrivel.cad.model.Feature;
import com.melrivel.cad.model.ThroughPocketFeature;
import com.melrivel.cad.model.WallFeature;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.formula.Parser;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.MetalType;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.space.ValueTranslation3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Assembly;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Face;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.partnumber.FixedPartnumber;
import com.melrivel.things.solids.CadSolidThing;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.ProjectedPaths;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.utils.colors.MelrivelPowderCoats;
import com.melrivel.viewer2D.ColorSwingInterop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Starts with a list of geometric features from the FeatureExtractor. Converts tree explorations
 * of geometric features into something usable by a sheet metal system; basically a tree of parts
 * and assemblies with defined origins and transformations needed to arrive at locations in
 * relative to the origin. This transformation system seems built for assemblies so walls are the
 * assemblies and faces are the parts and the transformation places out all the parts relative
 * to the wall/assembly origin (which is the first child face).
 */
public class SheetMetalReconstruction {
    /**
     * Set by the first perform call; getAssembly and success throw until it is set, and a second
     * perform throws, so each instance converts exactly one shape.
     */
    private boolean performed = false;
    private Assembly assembly;
    private int numberOfSolids;
    private int numberOfSolidsConverted;
    /**
     * For each wall or bend feature, the outer edges of its bottom face in the same order as its
     * 2D profile segments, so entry i is the 3D edge for segment i after rotating and reversing.
     */
    private HashMap<Feature, List<CadEdge>> edgeOrientationChangedMap = new HashMap<>();
    /**
     * bendsMade and facesMade only number the "Bend n" and "Face n" names; they are shared across
     * all solids of one perform, so names keep counting up from solid to solid.
     */
    private int bendsMade;
    private int facesMade;

    /**
     * Starts from a new Assembly and sends every solid to createSheetMetalEntity; a shape that is
     * neither a compound, a compsolid nor a solid leaves the assembly empty.
     */
    public void perform(CadShape shape) {
        if(performed)
            throw new IllegalStateException("Don't perform more than once per instance. Create a new instance if you need.");
        performed = true;
        this.assembly = new Assembly();
        if(shape instanceof CadCompound || shape instanceof CadCompSolid){
            // TODO: make something to deal with a compound of solids
            for (CadSolid solid: shape.getSolids()) {
                createSheetMetalEntity(solid);
            }
        }
        else if (shape instanceof CadSolid){
            createSheetMetalEntity((CadSolid)shape);
        }
    }

    /**
     * Tries a sheet metal part first and hardware second; any solid neither accepts still gets a
     * placeholder part, so every solid ends up with some place in the assembly.
     */
    private void createSheetMetalEntity(CadSolid solid) {
        if(tryToCreateSheetPartFrom(solid))return;
        if(tryToCreateHardware(solid))return;
        // TODO: create new unknownThing that still has a thing2d and can be asked about
        createPlaceHolderForUnknownSolid(solid);
    }

    /**
     * Wraps the raw solid in a CadSolidThing under a new Part so unconverted geometry still
     * appears in the assembly with the solid's name.
     */
    private void createPlaceHolderForUnknownSolid(CadSolid solid) {
        Part part = new Part();
        String name = getNameOfCurrentlyBeingConverted(solid);
        part.setDisplayName(name);
        part.setPartnumber(new FixedPartnumber(name));
        part.setName(name);
        new AbsolutePlace(assembly, part); //assembly holds the part place.
        new AbsolutePlace(part, new CadSolidThing(solid)); //first place of part holds place for the unknown solid thing.
        solid.findExtendedData().ifPresent(data -> {
            DesignerColor color = data.getColor();
            // A non-cyan color is stored as a literal finish made of "@" and the RGB components,
            // for example red 255, green 128, blue 0 gives "@255,128,0"; a parse failure only
            // prints a stack trace.
            if (!color.equals(DesignerColor.CYAN)){
                part.getMetal().setMaterial(MetalType.METAL_TYPE.UNKNOWN);
                try {part.getMetal().setFinish("@"+color.getRed()+","+color.getGreen()+","+color.getBlue());}
                catch (InvalidFinishException | BadFormulaException e) {e.printStackTrace();}
            }
        });
    }

    private boolean tryToCreateHardware(CadSolid solid) {
        return false;
    }

    /**
     * @return was successful
     */
    private boolean tryToCreateSheetPartFrom(CadSolid solid) {
        // Counted before any test so that success can compare attempts with conversions, and so
        // that the fallback name "converted: n" uses this solid's ordinal.
        numberOfSolids++;
        FeatureExtractor featureExtractor = new FeatureExtractor();
        featureExtractor.perform(solid);
        // Rejects the solid when extraction failed, when there are no walls or bends at all, or
        // when there is no wall to act as the root face.
        if (!featureExtractor.successful()
            || getFaceFeatures(featureExtractor).isEmpty()
            || featureExtractor.walls.isEmpty())return false;

        // The root wall's face also becomes the origin of the part, so its choice decides where
        // every child is placed.
        SheetMetalWall initialSheetMetalWall = bestGuessInitialSheetMetalWall(featureExtractor);
        ThickFace initialThingFace = createThingFace(featureExtractor, initialSheetMetalWall.wall, null, false, initialSheetMetalWall.baseIsBottom);
        if(null==initialThingFace)return false;
        HashMap<Face, Feature> usedFaces = new HashMap<>();
        // usedFaces maps each built Face back to its feature; addChildFaces uses it to find a
        // parent's feature and to skip features already built.
        usedFaces.put(initialThingFace, initialSheetMetalWall.wall);

        boolean addedChildFaceSuccessfully = addChildFaces(usedFaces, featureExtractor, initialThingFace, initialSheetMetalWall.baseIsBottom);
        if(!addedChildFaceSuccessfully)return false;
        // Every wall and bend must be reached from the root through connections; a solid with an
        // unreached or failed feature is rejected, even if part of it was built.
        if(usedFaces.size() != getFaceFeatures(featureExtractor).size())return false;

        numberOfSolidsConverted++;
        Part part = createPartWithInfo(solid, featureExtractor);
        // The face is placed into the part before the part joins the assembly, and alignment runs
        // last because it reads the face's transform relative to the assembly connection.
        new AbsolutePlace(part, initialThingFace); //first place of part holds place for the thing

        AbsolutePlace assemblyConnection = new AbsolutePlace(assembly, part); //assembly holds the part place.
        alignToOriginalShape(initialSheetMetalWall, initialThingFace, assemblyConnection);
        return true;
    }

    private String getNameOfCurrentlyBeingConverted(CadSolid solid){
        // Uses the name in the solid's extended data when present and non-empty, otherwise
        // "converted: " plus the solid count, for example "converted: 3" for the third solid.
        return solid.findExtendedData().map(CadShapeExtendedData::getName).filter(name -> !name.isEmpty())
                .orElse("converted: " + numberOfSolids);
    }

    private Part createPartWithInfo(CadSolid solid, FeatureExtractor featureExtractor) {
        Part part = new Part();
        String partName = getNameOfCurrentlyBeingConverted(solid);
        part.setName(partName);
        part.setDisplayName(partName);
        part.setParser(getRootParser(), false);
        // The metal comes from whichever face feature the set iterator yields first, so its
        // thickness is taken as the thickness for the whole part.
        part.setMetal(getPossibleMetal(getFaceFeatures(featureExtractor).iterator().next()));
        // A cyan or missing color is passed on as null, which getPossibleFinish turns into "No
        // Finish".
        String goodGuessForFinish = getPossibleFinish(solid.findExtendedData().map(CadShapeExtendedData::getColor)
                .filter(color -> !color.equals(DesignerColor.cyan)).orElse(null));
        // A finish that fails to parse is logged and the part keeps its metal without that finish,
        // so the conversion still counts as a success.
        try {part.getMetal().setFinish(goodGuessForFinish);}
        catch (InvalidFinishException | BadFormulaException e) {
            Logger.getInstance().addEntry("silly","Failed to parse powder coat. Finish was " + goodGuessForFinish + ".");}
        return part;
    }

    /**
     * Tries up to four combinations of the two reverse flags, in the order none, edge, normal,
     * both; each later attempt runs only if the result of the one before does not match the
     * original 3D edges.
     */
    private void alignToOriginalShape(SheetMetalWall initialSheetMetalWall, ThickFace initialThingFace, AbsolutePlace assemblyConnection) {
        //apply the default alignment first, then retry with reversed variants while the result doesn't match the original edges

        //attempt 1: default none of the bools set:
        applyAlignmentToOriginalShapeTransforms(initialThingFace, initialSheetMetalWall, assemblyConnection, false, false);

        // PartAlignment reads entries 0 and 1 of the root's edge list, so with fewer than two
        // edges only the default alignment is kept.
        if (edgeOrientationChangedMap.get(initialSheetMetalWall.wall).size() < 2) return; //can't do attempts if this is true

        //attempt 2: reverse edge to edge alignment
        alignmentAttempt1(initialSheetMetalWall, initialThingFace, assemblyConnection);
        //attempt 3: reverse face normal
        alignmentAttempt2(initialSheetMetalWall, initialThingFace, assemblyConnection);
        //attempt 4: reverse both edge to edge alignment and face normal
        alignmentAttempt3(initialSheetMetalWall, initialThingFace, assemblyConnection);
    }

    /**
     * Last fallback: both flags reversed; its result is kept without a further check.
     */
    private void alignmentAttempt3(SheetMetalWall initialSheetMetalWall, ThickFace initialThingFace, AbsolutePlace assemblyConnection) {
        PartAlignment partAlignment = new PartAlignment(initialSheetMetalWall, initialThingFace, assemblyConnection);
        if (partAlignment.isOriginsDifferent() || partAlignment.isStartDifferent()) {
            // Transforms from the previous attempt must be cleared first, because
            // applyAlignmentToOriginalShapeTransforms only appends to the connection.
            assemblyConnection.clearTransforms(); //failed, we need to start again
            applyAlignmentToOriginalShapeTransforms(initialThingFace, initialSheetMetalWall, assemblyConnection, true, true);
        }
    }

    /**
     * Reached only after the edge-reversed attempt failed; tries the flipped face normal with the
     * original edge direction.
     */
    private void alignmentAttempt2(SheetMetalWall initialSheetMetalWall, ThickFace initialThingFace, AbsolutePlace assemblyConnection) {
        PartAlignment partAlignment = new PartAlignment(initialSheetMetalWall, initialThingFace, assemblyConnection);
        if (partAlignment.isOriginsDifferent() || partAlignment.isStartDifferent()) {
            assemblyConnection.clearTransforms(); //failed, we need to start again
            applyAlignmentToOriginalShapeTransforms(initialThingFace, initialSheetMetalWall, assemblyConnection, false, true);
        }
    }

    /**
     * Reached after the default alignment; retries with the first profile line reversed and the
     * face normal unchanged.
     */
    private void alignmentAttempt1(SheetMetalWall initialSheetMetalWall, ThickFace initialThingFace, AbsolutePlace assemblyConnection) {
        PartAlignment partAlignment = new PartAlignment(initialSheetMetalWall, initialThingFace, assemblyConnection);
        if (partAlignment.isOriginsDifferent() || partAlignment.isStartDifferent()) {
            assemblyConnection.clearTransforms(); //failed, we need to start again
            applyAlignmentToOriginalShapeTransforms(initialThingFace, initialSheetMetalWall, assemblyConnection, true, false);
        }
    }

    /**
     * Compares where the aligned 2D profile lands in assembly space with the endpoints of the
     * first two 3D edges of the root wall, as recorded in edgeOrientationChangedMap.
     */
    class PartAlignment {
        double[] originalOrigin;
        double[] originalOrigin2;
        double[] newOrigin;
        double[] originalStartOfSecond;
        double[] originalStartOfSecond2;
        double[] newStartOfSecond;

        /**
         * Both ends of each 3D edge are kept because the edge may run either way relative to the
         * 2D segment, so matching either end counts as aligned.
         */
        PartAlignment(SheetMetalWall initialSheetMetalWall, ThickFace initialThingFace, AbsolutePlace assemblyConnection){
            CadEdge firstEdge = edgeOrientationChangedMap.get(initialSheetMetalWall.wall).get(0);
            originalOrigin = firstEdge.firstVert().pnt().getArray();
            originalOrigin2 = firstEdge.lastVert().pnt().getArray();
            // The 2D origin (0, 0) of the face profile, mapped through the face transform into the
            // coordinates of the assembly connection's parent.
            newOrigin = initialThingFace.getTransformationComponent().getCoordinateTransformerD()
                    .getLocationRelativeTo(new double[2], assemblyConnection.getParent());

            CadEdge secondEdge = edgeOrientationChangedMap.get(initialSheetMetalWall.wall).get(1);
            originalStartOfSecond = secondEdge.firstVert().pnt().getArray();
            originalStartOfSecond2 = secondEdge.lastVert().pnt().getArray();
            // Start point of profile segment 1, mapped the same way, compared with the second 3D
            // edge.
            newStartOfSecond = initialThingFace.getTransformationComponent().getCoordinateTransformerD()
                    .getLocationRelativeTo(initialThingFace.getProfileComponent().getBaseProfile().getBaseSegments()
                            .get(1).getStartInParentPath(), assemblyConnection.getParent());
        }

        /**
         * True only when the mapped origin matches neither end of the first edge within
         * Constants.eps.
         */
        boolean isOriginsDifferent() {
            return !VecMath.eq(originalOrigin, newOrigin, Constants.eps)
                    && !VecMath.eq(originalOrigin2, newOrigin, Constants.eps);
        }

        /**
         * True only when the start of segment 1 matches neither end of the second edge within
         * Constants.eps.
         */
        boolean isStartDifferent() {
            return !VecMath.eq(originalStartOfSecond, newStartOfSecond, Constants.eps) &&
                    !VecMath.eq(originalStartOfSecond2, newStartOfSecond, Constants.eps);
        }
    }


    /**
     * Finds a wall that makes a decent initial wall to build off of: the reversed wall face
     * closest to the origin.
     * @param featureExtractor to start with a reasonable SheetMetalWall
     */
    private SheetMetalWall bestGuessInitialSheetMetalWall(FeatureExtractor featureExtractor) {
        // If no wall has a reversed base or end face, the first wall in iteration order is used
        // with its base as bottom.
        SheetMetalWall initialSheetMetalWall = new SheetMetalWall();
        initialSheetMetalWall.wall = featureExtractor.walls.iterator().next(); //in case we find nothing for the loop below
        double closestDist = Double.MAX_VALUE;
        for (WallFeature wall : featureExtractor.walls) {
            //if faces are not forward then the origin is on the outsides which is what a good orientation is based on
            if (!wall.baseFace.isOrientationForward()) {
                // Compares the surface point at parameters (0, 0) with the world origin; the wall
                // face with the smallest such distance wins.
                double distanceTo = wall.baseFace.getGeomSurface().value(0.0, 0.0).distance(VecMath.ZERO);
                // Strict comparison, so on equal distances the face found first is kept, and a
                // base face beats the end face of the same wall.
                if(closestDist > distanceTo){
                    closestDist = distanceTo;
                    initialSheetMetalWall.wall = wall;
                    initialSheetMetalWall.baseIsBottom = true;
                }
            }
            if (!wall.endFace.isOrientationForward()) {
                double distanceTo = wall.endFace.getGeomSurface().value(0.0, 0.0).distance(VecMath.ZERO);
                if(closestDist > distanceTo){
                    closestDist = distanceTo;
                    initialSheetMetalWall.wall = wall;
                    initialSheetMetalWall.baseIsBottom = false;
                }
            }
        }
        return initialSheetMetalWall;
    }

    /**
     * Builds the translation and two rotations that carry the flat 2D profile onto the root wall's
     * bottom face in 3D. The up rotation turns the profile normal onto the face normal, the left
     * rotation turns the first profile line onto its matching 3D edge, and the translation matches
     * the centers.
     */
    private void applyAlignmentToOriginalShapeTransforms(ThickFace initialThingFace, SheetMetalWall initialSheetMetalFace,
                                             AbsolutePlace assemblyConnection, boolean reverseEdgeToEdgeAlignment,
                                             boolean reverseFaceNormal) {
        //get zRotationNormal and angle
        CadFace initialFace = initialSheetMetalFace.getBottomFace();
        double[] upDir = initialFace.getNormalAtCenter();
        // The flat profile is taken to face -Z by default and +Z when the normal is reversed.
        double[] newUpDir = reverseFaceNormal ? VecMath.Z_DIR : VecMath.Z_NEG_DIR;
        double angleBetweenUp = VecMath.angleDegrees(upDir, newUpDir);
        double[] rotateNormalUp = VecMath.cross(newUpDir, upDir);
        // Parallel or opposite normals give a zero cross product; any perpendicular axis then
        // works, since the angle is 0 or 180 degrees. For example a face normal of (0, 0, 1)
        // against -Z gives 180 degrees about a perpendicular axis.
        if(VecMath.isZeroVector(rotateNormalUp,  Constants.eps)){
            rotateNormalUp = VecMath.perpendicular3d(newUpDir);
        }
        rotateNormalUp = VecMath.normalize(rotateNormalUp);
        //get first side edge
        int indexOfEdge = 0;
        int indexOfFirstLine = -1;
        // Finds the first LineSegment of the profile because arcs have no single direction; if
        // there is none, index stays 0.
        for (PathSegment segment : initialThingFace.getProfileComponent().getBaseProfile().getAdjustedSegments()) {
            indexOfFirstLine++;
            if(segment instanceof LineSegment){
                indexOfEdge = indexOfFirstLine;
                break; //first line is all we care about
            }
        }
        //get leftRotationNormal and angle
        CadEdge firstEdge = edgeOrientationChangedMap.get(initialSheetMetalFace.wall).get(indexOfEdge);
        double[] firstEdgeDir = VecMath.normalize(firstEdge.derivative3dN(new double[3], 1));
        double[] newFirstEdgeDir = initialThingFace.getProfileComponent().getBaseProfile()
                .getAdjustedSegments().get(indexOfEdge).getTangentVec(new double[2]);
        newFirstEdgeDir = Arrays.copyOf(newFirstEdgeDir, 3); //to 3d
        if(reverseEdgeToEdgeAlignment)newFirstEdgeDir = VecMath.scale(newFirstEdgeDir, -1.0);
        // The 2D direction is first taken through the up rotation so that the left angle is
        // measured in the already-tilted frame.
        newFirstEdgeDir = VecMath.applyRotationDegrees(angleBetweenUp, rotateNormalUp, newFirstEdgeDir);
        double angleBetweenLeft = VecMath.angleDegrees(firstEdgeDir, newFirstEdgeDir);
        double[] rotateNormalLeft = VecMath.cross(newFirstEdgeDir, firstEdgeDir);
        // Same degenerate case as above: parallel or opposite edge directions need a fallback
        // axis.
        if(VecMath.isZeroVector(rotateNormalLeft,  Constants.eps)){
            rotateNormalLeft = VecMath.perpendicular3d(newFirstEdgeDir);
        }
        rotateNormalLeft = VecMath.normalize(rotateNormalLeft);
        //get original center and get new position of start, this is the vector needed to shift the new position to the correct place
        double[] position = initialFace.getCenter().getArray();
        double[] newPosition = Arrays.copyOf(initialThingFace.getCenter(), 3);
        newPosition = VecMath.applyRotationDegrees(angleBetweenUp, rotateNormalUp, newPosition);
        newPosition = VecMath.applyRotationDegrees(angleBetweenLeft, rotateNormalLeft, newPosition);
        double[] translation = VecMath.subtract(position, newPosition);
        //note that this translation gets moved relative to the left and up normals
        if(!VecMath.isZeroVector(translation))
            assemblyConnection.addTransform(new ValueTranslation3D(new ValuePoint3D(translation, getRootParser())));
        if(!ScalarMath.isZero(angleBetweenLeft))
            assemblyConnection.addTransform(new ValueRotation3D(new Value(angleBetweenLeft, getRootParser()),
                    new ValuePoint3D(rotateNormalLeft, getRootParser())));
        if(!ScalarMath.isZero(angleBetweenUp))
            assemblyConnection.addTransform(new ValueRotation3D(new Value(angleBetweenUp, getRootParser()),
                    new ValuePoint3D(rotateNormalUp, getRootParser())));
    }

    /**
     * Flattens a bend by projecting its bottom face's outer wire into the face's parameter space
     * and scaling that to real lengths. A bottom face that cannot be projected gives null, which
     * rejects the whole solid.
     */
    private PathBend createPathBend(BendFeature bendFeature, Feature parentFeature, FeatureExtractor featureExtractor,
                                    boolean parentBaseIsBottom, boolean childBaseIsBottom) {
        CadFace bottomParentFace = (parentBaseIsBottom) ? parentFeature.baseFace : parentFeature.endFace;
        CadFace bottomFace = (childBaseIsBottom) ? bendFeature.baseFace : bendFeature.endFace;
        // A bend bottom face that cannot be projected gives no bend, like the wall path.
        Optional<CompositePath> outerPathUVOp = ProjectedPaths.createProjectedCompositePath(bottomFace.outerWire(), bottomFace);
        if(outerPathUVOp.isEmpty())return null;
        CompositePath outerPath = outerPathUVOp.get();
        // The outer radius, inner radius plus thickness; for example inner radius 0.06 and
        // thickness 0.06 give 0.12.
        double oRad = bendFeature.innerRadius + bendFeature.thickness;
        for (PathSegment seg : outerPath.getBaseSegments()) {
            // Only the periodic direction is scaled, so with 0.12 a parameter span of 1.5708
            // becomes about 0.1885 while the other direction stays in length units.
            if (bottomFace.getGeomSurface().isUPeriodic()) { //if we have the line on the surface type with starts and end values
                seg.scale(oRad, 1.0);
            }
            else{
                seg.scale(1.0, oRad);
            }
        }
        for (PathSegment segment : outerPath.getBaseSegments()) {
            segment.scale(-1.0,1.0); //everything from ProjectedPath is flipped along the Y
        }
        // Segments were changed in place, so the path is regenerated and its bounds recomputed
        // before orientateBend reads the segment endpoints.
        outerPath.regenerateSegments();
        outerPath.makeRectBounds();
        // Moves the edge shared with the parent to segment 0, makes the path counter-clockwise and
        // turns segment 0 toward +X, recording the matching 3D edge order.
        orientateBend(bendFeature, parentFeature, featureExtractor, parentBaseIsBottom, childBaseIsBottom, outerPath);
        outerPath.makeRectBounds(); //recreate because the modification
        //outerPath.makeRectBounds may move segments slightly, need to move location to compensate for shift
        outerPath.getAttach2D().getLocation().setInPlace(0.0, 0.0);
        outerPath.setType(PathType.OUTLINE);
        outerPath.setParser(getRootParser(), false);
        // The bend takes the feature angle converted from radians to degrees and the inner radius;
        // all values share the root parser.
        PathBend bend = new PathBend(outerPath,
                new Value(Math.toDegrees(bendFeature.angle), getRootParser()),
                new Value(bendFeature.innerRadius, getRootParser()),
                new Value(0.5, getRootParser()));
        bend.setFaceTrans(new ToViewCoordinateTransform(getRootParser()));
        bend.setParser(getRootParser(), true); //need to get cads from new faceTrans on whole bend
        bend.setName("Bend " + bendsMade++);
        // Flips the bend angle when the bend's inner face touches the parent's bottom face, so the
        // bend direction follows which side of the parent it starts from.
        if (featureExtractor.shapeGraph.connected(bendFeature.innerFace, bottomParentFace)) {
            bend.getbAng().scale(-1.0);
        }
        return bend;
    }

    /**
     * Records the bottom face's outer edges for a wall, reversed together with the path when the
     * projected path is clockwise. The list is stored in the map before it is reversed, so the map
     * sees the reversal.
     */
    private void orientateThickFaceProfile(Feature childFeature, boolean childBaseIsBottom, CompositePath outerPath) {
        CadFace bottomChildFace = (childBaseIsBottom) ? childFeature.baseFace : childFeature.endFace;
        List<CadEdge> orientatedEdges = new ArrayList<>(bottomChildFace.outerWire().getEdges());
        edgeOrientationChangedMap.put(childFeature, orientatedEdges);
        if (!outerPath.isCCW()) {
            outerPath.reverseSegments();
            Collections.reverse(orientatedEdges);
        }
    }

    /**
     * Stores the reordered edges so later seam and alignment lookups can translate segment indexes
     * into 3D edges for this bend.
     */
    private void orientateBend(Feature childFeature, Feature parentFeature, FeatureExtractor featureExtractor,
                               boolean parentBaseIsBottom, boolean childBaseIsBottom, CompositePath outerPath) {
        List<CadEdge> orientatedEdges = orientateBendWithNoSave(childFeature, parentFeature, featureExtractor, parentBaseIsBottom, childBaseIsBottom, outerPath);
        edgeOrientationChangedMap.put(childFeature, orientatedEdges);
    }

    private List<CadEdge> orientateBendWithNoSave(Feature childFeature, Feature parentFeature, FeatureExtractor featureExtractor,
                                                  boolean parentBaseIsBottom, boolean childBaseIsBottom, CompositePath outerPath) {
        CadFace bottomChildFace = childBaseIsBottom ? childFeature.baseFace : childFeature.endFace;
        List<CadEdge> orientatedEdges = new ArrayList<>(bottomChildFace.outerWire().getEdges());
        // The order matters: the shared edge is moved to index 0 first, orientateCCW keeps that
        // edge first, and only then is the path turned.
        orientateSharedEdgeToIndexZero(childFeature, parentFeature, featureExtractor, parentBaseIsBottom, childBaseIsBottom, outerPath, orientatedEdges);
        orientateCCW(outerPath, orientatedEdges);
        orientateToXYQuadrant(outerPath);
        return orientatedEdges;
    }

    /**
     * Looks at the direction to the end of segment 0; if it points along +Y, -Y or -X, the whole
     * path is turned by -90, 90 or 180 degrees so segment 0 runs along +X. Any other direction is
     * left as is.
     */
    private void orientateToXYQuadrant(CompositePath outerPath) {
        double[] dirOfFirst = VecMath.normalize(outerPath.getBaseSegment(0).getEnd().getPt());
        if(VecMath.eq(dirOfFirst, VecMath.Y_DIR_2D)) {
            for (PathSegment seg : outerPath.getBaseSegments()) {
                seg.rotate(-90.0);
            }
            outerPath.regenerateSegments();
        }
        else if(VecMath.eq(dirOfFirst, VecMath.Y_NEG_DIR_2D)) {
            for (PathSegment seg : outerPath.getBaseSegments()) {
                seg.rotate(90.0);
            }
            outerPath.regenerateSegments();
        }
        else if(VecMath.eq(dirOfFirst, VecMath.X_NEG_DIR_2D)) {
            for (PathSegment seg : outerPath.getBaseSegments()) {
                seg.rotate(180.0);
            }
            outerPath.regenerateSegments();
        }
    }

    /**
     * Reversing and then rotating by size minus one keeps the first element first. For example
     * [e0, e1, e2, e3] reversed is [e3, e2, e1, e0], and rotated by 3 it becomes [e0, e3, e2, e1].
     */
    private void orientateCCW(CompositePath outerPath, List<CadEdge> orientatedEdges) {
        if (!outerPath.isCCW()) {
            // Order doesn't matter for 2D (lines and first vert the same as last gives another valid convex set).
            // but we need to keep track of shifts for 3D, so after reversing move the last edge back to the front.
            outerPath.reverseSegments();
            Collections.reverse(orientatedEdges);
            rotate(outerPath, outerPath.getBaseSegments().size() - 1);
            // The segment count is used for the edge list too, so the two lists stay index-matched
            // only while the wire and the path have the same number of members.
            rotate(orientatedEdges, outerPath.getBaseSegments().size() - 1);
        }
    }

    /**
     * Rotates both the path and its edge list so the edge shared with the parent comes first; with
     * no parent the index is 0 and nothing moves.
     */
    private void orientateSharedEdgeToIndexZero(Feature childFeature, Feature parentFeature,
                                                FeatureExtractor featureExtractor, boolean parentBaseIsBottom,
                                                boolean childBaseIsBottom, CompositePath outerPath,
                                                List<CadEdge> orientatedEdges) {
        int index = 0;
        if (null != parentFeature) {
            // Uses the raw wire index because this runs before the child's entry is put into
            // edgeOrientationChangedMap.
            index = getChildEdgeIndexNoOffset(featureExtractor, parentFeature, childFeature,
                    parentBaseIsBottom, childBaseIsBottom);
        }
        rotate(outerPath, index);
        rotate(orientatedEdges, index);
    }

    /**
     * Rotates the segment list and then rebuilds the path from it, so the path's own segment order
     * matches the rotated list.
     */
    private void rotate(CompositePath outerPath, int index) {
        List<PathSegment> segments = outerPath.getBaseSegments();
        rotate(segments, index);
        outerPath.clearSegments(); //segments should be recreated now
        for (PathSegment seg: segments
             ) {
            outerPath.addSegment(seg);
        }
        outerPath.regenerateSegments();
    }

    /**
     * Moves the head to the tail index times; for example [a, b, c, d] with index 2 becomes [c, d,
     * a, b]. An index of zero or below, such as -1 from a failed lookup, leaves the list
     * unchanged.
     */
    private void rotate(List list, int index){
        for (int i = 0; i < index; i++) {
            list.add(list.remove(0));
        }
    }

    /*
     feature.cad can end up in several places: 1. Face 2. Part 3. Assembly. This shouldn't be an issue for rotations that are created
    in the same space but could be an issue with translation.

    2D is also a concern... done here and is handled within the Attachment2D creation.
     */
    private ThickFace createThickFace(WallFeature wall, FeatureExtractor featureExtractor, boolean childBaseIsBottom) {
        // Projects the bottom outer wire onto the top face to get the wall's 2D outline. It
        // returns null when projection, cutouts or pockets fail, which rejects the whole solid.
        CadFace bottomChildFace = childBaseIsBottom ? wall.baseFace : wall.endFace;
        CadFace topChildFace = childBaseIsBottom ? wall.endFace : wall.baseFace;
        Optional<CompositePath> outerPathOp = ProjectedPaths.createProjectedCompositePath(bottomChildFace.outerWire(), topChildFace);
        if(outerPathOp.isEmpty())return null;
        CompositePath outerPath = outerPathOp.get();
        orientateThickFaceProfile(wall, childBaseIsBottom, outerPath);
        outerPath.setType(PathType.OUTLINE);
        outerPath.setParser(getRootParser(), false);
        // Remembers the negated profile location before resetting it to (0, 0), so flats can later
        // be moved by the same amount.
        double[] faceShiftFromZero = VecMath.scale(outerPath.getAttach2D().getDLocation(), -1.0);
        outerPath.getAttach2D().setLocation(0.0,0.0);
        ThickFace thickFace = new PathFace();
        thickFace.setParser(getRootParser(), false);
        thickFace.getProfileComponent().setBaseProfile(outerPath);
        thickFace.setName("Face " + facesMade++);
        // Cutouts and pockets are placed against the profile location of the face being built, so
        // they are added before the flats are shifted.
        if (!addCutouts(wall, childBaseIsBottom, thickFace, featureExtractor)) return null;
        if (!addPocketsAndGraphics(wall, childBaseIsBottom, thickFace, featureExtractor)) return null;
        //draw attachments 2D take from origin, 3D takes from the surface. We must alter the flats places locations to represent this.
        thickFace.getFlats().streamAllIn2D().forEach(flat -> {
            if(flat != thickFace.getFlats())flat.getAttach2D().getLocation().addInPlace(faceShiftFromZero);
        });
        return thickFace;
    }

    /**
     *
     * @param usedFaces correctly build parts
     * @param featureExtractor to get connections
     * @return success. False failed to create a child correctly.
     */
    private boolean addChildFaces(HashMap<Face, Feature> usedFaces, FeatureExtractor featureExtractor, ThickFace parentFace, boolean parentsBaseIsBottom) {
        // Depth-first walk from parentFace: each unused wall or bend connected to the parent's
        // feature is built, joined by a Seam, and then walked in turn. A failed child sets the
        // result to false, but its siblings are still tried.
        boolean successful = true;
        Feature parentFeature = usedFaces.get(parentFace);
        for (Feature childFeature : getFaceFeatures(featureExtractor)) {
            // containsValue scans the whole map, so the cost of this check grows with the number
            // of faces already built.
            if(usedFaces.containsValue(childFeature))continue;
            if(!isConnected(featureExtractor, childFeature, parentFeature))continue; //must by connected to the parent
            boolean childBaseIsBottom;
            // The child's base face is its bottom exactly when it touches the parent's bottom
            // face, which is the base face or the end face depending on parentsBaseIsBottom.
            if(parentsBaseIsBottom)childBaseIsBottom = featureExtractor.shapeGraph.connected(parentFeature.baseFace, childFeature.baseFace);
            else childBaseIsBottom = featureExtractor.shapeGraph.connected(parentFeature.endFace, childFeature.baseFace);
            ThickFace childFace = createThingFace(featureExtractor, childFeature, parentFeature, parentsBaseIsBottom, childBaseIsBottom);
            if (null == childFace){
                successful = false;
                continue;
            }
            usedFaces.put(childFace, childFeature);
            // build seam, parent's child is this child and _this_ child's parent is parent...
            // thus there are different indexes for parents and child but we do use isChildBaseBottom

            int childEdgeIndex = getChildEdgeIndex(featureExtractor, parentFeature, childFeature, parentsBaseIsBottom, childBaseIsBottom);
            int parentEdgeIndex = getParentEdgeIndex(featureExtractor, parentFeature, childFeature, parentsBaseIsBottom, childBaseIsBottom);
            CadEdge sharedEdge = getSharedEdge(featureExtractor, parentFeature, childFeature, parentsBaseIsBottom, childBaseIsBottom);
            if (null == sharedEdge){
                successful = false;
                continue;
            }
            // The seam length is the 3D length of the shared edge between the two bottom faces.
            double edgeLength = sharedEdge.length();
            if(!childFace.getProfileComponent().isCCW())edgeLength = 1e-06;
            // This version's seam joins the child by its first edge (Seam.getUnTranslation), at
            // childSideLoc along it; the child edge index found above has no place in it.
            new Seam(parentFace, childFace,
                    new Value((double) parentEdgeIndex, getRootParser()),
                    new Value(0.0, getRootParser()),
                    new Value(edgeLength, getRootParser()),
                    null);
            // Recursion passes the child's own bottom choice, so each level decides its children's
            // bottoms from its own.
            if(!addChildFaces(usedFaces, featureExtractor, childFace, childBaseIsBottom))successful = false;
        }
        return successful;
    }

    /**
     * Walls become flat ThickFaces and anything else is treated as a BendFeature; the parent
     * arguments matter only for bends.
     */
    private ThickFace createThingFace(FeatureExtractor featureExtractor, Feature childFeature, Feature parentFeature, boolean parentBaseIsBottom, boolean childBaseIsBottom) {
        return childFeature instanceof WallFeature ?
                createThickFace((WallFeature) childFeature, featureExtractor, childBaseIsBottom) :
                createPathBend((BendFeature) childFeature, parentFeature, featureExtractor, parentBaseIsBottom, childBaseIsBottom);
    }

    /**
     * Walls and bends together form the set of features that must each become a face; a new set is
     * built on each call.
     */
    private HashSet<Feature> getFaceFeatures(FeatureExtractor featureExtractor) {
        HashSet<Feature> features = new HashSet<>(featureExtractor.walls);
        features.addAll(featureExtractor.bends);
        return features;
    }

    /**
     * Looks the shared edge up in the parent's reordered list when present, otherwise in the raw
     * outer wire of its bottom face; an edge not found gives -1.
     */
    private int getParentEdgeIndex(FeatureExtractor featureExtractor, Feature parentFeature, Feature childFeature,
                                   boolean parentBaseIsBottom, boolean childBaseIsBottom) {
        CadFace bottomParentFace = (parentBaseIsBottom) ? parentFeature.baseFace : parentFeature.endFace;
        if (edgeOrientationChangedMap.containsKey(parentFeature)) {
            return edgeOrientationChangedMap.get(parentFeature).indexOf(getSharedEdge(featureExtractor, parentFeature, childFeature, parentBaseIsBottom, childBaseIsBottom)  );
        } else {
            return bottomParentFace.outerWire().edgeIndex(getSharedEdge(featureExtractor,
                    parentFeature, childFeature, parentBaseIsBottom, childBaseIsBottom));
        }
    }

    /**
     * Same lookup from the child's side, with the argument order swapped so the child's bottom
     * face is passed first to getSharedEdge.
     */
    private int getChildEdgeIndex(FeatureExtractor featureExtractor, Feature parentFeature, Feature childFeature,
                                  boolean parentBaseIsBottom, boolean childBaseIsBottom) {
        CadFace bottomChildFace = (childBaseIsBottom) ? childFeature.baseFace : childFeature.endFace;
        if (edgeOrientationChangedMap.containsKey(childFeature)) {
            return edgeOrientationChangedMap.get(childFeature).indexOf(getSharedEdge(featureExtractor, childFeature, parentFeature, childBaseIsBottom, parentBaseIsBottom));
        } else {
            return bottomChildFace.outerWire().edgeIndex(getSharedEdge(featureExtractor, childFeature, parentFeature, childBaseIsBottom, parentBaseIsBottom));
        }
    }

    /**
     * Raw index in the child's outer wire, ignoring any reordering; orientateSharedEdgeToIndexZero
     * needs this before the child's list exists.
     */
    private int getChildEdgeIndexNoOffset(FeatureExtractor featureExtractor, Feature parentFeature, Feature childFeature,
                                          boolean parentBaseIsBottom, boolean childBaseIsBottom) {
        CadFace bottomChildFace = (childBaseIsBottom) ? childFeature.baseFace : childFeature.endFace;
        int childEdgeIndex = bottomChildFace.outerWire().edgeIndex(getSharedEdge(featureExtractor, childFeature, parentFeature, childBaseIsBottom, parentBaseIsBottom));
        return childEdgeIndex;
    }

    /**
     * The edge shared by the two chosen bottom faces in the shape graph.
     */
    private CadEdge getSharedEdge(FeatureExtractor featureExtractor, Feature parentFeature, Feature childFeature,
                                  boolean parentBaseIsBottom, boolean childBaseIsBottom) {
        CadFace bottomParentFace = (parentBaseIsBottom) ? parentFeature.baseFace : parentFeature.endFace;
        CadFace bottomChildFace = (childBaseIsBottom) ? childFeature.baseFace : childFeature.endFace;
        return featureExtractor.shapeGraph.getSharedEdge(bottomParentFace,bottomChildFace);
    }

    /**
     * Adds each through pocket touching this wall's base or end face as a CUTOUT flat. Circular
     * holes become Circles, with a countersink taken from the first chamfer; any other outline is
     * projected onto the top face. It returns false to reject the solid.
     */
    private boolean addCutouts(WallFeature wall, boolean baseIsBottom,
                               ThickFace face, FeatureExtractor featureExtractor) {
        CadFace topFace = baseIsBottom ? wall.endFace : wall.baseFace;
        for (ThroughPocketFeature throughPocketFeature : featureExtractor.throughPockets) {
            if(!wall.baseFace.equals(throughPocketFeature.baseFace) &&
                    !wall.endFace.equals(throughPocketFeature.baseFace) &&
                    !wall.baseFace.equals(throughPocketFeature.endFace) &&
                    !wall.endFace.equals(throughPocketFeature.endFace))continue;
            // Circular through pockets become parametric Circles rather than projected outlines.
            if(isCircle(throughPocketFeature.baseWire, throughPocketFeature.endWire)){
                double smallRadius = getRadius(throughPocketFeature.inBoundary);
                double largeRadius = getRadius(throughPocketFeature.outBoundary);
                // A pocket whose base wire is not on the top face starts on the bottom.
                boolean onBottom = !featureExtractor.shapeGraph.getWires(topFace).contains(throughPocketFeature.baseWire);
                //now if outside has smaller radius, swap
                if(largeRadius < smallRadius){
                    double tempRadius = smallRadius;
                    smallRadius = largeRadius;
                    largeRadius = tempRadius;
                    onBottom = !onBottom;
                }
                Circle cutout = new Circle();
                cutout.getRadius().setValStr(smallRadius);
                if(null != throughPocketFeature.subFeatures){
                    double finalLargeRadius = largeRadius;
                    double finalSmallRadius = smallRadius;
                    // Diameters are twice the radii and the included angle is twice the chamfer
                    // angle, for example radii 0.1 and 0.2 with a chamfer of 0.7854 radians give
                    // diameters 0.4 and 0.2 at 90 degrees.
                    throughPocketFeature.subFeatures.stream()
                            .filter(ChamferFeature.class::isInstance)
                            .map(ChamferFeature.class::cast)
                            .findFirst().ifPresent(chamferFeature -> {
                                cutout.setCountersink(Countersink.makeCountersink(
                                        finalLargeRadius* 2.0,
                                        finalSmallRadius* 2.0,
                                        Math.toDegrees(chamferFeature.angle* 2.0),
                                        face.getParser())
                                );
                            });
                }
                cutout.setType(PathType.CUTOUT);
                // The hole center is expressed in the top face's parameter space relative to the
                // profile location.
                double[] cutoutOffset = topFace.param(throughPocketFeature.baseWire.getCenter()).getArray();
                double[] faceOffset = face.getProfileComponent().getBaseProfile().getAttach2D().getLocation().getPt();
                double[] cutoutPlacement = VecMath.subtract(cutoutOffset, faceOffset);
                cutout.invalidateJustThisComponent();
                // The x offset is mirrored when the top face is reversed, so the hole lands on the
                // same side as in 3D.
                if(!topFace.isOrientationForward())cutoutPlacement[0] = -cutoutPlacement[0];
                new Attachment2D(face.getFlats(), cutout, new ValuePoint2D(cutoutPlacement, getRootParser()), new Value(0.0, getRootParser()))
                        .setOnSameSide(onBottom);
                continue;
            }
            // A non-circular pocket with such a chamfer makes the method return false, which
            // rejects the wall and so the solid.
            if(null != throughPocketFeature.subFeatures &&
                    throughPocketFeature.subFeatures.stream()
                    .filter(ChamferFeature.class::isInstance)
                    .map(ChamferFeature.class::cast)
                    .anyMatch(chamfer -> ScalarMath.equal(
                            VecMath.angleRadians(chamfer.baseFace.getNormalAtCenter(), throughPocketFeature.baseFace.getNormalAtCenter()),
                            chamfer.angle))){
                // TODO: something went wrong
                return false;
            }
            // The base wire projected onto the top face and turned counter-clockwise gives the
            // cutout outline.
            CompositePath cutout = ProjectedPaths.createProjectedCompositePath(throughPocketFeature.baseWire, topFace)
                    .map(c -> {
                        c.orientCCW();
                        return c;}).orElse(null);
            // A wire that cannot be projected rejects the solid.
            if(null == cutout)return false;
            cutout.setType(PathType.CUTOUT);
            double[] cutoutOffset = cutout.getAttach2D().getLocation().getPt();
            double[] faceOffset = face.getProfileComponent().getBaseProfile().getAttach2D().getLocation().getPt();
            double[] cutoutPlacement = VecMath.subtract(cutoutOffset, faceOffset);
            cutout.invalidateJustThisComponent();
            new Attachment2D(face.getFlats(), cutout, new ValuePoint2D(cutoutPlacement, getRootParser()), new Value(0.0, getRootParser()));
        }
        return true;
    }

    /**
     * Adds each blind pocket whose base face is this wall's base or end face, either as a colored
     * marking or as a pocket of its real depth; it returns false when any outline cannot be built.
     */
    private boolean addPocketsAndGraphics(WallFeature wall, boolean baseIsBottom, ThickFace face, FeatureExtractor featureExtractor) {
        CadFace topFace = baseIsBottom ? wall.endFace : wall.baseFace;
        for (BlindPocketFeature blindPocketFeature : featureExtractor.blindPockets) {
            if(!wall.baseFace.equals(blindPocketFeature.baseFace) &&
                    !wall.endFace.equals(blindPocketFeature.baseFace))continue;
            PathObject path = createPath(face, featureExtractor, topFace, blindPocketFeature);
            if(null == path)return false;
            double depth = Math.abs(blindPocketFeature.getPocketDepth());
            // Pockets shallower than 0.00501 are treated as surface markings and take the end
            // face's color, or cyan when it has none.
            if(depth < 0.00501){
                path.setType(PathType.GRAPHIC);
                path.getColorComponent().setColor(
                        ColorSwingInterop.convert(blindPocketFeature.endFace.findExtendedData().map(CadShapeExtendedData::getColor).orElse(DesignerColor.CYAN))
                );
            }
            else{
                // Deeper pockets are given their measured depth, for example 0.03 stays a pocket
                // of depth 0.03.
                TemplateBuilder.turnIntoAPocket(path, depth);
            }
        }
        return true;
    }

    /**
     * Builds and attaches the 2D outline of a pocket-like feature on the given face. It returns
     * the path, or null when a non-circular outline cannot be projected.
     */
    private PathObject createPath(ThickFace face, FeatureExtractor featureExtractor, CadFace topFace, Feature feature) {
        CadWire baseOuterWire = feature.baseFace.outerWire();
        CadWire endFaceWire = feature.endFace.outerWire();
        LinkedHashSet<CadEdge> endFaceEdges = feature.endFace.getEdges();
        HashSet<CadEdge> otherWire = new HashSet<>();
        // The comparison wire is the blind pocket's boundary or the through pocket's base wire
        // edges; for other features it stays empty.
        if (feature instanceof BlindPocketFeature) {
            otherWire = ((BlindPocketFeature)feature).boundary;
        } else if (feature instanceof ThroughPocketFeature){
            otherWire = ((ThroughPocketFeature)feature).baseWire.getEdges();
        }
        // A feature whose base outer wire is not on the top face is placed on the bottom side.
        boolean onBottom = !featureExtractor.shapeGraph.getWires(topFace).contains(baseOuterWire);
        HashSet<Feature> subFeatures = feature.subFeatures;
        PathObject path;
        // Same circle handling as in addCutouts, with the end face edges as one radius and the
        // comparison wire as the other.
        if (isCircle(endFaceWire, otherWire)) {
            double smallRadius = getRadius(endFaceEdges);
            double largeRadius = getRadius(otherWire);
            //now if outside has smaller radius, swap
            if (largeRadius < smallRadius) {
                double tempRadius = smallRadius;
                smallRadius = largeRadius;
                largeRadius = tempRadius;
                onBottom = !onBottom;
            }
            path = new Circle();
            Circle cutout = (Circle)path;
            cutout.getRadius().setValStr(smallRadius);
            if (null != subFeatures) {
                double finalLargeRadius = largeRadius;
                double finalSmallRadius = smallRadius;
                subFeatures.stream().filter(ChamferFeature.class::isInstance).map(ChamferFeature.class::cast)
                        .findFirst().ifPresent(chamferFeature -> {
                            cutout.setCountersink(Countersink.makeCountersink(
                                    finalLargeRadius * 2.0,
                                    finalSmallRadius * 2.0,
                                    Math.toDegrees(chamferFeature.angle * 2.0),
                                    face.getParser())
                            );
                        });
            }

            cutout.setType(PathType.CUTOUT);
            double[] cutoutOffset = topFace.param(endFaceWire.getCenter()).getArray();
            double[] faceOffset = face.getProfileComponent().getBaseProfile().getAttach2D().getLocation().getPt();
            double[] cutoutPlacement = VecMath.subtract(cutoutOffset, faceOffset);
            cutout.invalidateJustThisComponent();
            if (!topFace.isOrientationForward()) cutoutPlacement[0] = -cutoutPlacement[0];
            new Attachment2D(face.getFlats(), cutout, new ValuePoint2D(cutoutPlacement, getRootParser()), new Value(0.0, getRootParser()))
                    .setOnSameSide(onBottom);
        } else {
            // Non-circular outlines use the cleaned end face wire projected onto the top face.
            path =
                    ProjectedPaths.createProjectedCompositePath((CadWire) endFaceWire.clean(), topFace)
                    .map(c -> {
                        c.orientCCW();
                        return c;
                    }).orElse(null);
            // Null propagates up to addPocketsAndGraphics, which then rejects the solid.
            if (null == path) return null;

            CompositePath compositePath = (CompositePath) path;
            compositePath.setType(PathType.CUTOUT);
            double[] cutoutOffset = compositePath.getAttach2D().getLocation().getPt();
            double[] faceOffset = face.getProfileComponent().getBaseProfile().getAttach2D().getLocation().getPt();
            double[] cutoutPlacement = VecMath.subtract(cutoutOffset, faceOffset);
            compositePath.invalidateJustThisComponent();
            new Attachment2D(face.getFlats(), compositePath, new ValuePoint2D(cutoutPlacement, getRootParser()), new Value(0.0, getRootParser()))
                    .setOnSameSide(onBottom);
        }
        return path;
    }

    /**
     * Compares length of circle from radius to length of the edges
     * @param wire any wire, may have several different edges of some length. This function will
     *             accumulate these lengths together to get a total.
     * @param otherWire expected to be a true circle. If it comes from a wire, its all edges must be considered to accumulate
     *                 a length, otherwise total will be for some degree circle.
     * @return true when circle length is equal to the total from all the edges of wire or of otherWire
     */
    private boolean isCircle(CadWire wire, HashSet<CadEdge> otherWire) {
        // Every edge must have a circle curve; an empty wire or an edge without a 3D curve gives
        // false.
        HashSet<CadEdge> edges = wire.getEdges();
        if (edges.isEmpty())
            return false;
        for (CadEdge edge : edges) {
            if (edge.getCurve3d().map(curve -> curve.getType() != CadCurveEnum.CIRCLE).orElse(true)) {
                return false;
            }
        }
        CadGeomCurve3d firstCurve = edges.iterator().next().getCurve3d().get();
        double outerWireLength = otherWire.stream().map(edge -> edge.length()).reduce(Double::sum).orElse(0d);
        // Arc length over parameter span; for example a half arc of length 0.31416 over a span of
        // 3.14159 gives 0.1.
        double radius = firstCurve.length()/(firstCurve.lastParam() - firstCurve.firstParam());
        // With radius 0.1, the circumference 0.62832 must equal the wire's total length or the
        // summed length of the other edges.
        return ScalarMath.equal(radius *2.0*Math.PI, wire.length()) ||
                ScalarMath.equal(radius *2.0*Math.PI, outerWireLength);
    }

    private boolean isCircle(CadWire wire, CadWire otherWire) {
        return isCircle(wire, otherWire.getEdges());
    }

    /**
     * Sums edge lengths over 2π, so a full circle of length 0.62832 or two halves of 0.31416 each
     * both give 0.1.
     */
    private double getRadius(HashSet<CadEdge> edges) {
        double smallRadius = 0;
        for (CadEdge edge : edges) {
            smallRadius += edge.length()/(Math.PI*2.0);
        }
        return smallRadius;
    }

    /**
     * Every Value, path and face made here is parsed by the assembly's parser, so all of them
     * share one root.
     */
    private Parser getRootParser() {
        return assembly.getParser();
    }

    /**
     * Returns a powder coat database id for the color, or "No Finish" when there is no color or no
     * known id.
     */
    private String getPossibleFinish(DesignerColor color) {
        if(null == color) return "No Finish";
        String melrivelPowderCoat = MelrivelPowderCoats.getDataBaseID(color);
        if (null == melrivelPowderCoat) return "No Finish";
        return melrivelPowderCoat;
    }

    /**
     * Returns the first metal type and gauge thickness in the table's iteration order whose
     * thickness string parses to a value equal to the feature's thickness. Otherwise it returns
     * "Unknown" with the thickness written as a number string.
     */
    private MetalInfo getPossibleMetal(Feature feature) {
        for (Map.Entry<String, Map<String, String>> metalToSizes : MetalThickness.gaugeToThicknessByMetalType.entrySet()) {
            String metalType = metalToSizes.getKey();
            for (Map.Entry<String, String> gaugeToInch : metalToSizes.getValue().entrySet()) {
                //check if the metal thickness aligns
                double inches = Double.parseDouble(gaugeToInch.getValue());
                if (ScalarMath.equal(inches, getThickness(feature))) {
                    MetalInfo metal = new MetalInfo();
                    metal.setMaterial(metalType);
                    metal.setThickness(gaugeToInch.getValue());
                    return metal;  //return first match
                }
            }
        }
        MetalInfo metal = new MetalInfo();
        metal.setMaterial("Unknown");
        metal.setThickness(String.valueOf(getThickness(feature)));
        return metal;
    }

    /**
     * Any non-wall feature is cast to BendFeature, so only walls and bends may be passed.
     */
    private double getThickness(Feature wall) {
        return wall instanceof WallFeature ? ((WallFeature) wall).thickness : ((BendFeature) wall).thickness;
    }

    /**
     * True when the first feature's base face touches the second feature's base or end face in the
     * shape graph.
     */
    private boolean isConnected(FeatureExtractor featureExtractor, Feature wall, Feature bend) {
        return featureExtractor.shapeGraph.connected(wall.baseFace, bend.baseFace) ||
                featureExtractor.shapeGraph.connected(wall.baseFace, bend.endFace);
    }

    public Assembly getAssembly() {
        if(!performed) throw new IllegalStateException("Perform the operation before trying to getting the assembly");
        return assembly;
    }

    /**
     * True only when at least one solid was tried and every solid tried became a sheet metal part;
     * an empty shape gives false.
     */
    public boolean success() {
        if(!performed) throw new IllegalStateException("Perform the operation before trying to getting the assembly");
        return numberOfSolids > 0 && numberOfSolids == numberOfSolidsConverted;
    }

    /**
     * Pairs the root wall with which of its two faces counts as the bottom; the base is the
     * default.
     */
    class SheetMetalWall {
        WallFeature wall;
        boolean baseIsBottom = true;
        public CadFace getBottomFace(){
            return baseIsBottom ? wall.baseFace : wall.endFace;
        }
    }
}
