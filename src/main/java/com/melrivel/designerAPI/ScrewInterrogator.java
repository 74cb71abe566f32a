/*
 * Answers questions about screws and the PEM inserts they attach to. Library screws come from the
 * "Screws" category of PartsManager, with non-stock items left out and each item fetched as a
 * copy. When a screw hangs on an axis whose parent is a PEM, getRequiredInstalledScrew picks the
 * shortest library screw of the same type that is longer than the stacked face thicknesses, PEM
 * body and a protrusion allowance. calculateMinimumLength instead sums the parts gap, the nearest
 * parallel face of another part, the PEM's face, the PEM's protrusion and a fixed extra.
 */
package com.melrivel.designerAPI;

import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.geom.twodimensional.PlaneFactory;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.PartsManager;
import com.melrivel.space.VecMath;
import com.melrivel.space.axis.Axis3D;
import com.melrivel.space.axis.Axis3DRef;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Cylinder;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.attachments.Axis3DAttachment;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StreamHelpers;
import com.melrivel.utils.WeakObserver;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ScrewInterrogator {
    
    /** Extra screw length added beyond the stacked PEM and face thicknesses (in inches) */
    public static final double SCREW_PEM_PROTRUSION_LENGTH_LIMIT = 0.050; 
    
    /**
     * Assumes the "Screws" entry is a FileTreeCategory. Each call makes fresh copies of the
     * library items, and children that are not FileTreeItems, are non-stock, or whose copy is not
     * a Screw are dropped.
     */
    public static Stream<Screw> gatherLibraryScrews() {
        FileTreeCategory screwCategory = (FileTreeCategory) PartsManager.Instance().getItemByPartNum("Screws");
        return StreamHelpers.enumerationAsStream(screwCategory.children())
                .filter(FileTreeItem.class::isInstance)
                .filter(fileTreeItem -> !((FileTreeItem) fileTreeItem).isNonStock())
                .map(fileTreeItem -> ((FileTreeItem) fileTreeItem).getItemCopy(null))
                .filter(Screw.class::isInstance)
                .map(s -> ((Screw)s));
    }
    
    public static Stream<Screw> gatherLibraryScrewsWithSameTypeAs(Screw screw){
        return gatherLibraryScrews().filter(libraryScrew -> isScrewTheSameType(libraryScrew, screw));
    }
    
    /**
     * Keeps only screws strictly longer than the minimum and returns the shortest, or empty if
     * none qualify. For example, with a minimum of 0.42 and library lengths 0.375, 0.5 and 0.625,
     * it returns 0.5. The comparator never returns 0, so among equal lengths the winner depends on
     * stream order.
     */
    public static Optional<Screw> tryToFindScrewWhichJustExceeds(double miniumScrewLength, Screw baseScrew) {
        Optional<Screw> miniumScrew = gatherLibraryScrewsWithSameTypeAs(baseScrew)
                .filter(s -> s.getLength().getVal() > miniumScrewLength)
                .min((s1, s2) -> s1.getLength().getVal() > s2.getLength().getVal() ? 1 : -1);        
        return miniumScrew;
    }
    
    /**
     * Compares countersink, self-tapping, thread and finish; length is deliberately not part of
     * the type.
     */
    public static boolean isScrewTheSameType(Screw screwToCheck, Screw baseScrew){
        return (screwToCheck.isCountersunk() == baseScrew.isCountersunk()) &&
                (screwToCheck.isSelfTapping() == baseScrew.isSelfTapping()) &&
                (screwToCheck.getThread().equals(baseScrew.getThread())) &&
                (screwToCheck.getFinish().equals(baseScrew.getFinish()));
    }
    
    /**
     * Returns the given screw unchanged unless it is axis-attached to a PEM and a longer library
     * screw of the same type exists.
     */
    public static Screw getRequiredInstalledScrew(Screw screw) {
        Screw screwRequired = screw;
        if(screw.getAttach2D().isAxis3dAttachment())    {
            Axis3DAttachment attachment = (Axis3DAttachment) screw.getAttach2D();
            Axis3DRef axisRef = attachment.getAxis3DRef();
            Optional<Axis3D> opAxis3D = axisRef.getRef();
            if(opAxis3D.isPresent()) {
                Axis3D axis = opAxis3D.get();
                if(axisHasPemParent(axis)) {
                    // axisHasPemParent has already confirmed the observer is present and is a PEM.
                    PEM parentAxisPem = (PEM) axis.getAxisParent().getObserver().get();
                    double pemFaceThickness = parentAxisPem.getContainingFace().getMetalThickness();
                    double screwFaceThickness = screw.getContainingFace().getMetalThickness();
                    // A PEM without an extrusion contributes no body length.
                    double pemBodyLength = parentAxisPem.getExtrusion().map(Cylinder::getHeight).orElse(0.0);
                    // For example, faces of 0.06 and 0.06, a PEM body of 0.25 and the 0.05
                    // allowance give a required length above 0.42.
                    double miniumScrewLength = pemFaceThickness + screwFaceThickness + pemBodyLength + SCREW_PEM_PROTRUSION_LENGTH_LIMIT;
                    
                    // If no library screw exceeds the minimum, screwRequired stays as the original
                    // screw.
                    Optional<Screw> miniumScrew = tryToFindScrewWhichJustExceeds(miniumScrewLength, screw);
                    if (miniumScrew.isPresent()) {
                        screwRequired = miniumScrew.get();
                    }
                }
            }
        }
        return screwRequired;
    }

    private static boolean axisHasPemParent(Axis3D axis) {
        // The parent is held weakly and may be gone, so existence is checked before the instanceof
        // test.
        WeakObserver<Thing> parentOfAxis = axis.getAxisParent();
        return parentOfAxis.observerExists()
                &&  parentOfAxis.getObserver().get() instanceof PEM;
    }
    
    /**
     * True whenever the axis attachment resolves to an axis; unlike findPEMfromScrew, it does not
     * check that the axis parent is a PEM.
     */
    public static boolean isScrewAttachedToPem(Screw screw){
        if(screw.getAttach2D().isAxis3dAttachment())    {
            Axis3DAttachment attachment = (Axis3DAttachment) screw.getAttach2D();
            Axis3DRef axisRef = attachment.getAxis3DRef();
            Optional<Axis3D> opAxis3D = axisRef.getRef();
            if(opAxis3D.isPresent()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Returns null when the screw is not axis-attached, the axis does not resolve, or the axis
     * parent is not a PEM.
     */
    public static PEM findPEMfromScrew(Screw screw){
        PEM pem = null;
        if(screw.getAttach2D().isAxis3dAttachment())    {
            Axis3DAttachment attachment = (Axis3DAttachment) screw.getAttach2D();
            Axis3DRef axisRef = attachment.getAxis3DRef();
            Optional<Axis3D> opAxis3D = axisRef.getRef();
            if(opAxis3D.isPresent()) {
                Axis3D axis = opAxis3D.get();
                if(axisHasPemParent(axis)) {
                    pem = (PEM) axis.getAxisParent().getObserver().get();
                }
            }
        }
        return pem;
    }
    
    public static boolean isStainless(Screw screw){
        return screw.getFinish().equals(Screw.SCREW_FINISH.STAINLESS);
    }

    /**
     * Precondition: findPEMfromScrew must return a PEM that has a top assembly, since both are
     * used without checks.
     */
    public static double calculateMinimumLength(Screw screw) {
        
        double EXTRA_LENGTH = 0.025; //Extra length in inches = 25 thousandths
        
        PEM pem = findPEMfromScrew(screw);
        Assembly a = pem.getTopAssembly().get(); 
        ThickFace pemFace = pem.getContainingFace();
        double[] pemOriginInAssembly = pem.getPointInAssembly();
        double gap = 0;
        double otherFaceThickness = 0;
        
        // An empty PartsGap formula leaves the gap at 0; any other value must parse as a double,
        // or parseDouble throws.
        String gapString = a.getParser().getParameterSet().getParamByName("PartsGap").getFormula();
        if(!gapString.equals("")){
            gap = Double.parseDouble(gapString);
        }
        
        // Collects every path face in the assembly whose top normal is parallel, within
        // Constants.eps, to the PEM face's normal.
        double[] pemFaceNormalVector = pemFace.getNormalRelativeTo(a, true);
        List<PathFace> pathFacesWithSameNormal =  a.get3DChildren().stream().
                flatMap(child ->  ThingExplorer.getPathFaces(child).stream()).
                filter(pf -> VecMath.parallel(pf.getNormalRelativeTo(a, Solid.EDGE_TYPE.TOP, true).getArray(), pemFaceNormalVector, Constants.eps)).
                collect(Collectors.toList());
        
        // Place each face on a plane
        Map<PathFace,Plane> pathFaceToPlane =  pathFacesWithSameNormal.stream().collect(Collectors.toMap(x -> x, x -> PlaneFactory.getRelativePlaneForThing3D(x, a, true, false)));
        
        //Gather map of PathFaces and distances from the pemFace that have candidate PathFace in the pemFace's plane that can actually contain the pemFace location.
        Map<PathFace, Double> facesThatCanContainPoint = new HashMap<>();
        // Skips faces in the same part as the PEM's face. It projects the PEM origin onto each
        // remaining face's plane, converts that point into face coordinates, and keeps the faces
        // that contain it, keyed to their distance from the PEM origin.
        pathFaceToPlane.entrySet().stream()
                .filter(e -> !findTopLevelPart(e.getKey()).equals(findTopLevelPart(pemFace)))
                .forEach(e -> {
                    PathFace face = e.getKey();
                    Plane p = e.getValue();
                    double[] projectedPoint = p.projectPoint(pemOriginInAssembly);
                    double[] transformedPoint = a.getCoordinateTransformerD().getLocationRelativeTo(projectedPoint, face);
                    if(face.containsPoint(transformedPoint, Connectable.CONNECTION_TYPE.BENT)){
                        facesThatCanContainPoint.put(face, p.getMinimumDistanceToPoint(pemOriginInAssembly));
                    }
                });
                
        // The closest qualifying face supplies the other thickness; with none, it stays 0.
        if(!facesThatCanContainPoint.isEmpty()){        
            Map.Entry<PathFace, Double> min = Collections.min(facesThatCanContainPoint.entrySet(), Comparator.comparingDouble(Map.Entry::getValue));
            otherFaceThickness = min.getKey().getFlats().getContainingFace().getMetalThickness();
        }
        
        // A flush nut adds nothing; otherwise the PEM's length minus its insert height is added.
        // For example, 0.01 gap, 0.06 other face, 0.06 PEM face, 0.25 minus 0.06 for the PEM, and
        // the 0.025 extra give 0.345.
        return gap +     
            otherFaceThickness +        
            pemFace.getMetalThickness() + 
            (PEMInterrogator.isFlushNut(pem) ? 0 : pem.getLength().getVal() - pem.getInsert().get().height) +
            EXTRA_LENGTH;
    }

    /**
     * Returns the nearest ancestor that is a Part, or, if the chain reaches a null parent first,
     * the topmost thing reached.
     */
    private static Thing findTopLevelPart(Thing thing) {
        while(!(thing.getParent() instanceof Part)){
            if(thing.getParent() == null){
                return thing;
            }
            else{
                thing = thing.getParent();
            }
        }
        return thing.getParent();
    }

    /**
     * True when the screw is placed on this part, the part it is based in.
     */
    public static boolean isBaseParent(Screw screw, Part part) {
        // False when the screw has no parent part; otherwise compares that part with the given one
        // using equals.
        return screw.getParentPart().filter(part::equals).isPresent();
    }
}
