/*
 * Turns the 2D snap-point dimension lines of a dimensioned view into DimensionLine3D annotations
 * on the view's 3D thing. Each 2D end snap point is matched to a 3D snap point whose projection
 * onto the view plane lands on the same 2D spot, preferring the one nearest the plane. Conversion
 * returns empty when an end snap point is absent or unmatched, or when the 3D measurement differs
 * from the 2D one by more than Constants.eps. Lines that convert stay registered with the thing's
 * annotation manager.
 */
package com.melrivel.things.annotation;

import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class DimensionLineConverter
{

	public List<DimensionLine3D> convertAllIn(DimensionedView dimensionedView)
	{
		List<DimensionLine3D> dimensionLine3Ds = new ArrayList<>();
		// Lines that fail to convert are skipped, so the result can hold fewer lines than the view
		// has.
		List<SnapPtDimensionLine> dimensionLines = dimensionedView.streamExistingByClassIn2D(SnapPtDimensionLine.class).collect(Collectors.toList());
		DimensionLineConverter converter = new DimensionLineConverter();
		for (SnapPtDimensionLine dimLine : dimensionLines)
		{
			converter.convert(dimensionedView, dimLine).ifPresent(dimensionLine3Ds::add);
		}
		return dimensionLine3Ds;
	}

	public Optional<DimensionLine3D> convert(DimensionedView view, SnapPtDimensionLine viewDimensionLine)
	{
		DimensionLine3D dimensionLine3D = new DimensionLine3D(viewDimensionLine.getFont(), viewDimensionLine.getParser());
		Plane2D plane = view.makePlane2D();
		// The 2D perpendicular point is lifted into 3D through the view plane to become the side
		// the dimension is drawn on.
		dimensionLine3D.setPerpendicular(plane.unProjected(viewDimensionLine.getPerpPt().getDPoint()));
		Thing3D thing3DInView = view.getThing();
		// Early returns before the manager add simply drop the new line; nothing has been
		// registered yet.
		if (!viewDimensionLine.getAnchorSnapPt().isPresent())
		{
			return Optional.empty();
		}
		IsSnapPt snapPt2D1 = viewDimensionLine.getAnchorSnapPt().get();
		Optional<SnapPt3D> snapPt3D1 = get3DSnapPtMatch(thing3DInView, snapPt2D1, plane);
		if (!snapPt3D1.isPresent())
		{
			return Optional.empty();
		}
		dimensionLine3D.setFirstThingRef(new ThingIDReference<>(snapPt3D1.get()));

		if (!viewDimensionLine.getEndSnapPt().isPresent())
		{
			return Optional.empty();
		}
		IsSnapPt snapPt2D2 = viewDimensionLine.getEndSnapPt().get();
		Optional<SnapPt3D> snapPt3D2 = get3DSnapPtMatch(thing3DInView, snapPt2D2, plane);
		if (!snapPt3D2.isPresent())
		{
			return Optional.empty();
		}
		dimensionLine3D.setSecondThingRef(new ThingIDReference<>(snapPt3D2.get()));
		thing3DInView.getAnnotation3DManager().add(dimensionLine3D);
		// Dimension does not go from start to end snap pt
		if (dimensionIsDifferent(dimensionLine3D, viewDimensionLine))
		{
			// The line was already added to the manager above, so it is removed again before
			// returning empty.
			thing3DInView.getAnnotation3DManager().remove(dimensionLine3D);
			return Optional.empty();
		}
		return Optional.of(dimensionLine3D);
	}

	private static boolean dimensionIsDifferent(DimensionLine3D dimensionLine3D, SnapPtDimensionLine viewDimensionLine)
	{
		// Compares the two measurements within Constants.eps.
		return !ScalarMath.equal(dimensionLine3D.getMeasuredValue(), viewDimensionLine.getMeasuredValue(), Constants.eps);
	}

	private Optional<SnapPt3D> get3DSnapPtMatch(Thing3D thing3DInView, IsSnapPt snapPt2D1, Plane2D plane)
	{
		// [0] = smallest distance to the plane so far, [1] = best matching snap point
		Object[] structResult = {Double.MAX_VALUE, null};
		// The target 2D spot is the plane projection of the first 3D snap point whose ID contains
		// the 2D point's ID. If there is none, the 2D point's root coordinates are used. The array
		// holds the running result because locals captured by the lambdas must be effectively
		// final.
		double[] snapPt2DToMatch = thing3DInView.streamExistingByClass(SnapPt3D.class)
				.filter(snapPt3d -> snapPt3d.getID().contains(snapPt2D1.getID()))
				.findFirst().map(snapPt3d -> {
					structResult[1] = snapPt3d;
					double[] pt3d = snapPt3d.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(new double[3], thing3DInView);
					return plane.projectOntoOrientedSubspace(pt3d);
				})
				.orElse(snapPt2D1.toRootCoords());
		thing3DInView.streamExistingByClass(SnapPt3D.class).forEach(snapPt3d ->
		{
			double[] pt3d = snapPt3d.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(new double[3], thing3DInView);
			double[] pt2d = plane.projectOntoOrientedSubspace(pt3d);
			// Among the snap points that project onto the target within eps, the one with the
			// least distance to the plane wins. For example, distances 5 and 1 pick the second
			// point. Because the test is a strict less-than, ties keep the earlier point. With no
			// ID match and no projection match, the result is empty.
			if (VecMath.eq(pt2d, snapPt2DToMatch, Constants.eps))
			{
				double minDist = plane.getMinimumDistanceToPoint(pt3d);
				double lastMinDist = (double)structResult[0];
				if (minDist < lastMinDist)
				{
					structResult[0] = minDist;
					structResult[1] = snapPt3d;
				}
			}
		});
		return Optional.ofNullable((SnapPt3D)structResult[1]);
	}
}
