/*
 * Restricts callout repair to a flatpattern. Repairs are written onto the callout with the same id
 * in the flatpattern's part, not onto the callout found in the flatpattern itself.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.designerAPI.IdInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.utils.WeakObserver;

import java.util.Optional;

public class CalloutInFlatpatternFixerStrategy extends CalloutFixerStrategy implements ISnapPtIDFixer {
	private final WeakObserver<FlatpatternThing2D> flatpattern;

	public CalloutInFlatpatternFixerStrategy(FlatpatternThing2D flatpattern) {
		this.flatpattern = new WeakObserver<FlatpatternThing2D>()
				.setObserver(flatpattern);
	}

	@Override
	public boolean isValidIDForFixer(String id) {
		// Plain ids are accepted only when they are flatpattern ids.
		return IdInterrogator.isFlatpatternId(id);
	}

	@Override
	public boolean isValidIDForFixer(IReferable referable) {
		if (IdInterrogator.isFlatpatternId(referable.getID())) {
			return true;
		}

		Callout callout = (Callout) referable;
		Attachment2D attachment = callout.getAttach2D();
		if (null != attachment && attachment.isFlatpatternAttachment()) {
			return true;
		}
		return callout.getCalloutElementIDs().stream()
				.anyMatch(IdInterrogator::isFlatpatternId);
	}

	@Override
	protected Optional<FlatpatternThing2D> getRootThing2D() {
		if (flatpattern.observerExists()) {
			return Optional.of(flatpattern.getObserver().get());
		}
		return Optional.empty();
	}

	@Override
	protected Optional<Callout> getCalloutInModel(Callout callout) {
		// A callout with no id can't be matched against the part, so it is logged and skipped.
		if (null == callout.getID()) {
			Logger.getInstance().addEntry("minor", "No id present. Can't find Callout on part.");
			return Optional.empty();
		}
		if (!flatpattern.observerExists()) {
			Logger.getInstance().addEntry("error", "No flatpattern specified here. Something went wrong!");
			return Optional.empty();
		}
		// The part callout with the same id is the model callout; when none matches, the result is
		// empty and broken elements are left unchanged, with no "Dangling" marker either.
		return flatpattern.getObserver()
				.get()
				.getPart()
				.streamExistingNonTransient()
				.filter(Callout.class::isInstance)
				.map(Callout.class::cast)
				.filter(partCallout -> partCallout.getID().equals(callout.getID()))
				.findFirst();
	}
}
