/*
 * Builds snap-point dimension lines attached to 2D things and keeps them placed. The width and
 * height makers turn a thing's local rectangle into anchor, end and offset vectors.
 * makeSnapPtDimensionLine and attachSnapPtDimensionLine then bind those vectors to the nearest
 * visible snap points through findClosestSnapPtByVisibility. The bounding attach methods instead
 * take corner snap points from the filtered set that getSnapPointsForAutomaticBoundsDimensioning
 * returns. updateSnapPtDimensionLines regenerates automatic lines when none exist and repositions
 * every collected line. Failures are logged and reported as an empty Optional.
 */
package com.melrivel.things.thing2d.dimensionLine;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.fonts.FontSizeCalculator;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.snappoints.SnapPoint2D;
import com.melrivel.things.snappoints.SnapPointBounds2D;
import com.melrivel.things.snappoints.SnapPtUtils;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.IsProjectedView;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewManipulator;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.things.visitors.ThingByVisibilityCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.utils.visibility.HasVisibilityList;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DimensionLineFactory {

	public static Optional<SnapPtDimensionLine> makeWidthDimensionLine (Thing2D thing, String id, LayerDrawOptions drawOptions)
	{
		Attachment2D attachment = thing.getAttach2D();
		if (null != attachment)
		{
			Rectangle2D r = thing.getRelativeBoundaryComponent().getFromLocalRect();
			double x = r.getX();
			double y = r.getY();
			double w = r.getWidth();
			double h = r.getHeight();
			// The offset is 20% of the shorter side; for a rectangle at (1,2) sized 10 by 4 it is
			// 0.8, giving anchor (1,2), end (10,0), perp (0,-0.8), and the far point searched for
			// is (11,2).
			double perpMag = 0.2*Math.min(w, h);

			// the anchor is the lower left of the local rectangle
			double [] anchor = new double [] {x, y};
			// the end pt is a horizontal vector
			double [] end = new double [] {w, 0};
			// the perp point is a vertical vector below the anchor
			double[] perp = new double [] {0, -perpMag};

			// The same-side flag is copied from the thing's attachment onto the new line's own
			// attachment.
			boolean onSameSide = attachment.isOnSameSide();

			return makeSnapPtDimensionLine(thing.getRootThing2D(), anchor, end, perp, id, drawOptions, onSameSide);
		}
		// Without an Attachment2D no line is built and the result is empty.
		Logger.getInstance().addEntry("error", "Need an attachment2D here!");
		return Optional.empty();
	}
	
	public static Optional<SnapPtDimensionLine> makeHeightDimensionLine (Thing2D thing, String id, LayerDrawOptions drawOptions)
	{
		Attachment2D attachment = thing.getAttach2D();
		if (null != attachment)
		{
			Rectangle2D r = thing.getRelativeBoundaryComponent().getFromLocalRect();
			double x = r.getX();
			double y = r.getY();
			double w = r.getWidth();
			double h = r.getHeight();
			// The offset is again 20% of the shorter side; with width 10 and height 4 this gives
			// end (0,4) and perp (0.8,0).
			double perpMag = 0.2*Math.min(w, h);

			// the anchor is the lower left of the local rectangle
			double [] anchor = new double [] {x, y};
			// the end pt is a vertical vector
			double [] end = new double [] {0, h};
			// the perp point is a horizontal vector to the right of the anchor
			double[] perp = new double [] {perpMag, 0};

			boolean onSameSide = attachment.isOnSameSide();

			return makeSnapPtDimensionLine(thing.getRootThing2D(), anchor, end, perp, id, drawOptions, onSameSide);
		}
		Logger.getInstance().addEntry("error", "Need an attachment2D here!");
		return Optional.empty();	
	}
	
	public static Optional<SnapPtDimensionLine> attachWidthBoundingSnapPtDimensionLine(IsEditorRootThing2D root, LayerDrawOptions drawOptions) {
		if(root instanceof Thing2D) {
			Thing2D thing = (Thing2D)root;
			
			Optional<SnapPtFootprint> snapPtFootprint = thing.getSnapPtFootprint();
			// A thing with no snap point footprint gets no width line.
			if (!snapPtFootprint.isPresent()) {
				Logger.getInstance().addEntry("error", "Something went terribly wrong!");
				return Optional.empty();
			}
			
			// Get snap points for automatic bounds dimensioning
			Stream<SnapPoint2D> boundingSnapPts = getSnapPointsForAutomaticBoundsDimensioning(thing, drawOptions);
			
			// Calculate bounding rect from snap points
			SnapPointBounds2D snapPtBounds = new SnapPointBounds2D();
			snapPtBounds.calcBoundsFrom(boundingSnapPts);
			Optional<IsSnapPt> lowerLeft = snapPtBounds.getLowerLeftSnapPt();
			Optional<IsSnapPt> lowerRight = snapPtBounds.getLowerRightSnapPt();

			// If there is a valid lower left and lower right pt, attach a dimension line 
			if(lowerLeft.isPresent() && lowerRight.isPresent()) {
				SnapPtDimensionLine widthDimensionLine = new SnapPtDimensionLine();	
				widthDimensionLine.setFontSize(FontSizeCalculator.calculateFontSize(thing));
				widthDimensionLine.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED);
				// Unlike the vector-based path, which sets a single visibility, this line copies
				// the whole creation visibility list.
				widthDimensionLine.getVisibilityList().setToList(drawOptions.creationVisibilityList);	
				
				// The line is attached at zero offsets before its snap IDs and placement are set.
				Attachment2D.makeAttachment(thing, widthDimensionLine, 0, 0, 0, thing.getParser());
				
				widthDimensionLine.setAnchorSnapPtID(new DesignerID(lowerLeft.get().getID()));
				widthDimensionLine.setEndSnapPtID(new DesignerID(lowerRight.get().getID()));
				
				// The offset is the larger text dimension, so the label has room beside the
				// measured edge.
				double perpAmount = Math.max(widthDimensionLine.getTextHeight(), widthDimensionLine.getTextWidth());	
				
				// Width lines pass -90.0 where height lines pass 90.0, together with the offset
				// computed above.
				widthDimensionLine.updateLocPerpNEndForSnapPtDimensionLine(thing, -90.0, perpAmount);
				widthDimensionLine.onPrinciplePlacementInRootThing2D(thing.getFaceTrans(), false, true);			
				
				// Text is centred only after placement has fixed the line's location.
				widthDimensionLine.centerTextPosition();
				
				return Optional.of(widthDimensionLine);
			}
		}
		
		// Reached both when root is not a Thing2D and when either corner is missing.
		Logger.getInstance().addEntry("error", "Invalid SnapPointBounds created!");
		return Optional.empty();
	}
	
	public static Optional<SnapPtDimensionLine> attachHeightBoundingSnapPtDimensionLine(IsEditorRootThing2D root, LayerDrawOptions drawOptions) {
		// Unlike the width variant, no snap point footprint check is made here.
		if(root instanceof Thing2D) {
			Thing2D thing = (Thing2D)root;
			

			// Get snap points for automatic bounds dimensioning
			Stream<SnapPoint2D> boundingSnapPts = getSnapPointsForAutomaticBoundsDimensioning(thing, drawOptions);
			
			// Calculate bounding rect from snap points
			SnapPointBounds2D snapPtBounds = new SnapPointBounds2D();
			snapPtBounds.calcBoundsFrom(boundingSnapPts);
			Optional<IsSnapPt> lowerLeft = snapPtBounds.getLowerLeftSnapPt();
			Optional<IsSnapPt> upperLeft = snapPtBounds.getUpperLeftSnapPt();

			// If there is a valid lower left and upper left pt, attach a dimension line 
			if(lowerLeft.isPresent() && upperLeft.isPresent()) {
				SnapPtDimensionLine heightDimensionLine = new SnapPtDimensionLine();	
				heightDimensionLine.setFontSize(FontSizeCalculator.calculateFontSize(thing));
				heightDimensionLine.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED);
				heightDimensionLine.getVisibilityList().setToList(drawOptions.creationVisibilityList);	
				
				Attachment2D.makeAttachment(thing, heightDimensionLine, 0, 0, 0, thing.getParser());
				heightDimensionLine.setAnchorSnapPtID(new DesignerID(lowerLeft.get().getID()));
				heightDimensionLine.setEndSnapPtID(new DesignerID(upperLeft.get().getID()));
				
				double perpAmount = Math.max(heightDimensionLine.getTextHeight(), heightDimensionLine.getTextWidth());	
				
				heightDimensionLine.updateLocPerpNEndForSnapPtDimensionLine(thing, 90.0, perpAmount);
				heightDimensionLine.onPrinciplePlacementInRootThing2D(thing.getFaceTrans(), false, true);			
				
				heightDimensionLine.centerTextPosition();
				
				return Optional.of(heightDimensionLine);
			}
		}
		
		Logger.getInstance().addEntry("error", "Invalid SnapPointBounds created!");
		return Optional.empty();
	}

	public static Stream<SnapPoint2D> getSnapPointsForAutomaticBoundsDimensioning(Thing2D thing, LayerDrawOptions drawOptions) {
		Stream<SnapPoint2D> boundingSnapPts = null;
		// Both branches keep only snap points whose bottom flag matches whether the bottom is
		// shown. Projected views also require a bounding snap point whose selectable ID contains
		// "PROJECTED". Other things use the root bounding test instead.
		if(thing instanceof IsProjectedView) {
			boundingSnapPts = thing.streamSnapPtsOneLevel()
									.filter(snapPt -> snapPt.isBottomSnapPt() == drawOptions.isShowingBottom())
									.filter(snapPt -> SnapPtUtils.isBoundingSnapPt(snapPt) && snapPt.getSelectableID().contains("PROJECTED"));
		}
		else {
			boundingSnapPts = thing.streamSnapPtsOneLevel()
					.filter(snapPt -> snapPt.isBottomSnapPt() == drawOptions.isShowingBottom())
					.filter(snapPt -> SnapPtUtils.isRootBoundingSnapPt(snapPt));
		}
		
		return boundingSnapPts;
	}
	
	public static Optional<SnapPtDimensionLine> makeSnapPtDimensionLine (Thing2D parent, double[] anchorPt, double[] endPt, double[] perpPt, String id, LayerDrawOptions drawOptions, boolean onSameSide)
	{
		// add a dimension line that measures from the anchor pt
		// to the anchor pt offset by the end vector.
		
		// first check to make sure there is something to work with ie, nonzero length
		if (!ScalarMath.equalAsPrimitives(VecMath.magnitude(endPt), 0, Constants.eps))
		{
			// attach the dimension line
			SnapPtDimensionLine dimensionLine = attachSnapPtDimensionLine(parent, anchorPt, endPt, perpPt, drawOptions);
			// give line an ID based on the given root id
			dimensionLine.setIDByRootID(id);
			
			// This adds the draw options' visibility to the list set during attachment.
			dimensionLine.addVisibility(drawOptions.visibility);
			try {
				// The colour is fixed to "BLACK"; the checked InvalidFinishException is only
				// logged.
				dimensionLine.getColorComponent().setColorStr("BLACK");
			} catch (InvalidFinishException ex) {
				Logger.getInstance().addEntry("error", "this should never happen");
			}
			
			// attachSnapPtDimensionLine has already called makeAttachment, so this attachment
			// comes from that call.
			Attachment2D attachment = dimensionLine.getAttach2D();
			attachment.setOnSameSide(onSameSide);

			// The new line is moved to the bottom of the parent's draw stack.
			Thing2DModifier.moveObjectToBottomOfDrawStack(parent, dimensionLine);
			
			return Optional.of(dimensionLine);
		}
		return Optional.empty();
	}
	

	private static SnapPtDimensionLine attachSnapPtDimensionLine(Thing2D root, double[] anchorPt, double[] endPt, double[] perpPt, LayerDrawOptions drawOptions)
	{
		Visibility visibility = drawOptions.visibility;
		
		SnapPtDimensionLine snapPtDimensionLine = new SnapPtDimensionLine();	
		snapPtDimensionLine.setAutoGeneratedType(Thing.AUTO_GENERATED_TYPE.AUTOGENERATED);
		// The visibility list is reset to the single visibility from the draw options.
		snapPtDimensionLine.getVisibilityList().setToVisibility(visibility);
		Attachment2D.makeAttachment(root, snapPtDimensionLine, 0, 0, 0, root.getParser());		

		Optional<IsSnapPt> anchorSnapPt = findClosestSnapPtByVisibility(root, anchorPt, visibility);
		// The far target is anchor plus end vector, compared against snap points in root
		// coordinates. Each search scans every visible snap point of the root.
		Optional<IsSnapPt> endSnapPt = findClosestSnapPtByVisibility(root, VecMath.add(anchorPt, endPt), visibility);
		
		if(anchorSnapPt.isPresent()) {
			snapPtDimensionLine.setAnchorSnapPtID(new DesignerID(anchorSnapPt.get().getID()));
		}
		
		if(anchorSnapPt.isPresent()) {
			snapPtDimensionLine.setEndSnapPtID(new DesignerID(endSnapPt.get().getID()));
		}
		
		// The font size is set before the line is positioned from the perp vector and placed with
		// the root's face transform.
		snapPtDimensionLine.setFontSize(FontSizeCalculator.calculateFontSize(root));
		snapPtDimensionLine.updateLocPerpNEndForSnapPtDimensionLine(root, perpPt);
		snapPtDimensionLine.onPrinciplePlacementInRootThing2D(root.getFaceTrans(), false, true);
				
		return snapPtDimensionLine;
	}
	

	public static void updateSnapPtDimensionLines(Thing2D root, LayerDrawOptions drawOptions)
	{
		Visibility visibility = drawOptions.visibility;
		
		// This list is collected before any regeneration, so lines created below are not
		// repositioned by the final loop.
		List<SnapPtDimensionLine> dimensionLines = ThingByVisibilityCollector.getThingsByVisibility(root, visibility, SnapPtDimensionLine.class, false);
		
		if(root.isEligibleForAutogeneratedDimensionLines()) {
			// Check to see if any of the current dimension lines are autogenerated dimensionLines.
			// If none of the currently existing dimension lines are autogenerated, 
			// regenerate the autogenerated dimension lines.
			long numAutogenerated = dimensionLines.stream().filter(dimensionLine -> dimensionLine.getAutoGeneratedType() != Thing.AUTO_GENERATED_TYPE.NOT_AUTOGENERATED).count();
			if(numAutogenerated == 0 && root instanceof IsDimensionedView) {
				DimensionedViewManipulator.createAutogeneratedDimensionLines((IsDimensionedView)root, drawOptions);
			}
		}
				
		// Each existing line recomputes its location and end from its snap points in root.
		dimensionLines.forEach(dimensionLine -> dimensionLine.updateLocNEndForSnapPtDimensionLine(root));		
	}
	
	public static Optional<IsSnapPt> findClosestSnapPtByVisibility(Thing thing, double[] pt, Visibility visibility)
	{
		Predicate<HasVisibilityList> visibilityFilter = StreamFilters.thingVisibilityFilter(visibility);
		List<IsSnapPt> snapPts = thing.streamSnapPts().filter(visibilityFilter).collect(Collectors.toList());

		// search the visible snapPts for the one closest to pt
		double minDist = Double.MAX_VALUE;
		IsSnapPt closestSnapPt = null;
		for (IsSnapPt snapPt : snapPts)
		{
			double dist = VecMath.distance(snapPt.toRootCoords(), pt);
			// The comparison is strict within Constants.eps, so on a near tie the first snap point
			// found is kept. An empty list leaves closestSnapPt null and the result empty.
			if (ScalarMath.lessThan(dist, minDist, Constants.eps))
			{
				minDist = dist;
				closestSnapPt = snapPt;
			}
		}
		
		return Optional.ofNullable(closestSnapPt);
	}
}
