/*
 * Recognises sheet-metal and machining features (bends, fillets, chamfers, blind and through
 * pockets, bosses, walls) on a CAD shape by walking the face adjacency graph of a ShapeGraph.
 * perform runs the passes in a fixed order: bends, then fillets and chamfers, then a search from
 * each remaining face's inner wires for pockets and bosses, then two wall passes, then walls
 * framed by bends. All passes share usedFaces, which marks faces already claimed so later passes
 * skip them, and primeFaces, the queue of faces to search from. Later passes read the fillet and
 * chamfer sets to judge tangent edges and transition faces, so the order matters. findFeatureFor,
 * successful and getUnUsedFaces only give results after perform.
 */
package com.melrivel.cad.recognition;

import com.melrivel.cad.model.BendFeature;
import com.melrivel.cad.model.BlindPocketFeature;
import com.melrivel.cad.model.BossFeature;
import com.melrivel.cad.model.CadCurveEnum;
import com.melrivel.cad.model.CadCylinder;
import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadGeomSurface;
import com.melrivel.cad.model.CadPnt;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadSurfaceEnum;
import com.melrivel.cad.model.CadWire;
import com.melrivel.cad.model.ChamferFeature;
import com.melrivel.cad.model.CylinderProperties;
import com.melrivel.cad.model.Feature;
import com.melrivel.cad.model.FeatureFactory;
import com.melrivel.cad.model.FilletFeature;
import com.melrivel.cad.model.ThroughPocketFeature;
import com.melrivel.cad.model.WallFeature;
import com.melrivel.logger.Logger;
import com.melrivel.occjava.ShapeGraph;
import com.melrivel.occjava.ShapeInterrogator;
import com.melrivel.occjava.model.OccShape;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.TopAbs_Orientation;

/**
 * Stateful: perform fills the feature sets below, and the lookup and query methods read them
 * afterwards.
 */
public class FeatureExtractor {


    /**
     * Results per category, held in hash sets, so iteration order within a category is
     * unspecified.
     */
    final HashSet<BendFeature> bends = new HashSet<>();
    final HashSet<WallFeature> walls = new HashSet<>();
    final HashSet<BlindPocketFeature> blindPockets = new HashSet<>();
    final HashSet<ThroughPocketFeature> throughPockets = new HashSet<>();
    final HashSet<BossFeature> bosses = new HashSet<>();
    final HashSet<FilletFeature> fillets = new HashSet<>();
    final HashSet<ChamferFeature> chamfers = new HashSet<>();

    ShapeGraph shapeGraph;
    /**
     * Faces claimed by some feature; every pass skips them, and successful and getUnUsedFaces
     * compare this set with all faces of the graph.
     */
    HashSet<CadFace> usedFaces;
    /**
     * Inner wires of end faces already taken as a through pocket's exit opening, so findFeatures
     * does not treat the same opening again from the far face.
     */
    HashSet<CadWire> usedWires;

    /**
     * Candidate faces ordered by ascending inner-wire count; findSubFeatures removes faces from it
     * as it recurses, so each face is searched for openings at most once.
     */
    HashSet<CadFace> primeFaces;
    
    /**
     * Guards findFeatureFor; it is set at the start of perform.
     */
    private boolean performed = false;

    /**
     * Order is bends, walls, blind pockets, through pockets, fillets, chamfers, bosses; fillets
     * and chamfers attached to pockets as sub-features are also in their own sets and appear here
     * too.
     */
    public Stream<Feature> streamAllFeatures() {
        return Stream.concat(
            Stream.concat(
                        Stream.concat(
                                bends.stream(), walls.stream()),
                        Stream.concat(blindPockets.stream(), throughPockets.stream())
            ),
                Stream.concat(
                        Stream.concat(fillets.stream(), chamfers.stream()),
                        bosses.stream()
        ));
    }

    public Optional<Feature> findFeatureFor(CadShape shape) {
        if(!performed){
            // Thrown when perform has not run yet.
            throw new IllegalMonitorStateException("Need to perform extraction before trying to find a feature!");
        }
        // A null shape fails here as well, with a NullPointerException from getClass.
        if(!(shape instanceof  OccShape)){
            throw new IllegalArgumentException("Can't perform feature extraction on " + shape.getClass().getSimpleName());
        }

        // A wire resolves through the first of its edges that belongs to a feature; if no edge
        // does, the wire itself is still checked against every set below.
        if(shape instanceof CadWire){
            for(CadEdge edge: shape.getEdges()){
                Optional<Feature> feature = findFeatureFor(edge);
                if(feature.isPresent()) return feature;
            }
        }

        // Sets are searched in fixed priority, so a shape contained by several features resolves
        // to the first category in this order.
        for(BendFeature bend: bends){
            if(bend.contains(shape)) return Optional.of(bend);
        }

        for(WallFeature wall: walls){
            if(wall.contains(shape)) return Optional.of(wall);
        }

        for(BlindPocketFeature blindPocket: blindPockets){
            if(blindPocket.contains(shape)) return Optional.of(blindPocket);
        }

        for(ThroughPocketFeature throughPocket: throughPockets){
            if(throughPocket.contains(shape)) return Optional.of(throughPocket);
        }

        for(FilletFeature fillet: fillets){
            if(fillet.contains(shape)) return Optional.of(fillet);
        }

        for(ChamferFeature chamfer: chamfers){
            if(chamfer.contains(shape)) return Optional.of(chamfer);
        }

        for(BossFeature boss: bosses){
            if(boss.contains(shape)) return Optional.of(boss);
        }

        return Optional.empty();
    }

    public void perform(CadShape shape){
        // Set before any work, so lookups are allowed even if a later step throws.
        performed = true;
        shapeGraph = new ShapeGraph(shape);
        usedFaces = new HashSet<>();
        usedWires = new HashSet<>();
        primeFaces = new LinkedHashSet<>(shapeGraph.getFaces());

        // Stream.sorted keeps the graph's order among faces with equal inner-wire counts.
        // recogniseBends and recogniseWalls iterate primeFaces directly and so see this order.
        primeFaces = 
                primeFaces.stream()
                        .sorted(customComparator)
                        .collect(Collectors.toCollection(LinkedHashSet::new));


        // recognise all bends
        recogniseBends();
        // recognise chamfers/fillets
        recogniseChamferFilletFeatures();

        // Bend and transition faces leave the queue so the opening search starts only from
        // unclaimed faces. Bends run before fillets so a bend's cylindrical faces are claimed
        // before they could become fillets.
        primeFaces.removeIf(face -> usedFaces.contains(face));

        // go through all remaining and find features
        for(CadFace primeFace: new HashSet<>(primeFaces)){
            // findSubFeatures removes faces from primeFaces while recursing, so this loop iterates
            // a copy and rechecks membership.
            if(primeFaces.contains(primeFace) ){
                findFeatures(primeFace);
            }
        }
        // The first pass accepts side faces with up to two wires, the second only up to one; the
        // second sees the faces claimed by the first.
        recogniseWalls(2);
        recogniseWalls(1);

        // Runs after the wall passes because it takes its target thickness from a wall already
        // found.
        recognizeWallSurroundedByBends();

        // Unrecognised faces are only logged; perform does not throw for them.
        List<CadFace> leftOvers = new ArrayList<>(shapeGraph.getFaces());
        leftOvers.removeAll(usedFaces);

        if(!leftOvers.isEmpty()){

            Logger.getInstance().addEntry("debug",
                "Feature Extraction failed. " + leftOvers.size() + " of " + shapeGraph.getFaces().size() + " did not get recognized as any feature.");
        }
        performed = true;
    }

    /**
     * Ascending number of inner wires, e.g. a face with no openings comes before a face with
     * three.
     */
    Comparator<CadFace> customComparator = (o1, o2) -> {

        int size1 = o1.innerWires().size();
        int size2 = o2.innerWires().size();

        return Integer.compare(size1, size2);
    };

    /**
     * Claims unclaimed faces whose outer edges are all matched by bends, pairing each with every
     * other unclaimed face that lies exactly one sheet thickness away.
     */
    private void recognizeWallSurroundedByBends(){
        List<CadFace> nonUsedFace = new ArrayList<>(shapeGraph.getFaces());
        nonUsedFace.removeAll(usedFaces);

        // Thickness of the first wall in the set's iteration order; with no walls, pairing needs a
        // distance equal to Double.MAX_VALUE.
        double wallThicknessForSheetMetal = walls.stream()
                .map(wall -> wall.thickness)
                .findFirst()
                .orElse(Double.MAX_VALUE);

        for(CadFace face: nonUsedFace){
            // nonUsedFace is a snapshot, so faces claimed earlier in this loop as a partner are
            // skipped here.
            if(usedFaces.contains(face)) continue;

            // Example: a rectangular face with four outer edges, each touching a bend's base or
            // end face, gives 4, which matches its 4 outer edges.
            int connectedBends = (int)bends.stream().filter(bend-> shapeGraph.connected(bend.baseFace, face) || shapeGraph.connected(bend.endFace, face)).count();

            //wall surrounded with bends
            if(connectedBends == shapeGraph.getOuterEdges(face).size()){
                // The loop does not stop at the first match: each unclaimed face at the thickness
                // distance yields its own wall with face as base.
                for(CadFace parallelFace: nonUsedFace) {
                    if (usedFaces.contains(parallelFace)) continue;
                    if(face == parallelFace)continue;

                    if(!ScalarMath.equal(ShapeInterrogator.distanceBetween(face,parallelFace), wallThicknessForSheetMetal))continue;

                    // These walls get no side faces.
                    WallFeature wallFeature = FeatureFactory.createWallFeature(face, parallelFace, new HashSet<>());

                    usedFaces.add(face);
                    usedFaces.add(parallelFace);
                    walls.add(wallFeature);
                }
            }
        }
    }

    /**
     * Needs perform first, since shapeGraph is null before it; true when every graph face was
     * claimed.
     */
    public boolean successful() {
        return shapeGraph.getFaces().size() == usedFaces.size();
    }

    /**
     * Returns a new set on each call, built from the current claims.
     */
    public Set<CadFace> getUnUsedFaces() {
        HashSet<CadFace> unused = new HashSet<>(shapeGraph.getFaces());
        unused.removeAll(usedFaces);
        return unused;
    }
    /**
     * For each unused inner wire of face, classifies the opening by its edges: all convex gives a
     * pocket, none convex gives a boss, a mix gives nothing. Sub-features are searched recursively
     * through findSubFeatures.
     */
    private HashSet<Feature> findFeatures(CadFace face) {

        HashSet<Feature> features = new HashSet<>();

        for(CadWire innerWire: shapeGraph.innerWires(face)) {
            // Skips a wire already taken as a through pocket's exit.
            if (usedWires.contains(innerWire)) continue;
            LinkedHashSet<CadEdge> innerEdges = shapeGraph.getEdges(innerWire);

            int numConvexInnerEdges = numConvexTransitions(innerEdges, face);
            Feature feature = null;
            // Example: a hole wire of 4 edges with 4 convex transitions is a depression; with 0 it
            // is a protrusion; with 2 it matches neither case.
            if (innerEdges.size() == numConvexInnerEdges) {
                // case 1 :: all inner edges are convex
                // depression
                feature = createDepressionFeature(innerWire, innerEdges, face);

            } else if (numConvexInnerEdges == 0) {
                // case 2 :: no inner edge is convex
                // protrusion
                feature = createProtrusionFeature(innerEdges, face);
            }

            if (null != feature) {
                features.add(feature);

                //Mark all subfeature capable faces as used so they don't become walls
                feature.streamSubFeatureCapableFaces().forEach(f -> usedFaces.add(f));

                // Transition features are the existing fillet and chamfer objects lying between
                // the side faces and the base or end face.
                feature.addSubFeatures(findTransitionFeatureBetween(feature.sideFaces, feature.baseFace));
                feature.addSubFeatures(findTransitionFeatureBetween(feature.sideFaces, feature.endFace));

                // Recurses into faces of the new feature that are still queued, e.g. a pocket
                // floor holding a smaller opening.
                findSubFeatures(feature);
            }
        }
        return features;
    }

    /**
     * Counts convex edges of the wire. A tangent edge takes the convex flag of the chamfer, else
     * the fillet, whose base face is on the edge's other side; with no such face or feature it
     * counts as not convex.
     */
    private int numConvexTransitions(HashSet<CadEdge> innerEdges, CadFace face) {
        return (int)innerEdges.stream()
                .filter(edge-> {
                    ShapeGraph.EDGE_CONCAVITY edgeType = shapeGraph.getEdgeConcavity(edge, face);
                    if(edgeType == ShapeGraph.EDGE_CONCAVITY.TANGENT){
                        // The other parent face is picked by a hash code different from face's.
                        Optional<CadFace> opInnerFace = shapeGraph.getParentFaces(edge).stream().filter(f -> f.hashCode() != face.hashCode()).findAny();
                        if(opInnerFace.isEmpty()) return false;

                        CadFace innerFace = opInnerFace.get();
                        return chamfers.stream().filter(c -> c.baseFace == innerFace).map(c -> c.convex).findAny()
                                .orElseGet(() -> fillets.stream().filter(f -> f.baseFace == innerFace).map(f -> f.convex).findAny().orElse(false));
                    } else {
                        return edgeType == ShapeGraph.EDGE_CONCAVITY.CONVEX;
                    }
                }).count();
    }

    /**
     * Each feature face still in primeFaces is removed before its search, which stops the
     * top-level loop from searching it again and prevents cycles.
     */
    private void findSubFeatures(Feature feature) {
        feature.streamSubFeatureCapableFaces()
            .forEach(featureFace -> {
                if(primeFaces.contains(featureFace)){
                    primeFaces.remove(featureFace);

                    feature.addSubFeatures(findFeatures(featureFace));
                }
            });
    }

    /**
     * Builds a blind or through pocket from the faces around the opening, or returns null when no
     * side or end face is found.
     */
    private Feature createDepressionFeature(CadWire wire, HashSet<CadEdge> edges, CadFace baseFace) {

        HashSet<CadFace> sideFaces = shapeGraph.getSideFaces(edges, baseFace);
        // Transition faces are dropped from the sides unless there are exactly two sides and both
        // are fillets of angle π, which together wrap a full turn and are kept as the sides.
        if(sideFaces.size() != 2 || !sideFaces.stream().allMatch(sideFace -> {
                                            Optional<FilletFeature> sideFillet = fillets.stream().filter(fillet -> fillet.baseFace == sideFace).findFirst();
                                            return sideFillet.filter(filletFeature -> ScalarMath.equal(filletFeature.angle, Math.PI)).isPresent();
                                        })) {
            sideFaces.removeIf(this::isTransitionFace);// can't have fillet/chamfer in the side
        }
        // No side face left means no pocket.
        if(sideFaces.isEmpty()) return null;

        CadFace endFace = getEndFace(sideFaces, baseFace); // cavity
        if(null == endFace)return null;

        double[] endFaceNormal = endFace.getNormalAtCenter();
        double[] baseFaceNormal = baseFace.getNormalAtCenter();

        Feature feature;
        // Floor normal matching the base normal within 0.1 gives a blind pocket; otherwise the end
        // face is taken as the far skin and a through pocket is tried, which may return null.
        if(VecMath.eq(endFaceNormal, baseFaceNormal, 0.1)){
            BlindPocketFeature blindPocket = FeatureFactory.createBlindPocket(baseFace, endFace, sideFaces);
            blindPockets.add(blindPocket);
            feature = blindPocket;
        } else {
            feature = createThroughPocket(wire, edges, baseFace, sideFaces, endFace);
        }


        return feature;
    }


    /**
     * Collects the outer edges of one side face plus those of transition faces next to it (other
     * than the base), then takes as exit the end face's inner wire that shares any of these edges.
     */
    private ThroughPocketFeature createThroughPocket(CadWire wire, HashSet<CadEdge> edges, CadFace baseFace, HashSet<CadFace> sideFaces, CadFace endFace) {
        // Only the first side face in the set's iteration order supplies the edges.
        HashSet<CadEdge> sideEdges = shapeGraph.getOuterEdges(sideFaces.iterator().next());
        shapeGraph.getAdjacentFaces(sideFaces.iterator().next()).stream()
                .filter(f -> !f.equals(baseFace))
                .filter(this::isTransitionFace)
                .map(f -> shapeGraph.getOuterEdges(f)).forEach(sideEdges::addAll);
        Optional<CadWire> opEndWire = shapeGraph.innerWires(endFace).stream()
                .filter(w -> {
                    HashSet<CadEdge> endEdges1 = shapeGraph.getEdges(w);
                    return sideEdges.stream().anyMatch(endEdges1::contains);
                }).findAny();

        // Without a matching exit wire no through pocket is recorded and the caller gets null.
        if(opEndWire.isEmpty()) return null;

        CadWire endWire = opEndWire.get();
        HashSet<CadEdge> endEdges = endWire.getEdges();

        usedWires.add(endWire);

        ThroughPocketFeature throughPocket = FeatureFactory.createThroughPocket(baseFace, endFace, wire, opEndWire.get(), edges, endEdges, sideFaces );
        throughPockets.add(throughPocket);

        return throughPocket;
    }

    /**
     * Collects the chamfer, else fillet, whose base face is adjacent to both face and a side face;
     * adjacent faces that are not transitions are dropped.
     */
    private HashSet<Feature> findTransitionFeatureBetween(HashSet<CadFace> faces, CadFace face) {
        return faces.stream().
                flatMap(sideFace -> shapeGraph.getSharedFaces(face, sideFace).stream())
                .distinct()
                .map(transitionFaces -> {
                    Optional<ChamferFeature> opChamfer = chamfers.stream().filter(c -> c.baseFace == transitionFaces).findAny();
                    if(opChamfer.isPresent()) return opChamfer.get();

                    Optional<FilletFeature> opFillet = fillets.stream().filter(f -> f.baseFace == transitionFaces).findAny();
                    if(opFillet.isPresent()) return opFillet.get();

                    return null;
                }).filter(Objects::nonNull).collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Returns the first face reached from a side face that is neither the base nor a side,
     * stepping across fillet and chamfer faces. Example: side wall, then fillet, then floor
     * returns the floor; null when no side face leads anywhere.
     */
    private CadFace getEndFace(HashSet<CadFace> sideFaces, CadFace baseFace) {
        return sideFaces.stream()
                .map(sideFace -> shapeGraph.getAdjacentFaces(sideFace).stream()
                        .map(face -> {
                            HashSet<CadFace> transitionFacesSeenSoFar = new HashSet<>();

                            // Each step adds to the seen set and excludes side, base and seen
                            // faces, so the walk ends or returns null.
                            while (isTransitionFace(face)){
                                transitionFacesSeenSoFar.add(face);
                                HashSet<CadFace> otherFaces = new HashSet<>(shapeGraph.getAdjacentFaces(face));
                                otherFaces.removeAll(sideFaces);
                                otherFaces.remove(baseFace);
                                otherFaces.removeAll(transitionFacesSeenSoFar);

                                // A transition face with no unseen neighbours ends this branch.
                                if(otherFaces.isEmpty()) return null;

                                // Prefers a non-transition neighbour; if all are transitions, the
                                // walk continues through the first one.
                                face = otherFaces.iterator().next();
                                for(CadFace otherFace: otherFaces){
                                    if(!isTransitionFace(otherFace)){
                                        face = otherFace;
                                        break;
                                    }
                                }
                            }

                            return face;

                        }).filter(Objects::nonNull).filter(face -> face.hashCode() != baseFace.hashCode()).filter(face -> !sideFaces.contains(face)).findAny())
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst().orElse(null);
    }

    /**
     * Linear scans of the fillet and chamfer sets by face identity.
     */
    private boolean isTransitionFace(CadFace face) {
        return isFillet(face) || isChamfer(face);
    }

    /**
     * A boss needs side faces and an end face past them; otherwise null and nothing is recorded.
     */
    private Feature createProtrusionFeature(HashSet<CadEdge> edges, CadFace baseFace) {
        HashSet<CadFace> sideFaces = shapeGraph.getSideFaces(edges, baseFace);
        if(sideFaces.isEmpty()) return null;

        CadFace endFace = getEndFace(sideFaces, baseFace);
        if(null == endFace)return null;

        BossFeature boss = FeatureFactory.createBoss(baseFace, endFace, sideFaces);
        bosses.add(boss);
        return boss;
    }

    /**
     * Pairs each unclaimed cylindrical face with an unclaimed parallel face; the pair becomes a
     * bend only if the inner face is not forward, there are at least two side faces without
     * openings, and the thickness is not zero.
     */
    private void recogniseBends() {
        for(CadFace face: primeFaces) {
            //face not used and the surface is cylinder
            if (usedFaces.contains(face) || !face.getGeomSurface().isCylindrical()) continue;

            // find parallel face
            CadFace parallelFace = shapeGraph.findParallelFace(face, usedFaces);
            if(null == parallelFace) continue;

            // The smaller radius marks the inner face, e.g. radii 2 and 3 give the radius-2 face.
            CadFace innerBendFace = face;
            if (face.getGeomSurface().Cylinder().Radius() >
                    parallelFace.getGeomSurface().Cylinder().Radius())
                innerBendFace = parallelFace;
            // A forward-oriented inner face does not form a bend.
            if (innerBendFace.isOrientationForward()) continue;


            HashSet<CadFace> sideFaces =  shapeGraph.getSharedFaces(face, parallelFace);
            // At least two faces must join the pair, and any side face with an inner wire rejects
            // it.
            if (sideFaces.size() <= 1 || sideFaces.stream().anyMatch(sideFace -> !sideFace.innerWires().isEmpty())) continue;

            BendFeature bendFeature = FeatureFactory.createBendFeature(face, parallelFace, sideFaces);
            // Null or zero-thickness results are skipped and no face is claimed.
            if(null == bendFeature || ScalarMath.isZero(bendFeature.thickness)) continue;

            bends.add(bendFeature);

            usedFaces.addAll(sideFaces);
            usedFaces.add(face);
            usedFaces.add(parallelFace);
        }
    }

    /**
     * Gathers a candidate wall from each queued face, then accepts them thinnest first.
     */
    private void recogniseWalls(int minNumOfSides) {
        List<WallFeature> potentialWalls = new ArrayList<>();
        for(CadFace face: primeFaces){
            tryToCreatePotentialWallFrom(face, minNumOfSides, potentialWalls);
        }

        //sort such that walls with minimal thickness are used first
        potentialWalls.sort((w1, w2) -> {
            // Ascending thickness, e.g. 1.5 sorts before 3.0.
            if(w1.thickness == w2.thickness){
                return 0;
            } else {
                return w1.thickness > w2.thickness ? 1: -1;
            }
        });

        for(WallFeature wallFeature: potentialWalls){
            // Only the base face is checked against claims made by thinner walls accepted earlier
            // in this loop.
            if(!usedFaces.contains(wallFeature.baseFace)) {
                usedFaces.addAll(wallFeature.sideFaces);
                usedFaces.add(wallFeature.baseFace);
                usedFaces.add(wallFeature.endFace);
                walls.add(wallFeature);
            }
        }
    }

    /**
     * Candidates need an unclaimed planar face that touches a bend whenever bends exist, and an
     * unclaimed parallel partner.
     */
    private void tryToCreatePotentialWallFrom(CadFace face, int minNumOfSides, List<WallFeature> potentialWalls) {
        if(usedFaces.contains(face) || !face.getGeomSurface().isPlanar() || hasBendsAndNotConnectedToBend(face)) return;

        // find parallel face
        CadFace parallelFace = shapeGraph.findParallelFace(face, usedFaces);
        if(null == parallelFace) return;

        HashSet<CadFace> sideFaces =  shapeGraph.getSharedFaces(face, parallelFace);

        HashSet<CadEdge> innerEdges =  shapeGraph.getInnerEdges(face);
        // Side faces whose outer edges include one of face's inner edges, the faces lining an
        // opening in face, are not wall sides.
        sideFaces.removeIf(sideFace-> shapeGraph.getOuterEdges(sideFace).stream().anyMatch(innerEdges::contains));

        // minNumOfSides caps the wire count of each side face; one side above it rejects the whole
        // candidate.
        if(sideFaces.stream().anyMatch(sideFace -> shapeGraph.getWires(sideFace).size() > minNumOfSides)) return;


        WallFeature wallFeature = FeatureFactory.createWallFeature(face, parallelFace, sideFaces);

        // A zero-thickness pair is not a wall.
        if(ScalarMath.isZero(wallFeature.thickness)) return;

        potentialWalls.add(wallFeature);
    }

    /**
     * With no bends this is false, so any planar face may start a wall.
     */
    private boolean hasBendsAndNotConnectedToBend(CadFace face) {
        return !bends.isEmpty() && bends.stream().noneMatch(bend -> shapeGraph.connected(bend.baseFace, face) || shapeGraph.connected(bend.endFace, face));
    }

    /**
     * Tries every unclaimed face in order of surface type, so cylinders and other types come
     * first, then cones, then planes.
     */
    private void recogniseChamferFilletFeatures() {
        List<CadFace> faces = new ArrayList<>(shapeGraph.getFaces());
        // The sort is stable, so faces of equal priority keep the graph's order; chamfers found on
        // cones first affect the plane checks, which skip neighbours that are already chamfers.
        faces.sort(Comparator.comparingInt(f -> getChamferSortPriority(f.getGeomSurface().getType())));

        for(CadFace face : faces) {
            if (usedFaces.contains(face)) continue;

            tryToCreateFilletOrChamfer(face);
        }
    }

    /**
     * Cylinders may become fillets, planes and cones chamfers; a reversed sphere, or a forward
     * face with exactly three edges whose 3D curve is a circle, becomes a fillet.
     */
    private void tryToCreateFilletOrChamfer(CadFace face) {
        CadGeomSurface surface = face.getGeomSurface();
        if(surface.isCylindrical()){
            tryToCreateFilletFromCylinder(face, surface);
        } else if(surface.isPlanar() || surface.getType() == CadSurfaceEnum.CONE){
            tryToCreateChamfer(face);
        }else if((surface.isSpherical() && face.orientation() == TopAbs_Orientation.REVERSED) || (face.orientation() == TopAbs_Orientation.FORWARD && shapeGraph.getChildEdges(face).stream().filter(edge -> edge.getCurve3d().isPresent()).filter(edge -> edge.getCurve3d().get().getType() == CadCurveEnum.CIRCLE).count() == 3)){
            tryToCreateFillet(face);
        }
    }

    /**
     * Records a fillet with no radius or angle set.
     */
    private void tryToCreateFillet(CadFace face) {
        FilletFeature fillet = new FilletFeature();
        fillet.baseFace = face;
        CadWire wire= face.outerWire();
        CadEdge edge = shapeGraph.getEdges(wire).iterator().next();
        // Uses the first edge of the outer wire; convex is true when that edge reports CONCAVE
        // against this face.
        fillet.convex = shapeGraph.getEdgeConcavity(edge, face) == ShapeGraph.EDGE_CONCAVITY.CONCAVE;
        fillets.add(fillet);

        usedFaces.add(face);
    }


    /**
     * A cylindrical face becomes a fillet only with a non-zero radius and neither parameter range
     * spanning a full 2π turn; e.g. a u range of π/2 passes, a full hole does not.
     */
    private void tryToCreateFilletFromCylinder(CadFace face, CadGeomSurface surface) {
        CadCylinder cylinder = surface.Cylinder();
        double uRange = Math.abs(surface.U1() - surface.U2());
        double vRange = Math.abs(surface.V1() - surface.V2());

        // Both ranges are checked because either parameter may carry the angular direction.
        if (!ScalarMath.isZero(cylinder.Radius()) &&
                !ScalarMath.equal(uRange, 2 * Math.PI) && !ScalarMath.equal(vRange, 2 * Math.PI)) {

            FilletFeature fillet = new FilletFeature();
            fillet.radius = cylinder.Radius();
            fillet.baseFace = face;
            // Convex unless the face is reversed; the angle comes from the face's arc length in
            // UV.
            fillet.convex = face.orientation() != TopAbs_Orientation.REVERSED;

            CylinderProperties properties = FeatureFactory.getCylinderProperties(face);
            fillet.angle = properties.getArcLengthInUV();

            fillets.add(fillet);

            usedFaces.add(face);
        }
    }

    /**
     * Checks each neighbour at the first vertex of their shared edge and records one chamfer when
     * the normals meet at a sloped angle.
     */
    private void tryToCreateChamfer(CadFace face) {
        for(CadFace adjacentFace: shapeGraph.getAdjacentFaces(face)){
            // Neighbours already recognised as chamfers do not serve as the reference face.
            if(chamferExistsFor(adjacentFace)) continue;
            if(adjacentFace.getGeomSurface().getType() == CadSurfaceEnum.CONE  && face.getGeomSurface().isPlanar()) continue;

            CadEdge sharedEdge = shapeGraph.getSharedEdge(face, adjacentFace);

            // Edges of the face's openings are skipped.
            if (shapeGraph.getInnerEdges(face).contains(sharedEdge)) continue;

            CadPnt sharedPoint = sharedEdge.firstVert().pnt();

            double[] normal = face.getNormalAt(sharedPoint);
            double[] adjacentNormal = adjacentFace.getNormalAt(sharedPoint);

            // With unit normals the dot product is the cosine of the angle between the faces, e.g.
            // 45 degrees gives about 0.707.
            double dot = VecMath.innerProduct(normal, adjacentNormal);

            // Example: 0.707 lies in the band and gives angle π/4; a perpendicular neighbour (0)
            // or a nearly coplanar one falls outside it.
            if (dot > 0.087 && dot < 0.996){
                ChamferFeature chamfer = new ChamferFeature();
                chamfer.baseFace = face;
                chamfer.convex = shapeGraph.getEdgeConcavity(sharedEdge, face) == ShapeGraph.EDGE_CONCAVITY.CONCAVE;
                chamfer.angle = Math.acos(dot);

                chamfers.add(chamfer);
                usedFaces.add(face);
                // Stops at the first qualifying neighbour, so a face yields at most one chamfer.
                break;
            }
        }
    }

    private boolean chamferExistsFor(CadFace adjacentFace) {
        for(ChamferFeature existingChamfer: chamfers){
            if (existingChamfer.baseFace == adjacentFace) return true;
        }
        return false;
    }

    /**
     * Lower numbers come first; every type other than cone and plane gets 0.
     */
    private int getChamferSortPriority(CadSurfaceEnum surfaceType) {
        switch (surfaceType) {
            case CONE: return 1;
            case PLANE: return 2;
        }
        return 0;
    }

    // ***********************************
    // Recognition Helpers
    // ***********************************
    private boolean isChamfer(CadFace face) {
        // Identity comparison on the base face.
        return chamfers.stream().anyMatch(e -> e.baseFace == face);
    }
    private boolean isFillet(CadFace face) {
        return fillets.stream().anyMatch(fillet -> fillet.baseFace == face);
    }
}
