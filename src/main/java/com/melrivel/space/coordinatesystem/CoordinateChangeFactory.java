package com.melrivel.space.coordinatesystem;

import Jama.Matrix;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Transform3DHelpers;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.transforms.TransformCollector;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;

import java.util.List;
import java.util.Optional;

public abstract class CoordinateChangeFactory
{
	/**
	 * Works on a clone, so the given Thing2D is never modified; the result is empty when no clone
	 * with an attachment is produced.
	 */
	public static Optional<Thing2D> putThing2DInLocalCoords(Thing2D t, Connectable.CONNECTION_TYPE connectionType)
	{
		// any transforms need to get applied to the Attachment2D if it has one.
		return Thing2DInterrogator.getCloneWithAttach2D(t).map(clone -> descendAttachmentFromParentPart(clone, connectionType)); 
	}

	private static Thing2D descendAttachmentFromParentPart(Thing2D clone, Connectable.CONNECTION_TYPE connectionType)
	{
		Attachment2D attachment = clone.getAttach2D();
		if(attachment != null)
		{
			// With no parent part the clone is returned unchanged.
			clone.getParentPart().ifPresent(part -> {
				descendAttachment2D(attachment, part, clone, connectionType, false);
			});
		}
		return clone;
	}

	private static void descendAttachment2D(Attachment2D attachment, Thing parent, Thing child, Connectable.CONNECTION_TYPE type,
			boolean applyViewTransforms)
	{
		// A lookup failure is only logged at debug level, leaving the attachment partly or wholly
		// untransformed without telling the caller.
		try {
			List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, type, applyViewTransforms);
			Transform3DHelpers.pushAttachment2DThroughTransforms(attachment, transforms);
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
	}

	/**
	 * The transforms are collected with the given connectionType.
	 */
	public static Matrix getAscensionMatrix(Thing child, Thing parent,
			Connectable.CONNECTION_TYPE connectionType)
	{
		// Starts from identity, so a failed lookup or an empty path yields the identity matrix
		// rather than an error.
		Matrix M = Matrix.identity(4, 4);
		try {
			List<Transform3D> transforms = TransformCollector.getTransformsBetween(parent, child, connectionType);
			int idx = transforms.size();
			while(--idx >= 0)
			{
				// Each earlier transform is left-multiplied, so the first in the list ends up
				// outermost. For transforms A then B the result is A·B, which applies B to a point
				// first.
				M = transforms.get(idx).getMatrix().times(M);
			}
		} catch (ObjectNotFoundException ex) {
			Logger.getInstance().addEntry("debug", child.getName() + " was not a child of: " + parent.getName());
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		return M;
	}

	public static Matrix getDecensionMatrix(Thing parent, Thing child, Connectable.CONNECTION_TYPE connectionType)
	{
		// get the ascend matrix. invert it, we want the decension matrix.
		// this fails if the matrix has a zero determinant.
		return getAscensionMatrix(child, parent, connectionType).inverse();
	}

	public static double[] getLocationRelativeTo(double[] v, PathSegment source, Thing destination, Connectable.CONNECTION_TYPE connectionType)
	{
		return getLocationRelativeTo(v, source, destination, connectionType, false);
	}

	public static double[] getLocationRelativeTo(double[] v, PathSegment source, Thing destination, Connectable.CONNECTION_TYPE connectionType,
			boolean inAssemblyView)
	{
		// first get the segment location
		v = source.getAbsoluteFromLocalSegmentCoordinates(v);
		// now move to local coordinates of the object with the component segment.
		PathObject parent = source.getParent();
		// A segment with no parent path object is returned in its absolute segment coordinates.
		if(null == parent)
		{
			return v;
		}
		// get transform from parent (that contains component segment) to provided destination coordinate system.
		double[] newPt;
		newPt = v;
		return parent.getCoordinateTransformerD().getLocationRelativeTo(newPt, destination, connectionType, inAssemblyView);
	}
}
