/*
 * Combines a cutting step and a countersink step into one material-removal operation that works on
 * either a JCSG mesh or an OpenCascade shape. Both sub-operations are built from this object's
 * options, and every later options change is passed on to them. The createXFeature methods collect
 * each sub-operation's present tool and merge them into one. The CSG useAll subtracts a single
 * merged tool, while the OCC useAll lets each sub-operation cut the result of the one before it,
 * cutting first and countersink second.
 */
package com.melrivel.things.operations;

import com.melrivel.occjava.ShapeOperations;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.PathObject;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.vvecmath.Transform;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.welvalix.opencascade.jni.TopoDS_Shape;

public class AllMaterialModificationsOperation extends MaterialModificationOperation
{

	/**
	 * The list order sets the order of cuts in the OCC useAll.
	 */
	private final List<MaterialModificationOperation> OPERATIONS = new ArrayList<>();

	public AllMaterialModificationsOperation()
	{
		super();
		// Must run after super, because each sub-operation is built from getOptions().
		initSubOperations();
	}

	public AllMaterialModificationsOperation(MaterialModificationOptions options)
	{
		super(options);
		initSubOperations();
	}

	private void initSubOperations()
	{
		// The sub-operations receive the same options instance, so changing a flag on it, such as
		// setCutCountersinks, affects all of them.
		OPERATIONS.add(new CuttingOperation(getOptions()));
		OPERATIONS.add(new CountersinkOperation(getOptions()));
	}

	@Override
	public void setOptions(MaterialModificationOptions options)
	{
		super.setOptions(options);
		// Without this forwarding, the sub-operations would keep the previous options instance
		// after a replacement.
		OPERATIONS.forEach(operation -> operation.setOptions(options));
	}

	@Override
	public Optional<CSG> createCSGFeature(PathObject path, Transform transformFromPathToBase, double thickness)
	{
		// Empty results are dropped, so a path without a countersink contributes only the cutting
		// tool.
		List<CSG> csgs = OPERATIONS.stream().map(operation -> operation.createCSGFeature(path, transformFromPathToBase, thickness)).filter(Optional::isPresent)
				.map(Optional::get).collect(Collectors.toCollection(ArrayList::new));

		// Unions the collected tools onto a CSG with no polygons. Optional.ofNullable returns
		// empty only if that union returns null.
		return Optional.ofNullable(CSG.fromPolygons(new ArrayList<>()).union(csgs));
	}

	@Override
	public Optional<TopoDS_Shape> createOccFeature(PathObject path, FaceFlats flats, Thing root, double[] normal)
	{
		List<TopoDS_Shape> shapes = OPERATIONS.stream().map(operation -> operation.createOccFeature(path, flats, root, normal)).filter(Optional::isPresent)
				.map(Optional::get).collect(Collectors.toCollection(ArrayList::new));

		// Optional.ofNullable returns empty only if fuse returns null.
		return Optional.ofNullable(ShapeOperations.fuse(shapes));
	}

	/**
	 * Unions every present feature into one tool, then subtracts it once with difference. If
	 * no feature is present, the base comes back unchanged.
	 */
	public CSG useAll(PathObject path, Transform transformFromPathToBase, CSG baseCSG, double baseThickness)
	{
		CSG newBaseCSG = baseCSG;
		CSG removalFeatureCSG = null;

		for (MaterialModificationOperation operation : OPERATIONS)
		{
			Optional<CSG> oFeatureCSG = operation.createCSGFeature(path, transformFromPathToBase, baseThickness);
			if (oFeatureCSG.isPresent())
			{
				// The first present tool seeds the accumulator, so later tools are unioned onto it
				// and the base is subtracted only once.
				if (null == removalFeatureCSG)
				{
					removalFeatureCSG = oFeatureCSG.get();
				}
				else
				{
					removalFeatureCSG = removalFeatureCSG.union(oFeatureCSG.get());
				}
			}
		}
		if (null != removalFeatureCSG)
		{
			newBaseCSG = newBaseCSG.difference(removalFeatureCSG);
		}

		return newBaseCSG;
	}

	/**
	 * Unlike the CSG variant, each sub-operation's use subtracts its own tool from the running
	 * shape. A sub-operation that throws is logged inside use and leaves the shape as it was, and
	 * the remaining sub-operations still run.
	 */
	public TopoDS_Shape useAll(PathObject path, TopoDS_Shape base, FaceFlats flats, Thing root, double[] normal)
	{
		TopoDS_Shape newBase = base;

		for (MaterialModificationOperation operation : OPERATIONS)
		{
			newBase = operation.use(path, newBase, flats, root, normal);
		}

		return newBase;
	}

}
