/*
 * Repairs snap point dimension lines whose anchor or end snap point reference no longer resolves,
 * or no longer sits where the line expects it. Each end is compared with the line's own geometry
 * in root coordinates. When it is wrong, the end is re-pointed at the nearest snap point within
 * 0.1 or marked "Dangling". Subclasses supply the root, the id filter and the model line that
 * receives the changes. After the repair, run regenerates all dimension lines and removes
 * duplicates in the containing face's flats.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.reference.IReferable;
import com.melrivel.reference.References;
import com.melrivel.space.VecMath;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.DimensionLineFactory;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.visitors.DuplicateDimensionLinesRemover;
import com.melrivel.things.visitors.ThingByIDRetriever;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public abstract class SnapPtDimensionLineFixerStrategy {

	protected LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);

	/**
	 * fixes broken dimension lines, and re-creates all of the dimension lines in the root again.
	 */
	public void run() {

		// References are refreshed before the broken check so lookups see the current model, and
		// again afterwards so the new snap point ids resolve before the lines are regenerated.
		fixRefs();
		fixDanglingDimensionLines();
		fixRefs();
		getRootThing2D().ifPresent( root -> {
			DimensionLineFactory.updateSnapPtDimensionLines(root, drawOptions);
		});

		// Duplicates are removed across the whole containing face's flats, not only within this
		// root.
		getRootThing2D()
				.map(Thing2D::getContainingFace)
				.map(ThickFace::getFlats)
				.ifPresent(DuplicateDimensionLinesRemover::removeDuplicationIn);
	}

	public void runOn(List<Thing2D> thingsToFix) {
		fixRefs();
		// Every valid line in the list is checked, broken or not; each end is repaired only when
		// its position disagrees.
		Stream<SnapPtDimensionLine> dimLines = thingsToFix.stream()
				.filter(SnapPtDimensionLine.class::isInstance)
				.map(SnapPtDimensionLine.class::cast)
				.filter(this::isValidIDForFixer);
		dimLines.forEach(this::tryToFixSnapPtDimensionLine);
		fixRefs();
	}

	private void fixDanglingDimensionLines() {
		streamDimensionLinesToFix().forEach(this::tryToFixSnapPtDimensionLine);
	}

	public void fixRefs() {
		getRootThing2D().ifPresent(References::fixRefs);
	}

	protected Stream<SnapPtDimensionLine> streamDimensionLinesToFix() {
		return getRootThing2D()
				.map(root -> root.streamExistingByClassIn2D(SnapPtDimensionLine.class)
						.filter(this::isValidIDForFixer)
						.filter(this::isBroken))
				.orElse(Stream.empty());
	}

	/**
	 * A line is broken when any gathered reference id can't be found in its parent part; a line
	 * with no parent part passes null to the lookup.
	 */
	private boolean isBroken(SnapPtDimensionLine dimLine) {
		return dimLine.gatherReferences()
				.anyMatch(reference -> !ThingByIDRetriever
						.getThingByID(dimLine.getParentPart().orElse(null), new DesignerID(reference.getIdStr()))
						.isPresent());
	}

	protected abstract Optional<? extends Thing2D> getRootThing2D();

	/**
	 * Tries to fix the dimension line's anchor and end points
	 * @param dimensionLineBeingFixed
	 */
	protected void tryToFixSnapPtDimensionLine(SnapPtDimensionLine dimensionLineBeingFixed) {
		// The anchor is the line's local origin, so (0,0) transformed to root coordinates is where
		// the start snap point should be.
		double[] expectedStartAbsolute = dimensionLineBeingFixed.getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.0,0.0});
		// The end point is stored in the line's local coordinates and is transformed the same way.
		double[] expectedEndAbsolute = dimensionLineBeingFixed.getCoordinate2DTransformer().toRoot2DCoords(dimensionLineBeingFixed.getEnd().getPt());
		// Fetched once and shared by both ends; when it is empty, the ends are compared but
		// nothing is changed.
		Optional<SnapPtDimensionLine> dimensionLineInModel = getDimensionLineInModel(dimensionLineBeingFixed);
		tryToFixAnchorPt(dimensionLineBeingFixed, dimensionLineInModel, expectedStartAbsolute);
		tryToFixEndPt(dimensionLineBeingFixed, dimensionLineInModel, expectedEndAbsolute);
	}

	protected void tryToFixAnchorPt(SnapPtDimensionLine dimensionLineBeingFixed,
												 Optional<SnapPtDimensionLine> dimensionLineInModel,
												 double[] expectedStartAbsolute) {
		Optional<IsSnapPt> snapPt = dimensionLineBeingFixed.getAnchorSnapPt();

		if (snapPt.isPresent()) {
			IsSnapPt anchorPt = snapPt.get();
			// A present snap point whose id this fixer rejects goes to the hook instead of being
			// compared or replaced.
			if (isValidSnapPtPoint(anchorPt)) {
				double[] actualStartAbsolute =  anchorPt.toRootCoords();
				if (!VecMath.eq(expectedStartAbsolute, actualStartAbsolute, Constants.eps)) {
					tryToSetNewStartPoint(expectedStartAbsolute, dimensionLineInModel);
				}
			} else {
				tryToFixInvalidStartPt(anchorPt, dimensionLineInModel);
			}
		} else {
			// A missing anchor snap point is replaced by position, just as a misplaced one is.
			tryToSetNewStartPoint(expectedStartAbsolute, dimensionLineInModel);
		}
	}

	protected void tryToFixEndPt(SnapPtDimensionLine dimensionLineBeingFixed,
										  Optional<SnapPtDimensionLine> dimensionLineInModel,
										  double[] expectedEndAbsolute) {
		Optional<IsSnapPt> snapPt = dimensionLineBeingFixed.getEndSnapPt();

		// The same three cases as for the anchor, using the end snap point and its own hook.
		if (snapPt.isPresent()) {
			IsSnapPt endPt = snapPt.get();
			if (isValidSnapPtPoint(endPt)) {
				double[] actualEndAbsolute =  endPt.toRootCoords();
				if (!VecMath.eq(expectedEndAbsolute, actualEndAbsolute, Constants.eps)) {
					tryToSetNewEndPoint(expectedEndAbsolute, dimensionLineInModel);
				}
			} else {
				tryToFixInvalidEndPt(endPt, dimensionLineInModel);
			}
		} else {
			tryToSetNewEndPoint(expectedEndAbsolute, dimensionLineInModel);
		}
	}

	protected boolean isValidSnapPtPoint(IsSnapPt snapPt) {
		return isValidIDForFixer(snapPt);
	}

	protected boolean isValidIDForFixer(IReferable referable) {
		return isValidIDForFixer(referable.getID());
	}

	protected abstract boolean isValidIDForFixer(String id);

	/**
	 * These hooks are empty; subclasses may handle snap points whose ids this fixer rejects.
	 */
	protected void tryToFixInvalidEndPt(IsSnapPt endPt, Optional<SnapPtDimensionLine> dimensionLineInModel) {

	}

	protected void tryToFixInvalidStartPt(IsSnapPt endPt, Optional<SnapPtDimensionLine> dimensionLineInModel) {

	}

	protected void tryToSetNewStartPoint(double[] expectedStartAbsolute, Optional<SnapPtDimensionLine> dimensionLineInModel) {
		// On a match, the model line's anchor reference is re-pointed at the new snap point;
		// otherwise its anchor id becomes "Dangling".
		Optional<IsSnapPt> newStartSnapPt = tryMatchSnapPtToAbsoluteLocation(expectedStartAbsolute);
		if (!newStartSnapPt.isPresent()) {
			dimensionLineInModel.ifPresent(this::setDangleStartSnapPts);
			return;
		}
		dimensionLineInModel.ifPresent(dimensionLine -> dimensionLine.getAnchorSnapPtRef().fixRef(newStartSnapPt.get()));
	}

	protected abstract Optional<SnapPtDimensionLine> getDimensionLineInModel(SnapPtDimensionLine dimensionLine);

	protected void tryToSetNewEndPoint(double[] expectedEndAbsolute, Optional<SnapPtDimensionLine> dimensionLineInModel) {
		Optional<IsSnapPt> newEndSnapPt = tryMatchSnapPtToAbsoluteLocation(expectedEndAbsolute);
		if (!newEndSnapPt.isPresent()) {
			dimensionLineInModel.ifPresent(this::setDangleEndSnapPts);
			return;
		}
		dimensionLineInModel.ifPresent(dimensionLine -> dimensionLine.getEndSnapPtRef().fixRef(newEndSnapPt.get()));
	}
	protected void setDangleEndSnapPts(SnapPtDimensionLine dimensionLine) {
		// "Dangling" marks an end for which no snap point was found, in place of an id that
		// doesn't resolve.
		dimensionLine.setEndSnapPtID(new DesignerID("Dangling"));
	}

	protected void setDangleStartSnapPts(SnapPtDimensionLine dimensionLine) {
		dimensionLine.setAnchorSnapPtID(new DesignerID("Dangling"));
	}

	protected Optional<IsSnapPt> tryMatchSnapPtToAbsoluteLocation(double[] absoluteLocation) {
		Optional<? extends Thing2D> thing = getRootThing2D();
		if (!thing.isPresent()) {
			return Optional.empty();
		}

		// The tolerance here is 0.1, looser than the 0.01 used to match callouts; among the snap
		// points within it, the one nearest the location is chosen.
		return thing.get().streamSnapPts()
				.filter(snapPt -> VecMath.eq(absoluteLocation, snapPt.toRootCoords(), 0.1))
				.sorted(new SortSnapPtsByDistanceToRootPt(absoluteLocation))
				.map(IsSnapPt.class::cast)
				.findFirst();
	}

	/**
	 * Returns this so the call can be chained; within this class, the options are read only when
	 * run regenerates the lines.
	 */
	public SnapPtDimensionLineFixerStrategy withDrawOptions(LayerDrawOptions drawOptions) {
		this.drawOptions = drawOptions;
		return this;
	}
}
