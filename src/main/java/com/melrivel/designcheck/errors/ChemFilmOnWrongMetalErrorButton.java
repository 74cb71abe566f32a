/*
 * Provides a button that turns chem film off on the listener's assembly and then asks the listener
 * to refresh every such button. A press does this only while the button still shows "Remove Chem
 * Film"; any other text set through setText makes the press do nothing.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.ui.IFixChemFilmOnWrongMetalDesignCheckListener;
import com.melrivel.designerAPI.templates.TemplateModifier;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class ChemFilmOnWrongMetalErrorButton extends DesignCheckErrorJButton implements IDesignCheckErrorFixer {

	private static final String REMOVE_CHEM_FILM = "Remove Chem Film";
	
	private final IFixChemFilmOnWrongMetalDesignCheckListener fixChemFilmOnWrongMetalListener;
	
	public ChemFilmOnWrongMetalErrorButton(IFixChemFilmOnWrongMetalDesignCheckListener fixChemFilmOnWrongMetalListener) {
		this.fixChemFilmOnWrongMetalListener = fixChemFilmOnWrongMetalListener;
		initButton();
	}
	
	private void initButton() {
		button = new JButton(REMOVE_CHEM_FILM);
		button.addActionListener(this::onPressed);
	}
	
	public void setText(String newText) {
		this.button.setText(newText);
	}
	
	@Override
	public void fixError() {
		// Only the original label triggers the fix, so after setText changes the label, further
		// presses do nothing.
		if(REMOVE_CHEM_FILM.equals(button.getText())) {
			// If the listener has no assembly, the Optional is empty and nothing changes, but the
			// refresh below still runs.
			fixChemFilmOnWrongMetalListener.getAssembly().ifPresent(a -> TemplateModifier.setChemFilm(a, false));
			fixChemFilmOnWrongMetalListener.updateAllFixChemFilmOnWrongMetalErrorButtons();
		}
	}
	
	public void onPressed(ActionEvent e) {
		fixError();
	}
	
}
