/*
 * Restricts callout repair to a face's flats and excludes anything tied to a flatpattern. After
 * run, it checks again for callouts that are still broken and updates their element counts.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.designerAPI.IdInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.utils.ThingModifier;
import com.melrivel.utils.WeakObserver;

import java.util.Optional;

/**
 * Searches the face for callouts whose references are broken.
 *
 */
public class CalloutInFaceFixerStrategy extends CalloutFixerStrategy implements ISnapPtIDFixer {

	private final WeakObserver<ThickFace> face;

	public CalloutInFaceFixerStrategy(ThickFace thickFace) {
		face = new WeakObserver<ThickFace>()
				.setObserver(thickFace);
	}

	@Override
	public boolean isValidIDForFixer(String id) {
		return !IdInterrogator.isFlatpatternId(id);
	}

	@Override
	public boolean isValidIDForFixer(IReferable referable) {
		if (IdInterrogator.isFlatpatternId(referable.getID())) {
			return false;
		}

		Callout callout = (Callout) referable;
		Attachment2D attachment = callout.getAttach2D();
		if (null != attachment && attachment.isFlatpatternAttachment()) {
			return false;
		}
		return callout.getCalloutElementIDs().stream()
				.noneMatch(IdInterrogator::isFlatpatternId);
	}

	@Override
	protected Optional<FaceFlats> getRootThing2D() {
		if (face.observerExists()) {
			// The root is the flats of the face, not the face itself.
			return Optional.of(face.getObserver().get().getFlats());
		}
		return Optional.empty();
	}

	@Override
	protected Optional<Callout> getCalloutInModel(Callout callout) {
		if (null == callout.getID()) {
			Logger.getInstance().addEntry("minor", "No id present. Can't find Callout on part.");
			return Optional.empty();
		}
		if (!face.observerExists()) {
			Logger.getInstance().addEntry("error", "No face specified here. Something went wrong!");
			return Optional.empty();
		}

		// Once both checks pass, the callout being fixed is itself the model callout.
		return Optional.ofNullable(callout);
	}

	@Override
	protected void doPostCalloutClean() {

		// Streams again after the repairs, so only callouts that are still broken get their
		// element count updated.
		streamCalloutsToFix().forEach(ThingModifier::updateElementCountOnCallout);
	}

}
