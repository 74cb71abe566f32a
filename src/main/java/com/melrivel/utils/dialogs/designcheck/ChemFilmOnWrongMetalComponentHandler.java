/*
 * Adds an extra panel for chem-film-on-wrong-metal results. Other result types get an empty
 * Optional, so callers can try several handlers in turn. A matching result reuses the superclass
 * panel and appends the error button's component to it.
 */
package com.melrivel.utils.dialogs.designcheck;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.errors.ChemFilmOnWrongMetalErrorButton;
import com.melrivel.designcheck.thing3d.results.ChemFilmOnWrongMetalResult;
import com.melrivel.viewer.rendering.RendererParent;

import java.util.Optional;

import javax.swing.JPanel;

public class ChemFilmOnWrongMetalComponentHandler extends DesignResultComponentHandlerImpl {

	@Override
	public Optional<JPanel> make(DesignCheckResult result, RendererParent rendererParent) {
		if (!(result instanceof ChemFilmOnWrongMetalResult))
			return Optional.empty();

		// Assumes the superclass always returns a panel for a matching result, since get() is
		// called without checking.
		Optional<JPanel> prototype = super.make(result, rendererParent);
		JPanel panel = prototype.get();

		ChemFilmOnWrongMetalErrorButton chemFilmOnWrongMetalErrorButton = new ChemFilmOnWrongMetalErrorButton(null);
		panel.add(chemFilmOnWrongMetalErrorButton.getComponent());

		return Optional.of(panel);
	}

}
