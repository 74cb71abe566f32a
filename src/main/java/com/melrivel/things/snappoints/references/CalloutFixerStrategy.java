/*
 * Repairs callouts whose element ids no longer resolve, or whose elements have moved away from
 * where the callout expects them. Subclasses supply the root to search, the id filter and the
 * model callout that receives the repairs. run fixes only broken callouts and then calls the
 * clean-up hook, while runOn fixes every valid callout in the given list between two reference
 * refreshes. A bad element is re-pointed at a callout thing found at its expected position, then
 * at a matching center snap point, and otherwise is marked "Dangling".
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.reference.IReferable;
import com.melrivel.reference.References;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.callout.CalloutElement;
import com.melrivel.things.thing2d.callout.CalloutFactory;
import com.melrivel.things.thing2d.callout.ICalloutThing;
import com.melrivel.utils.Constants;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.sort.SortThing2DsByDistanceToRootPt;
import com.melrivel.utils.strings.StringKeyValuePair;
import com.melrivel.utils.strings.StringKeyValueParent;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

public abstract class CalloutFixerStrategy {

	/**
	 * Defaults to every layer; it is read only by fixRefs, so it affects runOn but not run.
	 */
	private LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);

	public CalloutFixerStrategy() {

	}

	/**
	 * Searches the root for callouts to fix
	 */
	public void run() {
		getRootThing2D().ifPresent( root -> {
			streamCalloutsToFix().forEach(this::tryToFixCallout);
			doPostCalloutClean();
		});
	}

	public void runOn(List<Thing2D> thingsToFix) {
		getRootThing2D().ifPresent( root -> {
			// References are refreshed before matching so lookups see the current model, and again
			// afterwards so the replaced ids take effect.
			fixRefs(root);
			// Unlike run, these callouts are not filtered by isBroken; tryToFixElement decides for
			// each element by comparing positions.
			Stream<Callout> callouts = thingsToFix.stream()
					.filter(Callout.class::isInstance)
					.map(Callout.class::cast)
					.filter(this::isValidIDForFixer);

			callouts.forEach(this::tryToFixCallout);
			fixRefs(root);
		});
	}

	private void fixRefs(Thing2D root2D) {
		References.fixRefs(root2D);
		CalloutFactory.updateCalloutsFromSnapPts(root2D, drawOptions);
	}

	protected Stream<Callout> streamCalloutsToFix() {
		return getRootThing2D()
				.map(streamValidCallouts())
				.orElse(Stream.empty());
	}

	private Function<Thing2D, Stream<Callout>> streamValidCallouts() {
		return root -> root
				.streamExistingByClassIn2D(Callout.class)
				.filter(this::isValidIDForFixer)
				.filter(this::isBroken);
	}

	/**
	 * Broken when any element ID fails to resolve as the callout resolves its elements; a callout
	 * with no element IDs is never broken.
	 */
	private boolean isBroken(Callout callout) {
		return callout.getCalloutElementIDs().stream()
				.anyMatch(elementId -> !callout.getCalloutElementByID(elementId).isPresent());
	}

	protected boolean isValidIDForFixer(IReferable referable) {
		return isValidIDForFixer(referable.getID());
	}

	/**
	 * Subclasses decide which ids this fixer owns; for callouts, the stream filters call the
	 * IReferable overload above, which subclasses may override.
	 */
	protected abstract boolean isValidIDForFixer(String id);

	/**
	 * When this is empty, run and runOn do nothing and matching by position finds nothing.
	 */
	protected abstract Optional<? extends Thing2D> getRootThing2D();

	/**
	 * Tries to fix all of the Callout's elements
	 * @param calloutBeingFixed
	 */
	protected void tryToFixCallout(Callout calloutBeingFixed) {
		// Looked up once per callout and shared by all its elements; when it is empty, elements
		// are still checked but no replacement or "Dangling" marker is written.
		Optional<Callout> calloutInModel = getCalloutInModel(calloutBeingFixed);
		calloutBeingFixed.getCalloutElementIDs().forEach(elementBeingFixed -> tryToFixElement(calloutBeingFixed,elementBeingFixed, calloutInModel));
	}

	private void tryToFixElement(Callout calloutBeingFixed, String elementBeingFixed, Optional<Callout> calloutInModel) {
		//get the current expected position of the element
		// Need to transform this back into root
		double[] calloutPosition = calloutBeingFixed.getCoordinate2DTransformer().toRoot2DCoords(new double[]{0.0,0.0});
		double[] anchorOffset = calloutBeingFixed.getAnchorOffsetFor(elementBeingFixed);
		// The expected element position is the callout origin minus the anchor offset: an origin
		// at (10,5) with an offset of (3,2) gives (7,3).
		double[] expElementPosition = VecMath.subtract(calloutPosition, anchorOffset);
		tryToFixElement(calloutBeingFixed, elementBeingFixed, calloutInModel, expElementPosition);
	}

	/**
	 * tries to fix element (SnapPt that callout is attached to)
	 * @param calloutBeingFixed
	 * @param elementBeingFixed
	 * @param calloutInModel
	 * @param expElementPosition the expected position of the element
	 */
	protected void tryToFixElement(Callout calloutBeingFixed, String elementBeingFixed, Optional<Callout> calloutInModel, double[] expElementPosition) {
		boolean badElementFound = false;
		Optional<CalloutElement> calloutElementOp = calloutBeingFixed.getCalloutElementByID(elementBeingFixed);
		if (calloutElementOp.isPresent()) {
			CalloutElement calloutElement = calloutElementOp.get();
			if (null != calloutElement.getElement()) {
				// An empty element optional falls back to (0,0), so it counts as matching only
				// when the expected position lies within Constants.eps of the origin.
				double[] actualElementPosition = calloutElement.getElement().map(ICalloutThing::toRoot2DCoords).orElse(new double[]{0.0,0.0});
				if (!VecMath.eq(expElementPosition, actualElementPosition, Constants.eps)) {
					badElementFound = true;
				}
			}else {
				badElementFound = true;
			}
		} else {
			// element was not present
			badElementFound = true;
		}

		// An element id that doesn't resolve, a null element and an element away from its expected
		// position all lead to the same repair by position.
		if (badElementFound) {
			fixElementByPosition(expElementPosition, calloutInModel, elementBeingFixed);
		}
	}

	/**
	 * If the element can't be found, we can try to find the element by matching it with the expected position.
	 *
	 * @param expElementPosition the expected position of the element
	 * @param elementID the broken id of the element we are trying to fix
	 */
	protected void fixElementByPosition(double[] expElementPosition, Optional<Callout> calloutInModel, String elementID) {
		Optional<ICalloutThing> newElement = tryMatchSnapPtToAbsoluteLocation(expElementPosition);
		if (!newElement.isPresent()) {
			newElement = tryToFixCenterSnapPtElements(elementID);
		}

		if (!newElement.isPresent()) {
			// With no match, the model callout's element id is replaced by "Dangling" instead of
			// being left pointing at a missing thing.
			calloutInModel.ifPresent(callout -> setDanglingCalloutElement(callout, elementID));
			return;
		}
		if (calloutInModel.isPresent()) {
			calloutInModel.get().replaceCalloutElement(elementID, newElement.get().getID());
		}

	}

	private Optional<ICalloutThing> tryToFixCenterSnapPtElements(String elementID) {
		// Only ids containing "Center" are handled here; the face id is the value of the pair
		// StringHelpers finds for "Face:", and a null result from findCenterSnapPt becomes empty
		// through Optional.map.
		if (elementID.contains("Center")) {
			StringKeyValueParent parent = new StringKeyValueParent(elementID);
			Optional<StringKeyValuePair> opFaceKeyValue = StringHelpers.findStringKeyValuePairWithValue(parent, "Face:", ",");
			return opFaceKeyValue.map(faceKeyValue -> getRootThing2D().map(root -> findCenterSnapPt(root, faceKeyValue.getValue())).orElse(null));
		}

		return Optional.empty();
	}

	/**
	 * Returns the first snap point whose selectable id contains both the face id and "Center", or
	 * null when none does.
	 */
	private ICalloutThing findCenterSnapPt(Thing2D root, String faceId) {
		return root.streamSnapPts()
				.filter(snapPt -> {
					String id = snapPt.getSelectableID();
					if (!id.contains(faceId)) {
						return false;
					}
					// If the face matches its center
					return id.contains("Center");
				})
				.findFirst()
				.orElse(null);

	}

	protected abstract Optional<Callout> getCalloutInModel(Callout callout);

	protected void setDanglingCalloutElement(Callout callout, String oldCalloutElementID) {
		callout.replaceCalloutElement(oldCalloutElementID, "Dangling");
	}

	protected Optional<ICalloutThing> tryMatchSnapPtToAbsoluteLocation(double[] elementPosition) {
		Optional<? extends Thing2D> thing = getRootThing2D();
		if (!thing.isPresent()) {
			return Optional.empty();
		}

		// Keeps callout things within 0.01 of the position in root coordinates and sorts them by
		// distance, so the nearest one wins when several qualify.
		return thing.get().streamCalloutThingsIn2D()
				.filter(child -> VecMath.eq(elementPosition, child.toRoot2DCoords(), 0.01))
				.sorted(new SortThing2DsByDistanceToRootPt(elementPosition))
				.findFirst();
	}

	/**
	 * Returns this so the call can be chained; new options only change later runOn calls.
	 */
	public CalloutFixerStrategy withDrawOptions(LayerDrawOptions drawOptions) {
		this.drawOptions = drawOptions;
		return this;
	}

	/**
	 * Runs at the end of run only, not runOn; it is empty by default.
	 */
	protected void doPostCalloutClean() {

	}

}
