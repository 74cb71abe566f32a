package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing2d.results.HiddenGraphicByCutoutResult;
import com.melrivel.designcheck.thing2d.results.IHiddenGraphicResult;
import com.melrivel.viewer.rendering.RendererParent;

import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *
 * HiddenGraphicComponentHandler makes all {@link IHiddenGraphicResult}s.
 *
 * It delegates to the BaseClass and then, except for
 * {@link HiddenGraphicByCutoutResult}s, adds a button bringing the
 * error subject to the front
 *
 *
 */
public class HiddenGraphicComponentHandler extends DesignResultComponentHandlerImpl {
	/** Factory method */
	@Override
	public Optional<JPanel> make(DesignCheckResult result, RendererParent parent) {
		// Any other result type is declined with an empty Optional so another handler can be
		// tried.
		if (!(result instanceof IHiddenGraphicResult)) {
			return Optional.empty();
		}

		// The base class is expected to return a present panel here; an empty Optional would throw
		// at get().
		JPanel superComponent = super.make(result, parent).get();

		// Cutout results get no bring-to-front button; every other hidden-graphic result gets one
		// added after the base content.
		if (!(result instanceof HiddenGraphicByCutoutResult)) {
			JButton swithToCutout = DesignCheckButtonFactory.createBringToFrontButton(result, parent);
			superComponent.add(swithToCutout);
		}

		return Optional.of(superComponent);
	}
}
