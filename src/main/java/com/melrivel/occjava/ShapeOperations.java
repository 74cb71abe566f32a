/*
 * Static helpers that drive OpenCascade builders for extrusion, lofting, revolution, the cut, fuse
 * and common booleans, and building faces, wires and solids. Overloads also take and return the
 * application's CadShape, CadWire and PathObject types. Most results pass through
 * Optimization.clean, and the overloads with a clean flag can skip that step. The static block
 * loads the OCC natives when the class is initialised. fuseAtOverlappingFaces uses common and cut
 * to merge two solids by sewing their faces, and falls back to fuse.
 */
package com.melrivel.occjava;

import com.melrivel.cad.model.CadFace;
import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShapeFactory;
import com.melrivel.cad.model.CadWire;
import com.melrivel.io.NativesLoader;
import com.melrivel.occjava.model.OccExplorer;
import com.melrivel.occjava.model.OccWire;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.PathObject;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.welvalix.opencascade.jni.BRepAlgoAPI_Common;
import org.welvalix.opencascade.jni.BRepAlgoAPI_Cut;
import org.welvalix.opencascade.jni.BRepAlgoAPI_Fuse;
import org.welvalix.opencascade.jni.BRepBndLib;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeFace;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeSolid;
import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeWire;
import org.welvalix.opencascade.jni.BRepBuilderAPI_Sewing;
import org.welvalix.opencascade.jni.BRepOffsetAPI_ThruSections;
import org.welvalix.opencascade.jni.BRepPrimAPI_MakePrism;
import org.welvalix.opencascade.jni.BRepPrimAPI_MakeRevol;
import org.welvalix.opencascade.jni.BRep_Builder;
import org.welvalix.opencascade.jni.BRep_Tool;
import org.welvalix.opencascade.jni.Bnd_Box;
import org.welvalix.opencascade.jni.GeomLProp_SLProps;
import org.welvalix.opencascade.jni.Geom_Surface;
import org.welvalix.opencascade.jni.TopAbs_Orientation;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Shell;
import org.welvalix.opencascade.jni.TopoDS_Solid;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class ShapeOperations {

	static {
		// Make sure the OCC natives are initialised before any OCC class is used
		NativesLoader.initOcc();
	}

	/**
	 * Builds a face with no holes from the wire and hands it to the face overload, so the prism is
	 * cleaned and its orientation is checked.
	 */
	public static TopoDS_Shape extrude(TopoDS_Wire outerWire, double[] direction) {
		BRepBuilderAPI_MakeFace faceMaker = new BRepBuilderAPI_MakeFace(outerWire, true);
		TopoDS_Shape bottomFace = faceMaker.shape();
		return extrude(bottomFace, direction);
	}

	public static TopoDS_Shape extrude(double[] direction, TopoDS_Wire outerWire, TopoDS_Wire... innerWires) {
		return extrude(direction, outerWire, Stream.of(innerWires));
	}

	public static TopoDS_Shape extrude(double[] direction, TopoDS_Wire outerWire, Stream<TopoDS_Wire> innerWires) {
		TopoDS_Shape bottomFace = createTopoFace(outerWire, innerWires);
		return extrude(bottomFace, direction);
	}

	public static TopoDS_Shape extrude(TopoDS_Shape face, double[] direction) {
		return extrude(face, direction, true);
	}

	/**
	 * The extrusion, cleaned when clean is set.
	 */
	public static TopoDS_Shape extrude(TopoDS_Shape face, double[] direction, boolean clean) {
		BRepPrimAPI_MakePrism prismMaker = new BRepPrimAPI_MakePrism(face, direction, true);
		TopoDS_Shape shape = prismMaker.shape();

		// Only faces get the orientation check. The surface normal and the direction are compared
		// after normalising, within 0.01. A face with normal (0,0,1) extruded by (0,0,5) gives
		// equal unit vectors, so the prism is reversed; extruding by (0,0,-5) leaves it as built.
		if (face instanceof TopoDS_Face) {
			Geom_Surface surf = BRep_Tool.surface((TopoDS_Face) face);
			GeomLProp_SLProps props = new GeomLProp_SLProps(1, 0.001);
			props.setSurface(surf);

			if (VecMath.eq(VecMath.normalize(props.normal()), VecMath.normalize(direction),
					0.01))
				shape.reverse();
		}

		return clean ? Optimization.clean(shape) : shape;
	}

	/**
	 * The wire is first extruded along the direction into a cleaned tool solid, and that solid is
	 * subtracted from the base shape.
	 */
	public static TopoDS_Shape cut(TopoDS_Shape baseShape, TopoDS_Wire cuttingWire, double[] direction) {
		return cut(baseShape, extrude(cuttingWire, direction));
	}

	public static TopoDS_Shape cut(TopoDS_Shape shape1, TopoDS_Shape shape2) {
		return cut(shape1, shape2, true);
	}

	public static TopoDS_Shape cut(TopoDS_Shape shape1, TopoDS_Shape shape2, boolean clean) {
		BRepAlgoAPI_Cut cut = new BRepAlgoAPI_Cut(shape1, shape2);
		TopoDS_Shape cutShape = cut.shape();
		// When the boolean gives no shape, the base shape stands in for the result, so a failed
		// cut acts as if nothing was removed.
		if (null == cutShape) {
			cutShape = shape1;
		}
		return clean ? Optimization.clean(cutShape) : cutShape;
	}

	/**
	 * Pools the faces of both shapes. Faces with matching bounds on both sides drop out, and
	 * overlapping pairs are replaced by what remains outside their common region. The pool is then
	 * sewn into a shell and made solid. For two unit cubes touching along one full face, that pair
	 * has equal bounds, and the ten remaining faces sew into one closed solid.
	 */
	public static TopoDS_Shape fuseAtOverlappingFaces(TopoDS_Shape shape1, TopoDS_Shape shape2) {
		// collect faces into list, make list a concat of the two
		List<TopoDS_Face> faces1 = OccExplorer.getShapesIn(shape1, TopoDS_Face.class);
		List<TopoDS_Face> faces2 = OccExplorer.getShapesIn(shape2, TopoDS_Face.class);
		List<TopoDS_Face> faces = new ArrayList<TopoDS_Face>();
		faces.addAll(faces1);
		faces.addAll(faces2);
		faces.removeAll(similarFaces(faces1, faces2));

		// for each face in list1 compare against list2
		for (int i = 0; i < faces1.size(); i++) {
			for (int j = 0; j < faces2.size(); j++) {
				TopoDS_Face facei = faces1.get(i);
				TopoDS_Face facej = faces2.get(j);

				// Both faces must still be in the pool, so a face already cancelled or already
				// split is not processed twice. Remainder faces added below are never compared in
				// these loops.
				if (faces.contains(facei) && faces.contains(facej)) {
					// Only pairs where one face's bounds lie within the other's, at 0.001, are
					// intersected. The pair is replaced only when common yields at least one face.
					if (ShapeIntersector.boundsEitherContainedIn(facei, facej, 0.001)) {
						OccExplorer.streamShapesIn(common(facei, facej), TopoDS_Face.class).findAny()
								.ifPresent(commonFace -> {
									// Each original is replaced by its pieces outside the common
									// face, and pieces whose mass is zero are dropped.
									faces.remove(facei);
									faces.remove(facej);

									// this one is interesting, it can be one or
									// many faces, either inside or outside the
									// original facei
									// if it's many there's a chance that the
									// sewer will not be valid
									OccExplorer.streamShapesIn(cut(facei, commonFace), TopoDS_Face.class)
											.filter(face -> !ScalarMath.isZero(ShapeInterrogator.getMass(face)))
											.forEach(remainder -> faces.add(remainder));
									OccExplorer.streamShapesIn(cut(facej, commonFace), TopoDS_Face.class)
											.filter(face -> !ScalarMath.isZero(ShapeInterrogator.getMass(face)))
											.forEach(remainder -> faces.add(remainder));
								});
					}
				}
			}
		}

		if (!faces.isEmpty()) {
			// we only need to sew if we have some remainers.
			// we weren't able to simplify every face from the list
			BRepBuilderAPI_Sewing sew = new BRepBuilderAPI_Sewing(0.001, true, true, true);

			// Pool faces, original and remainder alike, are sewn at 0.001, the tolerance used for
			// the bounds checks.
			faces.forEach(face -> sew.add(face));
			sew.perform();

			TopoDS_Shape sewedShell = sew.sewedShape();

			// Only a single shell becomes a solid here, returned without cleaning; any other
			// sewing result falls through to fuse.
			if (sewedShell instanceof TopoDS_Shell) {
				return new BRepBuilderAPI_MakeSolid((TopoDS_Shell) sewedShell).shape();
			}
		}

		// faces don't line up so we just do a fuse on the solids
		return fuse(shape1, shape2);
	}

	/**
	 * Pairs faces across the two lists whose axis-aligned bounding boxes agree within 0.001,
	 * judged by box extents alone, and returns both members of each pair. A face matching several
	 * partners is listed several times, which removeAll tolerates. Both boxes are recomputed for
	 * every pair.
	 */
	private static List<TopoDS_Face> similarFaces(List<TopoDS_Face> facesA, List<TopoDS_Face> facesB) {
		ArrayList<TopoDS_Face> similarFaces = new ArrayList<TopoDS_Face>();
		// for each face in list1 compare against list2
		for (int i = 0; i < facesA.size(); i++) {
			for (int j = 0; j < facesB.size(); j++) {
				TopoDS_Face facei = facesA.get(i);
				TopoDS_Face facej = facesB.get(j);
				
		        Bnd_Box bndBoxi = new Bnd_Box();
		        BRepBndLib.add(facei, bndBoxi);
		        double[] boundi = bndBoxi.get();

		        Bnd_Box bndBoxj = new Bnd_Box();
		        BRepBndLib.add(facej, bndBoxj);
		        double[] boundj = bndBoxj.get();
				
				if (VecMath.eq(boundi, boundj, 0.001)) {
					similarFaces.add(facei);
					similarFaces.add(facej);
				}
			}
		}

		return similarFaces;
	}
	
	public static TopoDS_Shape fuse(TopoDS_Shape shape1, TopoDS_Shape shape2) {
		return fuse(shape1, shape2, true);
	}

	public static TopoDS_Shape fuse(TopoDS_Shape shape1, TopoDS_Shape shape2, boolean clean) {
		BRepAlgoAPI_Fuse fuse = new BRepAlgoAPI_Fuse(shape1, shape2);
		return clean ? Optimization.clean(fuse.shape()) : fuse.shape();
	}

	/**
	 * Folds from the left, so [A, B, C] becomes fuse(fuse(A, B), C), with each step cleaned. An
	 * empty list gives null, and a single shape is returned uncleaned.
	 */
	public static TopoDS_Shape fuse(List<TopoDS_Shape> shapes) {
		if (shapes.isEmpty()) {
			return null;
		}

		if (shapes.size() == 1) {
			return shapes.iterator().next();
		}

		TopoDS_Shape result = fuse(shapes.get(0), shapes.get(1));

		for (int i = 2; i < shapes.size(); i++) {
			result = fuse(result, shapes.get(i));
		}

		return result;
	}

	public static TopoDS_Shape common(TopoDS_Shape shape1, TopoDS_Shape shape2) {
		return common(shape1, shape2, true);
	}

	public static TopoDS_Shape common(TopoDS_Shape shape1, TopoDS_Shape shape2, boolean clean) {
		BRepAlgoAPI_Common common = new BRepAlgoAPI_Common(shape1, shape2);
		return clean ? Optimization.clean(common.shape()) : common.shape();
	}

	/**
	 * Same left fold as the list fuse: [A, B, C] gives common(common(A, B), C). An empty list
	 * gives null, and a lone shape is returned uncleaned.
	 */
	public static TopoDS_Shape common(List<TopoDS_Shape> shapes) {
		if (shapes.isEmpty()) {
			return null;
		}

		if (shapes.size() == 1) {
			return shapes.iterator().next();
		}

		TopoDS_Shape result = common(shapes.get(0), shapes.get(1));

		for (int i = 2; i < shapes.size(); i++) {
			result = common(result, shapes.get(i));
		}

		return result;
	}

	// --------------------
	// Creation methods
	// --------------------
	public static TopoDS_Shape loftSolidRuled(TopoDS_Wire... wires) {

		// The flags ask for a closed solid with ruled surfaces. Sections join in the given order,
		// and the wires and the loft are cleaned. Fewer than two wires fails before any OCC work.
		if (wires.length < 2) {
			throw new IllegalArgumentException("You must specify at least two cross sections");
		}

		BRepOffsetAPI_ThruSections lofter = new BRepOffsetAPI_ThruSections(true, true);

		for (TopoDS_Wire wire : wires) {
			lofter.addWire(Optimization.clean(wire));
		}

		return Optimization.clean(lofter.shape());
	}

	public static TopoDS_Shape loftRuled(TopoDS_Wire... wires) {

		if (wires.length < 2) {
			throw new IllegalArgumentException("You must specify at least two cross sections");
		}

		// The first flag is false, so no solid is requested, and only the loft is cleaned, not the
		// wires.
		BRepOffsetAPI_ThruSections lofter = new BRepOffsetAPI_ThruSections(false, true);

		for (TopoDS_Wire wire : wires) {
			lofter.addWire(wire);
		}

		return Optimization.clean(lofter.shape());
	}

	public static TopoDS_Shape revolve(TopoDS_Shape shape, double[] axis, double angle) {
		return new BRepPrimAPI_MakeRevol(shape, axis, angle).shape();
	}

	// --------------------
	// Utility methods
	// --------------------

	public static TopoDS_Face createTopoFace(TopoDS_Wire outer, TopoDS_Wire... inners) {
		return createTopoFace(outer, Stream.of(inners));
	}

	/**
	 * The outer wire is reversed in place unless it is FORWARD, so the caller's wire can change.
	 * Each FORWARD inner wire is swapped for a reversed copy, so holes run opposite to the
	 * boundary. Inner wires go straight onto the face through BRep_Builder, with no containment
	 * check. A null stream gives a face with no holes.
	 */
	public static TopoDS_Face createTopoFace(TopoDS_Wire outer, Stream<TopoDS_Wire> inners) {
		TopAbs_Orientation outerOrientation = outer.orientation();
		if (outerOrientation != TopAbs_Orientation.FORWARD) {
			outer.reverse();
		}

		BRepBuilderAPI_MakeFace faceMaker = new BRepBuilderAPI_MakeFace(outer, true);
		TopoDS_Face face = (TopoDS_Face) faceMaker.shape();

		if (null != inners) {
			BRep_Builder innerWiresBuilder = new BRep_Builder();

			inners.map((inner) -> {
				TopAbs_Orientation innerOrientation = inner.orientation();
				if (innerOrientation == TopAbs_Orientation.FORWARD)
					inner = (TopoDS_Wire) inner.reversed();
				return inner;
			}).forEach((inner) -> {
				innerWiresBuilder.add(face, inner);
			});
		}

		return face;
	}

	/**
	 * Every inner wire whose orientation differs from the outer's is added as a reversed copy, so
	 * all pieces share the outer orientation. With null inners, only the outer wire is added.
	 */
	public static TopoDS_Wire combineWires(TopoDS_Wire outer, TopoDS_Wire... inners) {
		TopAbs_Orientation outerOrientation = outer.orientation();
		BRepBuilderAPI_MakeWire wireBuilder = new BRepBuilderAPI_MakeWire();
		wireBuilder.add(outer);
		if (null != inners) {
			for (TopoDS_Wire inner : inners) {
				TopAbs_Orientation innerOrientation = inner.orientation();
				if (outerOrientation != innerOrientation)
					inner = (TopoDS_Wire) inner.reversed();
				wireBuilder.add(inner);
			}
		}
		return wireBuilder.wire();
	}

	/**
	 * The solid a shell bounds, or null when the shape is no shell.
	 */
	public static TopoDS_Solid convertToSolid(TopoDS_Shape shape) {
		if (!(shape instanceof TopoDS_Shell)) {
			return null;
		}
		// Also null when MakeSolid returns anything other than a TopoDS_Solid.
		TopoDS_Shape solid = new BRepBuilderAPI_MakeSolid((TopoDS_Shell) shape).shape();
		return solid instanceof TopoDS_Solid ? (TopoDS_Solid) solid : null;
	}

	/**
	 * Extrudes the face bounded by the outer wire, with the inner wires as holes, cleaned when
	 * clean is set.
	 */
	public static CadShape extrude(double[] direction, CadWire outerWire, List<CadWire> innerWires, boolean clean) {
		// Both wire arguments must be OccWire instances and the inner list must not be null.
		// createTopoFace may reverse the outer wire in place.
		TopoDS_Face face = createTopoFace(((OccWire) outerWire).getOccShape(),
				innerWires.stream().map(wire -> ((OccWire) wire).getOccShape()));
		return CadShapeFactory.getFactory().newShape(extrude(face, direction, clean));
	}

	/**
	 * A planar face from 2D paths: the path with the largest bounds is the outer boundary and the
	 * others are holes in it; the face is cleaned when clean is set.
	 */
	public static CadFace createFace(List<PathObject> paths, boolean clean) {
		// The outer path has the largest border width times height, so a 10 by 4 outline (40)
		// beats a 2 by 2 cutout (4). On a tie the earlier path wins, and an empty list throws from
		// get(). The other paths are told apart by identity and become holes.
		PathObject outer = paths.stream()
				.max(Comparator.comparingDouble(path -> {
					Rectangle2D border = path.getLocalBoundaryComponent().getBorder();
					return border.getWidth() * border.getHeight();
				}))
				.get();
		TopoDS_Face face = createTopoFace(OccInterop.convertToWire(outer),
				paths.stream().filter(path -> path != outer).map(OccInterop::convertToWire));
		return (CadFace) CadShapeFactory.getFactory().newShape(clean ? Optimization.clean(face) : face);
	}

	/**
	 * A solid lofted with ruled surfaces through the wires, with wires and result cleaned when
	 * clean is set.
	 */
	public static CadShape loftSolidRuled(boolean clean, CadWire... wires) {
		if (wires.length < 2) {
			throw new IllegalArgumentException("You must specify at least two cross sections");
		}
		// Same ruled solid loft as the TopoDS overload, but the wires and the loft are cleaned
		// only when clean is set.
		BRepOffsetAPI_ThruSections lofter = new BRepOffsetAPI_ThruSections(true, true);
		for (CadWire wire : wires) {
			TopoDS_Wire occWire = ((OccWire) wire).getOccShape();
			lofter.addWire(clean ? Optimization.clean(occWire) : occWire);
		}
		return CadShapeFactory.getFactory().newShape(clean ? Optimization.clean(lofter.shape()) : lofter.shape());
	}
}
