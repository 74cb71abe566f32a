package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.SilkscreenWithSVGGradientResult;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.RendererParent;

import java.util.Optional;

import javax.swing.JPanel;

/**
 *
 * SilkscreenSVGGradientComponentHandler makes only {@link SilkscreenWithSVGGradientResult}s
 *
 * It delegates to the BaseClass and then adds a button to switch to printing
 * the {@link Thing2D#getContainingFace} digitally
 *
 *
 */
public class SilkscreenSVGGradientComponentHandler extends DesignResultComponentHandlerImpl {

	/** Factory method */
	@Override
	public Optional<JPanel> make(DesignCheckResult result, RendererParent parent) {
		// Any other result type is declined with an empty Optional so another handler can be
		// tried.
		if(!(result instanceof SilkscreenWithSVGGradientResult)){ return Optional.empty(); }

		// The base class is expected to return a present panel; an empty Optional would throw at
		// get().
		JPanel superComponent = super.make(result, parent).get();

		// Only the first subject is examined; if it is not a Thing2D, no digital-print button is
		// added.
		Thing errorSubject = result.getFirstErrorSubject();
		if(errorSubject instanceof Thing2D){
			superComponent.add(DesignCheckButtonFactory.createSwitchToDigitalPrintButton(((Thing2D)errorSubject).getContainingFace(), ((Thing2D)errorSubject).isOnBottom()));
		}

		return Optional.of(superComponent);
	}
}
