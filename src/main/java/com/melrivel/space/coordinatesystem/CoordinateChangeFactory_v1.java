/*
 * Deprecated static helpers that move points and directions between the frames of nested Things.
 * Each entry point asks TransformCollector for the Transform3D list between a parent and a child.
 * To ascend, it applies applyToVector from the last element to the first; to descend, it applies
 * applyInverseToVector from the first to the last, walking the same list the other way. Inputs are
 * copied to length 3, and the 2D wrappers use the FLAT connection type and trim the result to 2
 * values. A failed lookup is logged at debug level and the padded input is returned unchanged.
 */
package com.melrivel.space.coordinatesystem;

import Jama.Matrix;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

@Deprecated
public class CoordinateChangeFactory_v1
{
	/**
	 * Walks from the end of the list, so the last transform acts on the vector first: with [A, B]
	 * the result is A(B(v)). remove() pops each entry, so the caller's list is empty afterwards
	 * and cannot be reused.
	 */
	public static double[] applyTransformToAscendCoord3D(double[] v, List<Transform3D> transforms) 
	{
		// Copying to length 3 pads a 2D point with z = 0, so {4, 5} becomes {4, 5, 0}, and the
		// caller's array is not touched by this method.
		v = Arrays.copyOf(v, 3);
		int idx = transforms.size();
		while(--idx >= 0)
		{
			v = transforms.remove(idx).applyToVector(v);
		}
		return v;
	}
	
	/**
	 * Same reverse walk as the double version, and it also empties the given list.
	 */
	public static float[] applyTransformToAscendCoord3D(float[] v, List<Transform3D> transforms) 
	{
		v = Arrays.copyOf(v, 3);
		int idx = transforms.size();
		while(--idx >= 0)
		{
			v = transforms.remove(idx).applyToVector(v);
		}
		return v;
	}
	
	/**
	 * A point {x, y} is lifted to {x, y, 0}, ascended in 3D and cut back to two values; any z
	 * produced by the transforms is dropped.
	 */
	public static double[] applyTransformToAscendCoord2D(double[] v, List<Transform3D> transforms) 
	{
		return Arrays.copyOf(applyTransformToAscendCoord3D(v, transforms), 2);
	}
	
	public static float[] applyTransformToAscendCoord2D(float[] v, List<Transform3D> transforms) 
	{
		return Arrays.copyOf(applyTransformToAscendCoord3D(v, transforms), 2);
	}

	/**
	 * Applies applyInverseToVector in list order, the opposite of the ascend walk: with [A, B],
	 * A's inverse acts first and B's last. Unlike the ascend helpers, it reads the list without
	 * emptying it.
	 */
	public static double[] applyTransformToDescendCoord3D(double[] v, List<Transform3D> transforms) 
	{
		v = Arrays.copyOf(v, 3);
		for(Transform3D transform : transforms)
		{
			v = transform.applyInverseToVector(v);
		}
		return v;
	}
	
	public static double[] applyTransformToDescendCoord2D(double[] v, List<Transform3D> transforms) 
	{
		return Arrays.copyOf(applyTransformToDescendCoord3D(v, transforms), 2);
	}

	/**
	 * Same walk as the float ascend below, but ObjectNotFoundException reaches the caller instead
	 * of being logged with the input returned.
	 */
	public static float[] ascendThrowable(float[] v, Thing child, Thing parent, Connectable.CONNECTION_TYPE connectionType,
			boolean applyViewTransforms) throws ObjectNotFoundException
	{
		v = Arrays.copyOf(v, 3);
		List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType, applyViewTransforms);
		int idx = transforms.size();
		while(--idx >= 0)
		{
			v = transforms.remove(idx).applyToVector(v);
		}
		return v;
	}

	public static float[] applyTransformToDescendCoord3D(float[] v, List<Transform3D> transforms) 
	{
		v = Arrays.copyOf(v, 3);
		for(Transform3D transform : transforms)
		{
			v = transform.applyInverseToVector(v);
		}
		return v;
	}
	
	public static float[] applyTransformToDescendCoord2D(float[] v, List<Transform3D> transforms) 
	{
		return Arrays.copyOf(applyTransformToDescendCoord3D(v, transforms), 2);
	}

	// *****************************************************************************************
	//    ASCEND 2D
	// *****************************************************************************************	

	public static double[] ascend2D(double[] v, Thing child, Thing parent)
	{
		// Forces FLAT connections and no view transforms, then keeps only x and y.
		return Arrays.copyOf(ascend(v, child, parent, Connectable.CONNECTION_TYPE.FLAT, false), 2);
	}

	// *****************************************************************************************
	//    ASCEND 3D
	// *****************************************************************************************

	public static double[] ascend(double[] v, Thing child, Thing parent, Connectable.CONNECTION_TYPE connectionType)
	{
		return ascend(v, child, parent, connectionType, false);
	}
	
	/**
	 * Each point runs its own getTransformsBetween lookup, so the ascend helper emptying its list
	 * does not affect the next point. An empty input list yields an empty result.
	 */
	public static List<double[]> ascend(List<double[]> pts, Thing child, Thing parent, Connectable.CONNECTION_TYPE connectionType)
	{
		List<double[]> ascendedPts = new ArrayList<>();
		for(double[] pt : pts)
		{
			ascendedPts.add(ascend(pt, child, parent, connectionType));
		}
		return ascendedPts;
	}

	public static double[] ascend(double[] v, Thing child, Thing parent, Connectable.CONNECTION_TYPE connectionType,
			boolean applyViewTransforms)
	{
		// Padding happens before the try, so a failed lookup still returns a 3-element copy.
		v = Arrays.copyOf(v, 3);
		try {
			List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType, applyViewTransforms);
			v = CoordinateChangeFactory_v1.applyTransformToAscendCoord3D(v, transforms);
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", child.getName() + " was not a child of: " + parent.getName());
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		return v;
	}

	public static float[] ascend(float[] v, Thing child, Thing parent, Connectable.CONNECTION_TYPE connectionType,
			boolean applyViewTransforms)
	{
		v = Arrays.copyOf(v, 3);
		try {
			List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType, applyViewTransforms);
			v = CoordinateChangeFactory_v1.applyTransformToAscendCoord3D(v, transforms);
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", child.getName() + " was not a child of: " + parent.getName());
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		return v;
	}

	/**
	 * Concatenation keeps list order: AffineTransform.concatenate makes the result current × at,
	 * so [A, B] yields A·B and B acts on a point first, matching the ascend walk. Entries with no
	 * AffineTransform are skipped. A face with no parent part, or a failed lookup, gives the
	 * identity.
	 */
	public static AffineTransform ascendFromFaceToPart(ThickFace face, Connectable.CONNECTION_TYPE connectionType, boolean applyViewTransforms)
	{
		AffineTransform affineTransform = new AffineTransform();
		Optional<Part> part = face.getParentPart();
		if(part.isPresent())
		{
			try {
				List<Transform3D> transforms = TransformCollector.getTransformsBetween(part.get(), face, connectionType, applyViewTransforms);
				transforms.stream().map(transform -> transform.getAffineTransform()).filter(oat -> oat.isPresent())
					.map(oat -> oat.get()).forEach(at -> affineTransform.concatenate(at));
			} catch (ObjectNotFoundException ex) {
				Logger.getInstance().addEntry("debug", face.getName() + " was not a child of: " + part.get().getName());
				Logger.getInstance().addEntry("debug", ex.getMessage());
			}
		}
		return affineTransform;
	}

	public static double[] ascendFromAttachPt(double[] v, AttachPt attachPt, Thing parent, Connectable.CONNECTION_TYPE connectionType)
	{
		return ascendFromAttachPt(v, attachPt, parent, connectionType, false);
	}
	
	/**
	 * The appended attachment transforms sit at the end of the list, so the ascend walk applies
	 * them first. That takes v from attachment coordinates into lowerThing's frame, and the
	 * transforms from lowerThing up to parent run after it.
	 */
	public static double[] ascendFromAttachPt(double[] v, AttachPt attachPt, Thing parent, Connectable.CONNECTION_TYPE connectionType,
			boolean applyViewTransforms)
	{
		v = Arrays.copyOf(v, 3);
		try {
			// the v is in attachment coordinates. first we need to get to the inner part coordinates.
			// this depends on if the attach point is the child point of the connection or not.
			RelativePlace rp = attachPt.getConnection();
			Thing lowerThing = rp.getParent();
			
			List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, lowerThing, connectionType, applyViewTransforms);
			
			if(rp.isChildPt(attachPt))
			{
				transforms.addAll(rp.getTransform3Ds(connectionType));
			}
			else
			{
				transforms.addAll(attachPt.getTransformsToParent(lowerThing, connectionType));
			}
			
			v = CoordinateChangeFactory_v1.applyTransformToAscendCoord3D(v, transforms);
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", "found no parent for attachPt in: " + parent.getName());
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		return v;
	}

	/**
	 * The same assembly is passed as both child and parent, with applyViewTransforms set to true,
	 * so the result depends only on what the collector returns for that pair.
	 */
	public static double[] AssemblyView(double[] v, Assembly assembly, Connectable.CONNECTION_TYPE connectionType)
	{
		return ascend(v, assembly, assembly, connectionType, true);
	}

	public static double[] ascendToAssemblyView(double[] v, Thing child, Assembly assembly, Connectable.CONNECTION_TYPE connectionType)
	{
		return ascend(v, child, assembly, connectionType, true);
	}

	public static float[] ascendToAssemblyView(float[] v, Thing child, Assembly assembly, Connectable.CONNECTION_TYPE connectionType)
	{
		return ascend(v, child, assembly, connectionType, true);
	}

	/**
	 * Left-multiplies from the last transform to the first, so [A, B] gives A·B and B acts on a
	 * column vector first, the same order as the vector ascend. The list is read with get() and
	 * not emptied. A failed lookup leaves M as the identity.
	 */
	public static Matrix getAscensionMatrix(Thing child, Thing parent,
			Connectable.CONNECTION_TYPE connectionType)
	{
		// The lookup uses the given connectionType. A failed lookup
		// yields identity.
		Matrix M = Matrix.identity(4, 4);
		try {
			List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType);
			int idx = transforms.size();
			while(--idx >= 0)
			{
				M = transforms.get(idx).getMatrix().times(M);
			}
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", child.getName() + " was not a child of: " + parent.getName());
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		return M;
	}
	
	// *****************************************************************************************
	//    DESCEND
	// *****************************************************************************************

	public static double[] descend(double[] v, Thing2D parent, Thing child)
	{
		// The descended point is trimmed to x and y, using FLAT connections and no view
		// transforms.
		return Arrays.copyOf(descend(v, parent, child, Connectable.CONNECTION_TYPE.FLAT), 2);
	}

	public static double[] descend(double[] v, Thing parent, Thing child, Connectable.CONNECTION_TYPE connectionType)
	{
		return descend(v, parent, child, connectionType, false);
	}

	/**
	 * Each point runs its own lookup. An empty input list gives an empty result.
	 */
	public static List<double[]> descend(List<double[]> pts, Thing parent, Thing child, Connectable.CONNECTION_TYPE connectionType)
	{
		List<double[]> descendedPts = new ArrayList<>();
		for(double[] pt : pts)
		{
			descendedPts.add(descend(pt, parent, child, connectionType));
		}
		return descendedPts;
	}

	/**
	 * On a failed lookup, only the name pair is logged, not the exception message. The padded
	 * input is still returned.
	 */
	public static double[] descend(double[] v, Thing parent, Thing child, Connectable.CONNECTION_TYPE connectionType, boolean applyViewTransforms)
	{
		v = Arrays.copyOf(v, 3);
		try {
			List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType, applyViewTransforms);
			v = CoordinateChangeFactory_v1.applyTransformToDescendCoord3D(v, transforms);
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", child.getName() + " was not a child of: " + parent.getName());
		}
		return v;
	}

	/**
	 * Inlines the float descend walk rather than calling applyTransformToDescendCoord3D, with the
	 * same first-to-last order.
	 */
	public static float[] descend(float[] v, Thing parent, Thing child, Connectable.CONNECTION_TYPE connectionType, boolean applyViewTransforms)
	{
		v = Arrays.copyOf(v, 3);
		try {
			List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType, applyViewTransforms);
			for(Transform3D transform : transforms)
			{
				v = transform.applyInverseToVector(v);
			}
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", child.getName() + " was not a child of: " + parent.getName());
		}
		return v;
	}

	// *****************************************************************************************
	//    DESCEND FROM ASSEMBLY
	// *****************************************************************************************

	public static double[] descendFromAssemblyView(double[] v, Assembly assembly, Connectable.CONNECTION_TYPE connectionType)
	{
		return  descend(v, assembly, assembly, connectionType, true);
	}

	/**
	 * View transforms are switched on, so the walk starts from the assembly's view rather than its
	 * plain frame.
	 */
	public static double[] descendFromAssemblyView(double[] v, Assembly assembly, Thing child, Connectable.CONNECTION_TYPE connectionType)
	{
		return descend(v, assembly, child, connectionType, true);
	}

	/**
	 * Inverting A·B gives B⁻¹·A⁻¹, so A's inverse acts first, the same order as the descend walk.
	 * A failed lookup yields identity, whose inverse is identity.
	 */
	public static Matrix getDecensionMatrix(Thing parent, Thing child, Connectable.CONNECTION_TYPE connectionType)
	{
		// get the ascend matrix. invert it, we want the decension matrix.
		// this fails if the matrix has a zero determinant.
		return getAscensionMatrix(child, parent, connectionType).inverse();
	}

	public static double[] ascendOrientation2D(double[] v, Thing child, Thing parent)
	{
		return Arrays.copyOf(ascendOrientation(v, child, parent, Connectable.CONNECTION_TYPE.FLAT), 2);
	}

	public static double[] ascendOrientation(double[] v, Thing child, Thing parent, Connectable.CONNECTION_TYPE connectionType)
	{
		return ascendOrientation(v, child, parent, connectionType, false);
	}

	/**
	 * Uses getOrientableTransformsBetween instead of getTransformsBetween, so only the transforms
	 * that collector returns for directions are applied, in the usual reverse order.
	 */
	public static double[] ascendOrientation(double[] v, Thing child, Thing parent,
			Connectable.CONNECTION_TYPE connectionType, boolean applyViewTransforms)
	{
		v = Arrays.copyOf(v, 3);
		try {
			List<Transform3D> transforms = TransformCollector.getOrientableTransformsBetween(parent, child, connectionType, applyViewTransforms);
			v = CoordinateChangeFactory_v1.applyTransformToAscendCoord3D(v, transforms);
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", "should not be able to get this error here!");
		}
		return v;
	}

	/**
	 * Pushes the attachment through the list in first-to-last order, the descend direction, and
	 * returns nothing. On a failed lookup, the attachment is not passed to any transform and only
	 * the message is logged.
	 */
	public static void descendAttachment2D(Attachment2D attachment, Thing parent, Thing child, Connectable.CONNECTION_TYPE type,
			boolean applyViewTransforms)
	{
		try {
			List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, type, applyViewTransforms);
			pushAttachment2DThroughTransforms(attachment, transforms);
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
	}
	
	/**
	 * Order is first to last, matching descend; an empty list does nothing.
	 */
	public static void pushAttachment2DThroughTransforms(Attachment2D attachment, List<Transform3D> transforms)
	{
		for(Transform3D transform : transforms)
		{
			transform.pushAttachment2DThrough(attachment);
		}
	}

	// *****************************************************************************************
	//    DESCEND 2D
	// *****************************************************************************************
	
	public static double[] descendOrientation2D(double[] v, Thing parent, Thing2D child)
	{
		// Forces FLAT connections and no view transforms, then keeps only x and y of the descended
		// direction.
		return Arrays.copyOf(descendOrientation(v, parent, child, Connectable.CONNECTION_TYPE.FLAT), 2);
	}
	
	// *****************************************************************************************
	//    DESCEND 3D
	// *****************************************************************************************

	public static double[] descendOrientation(double[] v, Thing parent, Thing child, Connectable.CONNECTION_TYPE connectionType)
	{
		return descendOrientation(v, parent, child, connectionType, false);
	}
	
	/**
	 * Mirror of ascendOrientation: the same orientable transforms, with inverses applied first to
	 * last.
	 */
	public static double[] descendOrientation(double[] v, Thing parent, Thing child,
			Connectable.CONNECTION_TYPE connectionType, boolean applyViewTransforms)
	{
		v = Arrays.copyOf(v, 3);
		try {
			List<Transform3D> transforms = TransformCollector.getOrientableTransformsBetween(parent, child, connectionType, applyViewTransforms);
			v = CoordinateChangeFactory_v1.applyTransformToDescendCoord3D(v, transforms);
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", "should not be able to get this error here!");
		}
		return v;
	}

	public static double[] descendOrientationFromAssemblyView(double[] v, Assembly assembly, Thing child, Connectable.CONNECTION_TYPE connectionType)
	{
		return descendOrientation(v, assembly, child, connectionType, true);
	}

	public static double[] descendOrientationFromAssemblyView(double[] v, Assembly assembly, Connectable.CONNECTION_TYPE connectionType)
	{
		// Assembly at both ends with view transforms on, as in descendFromAssemblyView but for
		// directions.
		return descendOrientation(v, assembly, assembly, connectionType, true);
	}

	public static double[] ascendOrientationToAssemblyView(double[] v, Thing child, Assembly assembly, Connectable.CONNECTION_TYPE connectionType)
	{
		return ascendOrientation(v, child, assembly, connectionType, true);
	}

	public static double[] ascendOrientationToAssemblyView(double[] v, Assembly assembly, Connectable.CONNECTION_TYPE connectionType)
	{
		return ascendOrientation(v, assembly, assembly, connectionType, true);
	}

	/**
	 * Goes to root 2D coordinates first, then into the view. A null faceTrans stops at root
	 * coordinates.
	 */
	public static double[] ascendToView2DCoords(Thing2D t, double[] v, ToViewCoordinateTransform faceTrans)
	{
		v = t.getCoordinate2DTransformer().toRoot2DCoords(v);
		if(faceTrans != null)
		{
			v = faceTrans.convertCoordinateFromRootToView(v);
		}
		return v;
	}

	/**
	 * Runs the steps of ascendToView2DCoords in reverse order: view to root first when faceTrans
	 * is set, then root to t's frame through t.fromRoot2DCoords. No length-3 copy is made here.
	 */
	public static double[] descendFromView2DCoords(Thing2D t, double[] v, ToViewCoordinateTransform faceTrans)
	{
		if(faceTrans != null)
		{
			v = faceTrans.convertCoordinateFromViewToRoot(v);
		}
		v = t.fromRoot2DCoords(v);
		return v;
	}
}
