package com.melrivel.space.coordinatesystem;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.space.CoordinateManipulator;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.ITransformable;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.structure.PathFinder;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Provides static helper functions for moving things between the coordinate systems defined by any combination of Assemblies, Thing2Ds, ThingCollections, Panels,
 * Forms, and Sheets.
 *
 *
 * For example:
 * 1. The root coordinate system, lowest common ancestor coordinate system, and destination coordinate systems are all the same.
 * In this case the ascend transforms and decend transforms will be empty, and the same coordinates are returned.
 *
 * 2. The root coordinate system and lowest common ancestor coordinate system are the same, and the destination coordinate system is below it in the tree.
 * In this case the ascend transforms will be empty and the coordinates will be decended to the new system.
 *
 * 3. The root coordinate system will generally be lower in the tree coordinate system, and will be different from the common parent and destination coordinate
 * system. This describes the most common set of transforms - ones that involve transforms both up and down the tree of coordinates.
 *
 */
public abstract class CoordinateChanger {

	/**
	 * Ordered list of transforms that subclasses walk in sequence inside applyTo; the list's order
	 * decides the result.
	 */
	protected List<CoordinateManipulator> transforms;

	public CoordinateChanger() { transforms = new ArrayList<>(); }

	protected CoordinateChanger(List<? extends CoordinateManipulator> transforms) {
		// Unchecked cast: the caller's list is stored as is, not copied, so later changes to it
		// show up in this changer.
		this.transforms = (List<CoordinateManipulator>) transforms;
	}

	/**
	 * Replaces the list by reference, with no copy; an empty list makes every applyTo return its
	 * input padded or cut to three components.
	 */
	public void setTransforms(List<? extends CoordinateManipulator> transforms) {
		this.transforms = (List<CoordinateManipulator>) transforms;
	}

	public abstract double[] applyTo(double[] v);

	public abstract float[] applyTo(float[] v);

	public abstract double[] applyToOrientation(double[] v);

	public abstract float[] applyToOrientation(float[] v);

	/**
	 * The full 3D change is applied first and then cut to x,y, so z can still affect x,y through
	 * the transforms but never shows up in the result.
	 */
	public double[] applyTo2D(double[] v) { return Arrays.copyOf(applyTo(v), 2); }

	public float[] applyTo2D(float[] v) { return Arrays.copyOf(applyTo(v), 2);	}

	public double[] applyToOrientation2D(double[] v) { return Arrays.copyOf(applyToOrientation(v), 2); }

	public float[] applyToOrientation2D(float[] v) { return Arrays.copyOf(applyToOrientation(v), 2);	}

	/*
		Default Ascend methods.
	 */
	public static double[] ascendPt(double[] v, List<Transform3D> transforms) {
		AscendCoordinateChanger changer = new AscendCoordinateChanger(transforms);
		return changer.applyTo(v);
	}

	public static float[] ascendPt(float[] v, List<Transform3D> transforms) {
		AscendCoordinateChanger changer = new AscendCoordinateChanger(transforms);
		return changer.applyTo(v);
	}

	public static double[] ascendPt2D(double[] v, List<Transform3D> transforms) {
		AscendCoordinateChanger changer = new AscendCoordinateChanger(transforms);
		return changer.applyTo2D(v);
	}

	public static double[] ascendOrientation(double[] v, List<Transform3D> transforms) {
		AscendCoordinateChanger changer = new AscendCoordinateChanger(transforms);
		return changer.applyToOrientation(v);
	}

	public static double[] ascendOrientation2D(double[] v, List<Transform3D> transforms) {
		AscendCoordinateChanger changer = new AscendCoordinateChanger(transforms);
		return changer.applyToOrientation2D(v);
	}

	// Defaults mapping to DescendCoordinateChanger
	public static double[] descendPt(double[] v, List<Transform3D> transforms) {
		DescendCoordinateChanger changer = new DescendCoordinateChanger(transforms);
		return changer.applyTo(v);
	}

	public static float[] descendPt(float[] v, List<Transform3D> transforms) {
		DescendCoordinateChanger changer = new DescendCoordinateChanger(transforms);
		return changer.applyTo(v);
	}

	public static double[] descendPt2D(double[] v, List<Transform3D> transforms) {
		DescendCoordinateChanger changer = new DescendCoordinateChanger(transforms);
		return changer.applyTo2D(v);
	}

	public static double[] descendOrientation(double[] v, List<Transform3D> transforms) {
		DescendCoordinateChanger changer = new DescendCoordinateChanger(transforms);
		return changer.applyToOrientation(v);
	}

	public static double[] descendOrientation2D(double[] v, List<Transform3D> transforms) {
		DescendCoordinateChanger changer = new DescendCoordinateChanger(transforms);
		return changer.applyToOrientation2D(v);
	}

	/**
	 * Returns the ascend changer first, then the descend one when there is one; callers apply them
	 * in that order, up to the common parent and then down to the destination.
	 */
	public static List<CoordinateChanger> getCoordinateChangers(ITransformable source, ITransformable destination,
																															Connectable.CONNECTION_TYPE connectionType,
																															boolean applyViewTransforms)
			throws ObjectNotFoundException
	{
		if (source == null) {
			throw new ObjectNotFoundException("Source was null!");
		}
		if (destination == null) {
			throw new ObjectNotFoundException("Destination was null");
		}

		List<CoordinateChanger> coordinateChangers = new ArrayList<>();

		AscendCoordinateChanger ascendCoordinateChanger = new AscendCoordinateChanger();
		DescendCoordinateChanger descendCoordinateChanger = new DescendCoordinateChanger();

		// A Thing2D mapped to itself skips path finding and returns a single ascend changer built
		// from its own transforms, so the list holds one element, not two.
		if (source == destination && source instanceof Thing2D) {
			ascendCoordinateChanger.setTransforms(source.getTransformsTo(connectionType));
			coordinateChangers.add(ascendCoordinateChanger);
			// decendCoordinateChanger left empty
			return coordinateChangers;
		}

		PathFinder pathFinder = PathFinder.findPathBetween(source, destination);
		Optional<ITransformable> oCommonParent = pathFinder.getCommonParent();
		// Source and destination sit in separate trees, so no chain of transforms joins them.
		if (!oCommonParent.isPresent()) {
			throw new ObjectNotFoundException("No common parent found between source " + source.getDisplayName() +
					" and destination " + destination.getDisplayName());
		}
		List<CoordinateManipulator> ascendingTransforms = new ArrayList<>();
		List<CoordinateManipulator> descendingTransforms = new ArrayList<>();

		ITransformable commonParent = oCommonParent.get();

		/* Include the transform that will take a coordinate from Model System to Assembly System */
		Optional<Assembly> topAssembly = source.getTopAssembly();
		// The top assembly's own transforms are added only when view transforms are asked for and
		// the assembly itself is the common parent. They go up if it is the destination and down
		// if it is the source. Otherwise they stay out.
		if (topAssembly.isPresent() && applyViewTransforms && commonParent.equals(topAssembly.get())) {
			Assembly a = topAssembly.get();
			if (destination.equals(a)) {
				for (Transform3D transform : a.getTransformsTo(connectionType)) {
					ascendingTransforms.add(transform);
				}
			} else if (source.equals(a)) {
				for (Transform3D transform : a.getTransformsTo(connectionType)) {
					descendingTransforms.add(transform);
				}
			}
		} // TODO:  Is there a better way to handle this?  With connectionType NONE should these situations even exist?

		/* Populate the rest of the transforms */
		pathFinder.getCommonParentToSourcePath().forEach(pathItem -> pathItem.getTransformsTo(connectionType).forEach(transform -> ascendingTransforms.add(transform)));
		// The assembly transforms added above come before the path transforms, so in each list
		// they act first.
		pathFinder.getCommonParentToDestinationPath().forEach(pathItem -> pathItem.getTransformsTo(connectionType).forEach(transform -> descendingTransforms.add(transform)));

		ascendCoordinateChanger.setTransforms(ascendingTransforms);
		descendCoordinateChanger.setTransforms(descendingTransforms);

		coordinateChangers.add(ascendCoordinateChanger);
		coordinateChangers.add(descendCoordinateChanger);

		return coordinateChangers;
	}
}
