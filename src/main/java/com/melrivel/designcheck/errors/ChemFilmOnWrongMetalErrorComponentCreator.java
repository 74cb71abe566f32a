/*
 * Matches chem-film-on-wrong-metal results and answers each one with a new
 * ChemFilmOnWrongMetalErrorButton wired to the shared fix listener.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.thing3d.results.ChemFilmOnWrongMetalResult;
import com.melrivel.designcheck.ui.IFixChemFilmOnWrongMetalDesignCheckListener;

public class ChemFilmOnWrongMetalErrorComponentCreator implements DesignCheckErrorComponentCreator {

	private final IFixChemFilmOnWrongMetalDesignCheckListener fixChemFilmOnWrongMetalListener;
	
	public ChemFilmOnWrongMetalErrorComponentCreator(IFixChemFilmOnWrongMetalDesignCheckListener fixChemFilmOnWrongMetalListener) {
		this.fixChemFilmOnWrongMetalListener = fixChemFilmOnWrongMetalListener;
	}
	
	@Override
	public boolean canHandleError(DesignCheckResult error) {
		return error instanceof ChemFilmOnWrongMetalResult;
	}

	@Override
	public ChemFilmOnWrongMetalErrorButton createComponent(DesignCheckResult error) {
		// The result is not passed to the button, so every such button acts on whatever assembly
		// the listener reports when it is pressed.
		return new ChemFilmOnWrongMetalErrorButton(fixChemFilmOnWrongMetalListener);
	}

}
