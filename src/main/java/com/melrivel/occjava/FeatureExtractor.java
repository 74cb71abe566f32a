package com.melrivel.occjava;

import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.welvalix.opencascade.jni.BRep_Tool;
import org.welvalix.opencascade.jni.GP_Cylinder;
import org.welvalix.opencascade.jni.GeomAbs_CurveType;
import org.welvalix.opencascade.jni.GeomAbs_SurfaceType;
import org.welvalix.opencascade.jni.GeomAdaptor_Curve;
import org.welvalix.opencascade.jni.GeomAdaptor_Surface;
import org.welvalix.opencascade.jni.Geom_Surface;
import org.welvalix.opencascade.jni.TopAbs_Orientation;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class FeatureExtractor {
   final HashSet<BendFeature> bends = new HashSet<>();
   final HashSet<WallFeature> walls = new HashSet<>();
   final HashSet<BlindPocketFeature> blindPockets = new HashSet<>();
   final HashSet<ThroughPocketFeature> throughPockets = new HashSet<>();
   final HashSet<BossFeature> bosses = new HashSet<>();
   final HashSet<FilletFeature> fillets = new HashSet<>();
   final HashSet<ChamferFeature> chamfers = new HashSet<>();


   ShapeGraph shapeGraph;
   HashSet<TopoDS_Face> usedFaces;
   HashSet<TopoDS_Wire> usedWires;
   List<TopoDS_Face> primeFaces;

   /**
    * Recognise the manufacturing features in the shape.
    *
    * @param shape the shape
    */
   public void perform(TopoDS_Shape shape) {
      // Each call starts from a fresh graph and fresh used sets, but the feature sets declared
      // above are never cleared, so features from an earlier shape stay in them.
      shapeGraph = new ShapeGraph(shape);
      usedFaces = new HashSet<>();
      usedWires = new HashSet<>();
      primeFaces = new ArrayList<>(shapeGraph.getFaces());

      // The order matters: bends claim their faces first, then chamfers and fillets, because later
      // steps count a tangent edge as convex only if a chamfer or fillet is already recorded on
      // the other face.
      recogniseBends();
      recogniseChamferFilletFeatures();

      // Only faces no bend, chamfer or fillet has claimed are searched as bases for pockets and
      // bosses.
      primeFaces.removeIf(face -> usedFaces.contains(face));

      // Sub features remove their faces from primeFaces, so the index is recalculated from the current face.
      TopoDS_Face face;
      // Walks from the end of the list toward the front. The list shrinks while features are
      // found, so the next index is taken from where the current face now sits rather than by
      // decrementing.
      for (int index = primeFaces.size() - 1; index >= 0; index = primeFaces.indexOf(face) - 1) {
         face = primeFaces.get(index);
         findFeatures(face);
      }

      // Walls come last so they can check contact with bends and skip faces that pockets and
      // bosses have already claimed.
      recogniseWalls();

   }

   /**
    * Whether all faces were classified.
    *
    * @return true if every face belongs to a feature
    */
   public boolean successful() {
      // Compares counts only, so it relies on usedFaces holding nothing but faces of this shape.
      return shapeGraph.getFaces().size() == usedFaces.size();
   }

   /**
    * Attempt to recognise pockets and bosses.
    *
    * @param face the base face
    * @return the features found
    */
   private List<Feature> findFeatures(TopoDS_Face face) {
      List<TopoDS_Wire> innerWires = shapeGraph.getInnerWires(face);
      if (innerWires.isEmpty()) {
         return new ArrayList<>();
      }

      List<Feature> features = new ArrayList<>();
      for (int i = 0; i < innerWires.size(); i++) {
         TopoDS_Wire innerWire = innerWires.get(i);

         // A through pocket marks its far wire as used, so the same hole is not found again from
         // the face at its other end.
         if (usedWires.contains(innerWire)) {
            continue;
         }

         List<TopoDS_Edge> innerEdges = shapeGraph.getEdges(innerWire);

         int numConvexInnerEdges = numConvexTransitions(innerEdges, face, innerWire);

         Feature feature = null;

         // If every edge of the wire is convex, the material drops away from the base face, which
         // makes a pocket. If none is convex, it rises from it, which makes a boss.
         if (innerEdges.size() == numConvexInnerEdges) {
            feature = classifyDepressionFeature(innerEdges, face);
         } else if (numConvexInnerEdges == 0) {
            feature = classifyProtrusionFeature(innerEdges, face);
         } else {
            // A mix of convex and concave edges, e.g. a cylinder on a plane or a spherical dome; skipped.
            continue;
         }
         if (null != feature) {
            features.add(feature);

            // The feature's faces are claimed before the recursion, so nested searches cannot
            // classify them again.
            feature.streamSubFeatureCapableFaces().forEach(f -> usedFaces.add(f));

            // Chamfers or fillets at either end of the side walls are attached as sub features.
            feature.addSubFeatures(findTransitionFeatureBetween(feature.sideFaces, feature.baseFace));
            feature.addSubFeatures(findTransitionFeatureBetween(feature.sideFaces, feature.endFace));

            findSubFeatures(feature);
         }
      }
      return features;
   }

   /**
    * Calculate the number of convex transitions.
    *
    * @param innerEdges the inner edges
    * @param face       the base face
    * @param innerWire  the inner wire
    * @return the numbe of convex transitions.
    */
   private int numConvexTransitions(List<TopoDS_Edge> innerEdges, TopoDS_Face face, TopoDS_Wire innerWire) {
      return (int)innerEdges.stream().filter(edge -> {
         ShapeGraph.EDGE_CONCAVITY edgeType = shapeGraph.getEdgeConcavity(edge, face, innerWire);
         if (edgeType == ShapeGraph.EDGE_CONCAVITY.TANGENT) {
            TopoDS_Face innerFace = shapeGraph.getParentFaces(edge).stream().filter(f -> !f.equals(face)).findAny().get() ;

            return chamfers.stream().filter(c -> c.baseFace == innerFace).map(c -> c.convex).findAny().orElseGet(
                   () -> fillets.stream().filter(f -> f.baseFace == innerFace).map(f -> f.convex).findAny().orElse(false)
            );
         } else if (edgeType == ShapeGraph.EDGE_CONCAVITY.CONVEX) {
            return true;
         }
         return false;
      }).count();
   }

   /**
    * Recursively find features.
    *
    * @param feature the initial feature
    */
   private void findSubFeatures(Feature feature) {
      // Each feature face is taken out of primeFaces, so the outer loop in perform does not visit
      // it again, and is then searched for nested features.
      feature.streamSubFeatureCapableFaces().forEach(featureFace -> {
         primeFaces.remove(featureFace);
         feature.addSubFeatures(findFeatures(featureFace));
      });
   }

   /**
    * If the end face normal matches the base normal within 0.1, the pocket has a floor and is
    * blind. Any other end face is treated as the exit of a through pocket.
    */
   private Feature classifyDepressionFeature(List<TopoDS_Edge> edges, TopoDS_Face baseFace) {
      HashSet<TopoDS_Face> sideFaces = getSideFaces(edges, baseFace);
      TopoDS_Face endFace = getEndFace(sideFaces, baseFace);

      double[] endFaceNormal = OccInterop.centerFaceNormal(endFace);
      double[] baseFaceNormal = OccInterop.centerFaceNormal(baseFace);

      Feature feature;

      if (VecMath.eq(endFaceNormal, baseFaceNormal, .1)) {
         BlindPocketFeature blindPocket = FeatureFactory.createBlindPocket(baseFace, endFace, sideFaces);
         blindPockets.add(blindPocket);
         feature = blindPocket;
      } else {
         ThroughPocketFeature throughPocket = FeatureFactory.createThroughPocket(baseFace, endFace, sideFaces);
         throughPockets.add(throughPocket);

         // The exit wire is the inner wire of the end face that shares an edge with a side face.
         // get() throws if no such wire exists.
         HashSet<TopoDS_Edge> sideEdges = shapeGraph.getOuterEdges(sideFaces.iterator().next());
         TopoDS_Wire endWire = shapeGraph.getInnerWires(endFace).stream().filter(wire -> {
            List<TopoDS_Edge> endEdges = shapeGraph.getEdges(wire);
            return sideEdges.stream().anyMatch(sideEdge -> endEdges.contains(sideEdge));
         }).findAny().get();
         usedWires.add(endWire);
         feature = throughPocket;
      }
      return feature;
   }

   /**
    * Collects the chamfers and fillets already recorded on faces lying between `face` and any of
    * `faces`. Shared faces with neither are dropped, and distinct() stops a face from being added
    * twice when it touches several side faces.
    */
   private List<Feature> findTransitionFeatureBetween(HashSet<TopoDS_Face> faces, TopoDS_Face face) {
      List<Feature> endTransitionFeatures = faces.stream().flatMap(sideFace -> shapeGraph.getSharedFaces(face, sideFace).stream()).distinct().map(transitionFaces -> {
         Optional<ChamferFeature> opChamfer = chamfers.stream().filter(c -> c.baseFace == transitionFaces).findAny();
         if (opChamfer.isPresent()) return opChamfer.get();
         Optional<FilletFeature> opFillet = fillets.stream().filter(f -> f.baseFace == transitionFaces).findAny();
         if (opFillet.isPresent()) return opFillet.get();
         return null;
      }).filter(Objects::nonNull).collect(Collectors.toList());
      return endTransitionFeatures;
   }

   /**
    * Get the opposite end of the feature.
    *
    * @param sideFaces the faces of the feature
    * @param baseFace  the base of the feature
    * @return face Returns null if the face cannot be found.
    */
   private TopoDS_Face getEndFace(HashSet<TopoDS_Face> sideFaces, TopoDS_Face baseFace) {
      // Only one side face is inspected, so all side faces are assumed to reach the same end face.
      TopoDS_Face sideFace = sideFaces.iterator().next();
      return shapeGraph.getAdjacentFaces(sideFace).stream().map(face -> {
         // When a chamfer or fillet sits between the side face and the end, the code steps across
         // it to the face beyond, through the edge opposite the one it shares with the side face.
         if (isTransitionFace(face)) {
            TopoDS_Edge transitionEdge = shapeGraph.getSharedEdge(face, sideFace);
            transitionEdge = shapeGraph.getOppositeEdge(transitionEdge, shapeGraph.getOuterWire(face));
            return shapeGraph.getParentFaces(transitionEdge).stream().filter(actualFace -> !actualFace.equals(face)).findAny().get();
         }
         return face;
      }).filter(face -> !face.equals(baseFace))
              .filter(face -> !sideFaces.contains(face)).findAny().orElse(null);
   }

   private boolean isTransitionFace(TopoDS_Face face) {
      return isFillet(face) || isChamfer(face);
   }

   /**
    * Find the faces along the side of the feature.
    *
    * @param edges    the edges
    * @param baseFace the base of the feature
    * @return the faces
    */
   private HashSet<TopoDS_Face> getSideFaces(List<TopoDS_Edge> edges, TopoDS_Face baseFace) {
      // These are the parent faces of the wire's edges other than the base. The set removes
      // duplicates where several edges belong to one side face.
      return edges.stream().flatMap(edge -> shapeGraph.getParentFaces(edge).stream()).filter(face -> !face.equals(baseFace))
              .collect(Collectors.toCollection(HashSet::new));
   }

   /**
    * Classify a protrusion feature based on a wire.
    *
    * @param edges    the wire
    * @param baseFace the base of the protrusion feature
    * @return the feature
    */
   private Feature classifyProtrusionFeature(List<TopoDS_Edge> edges, TopoDS_Face baseFace) {
      HashSet<TopoDS_Face> sideFaces = getSideFaces(edges, baseFace);
      BossFeature boss = FeatureFactory.createBoss(baseFace, getEndFace(sideFaces, baseFace), sideFaces);
      bosses.add(boss);
      return boss;
   }

   /**
    * Analyse the shape for bends and classify them.
    */
   private void recogniseBends() {
      for (TopoDS_Face face : primeFaces) {

         if (usedFaces.contains(face)) {
            continue;
         }

         if (!isCylindrical(face)) {
            continue;
         }

         // A bend needs a partner face, found through a common neighbour, to measure its
         // thickness.
         TopoDS_Face parallelFace = findParralelFace(face);
         if (null == parallelFace) {
            continue;
         }

         HashSet<TopoDS_Face> sideFaces = shapeGraph.getSharedFaces(face, parallelFace);
         BendFeature bendFeature = FeatureFactory.createBendFeature(face, parallelFace, sideFaces);

         // TODO QA. What if this bend was tried as a base and determined to be zero thickness?
         // What if the bend has bends attahed to it - they would fail by not being part of a pair.
         if (ScalarMath.isZero(bendFeature.thickness)) {
            continue;
         }

         bends.add(bendFeature);
         usedFaces.addAll(sideFaces);
         usedFaces.add(face);
         usedFaces.add(parallelFace);

      }
   }

   /**
    * Analyse the shape for walls and classify them.
    */
   private void recogniseWalls() {
      for (TopoDS_Face face : primeFaces) {

         if (usedFaces.contains(face)) {
            continue;
         }

         if (!isPlanar(face)) {
            continue;
         }

         TopoDS_Face parallelFace = findParralelFace(face);
         if (null == parallelFace) {
            continue;
         }

         // No bends exist or this wall must be attached to a bend.
         // TOD: Tough problem I am not sure how to solve this well.
         // For example, if a part has a radiator, we dont want to call the fins as a wall in contact with a bend.
         if (!bends.isEmpty()) {
            // When bends exist, a wall must touch a bend through its base or end face.
            if (bends.stream().noneMatch(bend -> shapeGraph.connected(bend.baseFace, face) || shapeGraph.connected(bend.endFace, face))) {
               continue;
            }
         }

         HashSet<TopoDS_Face> sideFaces = shapeGraph.getSharedFaces(face, parallelFace);

         // Without bends, every adjacent face must be shared with the parallel face.
         if (bends.isEmpty() && sideFaces.size() != shapeGraph.addAdjacentFaceCount(face)) {
            continue;
         }

         // Remove faces that have shared inner edges.
         HashSet<TopoDS_Edge> innerEdges = shapeGraph.getInnerEdges(face);
         // Side faces whose outer edges are inner edges of this face belong to pockets or bosses
         // cut into it, not to the wall's rim.
         sideFaces.removeIf(sideFace -> shapeGraph.getOuterEdges(sideFace).stream().anyMatch(outerSideEdge -> innerEdges.contains(outerSideEdge)));

         // Are any faces not part of this feature?
         if (sideFaces.stream().anyMatch(sideFace -> shapeGraph.getWires(sideFace).size() > 1)) {
            continue;
         }

         WallFeature wallFeature = FeatureFactory.createWallFeature(face, parallelFace, sideFaces);

         // TODO QA. What if this wall was tried as a base and determined to be zero thickness?
         // What if the wall has walls attached to it - they would fail by not being part of a pair.
         if (ScalarMath.isZero(wallFeature.thickness)) {
            continue;
         }
         usedFaces.addAll(sideFaces);
         usedFaces.add(face);
         usedFaces.add(parallelFace);
         walls.add(wallFeature);
      }
   }

   /**
    * Find a parrallel face.
    *
    * @param face the face to match
    * @return a parrallel face, or null if none is found
    */
   private TopoDS_Face findParralelFace(TopoDS_Face face) {
      // Candidates are faces next to a neighbour of `face`, that is, two steps away. The first one
      // that passes every test is returned.
      boolean isPlanar = isPlanar(face);
      boolean isCylindrical = isCylindrical(face);
      HashSet<TopoDS_Face> adjacentFaces = shapeGraph.getAdjacentFaces(face);
      if (adjacentFaces.isEmpty()) return null;

      double[] normal = OccInterop.getNormal(face, .0, 0.0);

      TopoDS_Face parallelFace = null;
      for (TopoDS_Face adjacentFace : adjacentFaces) {
         for (TopoDS_Face potentialParallelFace : shapeGraph.getAdjacentFaces(adjacentFace)) {

            if (potentialParallelFace.equals(face)) {
               continue;
            }

            if (usedFaces.contains(potentialParallelFace)) {
               continue;
            }

            Geom_Surface potentialParallelSurface = BRep_Tool.surface(potentialParallelFace);

            // A planar face needs a planar candidate, a cylindrical face a cylindrical one. Any
            // other surface type throws.
            if (isPlanar && !isCylindrical) {
               boolean planarParallelSurface = isPlanar(potentialParallelSurface);
               if (!planarParallelSurface) {
                  continue;
               }
            } else if (isCylindrical) {

               boolean cylindricalParrallelFace = isCylindrical(potentialParallelSurface);
               if (!cylindricalParrallelFace) {
                  continue;
               }
            } else {
               throw new RuntimeException("Unable to find parrallel face. Surface type is not handled!");
            }

            double[] potentialParrallelSurfaceNormal = OccInterop.getNormal(potentialParallelSurface, .0, 0.0);

            // The candidate normal is flipped unless the face is reversed, so two opposite skins
            // of a plate give equal vectors.
            if (potentialParallelFace.orientation() != TopAbs_Orientation.REVERSED) {
               potentialParrallelSurfaceNormal = VecMath.scale(potentialParrallelSurfaceNormal, -1.0);
            }

            // NOTE:  A pocket may have the same normal s the base. Using a shared face limit reduces the problem.
            if (VecMath.eq(normal, potentialParrallelSurfaceNormal)) {
               // The candidate must also share at least two neighbour faces with `face`.
               if (shapeGraph.getSharedFaces(face, potentialParallelFace).size() < 2) {
                  continue;
               }

               parallelFace = potentialParallelFace;
               return parallelFace;
            }
         }
      }
      return parallelFace;
   }

   /**
    * Recognise fillets. *note* FIXME - What if a needle would be fillet - it has a normal of ~ zero to be tangental.
    * Big fillets would provide a good normal. Yuck.
    */
   private void recogniseChamferFilletFeatures() {
      // This loop walks all faces, not primeFaces, so it claims faces before pockets and bosses
      // are searched.
      for (TopoDS_Face face : shapeGraph.getFaces()) {

         if (usedFaces.contains(face)) {
            continue;
         }

         Geom_Surface surface = BRep_Tool.surface(face);

         // TODO So many duplications - code could be made more DRY but wil break the coupling to the overall intent.
         // Therefore I have chosen to allow the duplication,
         if (isCylindrical(surface)) {
            // The only problem is that a cylindrical blind hole could fail.

            GeomAdaptor_Surface aSurface = new GeomAdaptor_Surface(surface);
            GP_Cylinder cylinder = aSurface.Cylinder();
            // Every cylinder with a non-zero radius becomes a fillet, holes included, provided no
            // bend claimed it first.
            if (!ScalarMath.isZero(cylinder.Radius())) {
               FilletFeature fillet = new FilletFeature();
               fillet.radius = cylinder.Radius();
               fillet.baseFace = face;
               // A face that is not reversed is convex
               fillet.convex = (face.orientation() != TopAbs_Orientation.REVERSED);
               fillets.add(fillet);
               usedFaces.add(face);
            }
         } else if (isPlanar(surface)) {
            //Find the planar faces and measure the intercepts
            double[] normal = OccInterop.getNormal(surface, .0, 0.0);
            for (TopoDS_Face adjacentFace : shapeGraph.getAdjacentFaces(face)) {
               Geom_Surface adjacentSurface = BRep_Tool.surface(adjacentFace);
               double[] adjacentNormal = OccInterop.getNormal(adjacentSurface, .0, 0.0);
               double dot = VecMath.innerProduct(normal, adjacentNormal);
               // The dot product must lie between about cos 85° (0.087) and cos 5° (0.996). Faces
               // nearly square or nearly flush with a neighbour are not chamfers.
               if (dot > 0.087 && dot < 0.996) {
                  ChamferFeature chamfer = new ChamferFeature();
                  chamfer.baseFace = face;

                  TopoDS_Wire wire = shapeGraph.getOuterWire(face);
                  TopoDS_Edge edge = shapeGraph.getEdges(wire).get(0);
                  // Convexity is judged from the first edge of the outer wire only.
                  chamfer.convex = shapeGraph.getEdgeConcavity(edge, face, wire) == ShapeGraph.EDGE_CONCAVITY.CONCAVE;
                  // The angle is stored in radians.
                  chamfer.angle = Math.acos(dot);
                  chamfers.add(chamfer);
                  usedFaces.add(face);
                  break;
               }
            }

         } else if (isSpherical(surface)) {
            // Only reversed spheres are treated as fillets.
            if (face.orientation() == TopAbs_Orientation.REVERSED) {
               FilletFeature fillet = new FilletFeature();
               fillet.baseFace = face;
               TopoDS_Wire wire = shapeGraph.getOuterWire(face);
               TopoDS_Edge edge = shapeGraph.getEdges(wire).get(0);
               fillet.convex = shapeGraph.getEdgeConcavity(edge, face, wire) == ShapeGraph.EDGE_CONCAVITY.CONCAVE;
               fillets.add(fillet);
               usedFaces.add(face);
            }
         } else if (face.orientation() == TopAbs_Orientation.FORWARD && shapeGraph.getChildEdges(face).stream().filter(edge -> {
            GeomAdaptor_Curve aCurve = new GeomAdaptor_Curve(BRep_Tool.curve(edge, new double[2]));
            GeomAbs_CurveType type = aCurve.getType();
            return type == GeomAbs_CurveType.GeomAbs_Circle;
         }).count() == 3) {
            //TODO possible Spherical Catastrophe. We assumed that the shape direction is FORWARD. ChamferFeature may have help but is fraught
            // The only problem is what about a face that has an arc Outer edge and two pointy edges on the side?
            // Need to verify that the wires are in a circular direction as well I think.
            FilletFeature fillet = new FilletFeature();
            fillet.baseFace = face;
            TopoDS_Wire wire = shapeGraph.getOuterWire(face);
            TopoDS_Edge edge = shapeGraph.getEdges(wire).get(0);
            fillet.convex = shapeGraph.getEdgeConcavity(edge, face, wire) == ShapeGraph.EDGE_CONCAVITY.CONCAVE;
            fillets.add(fillet);
            usedFaces.add(face);
         }
      }
   }

   private boolean isChamfer(TopoDS_Face face) {
      return chamfers.stream().anyMatch(fillet -> fillet.baseFace == face);
   }

   private boolean isFillet(TopoDS_Face face) {
      return fillets.stream().anyMatch(fillet -> fillet.baseFace == face);
   }

   private static boolean isSpherical(TopoDS_Face face) {
      Geom_Surface surface = BRep_Tool.surface(face);
      return isSpherical(surface);
   }

   private static boolean isSpherical(Geom_Surface surface) {
      GeomAdaptor_Surface aSurface = new GeomAdaptor_Surface(surface);
      return aSurface.GetType() == GeomAbs_SurfaceType.SPHERE;
   }

   private static boolean isCylindrical(TopoDS_Face face) {
      Geom_Surface surface = BRep_Tool.surface(face);
      return isCylindrical(surface);
   }

   private static boolean isCylindrical(Geom_Surface surface) {
      GeomAdaptor_Surface aSurface = new GeomAdaptor_Surface(surface);
      return aSurface.GetType() == GeomAbs_SurfaceType.CYLINDER;
   }

   private static boolean isPlanar(TopoDS_Face face) {
      Geom_Surface surface = BRep_Tool.surface(face);
      return isPlanar(surface);
   }

   /**
    * A surface not typed as a plane still counts as planar if its normal at eight points of the
    * parameter square from (0,0) to (1,1) matches the normal at (0,0).
    */
   private static boolean isPlanar(Geom_Surface surface) {
      GeomAdaptor_Surface aSurface = new GeomAdaptor_Surface(surface);
      if (aSurface.GetType() == GeomAbs_SurfaceType.PLANE) return true;
      double[] normal = OccInterop.getNormal(surface, .0, 0.0);
      return VecMath.eq(normal, OccInterop.getNormal(surface, .0, 0.5)) &&
              VecMath.eq(normal, OccInterop.getNormal(surface, .5, 0.5)) &&
              VecMath.eq(normal, OccInterop.getNormal(surface, .5, 0.0)) &&
              VecMath.eq(normal, OccInterop.getNormal(surface, .5, 1.0)) &&
              VecMath.eq(normal, OccInterop.getNormal(surface, 1.0, 1.0)) &&
              VecMath.eq(normal, OccInterop.getNormal(surface, 1.0, 0.0)) &&
              VecMath.eq(normal, OccInterop.getNormal(surface, 1.0, 0.5));
   }

}
