package com.melrivel.things.thing2d.utils;

import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.utils.ThingModifier;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.awt.geom.Rectangle2D;

/**
 * Edits attachment placement and orientation in place. Most methods do nothing when the attachment
 * or the face transform is null.
 */
public class Thing2DGeometryModifier {

	/**
	 * mirror the x coordinates within the original bounds.
	 * 
	 * @param thing the Thing to be mirrored
	 */
	public static void mirrorX(Thing2D thing) {
		// The center of the bounds before the reflection is kept, so a mirror flips the thing in
		// place rather than across the parent's axis. For example, a center at x=5 that moves to
		// x=-5 shifts back by +10.
		if (null == thing) {
			return;
		}
		Attachment2D attach2D = thing.getAttach2D();
		// root things have no attachments, so just skip them
		if (null == attach2D) {
			return;
		}
		// get the x location of the center of the original bounds
		Rectangle2D rectBefore = thing.getRelativeBoundaryComponent().getFromLocalRect();
		double[] centerBefore = new double[] {rectBefore.getCenterX(), rectBefore.getCenterY()};
		// reverse the x in the child and it's children
		reflectX(thing);
		// get the x location of the center of the new bounds
		Rectangle2D rectAfter = thing.getRelativeBoundaryComponent().getFromLocalRect();
		double[] centerAfter = new double[] {rectAfter.getCenterX(), rectAfter.getCenterY()};
		// get the difference between the two
		double[] centerDelta = VecMath.subtract(centerBefore, centerAfter);
		// move back so the center stays where it was
		attach2D.getLocation().addInPlace(centerDelta);
	}

	/**
	 * mirror the y coordinates within the original bounds
	 * 
	 * @param thing the Thing to be mirrored
	 */
	public static void mirrorY(Thing2D thing) {
		if (null == thing) {
			return;
		}
		Attachment2D attach2D = thing.getAttach2D();
		// root things have no attachments, so just skip them
		if (null == attach2D) {
			return;
		}
		// get the y location of the center of the original bounds
		Rectangle2D rectBefore = thing.getRelativeBoundaryComponent().getFromLocalRect();
		double[] centerBefore = new double[] {rectBefore.getCenterX(), rectBefore.getCenterY()};
		// reverse the y in the child and it's children
		reflectY(thing);
		// get the y location of the center of the new bounds
		Rectangle2D rectAfter = thing.getRelativeBoundaryComponent().getFromLocalRect();
		double[] centerAfter = new double[] {rectAfter.getCenterX(), rectAfter.getCenterY()};
		// get the difference between the two
		double[] centerDelta = VecMath.subtract(centerBefore, centerAfter);
		// move back so the center stays where it was
		attach2D.getLocation().addInPlace(centerDelta);
	}

	/**
	 * There is no null guard, unlike mirrorX.
	 */
	public static void reflectX(Thing2D thing) {
		Attachment2DModifier.reflectX(thing.getAttach2D());
	}

	public static void reflectY(Thing2D thing) {
		Attachment2DModifier.reflectY(thing.getAttach2D());
	}

	/**
	 * Updates the attachment's presentation location and orientation to view.
	 * Does nothing if there is no attachment or no transform.
	 *
	 * @param thing ( must be configured with Faces prior to use )
	 */
	public static void pullPresentationToView(Thing2D thing) {
		Attachment2D attach2D = thing.getAttach2D();
		ToViewCoordinateTransform faceTrans = thing.getFaceTrans();

		// Orientation is changed before the location is converted; pushPresentationToRoot undoes
		// the two steps in reverse.
		if (null != attach2D && null != faceTrans) {
			// update orientation relative to view
			EditorPlacementUtils.unpresentAttachmentOrientationFromView(attach2D, faceTrans);

			// move to view location
			double[] loc = faceTrans.convertCoordinateFromRootToView(attach2D.getDLocation());
			thing.updateLocation(loc[0], loc[1]);
		}
	}

	/**
	 * Updates the attachment's presentation orientation or property to view for
	 * use with GUI editing. This is necessary to be able to have anchor points
	 * for where the mouse clicked on a thing, for example.
	 *
	 * @param thing ( must be configured with Faces prior to use )
	 */
	public static void pullOrientationToView(Thing2D thing) {
		Attachment2D attach2D = thing.getAttach2D();
		ToViewCoordinateTransform faceTrans = thing.getFaceTrans();

		if (null != attach2D && null != faceTrans) {
			// update orientation relative to view
			EditorPlacementUtils.unpresentAttachmentOrientationFromView(attach2D, faceTrans);
		}
	}

	/**
	 * Updates the attachment's presentation orientation or property to View for
	 * use with GUI editing. This is necessary to be able to have anchor points
	 * for where the mouse clicked on a thing, for example.
	 *
	 * @param thing ( must be configured with Faces prior to use )
	 */
	public static void pullOrientationToStandardView(Thing2D thing) {
		Attachment2D attach2D = thing.getAttach2D();
		ToViewCoordinateTransform faceTrans = thing.getFaceTrans();

		if (null != attach2D && null != faceTrans) {
			// update orientation relative to view
			EditorPlacementUtils.unpresentAttachmentOrientationFromStandardView(attach2D, faceTrans);
		}
	}

	/**
	 * Parsers are synced before orientation is adjusted, so the face's parser is in place when the
	 * transform is applied. A null face is ignored.
	 */
	public static void adjustOrientationForFaceToViewWithParserSync(Thing2D thing, ThickFace f) {
		if (f != null) {
			ThingModifier.syncParsers(thing, f);
			adjustOrientationForFaceToView(thing, f.getFaceTrans());
		}
	}

	/**
	 * Updates the attachment's presentation location and orientation to root.
	 * Does nothing if there is no attachment or no transform.
	 *
	 * @param thing ( must be configured with Faces prior to use )
	 */
	public static void pushPresentationToRoot(Thing2D thing) {
		Attachment2D attach2D = thing.getAttach2D();
		ToViewCoordinateTransform faceTrans = thing.getFaceTrans();

		if (null != attach2D && null != faceTrans) {
			// update orientation relative to parent
			pushOrientationFromViewToRoot(thing);

			// move back to original location
			double[] loc = faceTrans.convertCoordinateFromViewToRoot(attach2D.getDLocation());
			thing.updateLocation(loc[0], loc[1]);
		}
	}

	/**
	 * Add original orientation relative to root
	 *
	 * @param thing ( must be configured with Faces prior to use )
	 */
	public static void pushOrientationFromViewToRoot(Thing2D thing) {
		Attachment2D attach2D = thing.getAttach2D();
		ToViewCoordinateTransform faceTrans = thing.getFaceTrans();

		if (null != attach2D && null != faceTrans) {
			// update orientation relative to parent
			EditorPlacementUtils.presentAttachmentOrientedToView(attach2D, faceTrans);
		}
	}

	public static void adjustOrientationForFaceToView(Thing2D thing, ToViewCoordinateTransform faceTrans) {
		Attachment2D attach2D = thing.getAttach2D();
		if (null != attach2D && null != faceTrans) {
			faceTrans.adjustAttachmentOrientationFromFaceToView(attach2D);
			// For things relative to the visual, x is flipped when the on-bottom flag equals the
			// transform's x inversion, and y is flipped whenever the transform inverts y. Scaling
			// by -1 twice cancels, so calling this twice undoes the flip.
			if (Thing2DInterrogator.isRelativeToVisual(thing)){
				if ( thing.isOnBottom() == faceTrans.isInvertX() )
					attach2D.getScaleFactor().getX().scale(-1.0);
				if ( faceTrans.isInvertY() )
					attach2D.getScaleFactor().getY().scale(-1.0);
			}
		}
	}

	/**
	 * Add original orientation relative to parent
	 *
	 * @param thing ( must be configured with Faces prior to use )
	 */
	public static void pushOrientationFromStandardViewToRoot(Thing2D thing) {
		Attachment2D attach2D = thing.getAttach2D();
		ToViewCoordinateTransform faceTrans = thing.getFaceTrans();

		if (null != attach2D && null != faceTrans) {
			// update orientation relative to parent
			EditorPlacementUtils.presentAttachmentOrientedToStandardView(attach2D, faceTrans);
		}
	}
}
