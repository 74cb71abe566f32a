/*
 * Builds the tool that cuts a path's outline into material: the path's shape extruded to the
 * path's depth, as a JCSG mesh or an OpenCascade shape. Both variants add a small extra depth, so
 * the tool reaches slightly past its starting face. When the cut goes through the part, the tool
 * also extends past the far face.
 */
package com.melrivel.things.operations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.geom.jcsginterop.CSGFactory;
import com.melrivel.geom.jcsginterop.CSGInterop;
import com.melrivel.occjava.OccInterop;
import com.melrivel.occjava.ShapeOperations;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.vvecmath.Transform;
import eu.mihosoft.vvecmath.Vector3d;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class CuttingOperation extends MaterialModificationOperation
{

	public CuttingOperation()
	{
		super();
	}

	public CuttingOperation(MaterialModificationOptions options)
	{
		super(options);
	}

	@Override
	public Optional<CSG> createCSGFeature(PathObject path, Transform transformFromPathToBase, double baseThickness)
	{
		double extraDepth = 0.0001;
		double depth = ThingInterrogator.getDepth(path) + extraDepth;
		// The cut counts as through when the padded depth exceeds the base thickness.
		boolean cutThrough = baseThickness < depth;
		List<Vector3d> points = CSGInterop.tessellate(path.getCompositePath()).collect(Collectors.toCollection(ArrayList::new));

		CSG cutFeature = CSGFactory.createCSG(points, depth);

		// With depth d and extra e, the shift is -d when not through and -d - e/2 when through.
		// For example, with d = 2 and thickness 1.5, the padded depth is 2.0001 and the shift is
		// -2.00005.
		double cuttingDistance = cutThrough ? -depth + extraDepth / 2 : -depth + extraDepth;

		cutFeature = cutFeature.transformed(Transform.unity().apply(transformFromPathToBase).translateZ(cuttingDistance));
		cutFeature.setOptType(CSG.OptType.POLYGON_BOUND);

		return Optional.of(cutFeature);
	}

	@Override
	public Optional<TopoDS_Shape> createOccFeature(PathObject cpath, FaceFlats flats, Thing root, double[] normal)
	{
		double depth = ThingInterrogator.getDepth(cpath);

		// A negative depth gets no padding. Otherwise 0.001 is added here, and the wire is moved
		// out along the normal by the same amount.
		double extraDepth = depth < 0 ? 0 : 1e-3;
		depth = depth + extraDepth;

		TopoDS_Wire path = OccInterop.convertToWire(cpath, flats, root);
		double[] offset = VecMath.scale(normal, extraDepth);
		path = OccInterop.transform(path, new Translation3D(offset));

		// When the depth exceeds the metal thickness by more than eps, the padding is added again.
		// For example, depth 3 on thickness 2 becomes 3.002: the wire starts 0.001 above the face
		// and the tool reaches 3.001 below it.
		if (ScalarMath.greaterThan(depth, cpath.getMetalThickness(), Constants.eps))
		{
			depth = depth + extraDepth;
		}

		// Extrudes against the normal, into the material.
		double[] cutAmount = VecMath.scale(normal, -depth);

		return Optional.ofNullable(ShapeOperations.extrude(path, cutAmount));
	}

}
