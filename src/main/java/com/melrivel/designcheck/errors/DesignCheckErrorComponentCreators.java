/*
 * Picks the first component creator that can handle a design-check result. It builds an ordered
 * stream of creators. The 2D-level creators come first, but only when the first error subject is a
 * Thing2D whose 2D root is a FaceFlats. The thing-level creators follow, but only when the result
 * is not empty. Order sets priority because the first match wins.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.ui.HiddenGraphicsInGroupToFrontComponentCreator;
import com.melrivel.designcheck.ui.HiddenGraphicsToFrontComponentCreator;
import com.melrivel.designcheck.ui.IFixChemFilmOnWrongMetalDesignCheckListener;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.RendererParent;

import java.util.Optional;
import java.util.stream.Stream;

public class DesignCheckErrorComponentCreators {
	
	/**
	 * Returns empty only when neither group is offered, for example a result whose isEmpty is true
	 * and whose first subject is not a Thing2D.
	 */
	public static Optional<DesignCheckErrorComponentCreator> getComponentCreatorFor(DesignCheckResult result, RendererParent rendererParent, IFixChemFilmOnWrongMetalDesignCheckListener fixChemFilmOnWrongMetalListener) {
		return streamComponentCreators(result, rendererParent, fixChemFilmOnWrongMetalListener)
			.filter(creator -> creator.canHandleError(result))
			.findFirst();
	}

	private static Stream<DesignCheckErrorComponentCreator> streamComponentCreators(
			DesignCheckResult error, RendererParent rendererParent, IFixChemFilmOnWrongMetalDesignCheckListener fixChemFilmOnWrongMetalListener) {
		
		return Stream.concat(
				streamThing2DLevelComponentCreators(error, rendererParent), 
				streamThingLevelComponentCreators(error, rendererParent, fixChemFilmOnWrongMetalListener));
	}
	
	private static Stream<DesignCheckErrorComponentCreator> streamThing2DLevelComponentCreators(
			DesignCheckResult error, RendererParent rendererParent) {
		
		Thing subject = error.getFirstErrorSubject();
		if(null == subject || !(subject instanceof Thing2D)) {
			return Stream.empty();
		}
		Thing2D subject2D = (Thing2D)subject;
		
		// A Thing2D subject whose 2D root is not a FaceFlats gets no 2D-level creators and falls
		// through to the thing-level ones.
		Thing2D root = subject2D.get2DRoot();
		if(!(root instanceof FaceFlats)) {
			return Stream.empty();
		}
		
		// DisplayErrorComponentCreator accepts every result, so whenever this group is present,
		// the thing-level creators that follow in the concatenated stream are never chosen.
		return Stream.of(
				// Before
				new PlaceholdersNotFoundErrorComponentCreator(rendererParent),
				new BadMergedThing2DsErrorComponentCreator(rendererParent),
				
				// Primary
				new RemoveErrorComponentCreator(),
				new HiddenGraphicsToFrontComponentCreator(rendererParent),
				new HiddenGraphicsInGroupToFrontComponentCreator(rendererParent),
				
				// Fallbacks
				new DisplayErrorComponentCreator(rendererParent));
	}

	private static Stream<DesignCheckErrorComponentCreator> streamThingLevelComponentCreators(
			DesignCheckResult error, RendererParent rendererParent, IFixChemFilmOnWrongMetalDesignCheckListener fixChemFilmOnWrongMetalListener) {
		
		// An empty result gets no thing-level creators. FixErrorComponentCreator accepts
		// everything, so it is the last resort when the 2D group is absent.
		if(error.isEmpty()) {
			return Stream.empty();
		}
		
		return Stream.of(
				new ChemFilmOnWrongMetalErrorComponentCreator(fixChemFilmOnWrongMetalListener),
				new FixErrorComponentCreator(rendererParent));
	}
	
}
