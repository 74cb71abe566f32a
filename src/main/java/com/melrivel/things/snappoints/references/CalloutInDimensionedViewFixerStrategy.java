/*
 * Applies the callout repair inside a dimensioned view. Every id is accepted, and the view held by
 * the WeakObserver is the root. Each callout is returned as its own model callout, so replacements
 * are written onto the callout being checked.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.utils.WeakObserver;

import java.util.Optional;

public class CalloutInDimensionedViewFixerStrategy extends CalloutFixerStrategy {

	private final WeakObserver<DimensionedView> dimensionedView;

	public CalloutInDimensionedViewFixerStrategy(DimensionedView view) {
		dimensionedView = new WeakObserver<DimensionedView>().setObserver(view);
	}

	@Override
	protected boolean isValidIDForFixer(String id) {
		return true;
	}

	@Override
	protected Optional<DimensionedView> getRootThing2D() {
		if (dimensionedView.observerExists()) {
			return dimensionedView.getObserver();
		}
		return Optional.empty();
	}

	@Override
	protected Optional<Callout> getCalloutInModel(Callout callout) {
		return Optional.of(callout);
	}
}
