package com.melrivel.space.bounds;

import com.melrivel.logger.Logger;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Face;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.components.BoundaryComponent3D;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.CalloutText;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer2D.drawOptions.DrawOptionsFactory;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class Bounds2D {

	// Extrema of the bounds. The default constructors start the minima at positive infinity
	// and the maxima at negative infinity, so that the first processed corner sets them.
	private double xMin, xMax, yMin, yMax;
	private final boolean showingBottom;
	private final IDrawOptions layerDrawOptions;

	public double getxMin() {
		return getMinPt()[0];
	}

	public void setxMin(double xMin) {
		this.xMin = xMin;
	}

	public double getxMax() {
		return getMaxPt()[0];
	}

	public void setxMax(double xMax) {
		this.xMax = xMax;
	}

	public double getyMin() {
		return getMinPt()[1];
	}

	public void setyMin(double yMin) {
		this.yMin = yMin;
	}

	public double getyMax() {
		return getMaxPt()[1];
	}

	public void setyMax(double yMax) {
		this.yMax = yMax;
	}

	/**
	 * Non-finite extrema, such as the infinities left in a Bounds2D that has processed no corner,
	 * are passed through makeDoubleArrayFinite before use. Every public getter, width and centre
	 * goes through this.
	 */
	public double[] getMinPt() {
		double[] min = {xMin, yMin};
		return VecMath.makeDoubleArrayFinite(min);//Convert Coords that are not validated to be numbers into "numbers"
	}

	public double[] getMaxPt() {
		double[] max = {xMax, yMax};
		return VecMath.makeDoubleArrayFinite(max);//Convert Coords that are not validated to be numbers into "numbers"
	}

	public double getXWidth() {
		return getxMax() - getxMin();
	}

	public double getYWidth() {
		return getyMax() - getyMin();
	}

	public double getMaxWidth() {
		return Math.max(getXWidth(), getYWidth());
	}

	public double[] getWidthVector() {
		return new double[] {getXWidth(), getYWidth()};
	}

	public double getXCenter() {
		return (getxMin() + getxMax()) / 2;
	}

	public double getYCenter() {
		return (getyMin() + getyMax()) / 2;
	}

	public double[] getCenterVector() {
		return new double[] {getXCenter(), getYCenter()};
	}

	/**
	 * A null corner is ignored. Only the first two entries are read, so 3D points can be passed
	 * and their z is dropped.
	 */
	public void processACorner(double[] corner) {
		if (null!=corner) {
			processACorner(corner[0], corner[1]);
		}
	}

	/**
	 * The min and max comparisons are independent, so the very first corner sets all four extrema
	 * from their infinite starting values.
	 */
	public void processACorner(double x, double y) {
		if (xMin > x) {
			xMin = x;
		}
		if (xMax < x) {
			xMax = x;
		}
		if (yMin > y) {
			yMin = y;
		}
		if (yMax < y) {
			yMax = y;
		}
	}

	public Rectangle2D.Double getRect() {
		double x = getxMin();
		double y = getyMin();
		double w = getXWidth();
		double h = getYWidth();
		return new Rectangle2D.Double(x, y, w, h);
	}


	//--------------------- Constructors ---------------------
	public Bounds2D() {
		//Set the Infinities so that these become defaults
		xMin = Double.POSITIVE_INFINITY;
		xMax = Double.NEGATIVE_INFINITY;
		yMin = Double.POSITIVE_INFINITY;
		yMax = Double.NEGATIVE_INFINITY;
		this.layerDrawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
		this.showingBottom = true;
	}

	/**
	 * Takes the extrema exactly as given, with no check that each minimum is no greater than its
	 * maximum.
	 */
	public Bounds2D(double minX, double maxX, double minY, double maxY) {
		xMin = minX;
		xMax = maxX;
		yMin = minY;
		yMax = maxY;
		this.layerDrawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
		this.showingBottom = true;
	}

	/**
	 * Used by the static builders so that isDrawn filters by the given options and side. The
	 * infinities here mean the first processed corner sets the extrema.
	 */
	private Bounds2D(IDrawOptions layerDrawOptions, boolean showingBottom) {
		//Set the Infinities so that these become defaults
		xMin = Double.POSITIVE_INFINITY;
		xMax = Double.NEGATIVE_INFINITY;
		yMin = Double.POSITIVE_INFINITY;
		yMax = Double.NEGATIVE_INFINITY;

		this.layerDrawOptions = layerDrawOptions;
		this.showingBottom = showingBottom;
	}
	//------------------ End Constructors --------------------



	// --------------------------------------------------------------------------------------------------------
	//
	//--------------------------------------- Helpers ----------------------------------------------------------
	//
	// ---------------------------------------------------------------------------------------------------------

	private boolean followThisAttachment2D(Attachment2D attachment2D) {
		if (attachment2D == null) {
			return false;
		}
		Thing2D child = attachment2D.getChild();
		if (child == null || child.getType() == PathType.SELECTION_RECT || !child.isExist() || !isDrawn(child)) {
			return false;
		}
		return true;
	}

	/**
	 * With no draw options everything counts as drawn. Otherwise the thing is drawn only if the
	 * options accept it, given whether its bottom setting matches the side being shown.
	 */
	private boolean isDrawn(Thing2D t) {
		return layerDrawOptions==null
				? true
				: layerDrawOptions.doDraw(t, t.isOnBottom() == showingBottom);
	}

	// --------------------------------------------------------------------------------------------------------
	//
	//--------------------------------------- Private Non-static Methods-----------------------------------------
	//
	// ---------------------------------------------------------------------------------------------------------
	private List<double[]> buildAllBounds(Thing2D t) {
		List<double[]> bounds = new ArrayList<>();
		AffineTransform transform = new AffineTransform(); //start with the identity transform
		buildAllBounds(t, bounds, transform);
		return bounds;
	}

	// Recursive algorithm ...
	private void buildAllBounds(Thing2D t, List<double[]> bounds, AffineTransform transform) {
		// Check if we should show it via checkbox or other option
		if (!isDrawn(t)) {
			return;
		}

		//---- And get my own bounds points mapped to my parent coordinate system ----
		for (double[] v : t.createBounds()) {
			// The corner is transformed in place in the array that createBounds returned before it
			// is added to the result.
			transform.transform(v, 0, v, 0, 1);
			bounds.add(v);
		}

		//------- Visit the direct children; each recursive call handles the deeper levels ------
		t.visitOneLevelChildren( child -> {
			// Temporarily add the child's attachment transform, recurse, then undo it
			Thing2D child2D = (Thing2D) child;
			Attachment2D attachment2D = child2D.getAttach2D();
			AffineTransform transform2 = attachment2D.getAffineTransform();
			// The child's attachment transform is concatenated onto the shared transform before
			// recursing, so the child's points land in the coordinates of the thing passed to
			// buildAllBounds(Thing2D).
			transform.concatenate(transform2);
			buildAllBounds(child2D, bounds, transform);
			try {
				// Concatenating the inverse restores the transform for the next sibling. If the
				// attachment transform is not invertible, only the stack trace is printed, and
				// later siblings are mapped through the leftover transform.
				transform.concatenate(transform2.createInverse());
			} catch (NoninvertibleTransformException e) {
				e.printStackTrace();
			}
		}, childAttachment -> null!=childAttachment.getChild() && childAttachment.getChild() instanceof Thing2D && !(childAttachment.getChild() instanceof SnapPtFootprint)
				&& childAttachment.getChild().isExist() && ((Thing2D)(childAttachment.getChild())).getType()!=PathType.SELECTION_RECT
		);
	}

	/**
	 * Collects points only from things whose type is in allowablePathTypes. Children are still
	 * followed when their parent's type is not allowed, and each child's points are mapped through
	 * its own attachment transform.
	 */
	private List<double[]> buildAllBoundsByPathTypes(Thing2D t, List<PathType> allowablePathTypes) { //TODO create an allowablePathTypes class and move static methods there. Add a "getAllOfThePathType(pathType...)" static method to that class...
		List<double[]> thingBounds = new ArrayList<>();

		// Check if we should show it via checkbox or other option
		if (!isDrawn(t)) {
			return thingBounds;
		}

		List<Attachment2D> attachment2Ds = t.getAttachment2Ds();
		int idx = attachment2Ds.size();

		// A leaf contributes its own bounds only when its type is allowed. Callout text never
		// contributes, and a flat pattern contributes just its profile.
		if (idx==0) {//Processes the t argument of this method.
			if (!hasAllowablePathType(t, allowablePathTypes)) {
				return thingBounds;
			}

			if (t instanceof CalloutText) {//We probably don't want callout text because it makes it more complicated to figure out the bounds, although it's kind of fun being able to see the bounds shrink and grow with the text.
				return thingBounds;
			}

			if (t instanceof FlatpatternThing2D) {//Put the flatpattern profile to comprise the bounds here because the children contain drill holes and other stuff that we usually don't want to be part of the outer rectangular bounds of the flatpattern
				FlatpatternThing2D flatpattern = (FlatpatternThing2D) t;
				CompositePath profile = flatpattern.getProfile();
				if (profile!=null) {
					return buildAllBounds(profile);
				} else {
					return thingBounds;
				}
			}

			return t.createBounds();
		}

		//A. If t has children ...
		// Loop the following on children ...
		while (--idx>=0) {// iterates from the last child to the first
			// Get child
			Attachment2D attachment2D = attachment2Ds.get(idx);
			if (!followThisAttachment2D(attachment2D)) {
				continue;
			}

			//------------ If we're here, then recurse the method to get child bounds ------
			AffineTransform transform = attachment2D.getAffineTransform();
			List<double[]> tmpBounds = buildAllBoundsByPathTypes(attachment2D.getChild(), allowablePathTypes);
			// Transform temporary bounds ...
			for (double[] v : tmpBounds) {
				Point2D.Double p = new Point2D.Double(v[0], v[1]);
				// The transform is applied to a fresh Point2D copy, so the arrays returned by the
				// recursive call are not changed.
				transform.transform(p, p);
				thingBounds.add (new double[] {p.getX(), p.getY()});
			}

		}

		//B. Finally, add the bounds of t itself AFTER having added the children
		if (hasAllowablePathType(t, allowablePathTypes)) {
			thingBounds.addAll(t.createBounds());
		}

		return thingBounds;

	}

	private boolean hasAllowablePathType(Thing2D thing2D, List<PathType> allowablePathTypes) {
		return allowablePathTypes.stream().anyMatch(allowablePathType -> thing2D.getType() == allowablePathType);
	}

	// --------------------------------------------------------------------------------------------------------
	//
	//--------------------------------------- Public Static Methods -----------------------------------------
	//
	// ---------------------------------------------------------------------------------------------------------


	//---------------------- Methods that relate to 2D::3D ----------------------------------

	/**
	 *
	 * @param t The Thing2D whose bounds we want
	 * @return a List<double[xy]> that represents the extrema points of t, relative to the 2D Thing2D root of t.
	 */
	public static List<double[]> getRelativeBounds(Thing2D t) {
		LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(t);
		return getRelativeBounds(t, drawOptions, t.isOnBottom());
	}

	public static List<double[]> getRelativeBounds(Thing2D t, IDrawOptions layerDrawOptions) {
		return getRelativeBounds(t, layerDrawOptions, t.isOnBottom());
	}

	public static List<double[]> getRelativeBounds(Face f) {
		return getRelativeBounds(f.getFlats());
	}

	/**
	 * Returns an empty list when nothing is drawn. Otherwise it returns the four extrema corners
	 * relative to t.
	 */
	public static List<double[]> getRelativeBounds(Thing2D t, IDrawOptions layerDrawOptions, boolean showingBottom) {
		final Bounds2D bounds2D = new Bounds2D(layerDrawOptions, showingBottom);
		List<double[]> bounds =  bounds2D.buildAllBounds(t);
		if (bounds.isEmpty()) {
			return bounds;
		}
		return getExtrema(bounds);
	}

	//TODO: probably should use this in the class Extrema2D
	public static List<double[]> getExtrema(List<double[]> bounds) {
		Double minX = Double.POSITIVE_INFINITY;
		Double minY = Double.POSITIVE_INFINITY;
		Double maxX = Double.NEGATIVE_INFINITY;
		Double maxY = Double.NEGATIVE_INFINITY;

		int idx = bounds.size();
		while (--idx>=0) {
			// Consumes the input: every point is removed from the back, and the same list is
			// returned holding only the four corners. Callers must not rely on the original
			// contents afterwards.
			double[] v = bounds.remove(idx);
			if (v[0]<minX) {
				minX=v[0];
			}
			if (v[0]>maxX) {
				maxX=v[0];
			}
			if (v[1]<minY) {
				minY=v[1];
			}
			if (v[1]>maxY) {
				maxY=v[1];
			}
		}
		// Create the extrem points and put them in bounds
		//Coord0				Coord1
		//----------------------
		//|						|
		//|		x				|
		//|						|
		//----------------------
		//Coord3				Coord2
		bounds.add(new double[] {minX, minY});
		bounds.add( new double[] {maxX, minY});
		bounds.add(new double[] {maxX, maxY});
		bounds.add(new double[] {minX, maxY});

		return bounds;
	}

	public static List<double[]> getRelativeBoundsByPathTypes(Thing2D t, LayerDrawOptions layerDrawOptions, boolean showingBottom, List<PathType> allowablePathTypes) {
		final Bounds2D bounds2D = new Bounds2D(layerDrawOptions, showingBottom);
		List<double[]> bounds =  bounds2D.buildAllBoundsByPathTypes(t, allowablePathTypes);
		if (bounds.isEmpty()) {
			return bounds;
		}
		return getExtrema(bounds);
	}

	/**
	 *
	 * @param source The Thing2D whose bounds we want
	 * @param destination These bounds get transformed into this Destination Thing2D coordinate system
	 * @return
	 */
	public static List<double[]> getBoundsRelativeTo(Thing2D source, Thing2D destination) {
		LayerDrawOptions drawOtions = DrawOptionsFactory.getDefaultDrawOptions(source);
		boolean showingBottom = source.isOnBottom();
		return getBoundsRelativeTo(source, destination, drawOtions, showingBottom);
	}

	/**
	 *
	 * @param f  the face that we want a profile bounds for
	 * @return
	 */
	public static Rectangle2D.Double getRelativeRect(Face f) {
		return getRelativeRect(f, DrawOptionsFactory.getDefaultDrawOptions(f.getFlats()));
	}

	/**
	 * Merges the bottom-side and top-side rects. The result is the union of the two rects.
	 * A face with no flats gives an empty rect.
	 */
	public static Rectangle2D.Double getRelativeRect(Face f, LayerDrawOptions drawOptions) {//TODO is this only done for FaceFlats?  Don't know if we really need to pass f along.
		FaceFlats flats = f.getFlats();
		if (flats !=null) {
			Rectangle2D.Double onBottomRect = getRelativeRect(flats, drawOptions, true);
			Rectangle2D.Double onTopRect = getRelativeRect(flats, drawOptions, false);

			Rectangle2D.Double r = new Rectangle2D.Double();
			Rectangle2D.union(onBottomRect, onTopRect, r);
			return r;

		} else {
			return new Rectangle2D.Double();
		}
	}

	public static Rectangle2D.Double getRelativeRect(Face f, LayerDrawOptions drawOptions, boolean showingBottom) {
		return getRelativeRect(f.getFlats(), drawOptions, showingBottom);
	}

	public static Rectangle2D.Double getRelativeViewRect(Face f, LayerDrawOptions drawOptions, boolean showingBottom) {
		return getRelativeViewRect(f.getFlats(), drawOptions, showingBottom);
	}

	public static Rectangle2D.Double getRelativeRect(Thing2D t) {
		LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(t);
		return getRelativeRect(t, drawOptions);
	}

	public static Rectangle2D.Double getRelativeRectByPathTypes(Thing2D t, List<PathType> allowablePathTypes) {
		LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(t);
		// Always measures the bottom side, because true is passed for showingBottom.
		List<double[]> bounds = getRelativeBoundsByPathTypes(t, drawOptions, true, allowablePathTypes);
		return getRectFromExtrema(bounds);
	}

	/**
	 *
	 * @param t  Thing whose bounding box we wish to determine
	 * @param drawOptions - tests if we draw a given thing
	 * @return the rectangular bounding box of this thing
	 */
	public static Rectangle2D.Double getRelativeRect(Thing2D t, LayerDrawOptions drawOptions) {
		if (t != null) {
			return getRelativeRect(t, drawOptions, t.isOnBottom());
		} else {
			return new Rectangle2D.Double(0, 0, 0, 0);
		}
	}

	public static Rectangle2D.Double getRectRelativeTo(Thing2D source, Thing2D destination, IDrawOptions drawOptions, boolean showingBottom) {
		List<double[]> bounds = getBoundsRelativeTo(source, destination, drawOptions, showingBottom);
		return getRectFromExtrema(bounds);
	}
	/**
	 * If you have a Thing2D sitting around, then you can get the 2d rectangle that encloses point relative to the 2d root of t
	 * @param thing2D - thing top get the rect bounds 2D for
	 * @param drawOptions - tests if we draw a given thing
	 * @return 2D rectangle relative to the root for t
	 */
	public static Rectangle2D.Double getRelativeRect(Thing2D thing2D, IDrawOptions drawOptions, boolean showingBottom) {
		List<double[]> bounds = getRelativeBounds(thing2D, drawOptions, showingBottom);
		return getRectFromExtrema(bounds);
	}

	/**
	 *
	 * @param source is the subject for which we are determining the view rectangle
	 * @return
	 */
	public static Rectangle2D.Double getStandardViewRect(Thing2D source, ToViewCoordinateTransform viewTrans, boolean viewingBottom) {
		LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(source);
		// This changes the draw options object returned by the factory before it is used.
		drawOptions.setShowingBottom(viewingBottom);

		List<double[]> bounds = getStandardViewBounds(source, drawOptions, viewTrans);
		return getRectFromExtrema(bounds);
	}

	public static Rectangle2D.Double getStandardViewRect(Thing2D source, IDrawOptions drawOptions, ToViewCoordinateTransform viewTrans) {
		List<double[]> bounds = getStandardViewBounds(source, drawOptions, viewTrans);
		return getRectFromExtrema(bounds);
	}

	/**
	 * Expects the four-corner list built by getExtrema or getSurroundingBounds: index 0 is the
	 * minimum and index 2 the maximum. For example, corners (1,2) and (4,6) give a rect at (1,2)
	 * with size 3 by 4. An empty list gives an empty rect at the origin.
	 */
	public static Rectangle2D.Double getRectFromExtrema(List<double[]> extrema) {
		if (!extrema.isEmpty()) {
			Double x = extrema.get(0)[0];
			Double y = extrema.get(0)[1];
			Double w = extrema.get(2)[0] - x;
			Double h = extrema.get(2)[1] - y;
			return new Rectangle2D.Double(x, y, w, h);
		}
		return new Rectangle2D.Double();
	}

	// see comments at getRelativeBounds()
	public static List<double[]> getStandardViewBounds(Thing2D source, IDrawOptions drawOptions, ToViewCoordinateTransform viewTrans) {
		Thing2D destination = source.get2DRoot();
		boolean showingBottom = drawOptions.isShowingBottom();
		final Bounds2D bounds2D = new Bounds2D(drawOptions, showingBottom);
		List<double[]> bounds = bounds2D.buildAllBounds(source);
		if (bounds.isEmpty()) {
			return bounds;
		}
		// Each point is first mapped from source into its 2D root, then, when a view transform is
		// given, into standard view coordinates.
		bounds = bounds.stream()
				.map(bound -> getStandardViewLocation(bound, source, destination, showingBottom, viewTrans))
				.collect(Collectors.toList());
		return getExtrema(bounds);
	}

	/**
	 * @param source the Thing2D whose bounds we want
	 * @param destination is the subject that has the local coordinate system in which we want to answer the question
	 * @param drawOptions tests if we draw a given thing
	 * @param showingBottom the side that is being viewed; things are drawn only if their bottom setting matches it
	 * @return a List of extrema of the bounds relative to destination. These bounds are retrieved on a Thing2D by Thing2D basis
	 */
	public static List<double[]> getBoundsRelativeTo(Thing2D source, Thing2D destination, IDrawOptions drawOptions, boolean showingBottom) {
		final Bounds2D bounds2D= new Bounds2D(drawOptions, showingBottom);
		List<double[]> bounds =  bounds2D.buildAllBounds(source);
		if (bounds.isEmpty()) {
			return bounds;
		}
		// Transform the bounds into the destination coordinate system ...
		bounds = source.getCoordinateTransformer().getLocationsRelativeTo(bounds, destination, Connectable.CONNECTION_TYPE.FLAT);
		return getExtrema(bounds);
	}

	/**
	 *
	 * @param thing2D
	 * @param drawOptions
	 * @return - the rectangular bounding box of a thing, oriented to view coordinates
	 */
	public static Rectangle2D.Double getRelativeRectOrientedToViewCoords(Thing2D thing2D, LayerDrawOptions drawOptions) {
		List<double[]> bounds = getRelativeBounds(thing2D, drawOptions, thing2D.isOnBottom());

		ToViewCoordinateTransform faceTrans = thing2D.getFaceTrans();
		// Each pass removes the head and appends the converted point, so after size passes every
		// corner has been converted exactly once and the original order is kept.
		if (faceTrans != null) {
			int idx = bounds.size();
			while (--idx>=0) {
				bounds.add(faceTrans.orientCoordinateFromRootToView(bounds.remove(0)));
			}
		}
		return getRectFromExtrema(bounds);
	}

	/**
	 *
	 * @param thing2D
	 * @return - the rectangular bounding box of a thing, oriented to standard view of a face (if one exists)
	 */
	public static Rectangle2D.Double getRelativeRectOrientedToStandardViewCoords(Thing2D thing2D) {
		LayerDrawOptions layerDrawOptions = DrawOptionsFactory.getDefaultDrawOptions(thing2D);
		return getRelativeRectOrientedToStandardViewCoords(thing2D, layerDrawOptions);
	}

	/**
	 *
	 * @param thing2D
	 * @param drawOptions
	 * @return - the rectangular bounding box of a thing, oriented to standard view of a face (if one exists)
	 */
	public static Rectangle2D.Double getRelativeRectOrientedToStandardViewCoords(Thing2D thing2D, LayerDrawOptions drawOptions) {
		List<double[]> bounds = getRelativeBounds(thing2D, drawOptions, thing2D.isOnBottom());

		ToViewCoordinateTransform faceTrans = thing2D.getFaceTrans();
		if (faceTrans != null) {
			int idx = bounds.size();
			while (--idx>=0) {
				bounds.add(faceTrans.orientCoordinateFromRootToStandardView(bounds.remove(0), drawOptions.isShowingBottom()));
			}
		}

		return getRectFromExtrema(bounds);
	}


	public static List<double[]> getStandardViewBounds(Thing2D source, LayerDrawOptions drawOptions) {
		return getStandardViewBounds(source, drawOptions, source.getFaceTrans());
	}


	public static List<double[]> getViewBounds(Thing2D source, LayerDrawOptions drawOptions, ToViewCoordinateTransform viewTrans) {
		if (source == null) {
			return new ArrayList<double[]>();
		}
		Thing2D destination = source.get2DRoot();
		// This uses the boundary component's bounds rather than the recursive builder, so it does
		// not use the filtering done by isDrawn.
		List<double[]> bounds = source.getRelativeBoundaryComponent().getBounds(destination, drawOptions).stream()
				.map(bound -> getViewLocation(bound, viewTrans))
				.collect(Collectors.toList());

		return getExtrema(bounds);
	}

	private static double[] getViewLocation(double[] bound, ToViewCoordinateTransform viewTrans) {
		if (null==viewTrans) {
			return bound;
		}
		return viewTrans.convertCoordinateFromRootToView(bound);
	}



	private static double[] getStandardViewLocation(double[] bound, boolean showingBottom, ToViewCoordinateTransform viewTrans) {
		if (null==viewTrans) {
			return bound;
		}
		return viewTrans.convertCoordinateFromRootToStandardView(bound, showingBottom);
	}


	/**
	 *
	 * @param source is the subject for which we are determining the view rectangle
	 * @return
	 */
	public static Rectangle2D.Double getStandardViewOrientedRect(Thing2D source, ToViewCoordinateTransform viewTrans, boolean viewingBottom) {
		LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(source);
		drawOptions.setShowingBottom(viewingBottom);
		List<double[]> bounds = getStandardViewOrientedBounds(source, drawOptions, viewTrans);
		return getRectFromExtrema(bounds);
	}

	public static Rectangle2D.Double getStandardViewOrientedRect(Thing2D source, IDrawOptions drawOptions, ToViewCoordinateTransform viewTrans) {
		List<double[]> bounds = getStandardViewOrientedBounds(source, drawOptions, viewTrans);
		return getRectFromExtrema(bounds);
	}


	public static List<double[]> getStandardViewOrientedBounds(Thing2D source, IDrawOptions drawOptions, ToViewCoordinateTransform viewTrans) {
		Thing2D destination = source.get2DRoot();
		boolean showingBottom = drawOptions.isShowingBottom();
		final Bounds2D bounds2D = new Bounds2D(drawOptions, showingBottom);
		List<double[]> bounds = bounds2D.buildAllBounds(source);
		if (bounds.isEmpty()) {
			return bounds;
		}

		bounds = bounds.stream()
				.map(bound -> getStandardViewOrientedLocation(bound, source, destination, showingBottom, viewTrans))
				.collect(Collectors.toList());

		return getExtrema(bounds);
	}

	private static double[] getStandardViewOrientedLocation(double[] bound, Thing2D source, Thing2D destination, boolean showingBottom, ToViewCoordinateTransform viewTrans) {
		// This uses the orientation-only mapping into the root rather than the location mapping
		// used by getStandardViewLocation.
		double[] rootPt = source.getCoordinateTransformer().getOrientationRelativeTo(bound, destination, Connectable.CONNECTION_TYPE.FLAT);
		if (null == viewTrans) {
			return rootPt;
		}
		return viewTrans.orientCoordinateFromRootToStandardView(rootPt, showingBottom);
	}


	/**
	 * This is the public interface to determine the bounds that we need
	 * @param thing2D Get the relative view rectangle
	 * @return the bounding rectangle in view coordinates
	 */
	public static Rectangle2D.Double getRelativeViewRect(Thing2D thing2D) {
		if (thing2D != null) {
			LayerDrawOptions drawOptions = DrawOptionsFactory.getDefaultDrawOptions(thing2D);
			return getRelativeViewRect(thing2D, drawOptions, thing2D.isOnBottom());

		} else {
			return new Rectangle2D.Double(0, 0, 0, 0);
		}
	}

	/**
	 * This is the public interface to determine the bounds that we need
	 * @param thing2D Get the relative view rectangle
	 * @return the bounding rectangle in view coordinates
	 */
	public static Rectangle2D.Double getRelativeViewRect(Thing2D thing2D, LayerDrawOptions drawOptions) {
		// Takes the shown side from the draw options instead of from the thing.
		return getRelativeViewRect(thing2D, drawOptions, drawOptions.isShowingBottom());

	}

	/**
	 * @param bound the point to transform
	 * @param source the Thing2D in whose coordinates bound is given
	 * @param destination the Thing2D into whose coordinate system bound is transformed
	 * @return the location of bound relative to destination
	 */
	private static double[] getLocationRelativeTo(double[] bound, Thing2D source, Thing2D destination) {
		return source.getCoordinateTransformer().getLocationRelativeTo(bound, destination, Connectable.CONNECTION_TYPE.FLAT);
	}




	private static double[] getStandardViewLocation(double[] bound, Thing2D source, Thing2D destination, boolean showingBottom, ToViewCoordinateTransform viewTrans) {
		double[] rootPt = source.getCoordinateTransformer().getLocationRelativeTo(bound, destination, Connectable.CONNECTION_TYPE.FLAT);
		if (null == viewTrans) {
			return rootPt;
		}
		return viewTrans.convertCoordinateFromRootToStandardView(rootPt, showingBottom);
	}

	private static Rectangle2D.Double getRelativeViewRect(Thing2D thing2D, LayerDrawOptions drawOptions,  boolean showingBottom) {
		List<double[]> bounds = getRelativeBounds(thing2D, drawOptions, showingBottom);

		ToViewCoordinateTransform faceTrans = thing2D.getFaceTrans();
		if (faceTrans != null) {
			int idx = bounds.size();
			while (--idx>=0) {
				bounds.add(faceTrans.convertCoordinateFromRootToView(bounds.remove(0)));
			}
		}
		return getRectFromExtrema(bounds);
	}

	/**
	 * This is the public interface to determine the bounds that we need
	 *
	 * @param thing2D Get the relative view rectangle
	 * @param viewTransform is a transform whose inverse is applied to each corner of the bounds
	 * @return the bounding rectangle in view coordinates
	 */
	public static Rectangle2D.Double getRelativeViewRect(Thing2D thing2D, LayerDrawOptions drawOptions, AffineTransform viewTransform) {
		// Every corner is mapped through the inverse of viewTransform.
		List<double[]> bounds = getRelativeBounds(thing2D, drawOptions, drawOptions.isShowingBottom());
			int idx = bounds.size();
			while (--idx>=0) {
				bounds.add(VecMath.applyInverseTransform(viewTransform, bounds.remove(0)));
			}
		return getRectFromExtrema(bounds);
	}

	public static Rectangle2D.Double getTransformedRect(Thing2D thing2D, LayerDrawOptions drawOptions,  boolean showingBottom, AffineTransform transform) {
		List<double[]> bounds = getRelativeBounds(thing2D, drawOptions, showingBottom);
		int idx = bounds.size();
		while (--idx >= 0) {
			bounds.add(VecMath.applyTransform(transform, bounds.remove(0)));
		}
		return getRectFromExtrema(bounds);

	}
	public static Rectangle2D getTransformedRect2(Thing2D thing2D, LayerDrawOptions drawOptions,  boolean showingBottom, AffineTransform transform) {
		Rectangle2D bounds = getRelativeRect(thing2D, drawOptions, showingBottom);
		// The rect is transformed as a shape and the axis-aligned box of the result is taken, so a
		// rotation enlarges the rect.
		return transform.createTransformedShape(bounds).getBounds2D();
	}

	//--------------------------- Flat Methods that relate to 3D :: 2D ----------------------------------------

	/**
	 * Gets the flat bounds of a part
	 * @param part whose flat bounds we want
	 * @return
	 */
	public static Rectangle2D.Double getFlatRectBounds(Part part) {
		List<double[]> corners = Bounds3D_v1.get3DCornersAsIs(part);

		Extrema3D.Double extrema = new Extrema3D.Double();
		corners.forEach(corner -> extrema.checkAgainst(corner));

		double[] min = extrema.getMin(), max = extrema.getMax();

		double w = max[0] - min[0];
		double h = max[1] - min[1];
		double x = min[0];
		double y = min[1];
		return new Rectangle2D.Double(x, y, w, h);
	}


	public static Rectangle2D.Double getSurroundingRect(Face f) {
		final double[] min = f.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
		final double[] max = f.getRealMaxima(Connectable.CONNECTION_TYPE.AS_IS);
		final Extrema3D.Double extrema = new Extrema3D.Double(min, max);
		// Only seams whose other face exists to the top and is a ThickFace are used. Both the
		// bottom and the top corners of that face, mapped into f, widen the extrema.
		f.getConnections().stream()
				.filter(Seam.class::isInstance)
				.map(c -> getSurroundingFace(c, f.getThing()))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.forEach(surroundingFace -> {
					extrema.checkAgainst(calcExtremaForBottomCorners(f, surroundingFace));
					extrema.checkAgainst(calcExtremaForTopCorners(f, surroundingFace));
				});
		final double minX = extrema.getMinX();
		final double minY = extrema.getMinY();
		final double maxX = extrema.getMaxX();
		final double maxY = extrema.getMaxY();
		final double w = maxX - minX;
		final double h = maxY - minY;
		final double x = minX;
		final double y = minY;
		return new Rectangle2D.Double(x, y, w, h);
	}

	public static Rectangle2D.Double getOnlySurroundingRect(ThickFace f) {
		// Only the surrounding faces contribute; f's own extents are not included
		final Extrema3D.Double extrema = new Extrema3D.Double();
		f.getConnections().stream()
				.filter(Seam.class::isInstance)
				.map(c -> getSurroundingFace(c, f))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.forEach(surroundingFace -> {
					extrema.checkAgainst(calcExtremaForBottomCorners(f, surroundingFace));
					extrema.checkAgainst(calcExtremaForTopCorners(f, surroundingFace));
				});
		final double minX = extrema.getMinX();
		final double minY = extrema.getMinY();
		final double maxX = extrema.getMaxX();
		final double maxY = extrema.getMaxY();
		final double w = maxX - minX;
		final double h = maxY - minY;
		final double x = minX;
		final double y = minY;
		return new Rectangle2D.Double(x, y, w, h);
	}

	/**
	 * Picks whichever end of the connection is not f.
	 */
	private static Optional<ThickFace> getSurroundingFace(Connectable c, Thing f) {
		Thing3D surroundingThing3D;
		if (c.isParent(f)) {
			surroundingThing3D = c.getChild();
		} else {
			surroundingThing3D = c.getParent();
		}
		if (!surroundingThing3D.existsToTop()) {
			return Optional.empty();
		}
		if (surroundingThing3D instanceof ThickFace) {
			return Optional.of((ThickFace) surroundingThing3D);
		}
		return Optional.empty();
	}

	/* TODO Validation for this API,
	 * - currently only tested with ThickFace
	 * - returns a list with only 4 bounds, which is weird
	 * - uses existing extrema classes
	 */
	public static List<double[]> getSurroundingBounds(Face f) {
		final double[] min = f.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
		final double[] max = f.getRealMaxima(Connectable.CONNECTION_TYPE.AS_IS);

		final Extrema3D.Double extrema = new Extrema3D.Double(min, max);
		f.getConnections().stream()
				.filter(Seam.class::isInstance)
				.map(c -> getSurroundingFace(c, f.getThing()))
				.filter(Optional::isPresent)
				.map(Optional::get)
				.forEach(surroundingFace -> {
					extrema.checkAgainst(calcExtremaForBottomCorners(f, surroundingFace));
					extrema.checkAgainst(calcExtremaForTopCorners(f, surroundingFace));
				});
		final double minX = extrema.getMinX();
		final double minY = extrema.getMinY();
		final double maxX = extrema.getMaxX();
		final double maxY = extrema.getMaxY();

		return ListHelpers.asArrayList(new double[][]
				{{minX, minY},
				{maxX, minY},
				{maxX, maxY},
				{minX, maxY}});
	}

	/**
	 * Flattens the four surrounding corners to z = 0 so that they can be placed in a Bounds3D.
	 */
	public static List<double[]> get3DSurroundingBounds(ThickFace f) {
		List<double[]> surroudning2DBounds = getSurroundingBounds(f);
		List<double[]> surroundingBounds = new ArrayList<>();
		surroundingBounds.add(new double[]{surroudning2DBounds.get(0)[0], surroudning2DBounds.get(0)[1], 0});
		surroundingBounds.add(new double[]{surroudning2DBounds.get(1)[0], surroudning2DBounds.get(1)[1], 0});
		surroundingBounds.add(new double[]{surroudning2DBounds.get(2)[0], surroudning2DBounds.get(2)[1], 0});
		surroundingBounds.add(new double[]{surroudning2DBounds.get(3)[0], surroudning2DBounds.get(3)[1], 0});
		return surroundingBounds;
	}

	public static Rectangle2D.Double getSurroundingViewRect(Face f) {
		List<double[]> bounds = getSurroundingBounds(f);
		ToViewCoordinateTransform faceTrans = f.getFaceTrans();
		if (faceTrans != null) {
			int idx = bounds.size();
			while (--idx >= 0) {
				bounds.add(faceTrans.convertCoordinateFromRootToView(bounds.remove(0)));
			}
		}
		return getRectFromExtrema(bounds);
	}


	/**
	 * Creates a 2D rect bound surrounding a 3D Face.
	 * It only uses the profile points, so any NURBS control points or arbitrary 2D paths are not included in this bounding rect
	 * could be expanded by using the buildAllBounds() chain.
	 * @param f -- face that we want the profile rect for
	 * @return a 2D rect surrounding the profile of the provided 3D face
	 */
	public static Rectangle2D.Double getProfileRect(Face f) {
		if (null==f) {
			Logger.getInstance().addEntry("error", "Face is null, can't get profile rect.");
			// A null face gives a unit rect at the origin instead of an empty one.
			return new Rectangle2D.Double(0.0, 0.0, 1.0, 1.0); //We don't really expect this to happen
		}


		List<double[]> corners = f.getCorners(Connectable.CONNECTION_TYPE.FLAT);

		Extrema2D extrema = new Extrema2D();
		extrema.calcExtremaFor(corners);

		return extrema.getRect();
	}

	/**
	 * Creates a 2D rect bound surrounding a 3D Face.
	 * It only uses the profile points, so any NURBS control points or arbitrary 2D paths are not included in this bounding rect
	 * could be expanded by using the buildAllBounds() chain.
	 * @param f -- face that we want the profile rect for
	 * @return a 2D rect surrounding the profile of the provided 3D face in ViewCoordinates
	 */
	public static Rectangle2D.Double getProfileViewRect(Face f) {

		List<double[]> corners = f.getCorners(Connectable.CONNECTION_TYPE.FLAT);

		List<double[]> viewCorners = new ArrayList<double[]>();

		ToViewCoordinateTransform faceTrans = f.getFaceTrans();
		if (faceTrans == null) {
			viewCorners.addAll(corners);

		} else {
			for (double[] corner : corners) {
				// Keeps only x and y of each converted corner.
				double[] viewCorner = Arrays.copyOf(faceTrans.convertCoordinateFromRootToView(corner), 2);
				viewCorners.add(viewCorner);

			}
		}

		Extrema2D extrema = new Extrema2D();
		extrema.calcExtremaFor(viewCorners);

		return extrema.getRect();
	}

	/**
	 *
	 * @param subject is the 3D Thing3D whose view based bound on the specified plane should be returned
	 * @param plane is the "front view" Orthogonal to the plane of the view that is wanted
	 * @return
	 */
	public static Bounds2D getProjectedBounds(Thing3D subject, Plane2D plane) {
		SolidsToNotDraw solidsToNotDraw = new SolidsToNotDraw();

		Optional<BoundaryComponent3D> boundaryComponent = subject.getBoundaryComponent();
		Bounds3D bounds = boundaryComponent.isPresent()
				? boundaryComponent.get().get3DBounds(solidsToNotDraw)
				: Bounds3D.get3DBounds(subject, solidsToNotDraw);

		return getProjectedBounds(bounds.getCorners(), plane);
	}


	public static Rectangle2D.Double getProfileStandardViewOrientedRect(ThickFace f, boolean onBottom) {

		List<double[]> corners = f.getCorners(Connectable.CONNECTION_TYPE.FLAT);

		List<double[]> viewCorners = new ArrayList<double[]>();

		ToViewCoordinateTransform faceTrans = f.getFaceTrans();
		if (faceTrans == null) {
			viewCorners.addAll(corners);

		} else {
			for (double[] corner : corners) {
				double[] viewCorner = Arrays.copyOf(faceTrans.orientCoordinateFromRootToStandardView(corner, onBottom), 2);
				viewCorners.add(viewCorner);

			}
		}

		Extrema2D extrema = new Extrema2D();
		extrema.calcExtremaFor(viewCorners);

		return extrema.getRect();
	}

	public static Rectangle2D.Double getProfileStandardViewRect(ThickFace f, boolean onBottom) {

		List<double[]> corners = f.getCorners(Connectable.CONNECTION_TYPE.FLAT);

		List<double[]> viewCorners = new ArrayList<double[]>();

		ToViewCoordinateTransform faceTrans = f.getFaceTrans();
		if (faceTrans == null) {
			viewCorners.addAll(corners);

		} else {
			corners.stream()
					.map(corner -> faceTrans.convertCoordinateFromRootToStandardView(corner, onBottom))
					.map(corner -> Arrays.copyOf(corner, 2))
					.forEach(viewCorners::add);
		}

		Extrema2D extrema = new Extrema2D();
		extrema.calcExtremaFor(viewCorners);

		return extrema.getRect();
	}

	private static Extrema3D.Double calcExtremaForBottomCorners(Face mainFace, Face surroundingFace) {
		List<double[]> bottomCorners = surroundingFace.getCorners(Connectable.CONNECTION_TYPE.AS_IS);
		return calcExtremaForCorners(mainFace, surroundingFace, bottomCorners);
	}

	private static Extrema3D.Double calcExtremaForTopCorners(Face mainFace, Face surroundingFace) {
		List<double[]> topCorners = surroundingFace.getTopCorners(Connectable.CONNECTION_TYPE.AS_IS);
		return calcExtremaForCorners(mainFace, surroundingFace, topCorners);
	}

	private static Extrema3D.Double calcExtremaForCorners(Face mainFace, Face surroundingFace, List<double[]> corners) {
		// The start values are finite sentinels of plus and minus 100000. Corners lying beyond
		// them on any axis are not captured, and an empty corner list returns these sentinels.
		double[] min = {100000, 100000, 100000};
		double[] max = {-100000, -100000, -100000};
		// Corners are mapped from the surrounding face into the main face's coordinates before the
		// extrema are taken.
		corners = surroundingFace.getThing().getCoordinateTransformerD().getLocationsRelativeTo(corners, mainFace, Connectable.CONNECTION_TYPE.AS_IS);
		for (double[] corner : corners) {
			if (corner[0] < min[0]) {
				min[0] = corner[0];
			}
			if (corner[1] < min[1]) {
				min[1] = corner[1];
			}
			if (corner[2] < min[2]) {
				min[2] = corner[2];
			}
			if (corner[0] > max[0]) {
				max[0] = corner[0];
			}
			if (corner[1] > max[1]) {
				max[1] = corner[1];
			}
			if (corner[2] > max[2]) {
				max[2] = corner[2];
			}
		}

		return new Extrema3D.Double(min, max);
	}

	public static Rectangle2D.Double combineRects(Rectangle2D r1, Rectangle2D r2) {
		double minX, minY, maxX, maxY;
		// The comparisons go through ScalarMath, which takes a tolerance. Nearly equal edges
		// choose r2's value.
		if (ScalarMath.lessThan(r1.getMinX(), r2.getMinX())) {
			minX = r1.getMinX();
		} else {
			minX = r2.getMinX();
		}
		if (ScalarMath.lessThan(r1.getMinY(), r2.getMinY())) {
			minY = r1.getMinY();
		} else {
			minY = r2.getMinY();
		}
		if (ScalarMath.greaterThan(r1.getMaxX(), r2.getMaxX())) {
			maxX = r1.getMaxX();
		} else {
			maxX = r2.getMaxX();
		}
		if (ScalarMath.greaterThan(r1.getMaxY(), r2.getMaxY())) {
			maxY = r1.getMaxY();
		} else {
			maxY = r2.getMaxY();
		}

		double x = minX;
		double y = minY;
		double w = maxX - minX;
		double h = maxY - minY;
		return new Rectangle2D.Double(x, y, w, h);
	}

	public static Rectangle2D.Double getFlatViewBounds(Thing3D thingToCheck, SolidsToNotDraw solidsToNotDraw) {
		if ( thingToCheck.getBoundaryComponent().isPresent()) {

			List<double[]>  bounds= thingToCheck.getBoundaryComponent().get().getFlat3DBounds(solidsToNotDraw).getCorners();
			ToViewCoordinateTransform faceTrans = thingToCheck.getFaceTrans();
			if (faceTrans != null) {
				int idx = bounds.size();
				while (--idx>=0) {
					bounds.add(faceTrans.convertCoordinateFromRootToView(bounds.remove(0)));
				}
			}

			// Reads the corners as minimum at index 0 and maximum at index 2. This assumes
			// getCorners returns them in that order.
			if (!bounds.isEmpty()) {
				Double x = bounds.get(0)[0];
				Double y = bounds.get(0)[1];
				Double w = bounds.get(2)[0]-x;
				Double h = bounds.get(2)[1]-y;
				return new Rectangle2D.Double(x, y, w, h);
			}
		}
		return new Rectangle2D.Double();
	}

	/**
	 *
	 * @param plane is the "front view" Orthogonal to the plane of the view that is wanted *OR* can be null, if you don't want an orientation
	 * @return
	 */
	public static Bounds2D getProjectedViewBounds_v1(Thing3D thing3D, Plane2D plane) {
		return getProjectedBounds(Bounds3D_v1.get3DCorners(thing3D, true), plane);
	}

	/**
	 *
	 * @param subject is the 3D Thing3D whose view based bound on the specified plane should be returned
	 * @param plane is the "front view" Orthogonal to the plane of the view that is wanted
	 * @return
	 */
	public static Bounds2D getProjectedViewBounds(Thing3D subject, Plane2D plane, SolidsToNotDraw solidsToNotDraw) {

		Bounds3D bounds = Bounds3D.get3DBoundsInAssemblyView(subject, solidsToNotDraw);
		return getProjectedBounds(bounds.getCorners(), plane);
	}


	public static Bounds2D getProjectedFaceBoundsInAssemblyView(ThickFace face, Plane2D plane, Connectable.CONNECTION_TYPE connectionType, SolidsToNotDraw solidsToNotDraw) {
		Bounds3D bounds = getFaceBoundsInAssemblyView(face, connectionType);

		return getProjectedBounds(bounds.getCorners(), plane);
	}

	public static Bounds2D getNonOrientedProjectedFaceBoundsInAssemblyView(ThickFace face, Plane2D plane, Connectable.CONNECTION_TYPE connectionType, SolidsToNotDraw solidsToNotDraw) {
		Bounds3D bounds = getFaceBoundsInAssemblyView(face, connectionType);

		return getNonOrientedProjectedBounds(bounds.getCorners(), plane);
	}

	private static Bounds3D getFaceBoundsInAssemblyView(ThickFace face, Connectable.CONNECTION_TYPE connectionType) {
		Bounds3D bounds = new Bounds3D();
		face.getCorners(connectionType).stream()
				.map(corner -> Arrays.copyOf(corner, 3))
				.forEach(bounds::processACorner);

		face.getTopCorners(connectionType).stream()
				.map(corner -> Arrays.copyOf(corner, 3))
				.forEach(bounds::processACorner);

		// Corners from both the bottom and the top are collected before they are converted to the
		// assembly view.
		bounds.setCornersToAssemblyView(face, connectionType);
		return bounds;
	}

	public static Bounds2D getProjectedBounds_v1(Thing3D subject, Plane2D plane) {
		return getProjectedBounds(Bounds3D_v1.get3DCorners(subject), plane);
	}


	/**
	 *
	 * @param reference is the thing destination that is used to calculate the relative position of the subject
	 * @param subject is the 3D Thing3D whose relative bound on the specified plane should be returned
	 * @param plane is the "front view" Orthogonal to the plane of the view that is wanted
	 * @return
	 */
	public static Bounds2D getProjectedBounds(Thing3D reference, Thing3D subject, Plane2D plane, SolidsToNotDraw solidsToNotDraw) {
		List<double[]> corners = Bounds3D.get3DBoundsRelativeTo(subject, reference, solidsToNotDraw).getCorners();
		return getProjectedBounds(corners, plane);
	}


	/**
	 * todo - think about getting rid of this in favor of a method that contains a list of subjects and on it's own handles getting the
	 * respective bounds and finding the max extrema of all the bounds
	 * @param reference is the thing destination that is used to calculate the relative position of the subject
	 * @param subjects is the 3D Thing3D whose relative bound on the specified plane should be returned
	 * @param plane is the "front view" Orthogonal to the plane of the view that is wanted
	 * @param solidsToNotDraw
	 * @return
	 */
	public static Bounds2D getProjectedBounds(final Thing3D reference, final List<? extends Thing3D> subjects, final Plane2D plane, final SolidsToNotDraw solidsToNotDraw) {
		List<double[]> corners = Bounds3D.get3DBoundsRelativeTo(subjects, reference, solidsToNotDraw).getCorners();
		return getProjectedBounds(corners, plane);
	}

	public static Bounds2D getProjectedBoundsAboutCentroid(Bounds3D bounds, Plane2D plane) {
		// Corners are shifted so that the 3D centre becomes the origin before projection.
		double[] centroid = bounds.getCenterVector();
		List<double[]> corners = bounds.getCorners().stream()
				.map(corner -> VecMath.subtract(corner, centroid))
				.map(corner -> {
					try {
						// A NullPointerException thrown while projecting is caught and the corner
						// is used unprojected. The other projecting methods here check for a null
						// plane explicitly instead.
						return plane.projectOntoOrientedSubspace(corner);
					} catch (NullPointerException ex) {
						return corner;
					}
				})
				.collect(Collectors.toList());

		Bounds2D projBounds = new Bounds2D();
		corners.forEach(corner -> projBounds.processACorner(corner));
		return projBounds;
	}


	public static Bounds2D getProjectSurroundingBoundsInAssembly(ThickFace face, Plane2D plane) {
		Bounds3D bounds3d = new Bounds3D();
		bounds3d.setCorners(get3DSurroundingBounds(face));
		bounds3d.setCornersToAssemblyView(face.getFlats(), Connectable.CONNECTION_TYPE.AS_IS);
		return getProjectedBounds(bounds3d.getCorners(), plane);
	}

	public static Rectangle2D getSurroundingRectInAssembly(ThickFace face, Plane2D plane) {
		Bounds3D bounds3d = new Bounds3D();
		bounds3d.setCorners(get3DSurroundingBounds(face));
		bounds3d.setCornersToAssemblyView(face.getFlats(), Connectable.CONNECTION_TYPE.AS_IS);
		return getProjectedBounds(bounds3d.getCorners(), plane).getRect();
	}

	/**
	 *
	 * @param bounds is a Bounds3D whose corner points, we are going to project onto the specified plane
	 * @param plane is the "front view" Orthogonal to the plane of the view that is wanted
	 * @return
	 */
	public static Bounds2D getProjectedBounds(Bounds3D bounds, Plane2D plane) {
		List<double[]> corners = bounds.getCorners().stream()
				.map(corner -> {
					try {
						return plane.projectOntoOrientedSubspace(corner);
					} catch (NullPointerException ex) {
						return corner;
					}
				})
				.collect(Collectors.toList());

		Bounds2D projBounds = new Bounds2D();
		corners.forEach(corner -> projBounds.processACorner(corner));
		return projBounds;
	}

	public static Rectangle2D getRectFrom(List<double[]> corners) {
		Bounds2D bounds = new Bounds2D();
		corners.forEach(corner -> bounds.processACorner(corner));

		return bounds.getRect();
	}

	/**
	 *
	 * @param corners3D is the 3D bounds, for example that might be obtained from Bounds3D.get3DBoundsRelativeTo
	 * @param plane is the "front view" Orthogonal to the plane of the view that is wanted
	 * @return
	 */
	public static Bounds2D getProjectedBounds(List<double[]> corners3D, Plane2D plane) {//TODO more than other method names, this could be better ... and the 3D reduced to a 2D needs to be explained somehow
		Bounds2D projectedBounds = new Bounds2D();
		corners3D.stream()
				.map(corner -> {
					// A null plane means no projection is done, and only x and y of each corner
					// are used.
					if (null!=plane) {
						return plane.projectOntoOrientedSubspace(corner);
					}
					return corner;
				})
				.forEach(corner -> projectedBounds.processACorner(corner));
		return projectedBounds;
	}

	/**
	 *
	 * @param corners3D is the 3D bounds, for example that might be obtained from Bounds3D.get3DBoundsRelativeTo
	 * @param plane is the "front view" Orthogonal to the plane of the view that is wanted
	 * @return
	 */
	public static Bounds2D getNonOrientedProjectedBounds(List<double[]> corners3D, Plane2D plane) {//TODO more than other method names, this could be better ... and the 3D reduced to a 2D needs to be explained somehow
		Bounds2D projectedBounds = new Bounds2D();
		corners3D.stream()
				.map(corner -> {
					if (null!=plane) {
						return plane.projectOntoNonOrientedSubspace(corner);
					}
					return corner;
				})
				.forEach(corner -> projectedBounds.processACorner(corner));
		return projectedBounds;
	}


	public static Bounds2D getSnapPtBounds(Collection<? extends IsSnapPt> snapPts) {
		Bounds2D snapPtBounds = new Bounds2D();
		snapPts.stream()
				.map(IsSnapPt::getPt)
				.forEachOrdered(snapPtBounds::processACorner);
		return snapPtBounds;
	}

    public static Rectangle2D.Double getSnapPtRect(List<IsSnapPt> snapPts) {
		Bounds2D snapPtBounds = new Bounds2D();

		snapPts.forEach(snapPt -> snapPtBounds.processACorner(snapPt.getPt()));
		return snapPtBounds.getRect();
    }

	public static List<double[]> getCornersOfLine(double[] endPt, double lineThickness) {
		List<double[]> verts = new ArrayList<>();

		endPt = new double[] {endPt[0], endPt[1], 0};
		// The direction (y, -x) is perpendicular to endPt within the plane. A zero-length endPt
		// gives no usable direction and falls back to the square below.
		double[] perpPt = VecMath.normalize(new double[] {endPt[1], -endPt[0], 0});

		if(perpPt != null && VecMath.magnitude(perpPt) > Constants.eps){
			// Offsets half the thickness to one side: lineThickness/144 is half of
			// lineThickness/72. For example, a thickness of 72 gives a half-width of 0.5, and the
			// next step crosses the full width of 1.0.
			double[] tp = VecMath.scale(perpPt, -lineThickness / 144.0);
			verts.add(tp);
			tp = VecMath.add(tp, endPt);
			verts.add(tp);
			tp = VecMath.add(tp, VecMath.scale(perpPt, lineThickness / 72.0));
			verts.add(tp);
			tp = VecMath.subtract(tp, endPt);
			verts.add(tp);
		} else {// no usable perpendicular direction: use a small square around the origin instead
			// Square with half-side lineThickness/144 centred on the origin.
			double d = (lineThickness / 144.0);
			double[] tp = new double[] {-d, -d, 0};
			verts.add(tp);
			tp = new double[] {d, -d, 0};
			verts.add(tp);
			tp = new double[] {d, d, 0};
			verts.add(tp);
			tp = new double[] {-d, d, 0};
			verts.add(tp);

		}

		return verts;
	}

	/**
	 * Compares the raw fields, not the finite values from the getters. This does not override
	 * Object.equals.
	 */
	public boolean equals(Bounds2D other, double tolerance) {
		return ScalarMath.equal(xMin,other.xMin, tolerance) &&
				ScalarMath.equal(xMax,other.xMax, tolerance) &&
				ScalarMath.equal(yMin,other.yMin, tolerance) &&
				ScalarMath.equal(yMax,other.yMax, tolerance);
	}


}
