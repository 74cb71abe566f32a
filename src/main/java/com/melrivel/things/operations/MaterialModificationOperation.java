/*
 * Base for operations that remove material along a path. It holds the options and offers two use
 * methods that build the subclass's tool and subtract it from a JCSG mesh or an OCC shape.
 * Subclasses supply only the tool builders. When the tool is absent, or building or subtracting it
 * throws a RuntimeException, the base comes back unchanged and the failure is logged with the
 * operation's class name and the path ID.
 */
package com.melrivel.things.operations;

import com.melrivel.occjava.ShapeOperations;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer.EventQueueProxy;

import eu.mihosoft.jcsg.CSG;
import eu.mihosoft.vvecmath.Transform;

import java.util.Optional;

import org.welvalix.opencascade.jni.TopoDS_Shape;

public abstract class MaterialModificationOperation
{
	/**
	 * The no-argument constructor creates fresh options, while the other stores the given
	 * reference as is, so the caller shares that object.
	 */
	private MaterialModificationOptions options;

	public MaterialModificationOperation()
	{
		super();
		options = new MaterialModificationOptions();
	}

	public MaterialModificationOperation(MaterialModificationOptions options)
	{
		super();
		this.options = options;
	}

	public MaterialModificationOptions getOptions()
	{
		return options;
	}

	public void setOptions(MaterialModificationOptions options)
	{
		this.options = options;
	}

	public abstract Optional<CSG> createCSGFeature(PathObject path, Transform transformFromPathToBase, double baseThickness);

	public CSG use(PathObject path, Transform transformFromPathToBase, CSG baseCSG, double thickness)
	{
		try
		{
			// The difference is applied only when a tool is present, so an empty Optional returns
			// baseCSG untouched.
			return createCSGFeature(path, transformFromPathToBase, thickness).map(baseCSG::difference).orElse(baseCSG);
		}
		catch (RuntimeException ex)
		{
			EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to use " + this.getClass().getSimpleName() + ". Path: " + path.getID());
		}
		// Reached only after a logged failure, so callers always get a shape back.
		return baseCSG;
	}

	public abstract Optional<TopoDS_Shape> createOccFeature(PathObject path, FaceFlats flats, Thing root, double[] normal);

	public TopoDS_Shape use(PathObject path, TopoDS_Shape base, FaceFlats flats, Thing root, double[] normal)
	{
		try
		{
			// Builds the tool of the subclass that makes the call, using its own options.
			return createOccFeature(path, flats, root, normal).map(cut -> ShapeOperations.cut(base, cut)).orElse(base);
		}
		catch (RuntimeException ex)
		{
			EventQueueProxy.writeEventWithStacktraceToFile(ex, "Failed to use " + this.getClass().getSimpleName() + ". Path: " + path.getID());
		}
		return base;
	}
}
