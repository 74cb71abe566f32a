/*
 * Builds a countersink cutter, as a JCSG mesh or an OpenCascade shape, for circle paths that carry
 * a countersink. It returns nothing for any other path, or when countersink cutting is off in the
 * options. The cutter model is looked up per countersink and placed with the path's transform. It
 * is then shifted along Z by a depth derived from the countersink's top radius and included angle.
 */
package com.melrivel.things.operations;

import com.melrivel.formula.Conversions;
import com.melrivel.occjava.OccInterop;
import com.melrivel.space.Countersink;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.space.Translation3D;
import com.melrivel.things.Thing;
import com.melrivel.things.models.CountersinkTool3DModels;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.PathObject;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.vvecmath.Transform;

import java.util.List;
import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Shape;

public class CountersinkOperation extends MaterialModificationOperation
{

	public CountersinkOperation()
	{
		super();
	}

	public CountersinkOperation(MaterialModificationOptions options)
	{
		super(options);
	}

	/**
	 * Repeats the guards of createCSGFeature, so a disabled or plain path returns the base at once
	 * without entering the base class's try block.
	 */
	@Override
	public CSG use(PathObject path, Transform transformFromPathToBase, CSG baseCSG, double thickness)
	{
		if (!getOptions().isCutCountersinks())
		{
			return baseCSG;
		}

		if (path instanceof Circle && ((Circle) path).hasCountersink())
		{
			return super.use(path, transformFromPathToBase, baseCSG, thickness);
		}
		else
		{
			return baseCSG;
		}

	}

	@Override
	public Optional<CSG> createCSGFeature(PathObject path, Transform transformFromPathToBase, double baseThickness)
	{
		if (!getOptions().isCutCountersinks())
		{
			return Optional.empty();
		}

		if (path instanceof Circle && ((Circle) path).hasCountersink())
		{
			Circle circle = (Circle) path;
			Countersink csk = circle.getCountersink();
			CSG countersinkToolModel = CountersinkTool3DModels.get(csk);
			double cskDepth = getCskDepth(csk);

			// On top of the path-to-base transform, this mirrors the tool model in Z and offsets
			// it by the countersink depth minus one unit.
			Transform cuttingTransform =
					Transform.unity().apply(transformFromPathToBase).scaleZ(-1).translateZ(-1).translateZ(cskDepth);

			return Optional.of(countersinkToolModel.transformed(cuttingTransform));
		}
		else
		{
			return Optional.empty();
		}

	}

	/**
	 * Depth is topRadius / tan(angle / 2), with the angle in degrees. For example, a 90°
	 * countersink with top radius 5 gives tan 45° = 1 and a depth of 5, and at 60° it gives 5 /
	 * 0.577 ≈ 8.66. Math.abs keeps the result non-negative.
	 */
	private double getCskDepth(Countersink csk)
	{
		double angle = csk.getAngle().getVal();
		return Math.abs(csk.getTopRadiusD() / Math.tan(Conversions.deg2rad(angle / 2)));
	}

	@Override
	public Optional<TopoDS_Shape> createOccFeature(PathObject path, FaceFlats flats, Thing root, double[] normal)
	{
		if (!getOptions().isCutCountersinks())
		{
			return Optional.empty();
		}

		if (path instanceof Circle && ((Circle) path).hasCountersink())
		{
			Circle circle = (Circle) path;
			Countersink csk = circle.getCountersink();
			TopoDS_Shape countersinkToolModel = CountersinkTool3DModels.getOcc(csk);

			// Negated here, whereas the CSG branch adds the positive depth after mirroring Z.
			double cskDepth = -getCskDepth(csk);

			List<Transform3D> transforms = path.getTransformsTo(root);
			// The depth shift is appended to the list returned by getTransformsTo, after the
			// path-to-root transforms, before they are combined into one matrix.
			transforms.add(new Translation3D(0, 0, cskDepth));
			double[][] transform = Transform3DHelpers.getMatrixTransform(transforms);
			TopoDS_Shape cskCutter = OccInterop.transform(countersinkToolModel, transform);

			return Optional.of(cskCutter);

		}
		else
		{
			return Optional.empty();
		}

	}

}
