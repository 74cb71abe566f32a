/*
 * Recognises machining features of a solid from its face adjacency graph and sorts the faces into
 * holes, pockets, fillets and chamfers, each kept in a per-type set. perform builds a ShapeGraph
 * and records fillets and chamfers first, so that later convex/concave edge tests can account for
 * tangent transition faces. It then walks candidate start faces, fewest inner loops first, and
 * classifies each face's outer loop (open pockets, slots, steps) and each all-convex inner loop
 * (holes, countersinks, counterbores, closed pockets). The recognisers share the usedFaces and
 * usedWires sets and endFacesMap, so claimed faces are skipped and a face reached from several
 * holes is consumed only once. Duplicates are then pruned, and findFeatureFor maps a face, edge or
 * wire back to its feature, but only after perform has run.
 */
package com.melrivel.cad.recognition;

import com.melrivel.cad.math.OrientatedBoundingBox;
import com.melrivel.cad.model.BendFeature;
import com.melrivel.cad.model.BlindHoleFeature;
import com.melrivel.cad.model.BlindPocketFeature;
import com.melrivel.cad.model.BossFeature;
import com.melrivel.cad.model.CadCurveEnum;
import com.melrivel.cad.model.CadCylinder;
import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomCurve3d;
import com.melrivel.cad.model.CadGeomSurface;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadSurfaceEnum;
import com.melrivel.cad.model.CadVertex;
import com.melrivel.cad.model.CadWire;
import com.melrivel.cad.model.ChamferFeature;
import com.melrivel.cad.model.CounterBoreCounterSinkHoleFeature;
import com.melrivel.cad.model.CounterBoreHoleFeature;
import com.melrivel.cad.model.CounterSunkHoleFeature;
import com.melrivel.cad.model.CylinderProperties;
import com.melrivel.cad.model.Feature;
import com.melrivel.cad.model.FeatureFactory;
import com.melrivel.cad.model.FilletFeature;
import com.melrivel.cad.model.OpenPocketFeature;
import com.melrivel.cad.model.TappedCounterBoreHoleFeature;
import com.melrivel.cad.model.TappedCounterSinkHoleFeature;
import com.melrivel.cad.model.TappedHoleFeature;
import com.melrivel.cad.model.ThroughHoleFeature;
import com.melrivel.cad.model.ThroughPocketFeature;
import com.melrivel.cad.model.WallFeature;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.ShapeGraph;
import com.melrivel.occjava.ShapeInterrogator;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopAbs_Orientation;
import org.welvalix.opencascade.jni.gp_Ax3;

/**
 * Holds all recognition state for one shape. Results are read from the public sets and from
 * features once perform has returned.
 */
public class CNCFeatureExtractor {

    /**
     * Per-type result sets filled by the recognisers, which keep their contents across calls to
     * perform. The hole and pocket sets feed the stream methods, and HashSet iteration order
     * decides which matching entry findFeatureFor and the duplicate pruning meet first.
     */
    final HashSet<BendFeature> bends = new HashSet<>();
    final HashSet<WallFeature> walls = new HashSet<>();
    final HashSet<BossFeature> bosses = new HashSet<>();
    public final HashSet<ThroughHoleFeature> throughHoles = new HashSet<>();
    public final HashSet<BlindHoleFeature> blindHoles = new HashSet<>();
    public final HashSet<CounterBoreHoleFeature> counterBoreHoles = new HashSet<>();
    public final HashSet<CounterSunkHoleFeature> counterSunkHoles = new HashSet<>();
    public final HashSet<TappedHoleFeature> tappedHoles = new HashSet<>();
    public final HashSet<TappedCounterSinkHoleFeature> tappedCounterSinkHoles = new HashSet<>();
    public final HashSet<TappedCounterBoreHoleFeature> tappedCounterBoreHoles = new HashSet<>();
    public final HashSet<CounterBoreCounterSinkHoleFeature> combinedHoles = new HashSet<>();
    public final HashSet<ThroughPocketFeature> throughPockets = new HashSet<>();
    public final HashSet<BlindPocketFeature> blindPockets = new HashSet<>();
    public final HashSet<OpenPocketFeature> openPockets = new HashSet<>();
    final HashSet<FilletFeature> fillets = new HashSet<>();
    final HashSet<ChamferFeature> chamfers = new HashSet<>();

    /**
     * Adjacency graph of the shape given to perform. It is null until perform runs, so successful
     * and getUnUsedFaces throw NullPointerException before then.
     */
    ShapeGraph shapeGraph;

    /**
     * Faces already assigned to some feature. Most recognisers check it before claiming a face,
     * and perform compares it with all graph faces to report leftovers. It is rebuilt empty at the
     * start of each perform.
     */
    HashSet<CadFace> usedFaces;
    /**
     * Inner wires on the far face of a through pocket that were matched to the pocket's opening.
     * findInnerLoopFeatures skips them, so the same pocket is not built a second time from the far
     * face.
     */
    HashSet<CadWire> usedWires;
    /**
     * Features found from prime faces and from their nested faces, in discovery order. Recognisers
     * may add null placeholders, and findFeatures strips them after each face.
     */
    public LinkedHashSet<Feature> features = new LinkedHashSet<>();
    /**
     * Candidate start faces. findSubFeatures removes faces from it as they are explored under a
     * parent feature.
     */
    LinkedHashSet<CadFace> primeFaces;
    /**
     * For each far-side face of a through hole or through counterbore, counts how many such holes
     * have reached it. The count is compared with that face's inner wire count to decide when the
     * face itself is marked used.
     */
    HashMap<CadFace,Integer> endFacesMap = new HashMap<>();

    /**
     * Set by perform. findFeatureFor refuses to run while it is false.
     */
    private boolean performed = false;

    /**
     * Concatenates the eight hole sets and the three pocket sets. Fillets, chamfers, bosses, walls
     * and bends are not included. The trailing Stream.empty only pads the pairwise nesting, and
     * within each set the order is the HashSet's iteration order.
     */
    public Stream<Feature> streamAllFeatures() {
        return Stream.concat(
                Stream.concat(
                        Stream.concat(
                                Stream.concat(blindHoles.stream(), throughHoles.stream()),
                                Stream.concat(counterBoreHoles.stream(), counterSunkHoles.stream())
                        ),
                        Stream.concat(
                                Stream.concat(tappedHoles.stream(), tappedCounterSinkHoles.stream()),
                                Stream.concat(tappedCounterBoreHoles.stream(), combinedHoles.stream())
                        )
                ),
                Stream.concat(
                        Stream.concat(throughPockets.stream(), blindPockets.stream()),
                        Stream.concat(openPockets.stream(), Stream.empty())
                )
        );
    }

    /**
     * The pocket half of streamAllFeatures: through, blind, then open pockets.
     */
    public Stream<Feature> streamAllPockets() {
        return Stream.concat(
                Stream.concat(throughPockets.stream(), blindPockets.stream()),
                Stream.concat(openPockets.stream(), Stream.empty())
        );
    }

    /**
     * The hole half of streamAllFeatures, in the order blind, through, counterbore, countersunk,
     * tapped, tapped countersink, tapped counterbore, then combined.
     */
    public Stream<Feature> streamAllHoles() {
        return Stream.concat(
                Stream.concat(
                        Stream.concat(blindHoles.stream(), throughHoles.stream()),
                        Stream.concat(counterBoreHoles.stream(), counterSunkHoles.stream())
                ),
                Stream.concat(
                        Stream.concat(tappedHoles.stream(), tappedCounterSinkHoles.stream()),
                        Stream.concat(tappedCounterBoreHoles.stream(), combinedHoles.stream())
                )
        );
    }

    /**
     * Returns the first feature whose contains accepts the shape. Fillets and chamfers are checked
     * before holes and pockets, so a face claimed by both a transition and a hole reports the
     * transition. It throws unless perform ran first and the shape is an OccShape.
     */
    public Optional<Feature> findFeatureFor(CadShape shape) {
        if (!performed) {
            throw new IllegalMonitorStateException("Need to perform extraction before trying to find a feature!");
        }

        if (!(shape instanceof OccShape)) {
            throw new IllegalArgumentException("Can't perform feature extraction on " + shape.getClass().getSimpleName());
        }

        // A wire is resolved through its edges first, and the first edge that maps to a feature
        // wins. Only when no edge matches is the wire itself tested against each set below.
        if (shape instanceof CadWire) {
            for (CadEdge edge : shape.getEdges()) {
                Optional<Feature> feature = findFeatureFor(edge);
                if (feature.isPresent()) {
                    return feature;
                }
            }
        }

        for (FilletFeature fillet : fillets) {
            if (fillet.contains(shape)) {
                return Optional.of(fillet);
            }
        }

        for (ChamferFeature chamfer : chamfers) {
            if (chamfer.contains(shape)) {
                return Optional.of(chamfer);
            }
        }

        for (BlindHoleFeature blindHole: blindHoles) {
            if (blindHole.contains(shape)){
                return Optional.of(blindHole);
            }
        }

        for (CounterBoreHoleFeature counterBoreHole : counterBoreHoles) {
            if (counterBoreHole.contains(shape)){
                return Optional.of(counterBoreHole);
            }
        }

        for (CounterSunkHoleFeature counterSunkHole : counterSunkHoles) {
            if (counterSunkHole.contains(shape)){
                return Optional.of(counterSunkHole);
            }
        }

        for (ThroughHoleFeature throughHole : throughHoles) {
            if (throughHole.contains(shape)){
                return Optional.of(throughHole);
            }
        }

        for (TappedHoleFeature tappedHole: tappedHoles) {
            if (tappedHole.contains(shape)){
                return Optional.of(tappedHole);
            }
        }

        for (TappedCounterSinkHoleFeature tappedCounterSinkHole : tappedCounterSinkHoles) {
            if (tappedCounterSinkHole.contains(shape)){
                return Optional.of(tappedCounterSinkHole);
            }
        }

        for (TappedCounterBoreHoleFeature tappedCounterBoreHole: tappedCounterBoreHoles) {
            if (tappedCounterBoreHole.contains(shape)){
                return Optional.of(tappedCounterBoreHole);
            }
        }

        for (CounterBoreCounterSinkHoleFeature combinedHole : combinedHoles) {
            if (combinedHole.contains(shape)){
                return Optional.of(combinedHole);
            }
        }

        for (ThroughPocketFeature throughPocket : throughPockets) {
            if (throughPocket.contains(shape)) {
                return Optional.of(throughPocket);
            }
        }

        for (BlindPocketFeature blindPocket: blindPockets) {
            if (blindPocket.contains(shape)){
                return Optional.of(blindPocket);
            }
        }

        // Empty when none of the searched sets claims the shape.
        return Optional.empty();
    }

    /**
     * Runs the whole recognition on one shape. The order matters: transitions first, then
     * filtering and sorting of start faces, then per-face recognition, then duplicate pruning.
     */
    public void perform(CadShape shape) {

        // Set before any work, so it stays true even if recognition below ends with an exception.
        performed = true;

        shapeGraph = new ShapeGraph(shape);

        usedFaces = new HashSet<>();
        usedWires = new HashSet<>();


        // All faces start as candidates in graph order. The stable sorts below keep this order
        // among faces with the same inner wire count.
        primeFaces = new LinkedHashSet<>(shapeGraph.getFaces());

        // Fillets and chamfers must exist before any convexity count. numConvexTransitions and
        // concaveTransitionEdges consult them for tangent edges, and the filters below call
        // isFillet.
        if (bends.isEmpty()) {
            recogniseChamferFilletFeatures();
        }

        primeFaces.removeIf(face -> usedFaces.contains(face));
        // isTappedOrCounterBoreFace is not a pure test. For some faces it records combined
        // counterbore/countersink holes and marks their faces used while this filter runs.
        primeFaces.removeIf(this::isTappedOrCounterBoreFace);
        // Rebuilds primeFaces as a new LinkedHashSet in ascending inner wire order.
        // findSubFeatures later removes faces from it.
        primeFaces = primeFaces.stream().filter(this::checkIfFaceHasOuterLoop)
                                        .sorted(customComparator)
                                        .collect(Collectors.toCollection(LinkedHashSet::new));

        // Iterating a copy lets findSubFeatures remove faces from primeFaces during the loop
        // without a ConcurrentModificationException.
        ArrayList<CadFace> primeFacesList = new ArrayList<>(primeFaces);

        //sort primeFaces by least number of inner wires
        primeFacesList.sort(customComparator);


        for (CadFace primeFace : primeFacesList) {
            findFeatures(primeFace);      // each prime face may generate multiple features
        }

        // Faces never claimed by any feature. They are only logged, and the outcome of perform
        // does not change.
        List<CadFace> leftOvers = new ArrayList<>(shapeGraph.getFaces());
        leftOvers.removeAll(usedFaces);


        if (!leftOvers.isEmpty()){
            Logger.getInstance().addEntry("debug", "Feature Extraction failed. "+leftOvers.size()+" of "+shapeGraph.getFaces().size()+" did not get recognized as any feature.");
        }
        performed = true;

        // Prunes repeated entries from the per-type sets. The features set itself is left as is.
        features.forEach(this::checkIfFeatureIsCountedTwice);

    }

    /**
     * Decides which faces may start recognition. A face with at least one inner wire always
     * passes, and a loopless face that is a fillet is rejected.
     */
    private boolean checkIfFaceHasOuterLoop(CadFace face) {

        if (face.innerWires().size() == 0) {
            final HashSet<CadEdge> outerEdges = shapeGraph.getOuterEdges(face);

            int numConcaveEdges = concaveTransitionEdges(outerEdges, face).size();
            int numConvexEdges = numConvexTransitions(outerEdges, face);

            if(isFillet(face)) {
                return false;
            }

            // Every outer edge must be convex or concave, with at least one of each. Example: 4
            // edges with 2 concave and 2 convex, or 3 convex and 1 concave, qualify, while 4 edges
            // with 2 concave, 1 convex and 1 tangent-without-transition do not.
            return numConvexEdges > 0 && numConcaveEdges > 0
                    && (numConcaveEdges + numConvexEdges) == outerEdges.size();
        }


        return true;

    }

    /**
     * Orders faces by inner wire count, ascending. For example, a face with 0 loops comes before
     * one with 3. Ties compare equal, so a stable sort keeps their incoming order.
     */
    Comparator<CadFace> customComparator = (o1, o2) -> {
        int size1 = o1.innerWires().size();
        int size2 = o2.innerWires().size();
        return Integer.compare(size1, size2);
    };

    /**
     * Tests a face with exactly one inner wire whose inner and outer loops lead to cylindrical or
     * conical faces; every other face returns false. Two branches also record a combined
     * counterbore/countersink hole and mark its faces used, so the call has side effects wherever
     * it appears. Only the first face found across each loop is examined.
     */
    private boolean isTappedOrCounterBoreFace(CadFace baseFace) {
        if(baseFace.innerWires().size() == 1) {

            final HashSet<CadEdge> innerEdges = shapeGraph.getInnerEdges(baseFace);
            final HashSet<CadFace> innerSideFaces = shapeGraph.getSideFaces(innerEdges, baseFace);

            final HashSet<CadEdge> outerEdges = shapeGraph.getOuterEdges(baseFace);
            final HashSet<CadFace> outerSideFaces = shapeGraph.getSideFaces(outerEdges, baseFace);

            if(baseFace.getGeomSurface().isPlanar()) {
                // The planar case needs loops of one edge each or of two edges each. Any other
                // edge counts fall through to false.
                if ((innerEdges.size() == 1 && outerEdges.size() == 1) ||
                        (innerEdges.size() == 2 && outerEdges.size() == 2)) {
                    CadGeomSurface surfaceInner = innerSideFaces.iterator().next().getGeomSurface();
                    CadGeomSurface surfaceOuter = outerSideFaces.iterator().next().getGeomSurface();
                    if (surfaceInner.isCylindrical() && surfaceOuter.isCylindrical()) {
                        double radius1 = surfaceInner.Cylinder().Radius();
                        double radius2 = surfaceOuter.Cylinder().Radius();

                        if ((Math.abs(radius1 - radius2) < 0.002)) {
                            return true;

                        } else if (Math.abs(radius1 - radius2) > 0.002) {
                            return true;
                        }
                    }
                    else if(surfaceInner.isCylindrical() && (surfaceOuter.isConical() || surfaceOuter.isPlanar())){
                        String s = "There is some modelling error for counterBore and counterSink combined. It is excluded from recognition.";
                        Logger.getInstance().addEntry("debug", s);
                    }
                    else if (surfaceInner.isConical() && surfaceOuter.isCylindrical()) {
                        // Cone and cylinder must share an axis direction. The axis helpers drop
                        // the sign and zero out tiny noise, so Arrays.equals treats (0,0,-1) and
                        // (0,0,1) as equal, but any other difference fails.
                        double [] axis = getAxisForCone(innerSideFaces.iterator().next());
                        double [] axis1 = getAxis(surfaceOuter.Cylinder());

                        if(Arrays.equals(axis, axis1)){


                            // The face beyond the outer cylinder must have no concave outer edges
                            // for this to count as a combined hole. Otherwise the method falls
                            // through and returns false.
                            final CadFace endFace = getEndFace(outerSideFaces, baseFace);


                            final HashSet<CadEdge> outerEdgesOfEndFace = endFace.outerWire().getEdges();
                            int numConcaveEdges = concaveTransitionEdges(outerEdgesOfEndFace, endFace).size();

                            if(numConcaveEdges <= 0) {
                                recognizeCounterBoreCounterSinkFeature(baseFace, innerSideFaces, outerSideFaces);
                                return true;
                            }

                        }
                    }

                }
            }
            else if(baseFace.getGeomSurface().isConical()) {
                CadGeomSurface surfaceInner = innerSideFaces.iterator().next().getGeomSurface();
                CadGeomSurface surfaceOuter = outerSideFaces.iterator().next().getGeomSurface();
                if(surfaceInner.isCylindrical() && surfaceOuter.isCylindrical()) {

                    recognizeCounterBoreCounterSinkFeature(baseFace, innerSideFaces, outerSideFaces);
                    return true;
                }
            }

        }


        return false;
    }

    /**
     * Records a combined counterbore/countersink hole around baseFace. The first construction
     * passes null hole and end faces. When the inner side is conical, the hole faces beyond it and
     * any conical end are looked up and the feature is rebuilt with them. Every face involved is
     * marked used.
     */
    private void recognizeCounterBoreCounterSinkFeature(CadFace baseFace, HashSet<CadFace> innerSideFaces, HashSet<CadFace> outerSideFaces) {

        CounterBoreCounterSinkHoleFeature combinedHole = FeatureFactory.createCounterBoreCounterSinkHoleFeature(baseFace,
                                                                                                                innerSideFaces,
                                                                                                                outerSideFaces,
                                                                                                                null,
                                                                                                                null);

        if (innerSideFaces.iterator().next().getGeomSurface().isConical()){

            final HashSet<CadFace> holeFaces = getHoleFaces(innerSideFaces, baseFace);

            final HashSet<CadFace> endConicalFaces = checkForConicalEndFace(holeFaces, innerSideFaces);

            combinedHole = FeatureFactory.createCounterBoreCounterSinkHoleFeature(baseFace,
                                                                                  innerSideFaces,
                                                                                  outerSideFaces,
                                                                                  holeFaces,
                                                                                  endConicalFaces);

            usedFaces.addAll(holeFaces);
        }

        combinedHoles.add(combinedHole);
        usedFaces.add(baseFace);
        usedFaces.addAll(innerSideFaces);
        usedFaces.addAll(outerSideFaces);
    }

    /**
     * Looks for a conical face next to the first hole face that is not one of the inner side
     * faces. With two inner side faces it also collects that cone's other conical neighbours
     * outside holeFaces. Faces found are marked used. Returns null when holeFaces is null or no
     * cone is adjacent.
     */
    private HashSet<CadFace> checkForConicalEndFace(HashSet<CadFace> holeFaces, HashSet<CadFace> innerSideFaces) {
        HashSet<CadFace> endConicalFaces = new HashSet<>();
        if (holeFaces != null){
            final CadFace holeFace = holeFaces.iterator().next();

            final Optional<CadFace> optional = shapeGraph.getAdjacentFaces(holeFace).stream()
                    .filter(cadFace -> (!innerSideFaces.contains(cadFace)))
                    .filter(cadFace -> cadFace.getGeomSurface().isConical()).findAny();

            if (optional.isPresent()){
                final CadFace endConicalFace = optional.get();

                if(innerSideFaces.size() == 2){
                    endConicalFaces = shapeGraph.getAdjacentFaces(endConicalFace).stream()
                            .filter(cadFace -> (!holeFaces.contains(cadFace)))
                            .filter(cadFace -> cadFace.getGeomSurface().isConical())
                            .filter(cadFace -> !cadFace.getGeomSurface().isPlanar())
                            .collect(Collectors.toCollection(HashSet::new));

                }
                endConicalFaces.add(endConicalFace);

                usedFaces.addAll(endConicalFaces);
                return endConicalFaces;
            }
        }

        return null;
    }

    /**
     * Takes the face next to the first inner side face that is neither the base face nor another
     * inner side face; get throws NoSuchElementException when there is none. With two inner side
     * faces, that face's non-conical neighbours, except the first inner side face, are added too.
     * Faces are told apart by hashCode here, as in most filters of this class.
     */
    private HashSet<CadFace> getHoleFaces(HashSet<CadFace> innerSideFaces, CadFace baseFace) {

        HashSet<CadFace> holeFaces = new HashSet<>();

        final CadFace innerSideFace = innerSideFaces.iterator().next();

        final CadFace holeFace = shapeGraph.getAdjacentFaces(innerSideFace).stream()
                                                    .filter(cadFace -> cadFace.hashCode() != baseFace.hashCode())
                                                    .filter(cadFace -> !innerSideFaces.contains(cadFace)).findAny().get();

        if (innerSideFaces.size() == 2){
            holeFaces = shapeGraph.getAdjacentFaces(holeFace).stream()
                    .filter(cadFace -> cadFace.hashCode() != innerSideFace.hashCode())
                    .filter(cadFace -> !cadFace.getGeomSurface().isConical())
                    .collect(Collectors.toCollection(HashSet::new));
        }

        holeFaces.add(holeFace);
        return holeFaces;
    }

    /**
     * True when the number of used faces equals the graph's face count. Requires perform first.
     */
    public boolean successful() { return shapeGraph.getFaces().size() == usedFaces.size(); }

    /**
     * Graph faces that no feature claimed, returned as a new set on each call.
     */
    public Set<CadFace> getUnUsedFaces() {
        HashSet<CadFace> unused = new HashSet<>(shapeGraph.getFaces());
        unused.removeAll(usedFaces);
        return unused;
    }

    /**
     * Runs outer-loop recognition and then inner-loop recognition for one face. Their combined
     * result is what findSubFeatures attaches as sub-features. Both steps may add null
     * placeholders to features, so features is rebuilt here without nulls, keeping insertion
     * order.
     */
    private HashSet<Feature> findFeatures(CadFace face) {

        HashSet<Feature> faceFeatures = new HashSet<>();

        faceFeatures = findOuterLoopFeatures(face, faceFeatures);

        faceFeatures = findInnerLoopFeatures(face, faceFeatures);

        features = features.stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(LinkedHashSet::new));

        return faceFeatures;
    }

    /**
     * Classifies a face by its outer loop. The tests run in a fixed order (open pocket, slot, then
     * step), and the first match decides. A face whose concave outer edges lead only to fillets is
     * skipped. With no concave outer edges at all, allMatch on an empty set is true, so such a
     * face gets no outer-loop feature.
     */
    private HashSet<Feature> findOuterLoopFeatures(CadFace face, HashSet<Feature> faceFeatures) {
        Feature feature = null;

        final CadWire outerWire = shapeGraph.outerWire(face);
        final LinkedHashSet<CadEdge> outerEdges = shapeGraph.getEdges(outerWire);
        int numConcaveOuterEdges = concaveTransitionEdges(outerEdges, face).size();
        int numConvexOuterEdges = numConvexTransitions(outerEdges, face);

        if (checkIfAllSideFaceAreFillets(face, outerEdges)){
            return faceFeatures;
        }
        if(isFillet(face)){
            return faceFeatures;
        }


        // Example: an outer loop of 6 edges, 3 concave and 2 convex, with one circular arc, passes
        // this test even though one edge is neither convex nor concave.
        if(checkForOpenPocket(outerEdges, numConvexOuterEdges, numConcaveOuterEdges)) {

            feature = recognizeOpenPocket(face, outerEdges, OpenPocketFeature.PocketType.REGULAR);

            faceFeatures.add(feature);
            features.add(feature);

        }
        else if(checkForSlotFeature(outerEdges, numConvexOuterEdges, numConcaveOuterEdges, face)) {

            // Reached for a loop with exactly two concave edges, all edges classified, and, when
            // the loop has four edges, the concave ones not touching. For example, 4 edges
            // alternating concave, convex, concave, convex.
            feature = recognizeOpenPocket(face, outerEdges, OpenPocketFeature.PocketType.SLOT);

            faceFeatures.add(feature);
            features.add(feature);
        }

        else if(checkForStepFeature(outerEdges, numConvexOuterEdges, numConcaveOuterEdges)) {

            // Reached for exactly one concave edge with every other edge convex, for example 1
            // concave and 3 convex out of 4.
            feature = recognizeOpenPocket(face, outerEdges, OpenPocketFeature.PocketType.STEP);

            faceFeatures.add(feature);
            features.add(feature);
        }

        // A null result (a rejected or already used face) skips the follow-up. Otherwise the faces
        // that can carry sub-features are claimed, fillets and chamfers between the side faces and
        // the base face are attached, and those faces are explored for nested features.
        if (null != feature) {
            if (!feature.getClass().getSimpleName().contains("Hole") ) {
                feature.streamSubFeatureCapableFaces().forEach(f -> usedFaces.add(f));

                feature.addSubFeatures(findTransitionFeatureBetween(feature.sideFaces, feature.baseFace));
                findSubFeatures(feature);
            }
        }
        return faceFeatures;
    }

    /**
     * The sum test fails whenever an edge is tangent without a recorded transition face, so a loop
     * containing such an edge is never a step.
     */
    private boolean checkForStepFeature(LinkedHashSet<CadEdge> outerEdges, int numConvexOuterEdges, int numConcaveOuterEdges) {
        return (numConcaveOuterEdges + numConvexOuterEdges == outerEdges.size() &&
                numConcaveOuterEdges == 1 && numConvexOuterEdges > 0);
    }

    /**
     * isAlternateTransitionEdges is evaluated last. Short-circuit evaluation means it only sees
     * loops with exactly two concave edges, which it relies on when it reads two list entries.
     */
    private boolean checkForSlotFeature(LinkedHashSet<CadEdge> outerEdges, int numConvexOuterEdges, int numConcaveOuterEdges, CadFace baseFace) {
        return (numConcaveOuterEdges + numConvexOuterEdges == outerEdges.size() &&
                numConcaveOuterEdges == 2 && numConvexOuterEdges > 0 && isAlternateTransitionEdges(outerEdges, baseFace));
    }

    /**
     * Needs more than two concave edges, at least one convex edge and at least one edge whose
     * curve is present and is a circle. Unlike the slot and step tests, it tolerates edges that
     * are neither convex nor concave.
     */
    private boolean checkForOpenPocket(LinkedHashSet<CadEdge> outerEdges, int numConvexOuterEdges, int numConcaveOuterEdges) {
        return outerEdges.size() > numConvexOuterEdges
                && numConcaveOuterEdges > 0
                && outerEdges.size() > numConcaveOuterEdges
                && numConvexOuterEdges > 0
                && numConcaveOuterEdges > 2
                && outerEdges.stream().anyMatch(cadEdge -> cadEdge.getCurve3d().isPresent() &&
                cadEdge.getCurve3d().get().getType() == CadCurveEnum.CIRCLE);

    }

    /**
     * True when every face across a concave outer edge is a fillet. It is also true, vacuously,
     * when there are no concave outer edges.
     */
    private boolean checkIfAllSideFaceAreFillets(CadFace face, LinkedHashSet<CadEdge> outerEdges) {
        final HashSet<CadEdge> concaveOuterEdges = concaveTransitionEdges(outerEdges, face);
        final HashSet<CadFace> outerSideFaces = shapeGraph.getSideFaces(concaveOuterEdges, face);
        return outerSideFaces.stream().allMatch(this::isFillet);
    }

    /**
     * Builds an open pocket from the face and the faces across its concave outer edges. Returns
     * null when edgeHasOnlyCylindricalParentFace rejects those edges or the face is already used.
     * For slots and steps, one side face may first yield an extra open pocket; that pocket is
     * added to openPockets but not returned, and its face is not marked used.
     */
    private Feature recognizeOpenPocket(CadFace face, LinkedHashSet<CadEdge> outerEdges, OpenPocketFeature.PocketType type) {

        final HashSet<CadEdge> concaveOuterEdges = concaveTransitionEdges(outerEdges, face);
        if(edgeHasOnlyCylindricalParentFace(concaveOuterEdges)) { return null; }

        final HashSet<CadFace> outerSideFaces = shapeGraph.getSideFaces(concaveOuterEdges, face);

        if (type == OpenPocketFeature.PocketType.SLOT || type == OpenPocketFeature.PocketType.STEP) {
            checkIfSideFaceCreatesOpenPocket(concaveOuterEdges, outerSideFaces, face, type);
        }

        if (usedFaces.contains(face)) {
            return null;
        }

        OpenPocketFeature openPocket = FeatureFactory.createOpenPocketFeature(
                face, outerSideFaces, type);
        openPockets.add(openPocket);
        usedFaces.add(face);

        return openPocket;
    }

    /**
     * Considers the concave edges whose parent faces are all cylindrical. Returns true if, for any
     * of them, the centre normals of the first two parents form an angle other than exactly 90
     * degrees; a 90 degree pair passes. get(1) throws when such an edge has fewer than two parent
     * faces.
     */
    private boolean edgeHasOnlyCylindricalParentFace(HashSet<CadEdge> concaveOuterEdges) {
        final LinkedHashSet<CadEdge> cylindricalOuterEdges = concaveOuterEdges.stream().
                filter(cadEdge -> shapeGraph.getParentFaces(cadEdge).stream().
                        allMatch(cadFace -> cadFace.getGeomSurface().isCylindrical()))
                        .collect(Collectors.toCollection(LinkedHashSet::new));


        for (CadEdge edge : cylindricalOuterEdges) {
            List<CadFace> parentFaces = new ArrayList<>(shapeGraph.getParentFaces(edge));
            CadFace face1 = parentFaces.get(0);
            CadFace face2 = parentFaces.get(1);
            if (VecMath.angleDegrees(face1.getNormalAtCenter(), face2.getNormalAtCenter()) != 90) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the side face has exactly two concave outer edges, each one not shared with the base face
     * leads to an opposite face. When that face's oriented bounding box is not of similar overall
     * size to the base face's, the side face is recorded as another open pocket of the same type.
     */
    private void checkIfSideFaceCreatesOpenPocket(HashSet<CadEdge> concaveOuterEdges,
                                                  HashSet<CadFace> outerSideFaces,
                                                  CadFace baseFace,
                                                  OpenPocketFeature.PocketType type) {


            // only the first side face is examined
            Iterator<CadFace> iterator = outerSideFaces.iterator();
            if (iterator.hasNext()) {
                final CadFace sideFace = iterator.next();
                final HashSet<CadEdge> concaveEdgesForSideFace = concaveTransitionEdges(sideFace.outerWire().getEdges(), sideFace);
                if (concaveEdgesForSideFace.size() == 2) {
                    concaveEdgesForSideFace.forEach(cadEdge -> {
                        if (!concaveOuterEdges.contains(cadEdge)) {
                            final HashSet<CadFace> s = shapeGraph.getParentFaces(cadEdge);
                            // get throws NoSuchElementException if the edge has no parent face
                            // other than the side face.
                            CadFace oppositeFace = s.stream().
                                    filter(face -> face.hashCode() != sideFace.hashCode()).findFirst().get();

                            final OrientatedBoundingBox bb = oppositeFace.getOrientatedBoundingBox();
                            final OrientatedBoundingBox bb1 = baseFace.getOrientatedBoundingBox();
                            boolean sameSizeFace = bb1.similarOverallSize(bb);

                            if (!sameSizeFace) {
                                final HashSet<CadFace> outerEdgeSideFaces = shapeGraph.getSideFaces(concaveEdgesForSideFace, sideFace);
                                final OpenPocketFeature openPocketFeature = FeatureFactory.createOpenPocketFeature(sideFace, outerEdgeSideFaces, type);
                                openPockets.add(openPocketFeature);
                            }

                        }
                    });
                }
            }
    }

    /**
     * For a 4-edge loop, returns true when the two concave edges share no vertex. With edges A, B,
     * C, D in a loop, A and C concave gives true, while A and B concave gives false. Any other
     * loop size returns true without checking.
     */
    private boolean isAlternateTransitionEdges(LinkedHashSet<CadEdge> outerEdges, CadFace baseFace) {
        if(outerEdges.size() == 4) {
            final HashSet<CadEdge> concaveEdges = concaveTransitionEdges(outerEdges, baseFace);

            final ArrayList<CadEdge> concaveEdgesList = new ArrayList<>(concaveEdges);
            CadEdge edge1 = concaveEdgesList.get(0);
            CadEdge edge2 = concaveEdgesList.get(1);
            return !edgesConnected(edge1, edge2);
        }
        else{
            return true;
        }
    }

    /**
     * True when any vertex of the first edge equals any vertex of the second. Every pair is
     * compared.
     */
    private boolean edgesConnected(CadEdge edge1, CadEdge edge2) {
        LinkedHashSet<CadVertex> vertices1 = edge1.getVertices();
        LinkedHashSet<CadVertex> vertices2 = edge2.getVertices();

        for (CadVertex vertex1 : vertices1) {
            for (CadVertex vertex2 : vertices2) {
                if (vertex1.equals(vertex2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Handles each inner wire of the face that a through pocket has not already consumed. Only
     * wires whose edges are all convex as seen from this face produce a feature; every other wire
     * adds a null placeholder. Count numbers only those convex wires, so createDepressionFeature
     * can mark the face used once Count reaches its total inner wire count.
     */
    private HashSet<Feature> findInnerLoopFeatures(CadFace face, HashSet<Feature> faceFeatures) {

        int Count = 0;
        for (final CadWire innerWire : shapeGraph.innerWires(face)) {

            if (usedWires.contains(innerWire)) continue;

            final LinkedHashSet<CadEdge> innerEdges = shapeGraph.getEdges(innerWire);

            final int numConvexInnerEdges = numConvexTransitions(innerEdges, face);

            Feature feature = null;

            if(innerEdges.size() == numConvexInnerEdges) {

                ++Count;

                feature = createDepressionFeature(innerWire, innerEdges, face, Count, endFacesMap);
            }
            faceFeatures.add(feature);
            features.add(feature);


            // Non-hole features also get the transitions toward their end face attached, not only
            // those toward the base face, before their faces are explored for nested features.
            if (null != feature) {
                if(!feature.getClass().getSimpleName().contains("Hole")){

                    feature.streamSubFeatureCapableFaces().forEach(f -> usedFaces.add(f));
                    feature.addSubFeatures(findTransitionFeatureBetween(feature.sideFaces, feature.baseFace));
                    feature.addSubFeatures(findTransitionFeatureBetween(feature.sideFaces, feature.endFace));
                    findSubFeatures(feature);
                }

            }
        }

        return faceFeatures;
    }

    /**
     * Each face the feature can host that is still a prime face is recognised recursively, and
     * what is found becomes a sub-feature. For example, holes in a pocket's floor nest under that
     * pocket.
     */
    private void findSubFeatures(final Feature feature) {
        feature.streamSubFeatureCapableFaces().forEach(featureFace -> {
            if (primeFaces.contains(featureFace)) {
                primeFaces.remove(featureFace);      // we don't want to process these faces later again
                feature.addSubFeatures(findFeatures(featureFace));
            }
        });
    }

    /**
     * Counts the edges that are convex as seen from face. A tangent edge counts only when the face
     * on its other side is the base of a chamfer or fillet marked convex. A chamfer on that face
     * decides before any fillet, and a tangent edge with no other parent face or no recorded
     * transition does not count.
     */
    int numConvexTransitions(HashSet<CadEdge> innerEdges, CadFace face) {
        return (int) innerEdges.stream().filter(edge -> {
            ShapeGraph.EDGE_CONCAVITY edgeType = shapeGraph.getEdgeConcavity(edge, face);
            if (edgeType == ShapeGraph.EDGE_CONCAVITY.TANGENT) {
                Optional<CadFace> opInnerFace = shapeGraph.getParentFaces(edge).stream()
                                                          .filter(f -> f.hashCode() != face.hashCode()).findAny();
                if (opInnerFace.isEmpty()) {
                    return false;
                }
                CadFace innerFace = opInnerFace.get();

                return (boolean) chamfers.stream()
                               .filter(c -> c.baseFace == innerFace)
                               .map(c -> c.convex)
                               .findAny()
                               .orElseGet(() ->
                                       (boolean) fillets.stream()
                                                        .filter(f -> f.baseFace == innerFace)
                                                        .map(f -> f.convex)
                                                        .findAny()
                                                        .orElse(false));
            } else {
                return edgeType == ShapeGraph.EDGE_CONCAVITY.CONVEX;
            }
        }).count();
    }

    /**
     * This is the mirror of numConvexTransitions, returning the concave edges themselves. It uses
     * the mirrored tangent rule, so a tangent edge next to a transition face counts here when that
     * transition's convex flag is false. Each such edge is then classified by exactly one method.
     * Callers that add both counts and compare the sum to the edge total rely on every edge being
     * classified exactly once.
     */
    HashSet<CadEdge> concaveTransitionEdges(HashSet<CadEdge> outerEdges, CadFace face) {
        return outerEdges.stream()
                .filter(edge -> {
                    final ShapeGraph.EDGE_CONCAVITY edgeType = shapeGraph.getEdgeConcavity(edge, face);
                    if (edgeType == ShapeGraph.EDGE_CONCAVITY.TANGENT) {
                        Optional<CadFace> opInnerFace = shapeGraph.getParentFaces(edge).stream()
                                                                  .filter(f -> f.hashCode() != face.hashCode()).findAny();
                        // Such an edge, like a tangent edge next to a face with no transition
                        // record, lands in neither count. Loops containing one therefore fail the
                        // sum checks in the step, slot and outer-loop tests.
                        if (opInnerFace.isEmpty()) {
                            return false;
                        }
                        CadFace innerFace = opInnerFace.get();

                        return (boolean) chamfers.stream()
                                       .filter(c -> c.baseFace == innerFace)
                                       .map(c -> !c.convex)
                                       .findAny()
                                       .orElseGet(() ->
                                               (boolean) fillets.stream()
                                                                .filter(f -> f.baseFace == innerFace)
                                                                .map(f -> !f.convex)
                                                                .findAny()
                                                                .orElse(false));
                    } else {
                        return edgeType == ShapeGraph.EDGE_CONCAVITY.CONCAVE;
                    }
                })
                .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Chooses the kind of depression from the faces across the wire. One cylindrical face, or two
     * faces that are both fillets with an angle equal to π, take the hole path. One or two conical
     * faces take the countersink path, and anything else becomes a closed pocket. Afterwards it
     * decides whether the base face itself is now fully consumed.
     */
    private Feature createDepressionFeature(final CadWire wire,
                                            final HashSet<CadEdge> edges,
                                            final CadFace baseFace,
                                            final int baseFaceInnerLoopCount,
                                            final HashMap<CadFace, Integer> endFacesMap) {
        Feature feature;

        final HashSet<CadFace> sideFaces = shapeGraph.getSideFaces(edges, baseFace);

        final int baseFaceInnerLoop = shapeGraph.innerWires(baseFace).size();

        if ((sideFaces.size() == 1
                && sideFaces.stream().allMatch(cadFace -> cadFace.getGeomSurface().isCylindrical()))
                || (sideFaces.size() == 2 && sideFaces.stream().allMatch(sideFace -> {
            final Optional<FilletFeature> sideFillet = fillets.stream().filter(fillet -> fillet.baseFace == sideFace)
                    .findFirst();
            return sideFillet.filter(filletFeature -> ScalarMath.equal(filletFeature.angle, Math.PI)).isPresent();
        }))) {
            feature = createCircleDepressionFeature(wire, edges, baseFace, sideFaces);
        } else if ((sideFaces.size() == 2 || sideFaces.size() == 1) && sideFaces.stream().allMatch(cadFace -> cadFace.getGeomSurface().isConical())) {
            feature = createCounterSinkDepression(baseFace, sideFaces);
        } else {
            feature = createClosedPocketFeature(baseFace, sideFaces, wire, edges);
        }

        // A base face that is also the far end of through holes or counterbores is marked used
        // only when the count recorded against it equals its inner wire count, for example 2 of 2.
        // Otherwise it is marked used when this call handles its last convex inner loop, for
        // example Count 3 of 3 inner wires.
        if(endFacesMap.containsKey(baseFace)){
            int baseFaceTotalWires = baseFace.innerWires().size();
            int baseFaceWireCount = endFacesMap.get(baseFace);
            if(baseFaceTotalWires == baseFaceWireCount) {
                usedFaces.add(baseFace);
            }
        }
        else if(baseFaceInnerLoopCount == baseFaceInnerLoop &&
                !usedFaces.contains(baseFace)){
            usedFaces.add(baseFace);
        }


        return feature;
    }

    /**
     * Needs a face beyond the side faces and returns null, recording nothing, when there is none.
     * End and base normals equal within 0.1 give a blind pocket; any other pair of normals gives a
     * through pocket.
     */
    private Feature createClosedPocketFeature(final CadFace baseFace, final HashSet<CadFace> sideFaces,
            final CadWire wire, final HashSet<CadEdge> edges) {
        Feature feature;
        final CadFace endFace = getEndFace(sideFaces, baseFace);

        if(null == endFace) {
            return null;
        }

        double[] endFaceNormal = endFace.getNormalAtCenter();
        double[] baseFaceNormal = baseFace.getNormalAtCenter();

        if (VecMath.eq(endFaceNormal, baseFaceNormal, 0.1)) {
            final BlindPocketFeature blindPocket = FeatureFactory.createBlindPocket(baseFace, endFace, sideFaces);
            blindPockets.add(blindPocket);
            feature = blindPocket;
        } else {
           feature = createThroughPocket(wire, edges, baseFace, sideFaces, endFace);
        }
        return feature;
    }

    /**
     * Finds the inner wire of the end face that continues this pocket. The edges of the first side
     * face, plus those of any fillet or chamfer faces next to it, are matched against each inner
     * wire of the end face. The matching wire goes into usedWires, so findInnerLoopFeatures skips
     * it when the end face is processed. With no match, the pocket gets a null end wire and no end
     * edges.
     */
    private ThroughPocketFeature createThroughPocket(final CadWire wire, final HashSet<CadEdge> edges,
            final CadFace baseFace, final HashSet<CadFace> sideFaces, final CadFace endFace) {

        final HashSet<CadEdge> sideEdges = shapeGraph.getOuterEdges(sideFaces.iterator().next());
        // Transition faces are included because, where the exit is filleted or chamfered, the
        // edges on the end wire belong to the transition face rather than to the side face.
        shapeGraph.getAdjacentFaces(sideFaces.iterator().next())
                .stream()
                .filter(f -> !f.equals(baseFace))
                .filter(this::isTransitionFace)
                .map(f -> shapeGraph.getOuterEdges(f)).forEach(sideEdges::addAll);

        final Optional<CadWire> opEndWire = shapeGraph.innerWires(endFace)
                .stream()
                .filter(w -> {
                    final HashSet<CadEdge> endEdges = shapeGraph.getEdges(w);
                    return sideEdges.stream().anyMatch(endEdges::contains);
                })
                .findAny();

        HashSet<CadEdge> endEdges = new HashSet<>();
        CadWire endWire = null;
        if (opEndWire.isPresent()) {
            endWire = opEndWire.get();
            endEdges = endWire.getEdges();
            usedWires.add(endWire);
        }


        final ThroughPocketFeature throughPocket = FeatureFactory.createThroughPocket(baseFace, endFace, wire, endWire, edges,
                endEdges, sideFaces);
        throughPockets.add(throughPocket);
        return throughPocket;
    }

    /**
     * Handles one or two conical side faces. For each, the first non-conical neighbour other than
     * the base face is taken, and get throws when there is none. When that neighbour is a
     * cylinder, the face beyond it chooses the recogniser: a cone, a loopless plane, a plane
     * accepted by isTappedOrCounterBoreFace, or anything else. Returns the feature from the last
     * side face that assigned one.
     */
    private Feature createCounterSinkDepression(final CadFace baseFace, final HashSet<CadFace> sideFaces) {

        Feature feature = null;

        for (final CadFace sideFace : sideFaces) {
            final CadFace adjacentFace = shapeGraph.getAdjacentFaces(sideFace)
                                                    .stream()
                                                    .filter(cadFace -> cadFace.hashCode() != baseFace.hashCode())
                                                    .filter(cadFace -> !cadFace.getGeomSurface().isConical()).findAny().get();

            HashSet<CadFace> adjacentCylindricalSideFaces = new HashSet<>();

            // With two conical side faces, the other cylindrical neighbours of that face are
            // gathered as well.
            if (sideFaces.size() == 2){
                adjacentCylindricalSideFaces = shapeGraph.getAdjacentFaces(adjacentFace)
                                                .stream().filter(cadFace -> cadFace.hashCode() != sideFace.hashCode())
                                                .filter(cadFace -> !cadFace.getGeomSurface().isConical())
                                                .collect(Collectors.toCollection(HashSet::new));

                adjacentCylindricalSideFaces.removeIf(cadFace -> !cadFace.getGeomSurface().isCylindrical());
            }

            adjacentCylindricalSideFaces.add(adjacentFace);

            // Skipped entirely when the cylinder or the cone has already been claimed.
            if (usedFaces.contains(adjacentFace) || usedFaces.contains(sideFace)) {continue;}

            if(adjacentFace.getGeomSurface().isCylindrical()){
                final CadFace endFaceOfadjacentFace = shapeGraph.getAdjacentFaces(adjacentFace)
                        .stream()
                        .filter(cadFace -> cadFace.hashCode() != sideFace.hashCode())
                        .filter(cadFace -> !cadFace.getGeomSurface().isCylindrical()).findAny().get();


                if(endFaceOfadjacentFace.getGeomSurface().isConical()){

                    feature = recognizeCounterSinkWithConicalEndORCombinedHole(sideFaces, sideFace, adjacentFace, adjacentCylindricalSideFaces, endFaceOfadjacentFace);
                }

                else if((endFaceOfadjacentFace.getGeomSurface().isPlanar()) &&
                        (endFaceOfadjacentFace.innerWires().size() == 0)){

                    feature = recognizeCounterSinkWithPlanarEnd(sideFaces, adjacentCylindricalSideFaces, endFaceOfadjacentFace);
                }

                else if((endFaceOfadjacentFace.getGeomSurface().isPlanar()) && isTappedOrCounterBoreFace(endFaceOfadjacentFace)){
                    // The isTappedOrCounterBoreFace call in the condition may itself record a
                    // combined hole and mark faces used before this branch runs.
                    feature = recognizeTappedCounterSink(sideFaces, adjacentFace, adjacentCylindricalSideFaces, endFaceOfadjacentFace);
                }
                else {
                    feature = recognizeThroughCounterSink(sideFaces, adjacentCylindricalSideFaces);
                }


            }




            // The faces are marked used even when no feature was created, for example when the
            // neighbour is not cylindrical or the axes did not match.
            usedFaces.addAll(adjacentCylindricalSideFaces);
            usedFaces.add(sideFace);

        }
        return feature;
    }

    /**
     * Handles a cylinder whose far end is a cone. With two sink faces, any other neighbour of that
     * cone becomes adjacentConicalEndFace and is marked used, without a type check.
     * checkIfBottomFaceIsSink may record a sink-flagged countersink; if it does not, a cylindrical
     * face beyond the cone makes a combined hole with a null base face. Unless a combined hole was
     * recorded, a countersunk hole with the conical end is recorded when the sink, bore and
     * end-cone axes match exactly.
     */
    private Feature recognizeCounterSinkWithConicalEndORCombinedHole(HashSet<CadFace> sideFaces,
                                                                     CadFace sideFace,
                                                                     CadFace adjacentFace,
                                                                     HashSet<CadFace> adjacentCylindricalSideFaces,
                                                                     CadFace endFaceOfadjacentFace) {

        CadFace adjacentConicalEndFace = null;
        Feature feature = null;

        if (sideFaces.size() == 2) {

            final Optional<CadFace> isEndFaceConical = shapeGraph.getAdjacentFaces(endFaceOfadjacentFace)
                    .stream().filter(cadFace -> cadFace.hashCode() != adjacentFace.hashCode())
                    .findAny();

            if (isEndFaceConical.isPresent()){
                adjacentConicalEndFace = isEndFaceConical.get();
                usedFaces.add(adjacentConicalEndFace);
            }
        }

        final double[] axis = getAxisForCone(sideFace);
        final double[] axis1 = getAxis(adjacentFace.getGeomSurface().Cylinder());
        final double[] axis2 = getAxisForCone(endFaceOfadjacentFace);

        final boolean isSinkFace = checkIfBottomFaceIsSink(sideFaces, sideFace, adjacentFace, adjacentCylindricalSideFaces,
                                                            endFaceOfadjacentFace, adjacentConicalEndFace);

        boolean visited = false;
        if (!isSinkFace){
            HashSet<CadFace> holeFaces = checkIfCombinedHole(endFaceOfadjacentFace, adjacentFace, sideFaces.size());
            if (holeFaces.size() > 0) {
                HashSet<CadFace> innerSideFaces = new HashSet<>();
                innerSideFaces.add(endFaceOfadjacentFace);
                innerSideFaces.add(adjacentConicalEndFace);

                final CounterBoreCounterSinkHoleFeature combinedHole = FeatureFactory.createCounterBoreCounterSinkHoleFeature(null,
                                                                                                                            innerSideFaces,
                                                                                                                            holeFaces,
                                                                                                                            adjacentCylindricalSideFaces,
                                                                                                                            sideFaces);

                combinedHoles.add(combinedHole);
                usedFaces.addAll(innerSideFaces);
                usedFaces.addAll(holeFaces);
                visited = true;
            }
        }

        if (!visited && (Arrays.equals(axis, axis1)) && (Arrays.equals(axis1, axis2))) {

            final CounterSunkHoleFeature countersunkHole = FeatureFactory.createCounterSunkHoleFeature(adjacentCylindricalSideFaces,
                                                                                                        sideFaces,
                                                                                                        endFaceOfadjacentFace,
                                                                                                        adjacentConicalEndFace,
                                                                                                        isSinkFace);
            counterSunkHoles.add(countersunkHole);
            feature = countersunkHole;
            usedFaces.add(endFaceOfadjacentFace);

        }
        return feature;
    }

    /**
     * Records a countersink with no end faces and the sink flag false.
     */
    private Feature recognizeThroughCounterSink(HashSet<CadFace> sideFaces, HashSet<CadFace> adjacentCylindricalSideFaces) {
        Feature feature = null;


        final CounterSunkHoleFeature countersunkHole = FeatureFactory.createCounterSunkHoleFeature(adjacentCylindricalSideFaces,
                    sideFaces,
                    null,
                    null,
                    false);
            counterSunkHoles.add(countersunkHole);
            feature = countersunkHole;

        return feature;
    }

    /**
     * The cone, the bore cylinder and the planar floor must share one axis direction exactly.
     * Otherwise it returns null and records nothing here.
     */
    private Feature recognizeTappedCounterSink(HashSet<CadFace> sideFaces,
                                               CadFace adjacentFace,
                                               HashSet<CadFace> adjacentCylindricalSideFaces,
                                               CadFace endFaceOfadjacentFace) {
        Feature feature = null;

        final double[] axis = getAxisForCone(sideFaces.iterator().next());
        final double[] axis1 = getAxis(adjacentFace.getGeomSurface().Cylinder());
        final double[] axis2 = getAxisForPlane(endFaceOfadjacentFace);

        if (Arrays.equals(axis, axis1) && Arrays.equals(axis1, axis2)){

            feature = createTappedCounterSinkFeature(sideFaces, adjacentFace, adjacentCylindricalSideFaces, endFaceOfadjacentFace);

        }

        return feature;


    }

    /**
     * Countersink ending on a loopless planar floor. The axis is taken from the first cylinder of
     * the set, and the floor is claimed when all three axes match.
     */
    private Feature recognizeCounterSinkWithPlanarEnd(HashSet<CadFace> sideFaces,
                                                      HashSet<CadFace> adjacentCylindricalSideFaces,
                                                      CadFace endFaceOfadjacentFace) {
        Feature feature = null;
        final double[] axis = getAxisForCone(sideFaces.iterator().next());
        final double[] axis1 = getAxis(adjacentCylindricalSideFaces.iterator().next().getGeomSurface().Cylinder());
        final double[] axis2 = getAxisForPlane(endFaceOfadjacentFace);



        if (Arrays.equals(axis, axis1) && Arrays.equals(axis1, axis2)) {

            final CounterSunkHoleFeature countersunkHole = FeatureFactory.createCounterSunkHoleFeature(adjacentCylindricalSideFaces,
                                                                                                            sideFaces,
                                                                                                            endFaceOfadjacentFace,
                                                                                                            null,
                                                                                                            false);
            counterSunkHoles.add(countersunkHole);
            feature = countersunkHole;
            usedFaces.add(endFaceOfadjacentFace);

        }
        return feature;
    }

    /**
     * Compares the major radii of the top and bottom cones with the bore radius. When the bottom
     * cone's radius equals the top's and differs from the bore's, for example both cones 5 and the
     * bore 3, a countersunk hole flagged as a sink is recorded and true is returned. Cones of 5
     * and 4 return false. All comparisons are exact double equality.
     */
    private boolean checkIfBottomFaceIsSink(HashSet<CadFace> sideFaces, CadFace sideFace,
                                                  CadFace adjacentFace, HashSet<CadFace> adjacentCylindricalSideFaces,
                                                  CadFace endFaceOfadjacentFace, CadFace adjacentConicalEndFace) {
        final double sinkRadius = getMajorRadiusOfCone(sideFace);
        final double coneRadius = getMajorRadiusOfCone(endFaceOfadjacentFace);
        final double cylinderRadius = adjacentFace.getRadius();

        if (cylinderRadius != coneRadius && coneRadius == sinkRadius){
            final CounterSunkHoleFeature countersunkHole = FeatureFactory.createCounterSunkHoleFeature(adjacentCylindricalSideFaces,
                                                                                                        sideFaces,
                                                                                                        endFaceOfadjacentFace,
                                                                                                        adjacentConicalEndFace,
                                                                                                        true);
            counterSunkHoles.add(countersunkHole);
            return true;
        }
        else if (coneRadius > sinkRadius){
            return false;
        }

        return false;

    }

    /**
     * For each inner wire of the tapped floor, the faces across the wire form the tapped bore, and
     * a cone beyond them gives a tapped countersink. With two tapped bore faces, any neighbour of
     * that cone other than adjacentFace is taken as the adjacent conical end. The bore faces and
     * their end face are claimed whether or not a feature was made, and the last recorded feature
     * is returned.
     */
    private Feature createTappedCounterSinkFeature(HashSet<CadFace> sideFaces, CadFace adjacentFace, HashSet<CadFace> adjacentCylindricalSideFaces, CadFace endFaceOfadjacentFace) {
        Feature feature = null;
        for (final CadWire innerWire : endFaceOfadjacentFace.innerWires()) {
            final LinkedHashSet<CadEdge> innerEdges = shapeGraph.getEdges(innerWire);
            final HashSet<CadFace> tappedCylindricalFaces = shapeGraph.getSideFaces(innerEdges, endFaceOfadjacentFace);
            final CadFace endFaceOfTappedCylinder = getEndFace(tappedCylindricalFaces, endFaceOfadjacentFace);

            if (endFaceOfTappedCylinder.getGeomSurface().isConical()) {

                CadFace adjacentConicalEndFace = null;

                if (tappedCylindricalFaces.size() == 2) {
                    final Optional<CadFace> isEndFaceConical = shapeGraph.getAdjacentFaces(endFaceOfTappedCylinder)
                            .stream().filter(cadFace -> cadFace.hashCode() != adjacentFace.hashCode()).findAny();
                    if (isEndFaceConical.isPresent()) {
                        adjacentConicalEndFace = isEndFaceConical.get();
                        usedFaces.add(adjacentConicalEndFace);
                    }
                }

                final TappedCounterSinkHoleFeature tappedCounterSinkHole = FeatureFactory.createTappedCounterSinkHoleFeature(sideFaces,
                                                                                            adjacentCylindricalSideFaces,
                                                                                            tappedCylindricalFaces,
                                                                                            endFaceOfTappedCylinder,
                                                                                            adjacentConicalEndFace);
                tappedCounterSinkHoles.add(tappedCounterSinkHole);
                feature = tappedCounterSinkHole;

            }
            usedFaces.addAll(tappedCylindricalFaces);
            usedFaces.add(endFaceOfTappedCylinder);
        }

        return feature;

    }

    /**
     * Handles a round opening with one or two cylindrical side faces, once per side face. It tries
     * a countersink or combined hole first, then looks at the end face. A plane gives a blind
     * hole, counterbore, through counterbore, through hole or through pocket; a cone gives a blind
     * hole with a conical end; a cylinder gives a through hole. Returns the feature from the last
     * side face that set one.
     */
    private Feature createCircleDepressionFeature(final CadWire wire, final HashSet<CadEdge> edges,
                                                  final CadFace baseFace, final HashSet<CadFace> sideFaces) {
        Feature feature = null;
        for (CadFace sideFace : sideFaces) {

            CadFace endFace = getEndFace(sideFaces, baseFace);

            // When any fillet or chamfer exists, the end face becomes the side face's first
            // neighbour that is neither the base face nor a side face. This replaces the
            // transition-hopping result of getEndFace.
            if(fillets.size() > 0 || chamfers.size() > 0) {
                endFace = shapeGraph.getAdjacentFaces(sideFace)
                        .stream()
                        .filter(cadFace -> cadFace.hashCode() != baseFace.hashCode())
                        .filter(cadFace -> !sideFaces.contains(cadFace)).findFirst().get();
            }


            // An already-claimed side face or end face skips this pass. A null end face only marks
            // the side face used.
            if(usedFaces.contains(sideFace) || usedFaces.contains(endFace)) {
                continue;
            }
            if(endFace == null) {
                usedFaces.add(sideFace);
                continue;
            }

            final CadCylinder cylinder = sideFace.getGeomSurface().Cylinder();
            final double[] axis = getAxis(cylinder);

            HashSet<CadFace> adjacentFaces = new HashSet<>();
            // get throws NoSuchElementException when the cylinder has no neighbour apart from the
            // base face and the side faces.
            final CadFace sinkFace = shapeGraph.getAdjacentFaces(sideFace)
                    .stream()
                    .filter(cadFace -> cadFace.hashCode() != baseFace.hashCode())
                    .filter(cadFace -> !sideFaces.contains(cadFace)).findAny().get();


            // With two side faces, the conical neighbours of that face are gathered too, for the
            // combined-hole and countersink checks.
            if (sideFaces.size() == 2){
                adjacentFaces = shapeGraph.getAdjacentFaces(sinkFace)
                                            .stream()
                                            .filter(cadFace -> cadFace.hashCode() != sideFace.hashCode())
                                            .filter(cadFace -> cadFace.getGeomSurface().isConical())
                                            .filter(cadFace -> !cadFace.getGeomSurface().isCylindrical())
                                            .collect(Collectors.toCollection(HashSet::new));
            }

            adjacentFaces.add(sinkFace);

            feature = recognizeCombinedHoleOrSinkHoleFeature(sideFaces, sideFace, adjacentFaces, sinkFace);

            if ((endFace.getGeomSurface().isPlanar())  && feature == null) {
                double[] axis1 = getAxisForPlane(endFace);



                // A blind hole needs a floor with no inner wires, the same axis, and an outer wire
                // exactly as long as the opening wire.
                if (endFace.innerWires().size() == 0 && (Arrays.equals(axis, axis1)) && endFace.outerWire().length() == wire.length()) {
                    feature = recognizeBlindHoleWithPlanarEnd(baseFace, sideFaces, endFace);

                }
                else if (isCounterBore(wire, axis, endFace, axis1)) {

                    // Same wire length and axis, with exactly one inner wire on the floor, is
                    // treated as a counterbore. The floor is claimed here.
                    feature = createCounterBoreORTappedHole(sideFaces, feature, cylinder, endFace);
                    usedFaces.add(endFace);

                }
                else if (isSimpleThroughHoleOrCounterBore(wire, axis, endFace, axis1)) {
                    // Different wire lengths with the same axis. With at most two cylindrical
                    // faces around the floor, a planar face beyond them and axes equal under
                    // two-argument VecMath.eq, a through counterbore is recorded while feature
                    // stays unchanged. Otherwise the diameter decides: radius 0.35 gives 0.70 ≤
                    // 0.703, a through hole, while radius 0.4 gives 0.8, a through pocket.
                    final LinkedHashSet<CadEdge> outerEdges = shapeGraph.getEdges(endFace.outerWire());
                    final HashSet<CadFace> sideFacesOfendFace = shapeGraph.getSideFaces(outerEdges, endFace);
                    final CadFace endFaceOfendFace = getEndFace(sideFacesOfendFace, endFace);

                    final boolean allCylindricalSides = sideFacesOfendFace.stream().allMatch(cadFace -> cadFace.getGeomSurface().isCylindrical());
                    final boolean allConicalSides = sideFacesOfendFace.stream().allMatch(cadFace -> cadFace.getGeomSurface().isConical());

                    if ((allCylindricalSides && sideFacesOfendFace.size() <= 2) || allConicalSides){


                        if ( endFaceOfendFace.getGeomSurface().isPlanar() && allCylindricalSides){
                            double[] axis2 = getAxis(sideFacesOfendFace.iterator().next().getGeomSurface().Cylinder());

                            if (VecMath.eq(axis1, axis2)){
                                recognizeThroughCounterBores(sideFacesOfendFace, endFace, sideFaces, endFaceOfendFace);
                            }
                        }

                    }
                    else if((sideFaces.iterator().next().getRadius() * 2) <= 0.703) {
                        feature = recognizeSimpleThroughHoles(sideFaces, endFace);
                    }
                    else{
                        feature = createThroughPocket(wire, edges, baseFace, sideFaces, endFace);
                    }


                }
            }
            else if(endFace.getGeomSurface().isConical() && feature == null) {
                feature = recognizeBlindHoleWithConicalEnd(sideFaces, feature, endFace, axis);
            }

            else if(endFace.getGeomSurface().isCylindrical() && feature == null) {
                feature = recognizeSimpleThroughHoles(sideFaces, endFace);
            }

            // A side face that still has inner wires is left unclaimed, so it stays available to
            // later recognition.
            if(sideFace.innerWires().size() == 0){
                usedFaces.add(sideFace);
            }
        }

        return feature;
    }

    /**
     * Blind hole ending in a cone. With two side faces, every conical neighbour of that cone joins
     * the end faces. A hole is recorded only when the bore and cone axes match exactly; otherwise
     * the feature passed in is returned.
     */
    private Feature recognizeBlindHoleWithConicalEnd(HashSet<CadFace> sideFaces, Feature feature, CadFace endFace, double[] axis) {
        final double[] axis1 = getAxisForCone(endFace);
        HashSet<CadFace> conicalEndFaces = new HashSet<>();

        if(sideFaces.size() == 2){
            conicalEndFaces = shapeGraph.getAdjacentFaces(endFace)
                    .stream().filter(cadFace -> cadFace.getGeomSurface().isConical())
                    .collect(Collectors.toCollection(HashSet::new));
        }

        conicalEndFaces.add(endFace);

        if (Arrays.equals(axis, axis1)) {
            final BlindHoleFeature blindHole = FeatureFactory.createBlindHoleFeature(null, sideFaces, conicalEndFaces);
            blindHoles.add(blindHole);
            feature = blindHole;
            usedFaces.addAll(conicalEndFaces);
        }
        return feature;
    }

    /**
     * Records a through hole and counts it against its far face in endFacesMap. The first hole
     * reaching a face sets 1, and later ones increment the count while it is below the face's
     * inner wire count. Once the count has reached that number, the face is marked used and this
     * hole is taken back out of throughHoles, though it is still returned. For a far face with 2
     * inner wires, arrivals give 1, then 2, and the third is removed.
     */
    private Feature recognizeSimpleThroughHoles(final HashSet<CadFace> sideFaces, final CadFace endFace) {
        final ThroughHoleFeature throughHole = FeatureFactory.createThroughHoleFeature(sideFaces);
        throughHoles.add(throughHole);

        if(!endFacesMap.containsKey(endFace)){
            endFacesMap.put(endFace, 1);
        }else{
            int endFaceLoopCount = endFacesMap.get(endFace);

            if (endFaceLoopCount < endFace.innerWires().size()){
                endFacesMap.put(endFace, endFaceLoopCount+1);
            }
            else{
                usedFaces.add(endFace);
                throughHoles.remove(throughHole);
            }

        }


        return throughHole;
    }

    /**
     * Chooses by diameter: 2 × radius ≤ 0.703 is a blind hole, for example radius 0.3. Anything
     * larger, for example radius 0.5 giving 1.0, becomes a blind pocket. The floor is claimed in
     * both cases.
     */
    private Feature recognizeBlindHoleWithPlanarEnd(CadFace baseFace, HashSet<CadFace> sideFaces, CadFace endFace) {
        final BlindHoleFeature blindHole = FeatureFactory.createBlindHoleFeature(endFace, sideFaces, null);
        if((blindHole.getHoleRadius() * 2) <= 0.703) {
            blindHoles.add(blindHole);
            usedFaces.add(endFace);
            return blindHole;
        }
        else {
            final BlindPocketFeature blindPocket = FeatureFactory.createBlindPocket(baseFace, endFace, sideFaces);
            blindPockets.add(blindPocket);
            usedFaces.add(endFace);
            return blindPocket;
        }

    }

    /**
     * Acts only when the face beyond the bore is a cone coaxial with it. A coaxial cylindrical
     * face beyond the cone makes a combined hole, with any conical end below. Without such a face,
     * the cone is a countersink only when its major radius differs from the bore radius. Returns
     * null when nothing applies.
     */
    private Feature recognizeCombinedHoleOrSinkHoleFeature(HashSet<CadFace> sideFaces, CadFace sideFace,
                                              HashSet<CadFace> adjacentFaces, CadFace sinkFace) {
        Feature feature = null;
        final CadCylinder cylinder = sideFace.getGeomSurface().Cylinder();
        final double[] axis = getAxis(cylinder);

        if (sinkFace.getGeomSurface().isConical()) {
            final double[] axis1 = getAxisForCone(sinkFace);

            HashSet<CadFace> holeFaces = checkIfCombinedHole(sinkFace, sideFace, sideFaces.size());

            if (Arrays.equals(axis, axis1)) {

                if(holeFaces.size() > 0){
                    final double[] axis2 = getAxis(holeFaces.iterator().next().getGeomSurface().Cylinder());

                    final HashSet<CadFace> endConicalFaces = checkForConicalEndFace(holeFaces, adjacentFaces);


                    if(Arrays.equals(axis1, axis2)) {
                        final CounterBoreCounterSinkHoleFeature combinedHole = FeatureFactory.createCounterBoreCounterSinkHoleFeature(null,
                                                                                        adjacentFaces,
                                                                                        sideFaces,
                                                                                        holeFaces,
                                                                                        endConicalFaces);
                        combinedHoles.add(combinedHole);
                        feature = combinedHole;
                        usedFaces.addAll(holeFaces);
                        usedFaces.addAll(adjacentFaces);
                    }
                }
                else {
                    // Radii are rounded to three decimals before comparing. For example, 3.0004
                    // and 3.0 both become 3.0, count as equal, and so that cone is not taken as a
                    // countersink.
                    final double coneRadius = Math.round(getMajorRadiusOfCone(sinkFace) * 1000.0) / 1000.0;
                    final double cylinderRadius = Math.round(cylinder.Radius() * 1000.0) / 1000.0;

                    if (Math.abs(coneRadius - cylinderRadius) > 1e-5) {
                        feature = createCounterSinkHole(sideFaces, sinkFace);
                        usedFaces.add(sinkFace);
                    }
                }

            }
        }
        return feature;
    }

    /**
     * Takes entries 3 to 5 of the plane's Axis array as absolute values, so opposite directions
     * compare equal, then zeroes rounding noise.
     */
    private double[] getAxisForPlane(final CadFace endFace) {
        double[] axis1 = endFace.getGeomSurface().Plane().Axis();

        axis1 = new double[]{Math.abs(axis1[3]), Math.abs(axis1[4]), Math.abs(axis1[5])};

        checkForConversionError(axis1);
        return axis1;
    }

    /**
     * Same normalisation as getAxisForPlane, applied to the cone's Axis array.
     */
    private double[] getAxisForCone(final CadFace sinkFace) {
        double[] axis1 = sinkFace.getGeomSurface().Cone().Axis();

        // convert value into positive number from negative
        axis1 = new double[]{Math.abs(axis1[3]),
                Math.abs(axis1[4]),
                Math.abs(axis1[5])};

        checkForConversionError(axis1);
        return axis1;
    }

    /**
     * Same normalisation as getAxisForPlane, applied to the cylinder's Axis array.
     */
    private double[] getAxis(CadCylinder cylinder) {
        double[] axis = cylinder.Axis();

        axis = new double[]{Math.abs(axis[3]),
                Math.abs(axis[4]),
                Math.abs(axis[5])};

        checkForConversionError(axis);
        return axis;
    }

    /**
     * True when the opening wire and the floor's outer wire differ in length and the axes match
     * exactly. The length comparison is exact as well.
     */
    private boolean isSimpleThroughHoleOrCounterBore(CadWire wire, double[] axis, CadFace endFace, double[] axis1) {
        return (wire.length() != endFace.outerWire().length()) && (Arrays.equals(axis, axis1));

    }

    /**
     * True when the floor's outer wire has exactly the opening wire's length, the floor has one
     * inner wire, and the axes match exactly.
     */
    private boolean isCounterBore(CadWire wire, double[] axis, final CadFace endFace, double[] axis1) {
        return (wire.length() == endFace.outerWire().length()) && 
                        (endFace.innerWires().size() == 1) && Arrays.equals(axis, axis1);
    }

    /**
     * Zeroes, in place, every component below 1.02e-10; the inputs are already non-negative. For
     * example, (6.1e-17, 0, 1) becomes (0, 0, 1), which then equals an exact (0, 0, 1) under
     * Arrays.equals.
     */
    private void checkForConversionError(double[] axis) {
        double compare = 1.02e-10;
        for(int i = 0; i < axis.length; i++){
            if(axis[i] < compare){
                axis[i] = 0;
            }
        }
    }

    /**
     * Collects the cylindrical neighbours of the cone other than sideFace. When size is 2 and some
     * were found, one more cylindrical neighbour of the first one, other than the cone, is added.
     * An empty result means no combined hole.
     */
    private HashSet<CadFace> checkIfCombinedHole(final CadFace adjacentFace, final CadFace sideFace, final int size) {
        HashSet<CadFace> holeFaces = shapeGraph.getAdjacentFaces(adjacentFace)
                .stream()
                .filter(cadFace -> cadFace.hashCode() != sideFace.hashCode())
                .filter(cadFace -> !cadFace.getGeomSurface().isConical())
                .filter(cadFace -> cadFace.getGeomSurface().isCylindrical())
                .collect(Collectors.toCollection(HashSet::new));

        if (size == 2 && holeFaces.size() > 0){
            Optional<CadFace> Face = shapeGraph.getAdjacentFaces(holeFaces.iterator().next())
                    .stream()
                    .filter(cadFace -> cadFace.hashCode() != adjacentFace.hashCode())
                    .filter(cadFace -> cadFace.getGeomSurface().isCylindrical())
                    .filter(cadFace -> !cadFace.getGeomSurface().isPlanar())
                    .findAny();
            if(Face.isPresent()) {
                final CadFace holeFace = Face.get();
                holeFaces.add(holeFace);
            }
        }
        return holeFaces;
    }

    /**
     * Removes repeated entries from the per-type set that matches the feature's class. Through,
     * countersunk and counterbore holes match on position, radius and height; blind and open
     * pockets match on position alone; through pockets match on equal side-face sets. The first
     * match met in iteration is kept and each later match is removed. For countersunk holes,
     * nothing is removed when the given feature's isDoubleFeature is set.
     */
    public void checkIfFeatureIsCountedTwice(Feature feature) {

        gp_Ax3 location;
        double radius;
        double height;

        if (feature instanceof ThroughHoleFeature){

            location = feature.getHolePosition();
            radius = feature.getHoleRadius();
            height = feature.getHoleHeight();

            if (throughHoles.size() > 1 ){
                int count = 0;
                for (Iterator<ThroughHoleFeature> i = throughHoles.iterator(); i.hasNext();){
                    ThroughHoleFeature hole = i.next();

                    gp_Ax3 location1 = hole.getHolePosition();
                    double radius1 = hole.getHoleRadius();
                    double height1 = hole.getHoleHeight();

                    if (location1 == location && radius1 == radius && height1 == height){
                        ++count;
                        if(count >= 2){
                            i.remove();
                        }

                    }
                }
            }

        }
        else if(feature instanceof CounterSunkHoleFeature){
            location = feature.getHolePosition();
            radius = feature.getHoleRadius();
            height = feature.getHoleHeight();

            if (counterSunkHoles.size() > 1 ){
                int count = 0;
                for (Iterator<CounterSunkHoleFeature> i = counterSunkHoles.iterator(); i.hasNext();){
                    CounterSunkHoleFeature hole = i.next();

                    gp_Ax3 location1 = hole.getHolePosition();
                    double radius1 = hole.getHoleRadius();
                    double height1 = hole.getHoleHeight();

                    if (location1 == location && radius1 == radius && height1 == height){
                        ++count;
                        if(count >= 2 && !((CounterSunkHoleFeature) feature).isDoubleFeature){
                            i.remove();
                        }

                    }
                }
            }

        }
        else if(feature instanceof CounterBoreHoleFeature){

            location = feature.getHolePosition();
            radius = feature.getHoleRadius();
            height = feature.getHoleHeight();

            if (counterBoreHoles.size() > 1 ){
                int count = 0;
                for (Iterator<CounterBoreHoleFeature> i = counterBoreHoles.iterator(); i.hasNext();){
                    CounterBoreHoleFeature hole = i.next();

                    gp_Ax3 location1 = hole.getHolePosition();
                    double radius1 = hole.getHoleRadius();
                    double height1 = hole.getHoleHeight();

                    if (location1 == location && radius1 == radius && height1 == height){
                        ++count;
                        if(count >= 2){
                            i.remove();
                        }

                    }
                }
            }

        }
        else if (feature instanceof BlindPocketFeature){

            location = feature.getHolePosition();

            if (blindPockets.size() > 1 ){
                int count = 0;
                for (Iterator<BlindPocketFeature> i = blindPockets.iterator(); i.hasNext();){
                    BlindPocketFeature pocket = i.next();

                    gp_Ax3 position1 = pocket.getHolePosition();

                    if (position1 == location){
                        ++count;
                        if(count >= 2){
                            i.remove();
                        }
                    }
                }
            }

        }
        else if (feature instanceof OpenPocketFeature){

            location = feature.getHolePosition();

            if (openPockets.size() > 1 ){
                int count = 0;
                for (Iterator<OpenPocketFeature> i = openPockets.iterator(); i.hasNext();){
                    OpenPocketFeature pocket = i.next();

                    gp_Ax3 position1 = pocket.getHolePosition();

                    if (position1 == location){
                        ++count;
                        if(count >= 2){
                            i.remove();
                        }
                    }
                }
            }

        }
        else if (feature instanceof ThroughPocketFeature){
            HashSet<CadFace> featureSideFaces = feature.sideFaces;

            if (throughPockets.size() > 1 ){
                int count = 0;
                for (Iterator<ThroughPocketFeature> i = throughPockets.iterator(); i.hasNext();){
                    ThroughPocketFeature pocket = i.next();

                    HashSet<CadFace> pocketSideFaces = pocket.sideFaces;

                    if (pocketSideFaces.equals(featureSideFaces)){
                        ++count;
                        if(count >= 2){
                            i.remove();
                        }

                    }
                }
            }

        }
    }

    /**
     * Starts from the cone's reference radius and returns the first circular edge radius, in edge
     * order, that exceeds it, or the reference radius if none does. For example, reference 2 with
     * circular edges of 2 and 3.5 gives 3.5.
     */
    private double getMajorRadiusOfCone(CadFace adjacentFace) {
        double radius1 = adjacentFace.getGeomSurface().Cone().Radius();

        final LinkedHashSet<CadEdge> edges = adjacentFace.getEdges().stream()
                             .filter(cadEdge -> cadEdge.getCurve3d().isPresent())
                             .filter(cadEdge -> cadEdge.getCurve3d().get().getType() == CadCurveEnum.CIRCLE)
                             .collect(Collectors.toCollection(LinkedHashSet::new));

        for (CadEdge edge : edges) {
            double radius2 = edge.getCurve3d().get().getCircle().Radius();
            if (radius2 > radius1){
                return radius2;
            }
        }

        return radius1;
    }

    /**
     * With two side faces, the cone and its conical neighbours form the sink set and are claimed
     * here. With one side face the set is just the cone, left for the caller to claim. Any other
     * count gives an empty sink set.
     */
    private Feature createCounterSinkHole(HashSet<CadFace> sideFaces, final CadFace sinkFace) {

        HashSet<CadFace> sinkFaces = new HashSet<>();
        if (sideFaces.size() == 2){
            sinkFaces = shapeGraph.getAdjacentFaces(sinkFace).stream()
                    .filter(cadFace -> cadFace.getGeomSurface().isConical())
                    .collect(Collectors.toCollection(HashSet::new));
            sinkFaces.add(sinkFace);
            usedFaces.addAll(sinkFaces);
        }
        else if (sideFaces.size() == 1){
            sinkFaces = new HashSet<>(Collections.singletonList(sinkFace));
        }

        final CounterSunkHoleFeature counterSunkHole = FeatureFactory.createCounterSunkHoleFeature(sideFaces,
                                                                                                    sinkFaces,
                                                                                                    null,
                                                                                                    null,
                                                                                                    false);

        counterSunkHoles.add(counterSunkHole);
        return counterSunkHole;
    }

    /**
     * Walks each inner wire of the counterbore floor and classifies what lies beyond. A lower bore
     * within 0.002 of the upper radius that ends in a cone gives a tapped hole. All-cylindrical
     * sides ending on a plane give a flat counterbore (no loops), a tapped counterbore (one
     * accepted loop) or a through counterbore, and a conical end gives a counterbore with a
     * conical bottom. The side faces of every wire are claimed.
     */
    private Feature createCounterBoreORTappedHole(HashSet<CadFace> sideFaces, Feature feature, CadCylinder cylinder, CadFace endFace) {

        for (final CadWire innerWire : endFace.innerWires()) {
            final LinkedHashSet<CadEdge> innerEdges = shapeGraph.getEdges(innerWire);
            final HashSet<CadFace> sideFacesOfendFace = shapeGraph.getSideFaces(innerEdges, endFace);
            final CadFace endFaceOfendFace = getEndFace(sideFacesOfendFace, endFace);

            final boolean allCylindricalSides = sideFacesOfendFace.stream().allMatch(cadFace -> cadFace.getGeomSurface().isCylindrical());
            final CadCylinder cylinder1 = sideFacesOfendFace.iterator().next().getGeomSurface().Cylinder();

            if ((Math.abs(cylinder.Radius() - cylinder1.Radius())) < 0.002 && endFaceOfendFace.getGeomSurface().isConical()) {
                feature = recognizeSimpleTappedHoles(sideFaces, endFace, sideFacesOfendFace, endFaceOfendFace);
            }
            else if ((endFaceOfendFace.getGeomSurface().isPlanar()) && allCylindricalSides) {
                if (endFaceOfendFace.innerWires().size() == 0){

                    feature = recognizeCounterBoreWithPlanarEnd(sideFaces, endFace, sideFacesOfendFace, endFaceOfendFace);
                }

                else if (endFaceOfendFace.innerWires().size() == 1 && isTappedOrCounterBoreFace(endFaceOfendFace)){

                    feature = createTappedCounterBoreFeature(sideFaces, feature, endFace, sideFacesOfendFace, endFaceOfendFace);

                    usedFaces.add(endFaceOfendFace);

                }
                else {

                    feature = recognizeThroughCounterBores(sideFaces, endFace, sideFacesOfendFace, endFaceOfendFace);
                }
            }

            else if (endFaceOfendFace.getGeomSurface().isConical()){

                feature = recognizeCounterBoresWithConicalEnd(sideFaces, endFace, sideFacesOfendFace, endFaceOfendFace);
            }

            usedFaces.addAll(sideFacesOfendFace);
        }
        return feature;
    }

    /**
     * Records a counterbore with no bottom faces and counts it against the far face in
     * endFacesMap, the same way recognizeSimpleThroughHoles does. Unlike there, the feature is
     * kept when the count is already full.
     */
    private Feature recognizeThroughCounterBores(HashSet<CadFace> sideFaces, CadFace endFace, HashSet<CadFace> sideFacesOfendFace, CadFace endFaceOfendFace) {
        final CounterBoreHoleFeature counterBoreHole = FeatureFactory.createCounterBoreHoleFeature(endFace,
                sideFacesOfendFace,
                sideFaces,
                null);
        counterBoreHoles.add(counterBoreHole);

        if(!endFacesMap.containsKey(endFaceOfendFace)){
            endFacesMap.put(endFaceOfendFace, 1);
        }
        else{
            int endFaceLoopCount = endFacesMap.get(endFaceOfendFace);

            if(endFaceLoopCount < endFaceOfendFace.innerWires().size()){
                endFacesMap.put(endFaceOfendFace, endFaceLoopCount+1);
            }
            else{
                usedFaces.add(endFaceOfendFace);
            }


        }

        return counterBoreHole;
    }

    /**
     * With two lower-bore faces, every conical neighbour of the end cone joins the bottom faces.
     * All bottom faces are claimed.
     */
    private Feature recognizeCounterBoresWithConicalEnd(HashSet<CadFace> sideFaces, CadFace endFace, HashSet<CadFace> sideFacesOfendFace, CadFace endFaceOfendFace) {
        HashSet<CadFace> bottomFaces = new HashSet<>();
        if (sideFacesOfendFace.size() == 2){
            bottomFaces = shapeGraph.getAdjacentFaces(endFaceOfendFace).stream().filter(cadFace -> cadFace.getGeomSurface().isConical())
                    .collect(Collectors.toCollection(HashSet::new));

        }
        bottomFaces.add(endFaceOfendFace);

        final CounterBoreHoleFeature counterBoreHole = FeatureFactory.createCounterBoreHoleFeature(endFace,
                sideFacesOfendFace,
                sideFaces,
                bottomFaces);
        counterBoreHoles.add(counterBoreHole);
        usedFaces.addAll(bottomFaces);

        return counterBoreHole;
    }

    /**
     * Counterbore whose lower bore ends on a flat loopless floor, which is claimed here.
     */
    private Feature recognizeCounterBoreWithPlanarEnd(HashSet<CadFace> sideFaces, CadFace endFace, HashSet<CadFace> sideFacesOfendFace, CadFace endFaceOfendFace) {

        HashSet<CadFace> bottomFaces = new HashSet<>();
        bottomFaces.add(endFaceOfendFace);
        final CounterBoreHoleFeature counterBoreHole = FeatureFactory.createCounterBoreHoleFeature(endFace,
                sideFacesOfendFace,
                sideFaces,
                bottomFaces);
        counterBoreHoles.add(counterBoreHole);
        usedFaces.add(endFaceOfendFace);

        return counterBoreHole;
    }

    /**
     * Records a tapped hole from the upper bore, its floor, the lower bore and its conical end.
     * Only the conical end is claimed here; the caller claims the lower-bore faces and the floor.
     */
    private Feature recognizeSimpleTappedHoles(HashSet<CadFace> sideFaces, CadFace endFace, HashSet<CadFace> sideFacesOfendFace, CadFace endFaceOfendFace) {

        final TappedHoleFeature tappedHole = FeatureFactory.createTappedHoleFeature(sideFaces,
                endFace,
                sideFacesOfendFace,
                endFaceOfendFace);


        tappedHoles.add(tappedHole);
        usedFaces.add(endFaceOfendFace);

        return tappedHole;
    }

    /**
     * For each loop of the tapped face, a cone beyond the tapped bore gives a tapped counterbore.
     * With two tapped bore faces, any neighbour of the cone other than the first counterbore side
     * face becomes the adjacent conical end, and get throws when there is none. With one bore
     * face, the cone itself is used. Bore faces and their end are claimed either way.
     */
    private Feature createTappedCounterBoreFeature(HashSet<CadFace> sideFaces, Feature feature, CadFace endFace, HashSet<CadFace> sideFacesOfendFace, CadFace endFaceOfendFace) {
        for (final CadWire tappedInnerWire : endFaceOfendFace.innerWires()) {
            final LinkedHashSet<CadEdge> tappedInnerEdges = shapeGraph.getEdges(tappedInnerWire);
            final HashSet<CadFace> tappedCylindricalFaces = shapeGraph.getSideFaces(tappedInnerEdges, endFaceOfendFace);
            final CadFace endFaceOfTappedCylinder = getEndFace(tappedCylindricalFaces, endFaceOfendFace);


            if(endFaceOfTappedCylinder.getGeomSurface().isConical()) {

                CadFace adjacentConicalEndFace = null;

                if (tappedCylindricalFaces.size() == 2) {

                     adjacentConicalEndFace = shapeGraph.getAdjacentFaces(endFaceOfTappedCylinder).stream()
                            .filter(cadFace -> cadFace.hashCode() != sideFacesOfendFace.iterator().next().hashCode())
                            .findAny().get();

                    usedFaces.add(adjacentConicalEndFace);
                }
                else if (tappedCylindricalFaces.size() == 1 ){

                    adjacentConicalEndFace = endFaceOfTappedCylinder;
                }

                final TappedCounterBoreHoleFeature tappedCounterBoreHole = FeatureFactory.createTappedCounterBoreHoleFeature(sideFaces,
                                                                                        endFace,
                                                                                        sideFacesOfendFace,
                                                                                        tappedCylindricalFaces,
                                                                                        endFaceOfTappedCylinder,
                                                                                        adjacentConicalEndFace);



                tappedCounterBoreHoles.add(tappedCounterBoreHole);
                feature = tappedCounterBoreHole;

            }
            usedFaces.addAll(tappedCylindricalFaces);
            usedFaces.add(endFaceOfTappedCylinder);
        }
        return feature;
    }


    /**
     * Collects the transition features between face and each face of the set. Faces shared by both
     * are de-duplicated and mapped to the chamfer, or failing that the fillet, whose base face is
     * that same object. Shared faces with neither are dropped.
     */
    private HashSet<Feature> findTransitionFeatureBetween(final HashSet<CadFace> faces,
            final CadFace face) {
        return faces.stream()
                .flatMap(sideFace -> shapeGraph.getSharedFaces(face, sideFace).stream())
                .distinct()
                .map(transitionFaces -> {
                    Optional<ChamferFeature> opChamfer = chamfers.stream()
                            .filter(c -> c.baseFace == transitionFaces)
                            .findAny();
                    if (opChamfer.isPresent()) {
                        return opChamfer.get();
                    }

                    Optional<FilletFeature> opFillet = fillets.stream()
                            .filter(f -> f.baseFace == transitionFaces)
                            .findAny();
                    if (opFillet.isPresent()) {
                        return opFillet.get();
                    }

                    return null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Finds the face that lies across the side faces from the base face. For a mixed set the first
     * non-fillet side face is used, and get throws if all are fillets; an all-cylindrical set uses
     * its first face. A neighbouring fillet or chamfer is stepped over through the edge opposite
     * the shared one, so wall, fillet, floor yields the floor. Returns any candidate that is
     * neither the base face nor a side face, or null.
     */
    protected CadFace getEndFace(final HashSet<CadFace> sideFaces, final CadFace baseFace) {
        boolean holeFaces = sideFaces.stream().allMatch(face -> face.getGeomSurface().isCylindrical());

        CadFace sideFace;

        if(!holeFaces) {
            sideFace = sideFaces.stream().filter(face -> !isFillet(face)).findFirst().get();
        }
        else{
            sideFace = sideFaces.iterator().next();
        }

        return shapeGraph.getAdjacentFaces(sideFace).stream().map(face -> {
            if (isTransitionFace(face)) {
                CadEdge transitionEdge = shapeGraph.getSharedEdge(face, sideFace);
                transitionEdge = shapeGraph.getOppositeEdge(transitionEdge, face.outerWire());

                if(null == transitionEdge) {
                    return face;
                }

                return shapeGraph.getParentFaces(transitionEdge)
                        .stream()
                        .filter(actualFace -> actualFace.hashCode() != face.hashCode())
                        .findAny().get();
            }
            return face;
        })
        .filter(face -> face.hashCode() != baseFace.hashCode()) // Don't want the same baseFace
        .filter(face -> !sideFaces.contains(face))               // Don't want any sideFace
        .findAny().orElse(null);
    }

    /**
     * A face counts as a transition when it is the base face of a recorded fillet or chamfer.
     */
    protected boolean isTransitionFace(final CadFace face) {
        return isFillet(face) || isChamfer(face);
    }

    /**
     * Builds a boss from the faces across the edges and the face beyond them. Returns null when
     * there are no side faces or no end face.
     */
    private Feature createProtrusionFeature(HashSet<CadEdge> edges, CadFace baseFace) {
        final HashSet<CadFace> sideFaces = shapeGraph.getSideFaces(edges, baseFace);
        if (sideFaces.isEmpty()) {
            return null;
        }

        final CadFace endFace = getEndFace(sideFaces, baseFace);

        if(null == endFace) {
            return null;
        }

        final BossFeature boss = FeatureFactory.createBoss(baseFace, endFace, sideFaces);
        bosses.add(boss);
        return boss;
    }

    /**
     * Searches the neighbours of neighbours for an unclaimed face whose normal at parameter (0,0)
     * is opposite to this face's within Constants.eps and which shares at least one face with it.
     * Pairs whose surface types cannot be parallel are skipped first. Returns the first hit in
     * adjacency order, or null.
     */
    private CadFace findParallelFace(CadFace face) {
        double[] normal = face.getNormalAt(0.0, 0.0);
        for (CadFace adjacentFace : shapeGraph.getAdjacentFaces(face)) {
            for (CadFace potentialParallelFace : shapeGraph.getAdjacentFaces(adjacentFace)) {
                if (potentialParallelFace.hashCode() == face.hashCode()) {             // can't be parallel to itself !
                    continue;
                }

                if (canSurfaceTypesNotBeParallel(face, potentialParallelFace)) {
                    continue;
                }

                if (usedFaces.contains(potentialParallelFace)) {
                    continue;
                }

                double[] potentialParallelSurfaceNormal = potentialParallelFace.getNormalAt(0.0, 0.0);
                // Flipping the candidate's normal makes faces pointing in opposite directions
                // match, for example (0,0,1) against (0,0,-1).
                potentialParallelSurfaceNormal = VecMath.scale(potentialParallelSurfaceNormal, -1.0);

                if (VecMath.eq(normal, potentialParallelSurfaceNormal, Constants.eps) &&
                        shapeGraph.getSharedFaces(face, potentialParallelFace).size() >= 1) {
                    // only consider faces that possibly sit on either side of the current face
                    return potentialParallelFace;
                }
            }
        }

        return null;
    }

    /**
     * Returns false when the pair may be parallel. Two planes always may. Two cylinders may only
     * when their distance equals the difference of their radii, for example radii 5 and 3 at
     * distance 2. Every other pair returns true.
     */
    private boolean canSurfaceTypesNotBeParallel(CadFace face, CadFace potentialParallelFace) {
        boolean isPlanar = face.getGeomSurface().isPlanar();
        boolean isCylindrical = face.getGeomSurface().isCylindrical();
        final CadGeomSurface potentialParallelSurface = potentialParallelFace.getGeomSurface();

        if (isPlanar && !isCylindrical && potentialParallelSurface.isPlanar()) {
            return false;
        }

        if (isCylindrical && potentialParallelSurface.isCylindrical()) {
            final CadCylinder surface = face.getGeomSurface().Cylinder();
            final CadCylinder parallelSurface = potentialParallelSurface.Cylinder();
            return !ScalarMath.equal(ShapeInterrogator.distanceBetween(face, potentialParallelFace),
                    Math.abs(surface.Radius() - parallelSurface.Radius()));
        }

        return true;
    }

    /**
     * This will create chamfer, fillet
     */
    private void recogniseChamferFilletFeatures() {
        // Cylinders and other surfaces sort first, then cones, then planes, so every fillet exists
        // before any chamfer test. List.sort is stable, so graph order is kept within each
        // priority.
        final List<CadFace> faces = new ArrayList<>(shapeGraph.getFaces());

        faces.sort(Comparator.comparingInt(f -> getChamferSortPriority(f.getGeomSurface().getType())
        ));

        for (final CadFace face : faces) {
            if (usedFaces.contains(face)) {
                continue;
            }
            tryToCreateFilletOrChamfer(face);
        }
    }

    /**
     * Cylinders may become fillets, and planes and cones may become chamfers. Any other surface
     * becomes a fillet only when it is a reversed sphere, or a forward face with exactly three
     * circular edges.
     */
    private void tryToCreateFilletOrChamfer(CadFace face) {
        final CadGeomSurface surface = face.getGeomSurface();
        if (surface.isCylindrical()) {
            tryToCreateFilletFromCylinder(face, surface);
        } else if (surface.isPlanar() || surface.getType() == CadSurfaceEnum.CONE) {
            tryToCreateChamfer(face);
        } else if ((surface.isSpherical() && face.orientation() == TopAbs_Orientation.REVERSED) ||
                (face.orientation() == TopAbs_Orientation.FORWARD &&
                        shapeGraph.getChildEdges(face).stream()
                                .filter(edge -> edge.getCurve3d().isPresent())
                                .filter(edge -> edge.getCurve3d().get().getType() == CadCurveEnum.CIRCLE)
                                .count() == 3)
        ) {
            tryToCreateFillet(face);
        }
    }

    /**
     * Records a fillet without setting its radius or angle. A CONCAVE first outer edge, as seen
     * from the face, marks the fillet convex.
     */
    private void tryToCreateFillet(CadFace face) {
        final FilletFeature fillet = new FilletFeature();
        fillet.baseFace = face;

        // we'll only care about the first edge
        final CadWire wire = face.outerWire();
        final CadEdge edge = shapeGraph.getEdges(wire).iterator().next();
        fillet.convex = shapeGraph.getEdgeConcavity(edge, face) == ShapeGraph.EDGE_CONCAVITY.CONCAVE;
        fillets.add(fillet);
    }

    /**
     * Only partial cylinders with a non-zero radius qualify. A full turn in either parameter
     * range, such as uRange 2π, is excluded, while a quarter round with a range of π/2 is kept.
     * The fillet is convex unless the face is reversed, and its angle is the UV arc length.
     */
    private void tryToCreateFilletFromCylinder(CadFace face, CadGeomSurface surface) {
        final CadCylinder cylinder = surface.Cylinder();

        final double uRange = Math.abs(surface.U1() - surface.U2());
        final double vRange = Math.abs(surface.V1() - surface.V2());

        if (!ScalarMath.isZero(cylinder.Radius()) &&
                !ScalarMath.equal(uRange, 2 * Math.PI) &&                       // full cylinders are not filleted surfaces
                !ScalarMath.equal(vRange, 2 * Math.PI)) {
            final FilletFeature fillet = new FilletFeature();
            fillet.radius = cylinder.Radius();
            fillet.baseFace = face;
            fillet.convex = face.orientation() != TopAbs_Orientation.REVERSED;
            final CylinderProperties properties = FeatureFactory.getCylinderProperties(face);
            fillet.angle = properties.getArcLengthInUV();
            fillets.add(fillet);
        }
    }

    /**
     * Records the face as a chamfer against the first neighbour that is not itself a chamfer, is
     * not a cone beside a planar face, and does not meet it on this face's inner loops. The dot
     * product of the normals at the shared edge's first vertex must fall in the band. For a 45
     * degree bevel, dot ≈ 0.707 gives angle acos(0.707) ≈ π/4.
     */
    private void tryToCreateChamfer(CadFace face) {
        // we look for a face that is adjacent to this one,
        // and which shares an edge, and
        // which has a different normal (not aligned within about 5 degrees)
        for (CadFace adjacentFace : shapeGraph.getAdjacentFaces(face)) {
            if (chamferExistsFor(adjacentFace) || (adjacentFace.getGeomSurface().getType() == CadSurfaceEnum.CONE && face.getGeomSurface().isPlanar())) {
                continue;
            }
            final CadEdge sharedEdge = shapeGraph.getSharedEdge(face, adjacentFace);
            if (shapeGraph.getInnerEdges(face).contains(sharedEdge)) {
                continue;
            }
            final CadPnt sharedPoint = sharedEdge.firstVert().pnt();
            final double[] normal = face.getNormalAt(sharedPoint);
            final double[] adjacentNormal = adjacentFace.getNormalAt(sharedPoint);

            final double dot = VecMath.innerProduct(normal, adjacentNormal);

            if (dot > 0.087 && dot < 0.996) {  // roughly between 5 and 85 degrees

                final ChamferFeature chamfer = new ChamferFeature();
                chamfer.baseFace = face;
                // Mirrors tryToCreateFillet: a CONCAVE shared edge, as seen from this face, marks
                // the chamfer convex.
                chamfer.convex = shapeGraph.getEdgeConcavity(sharedEdge, face) == ShapeGraph.EDGE_CONCAVITY.CONCAVE;
                chamfer.angle = Math.acos(dot);
                chamfers.add(chamfer);
                break;        // probably only one possible chamfer per face
            }
        }
    }

    /**
     * Compares by object identity, the same way isChamfer, isFillet and the concavity counters
     * look faces up.
     */
    private boolean chamferExistsFor(CadFace adjacentFace) {
        for (final ChamferFeature existingChamfer : chamfers) {
            if (existingChamfer.baseFace == adjacentFace) {
                return true;
            }
        }
        return false;
    }

    private int getChamferSortPriority(CadSurfaceEnum surfaceType) {
        return switch (surfaceType) {
            case PLANE -> 2;
            case CONE -> 1;
            default -> 0;
        };        // do planes/cones last
    }

    /**
     * Linear scan by object identity over the recorded chamfers.
     */
    public boolean isChamfer(CadFace face) {
        return chamfers.stream().anyMatch(e -> e.baseFace == face);
    }

    /**
     * Linear scan by object identity over the recorded fillets.
     */
    public boolean isFillet(CadFace face) {
        return fillets.stream().anyMatch(fillet -> fillet.baseFace == face);
    }

}
