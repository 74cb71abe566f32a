/*
 * Applies the callout repair inside a 3D view. All ids are accepted, and the view held by the
 * WeakObserver is the root. Each callout receives its own repairs because it is returned as the
 * model callout.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.utils.WeakObserver;

import java.util.Optional;

public class CalloutInViewThing3DFixerStrategy extends CalloutFixerStrategy  {

	private final WeakObserver<ViewThing3D> viewThing3D;

	public CalloutInViewThing3DFixerStrategy(ViewThing3D view) {
		viewThing3D = new WeakObserver<ViewThing3D>().setObserver(view);
	}

	@Override
	protected boolean isValidIDForFixer(String id) {
		return true;
	}

	@Override
	protected Optional<ViewThing3D> getRootThing2D() {
		if (viewThing3D.observerExists()) {
			return viewThing3D.getObserver();
		}
		return Optional.empty();
	}

	@Override
	protected Optional<Callout> getCalloutInModel(Callout callout) {
		return Optional.of(callout);
	}
}
