/*
 * Button carrying a FixErrorsAction built from the renderer parent's 3D editor.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.viewer.rendering.RendererParent;

import javax.swing.JButton;

public class FixErrorButton extends DesignCheckErrorJButton {

	private final RendererParent rendererParent;
	
	public FixErrorButton(RendererParent rendererParent) {
		this.rendererParent = rendererParent;
		initButton();
	}
	
	private void initButton() {
		// getEditor3D is called once here, so the action keeps the editor that existed when the
		// button was built.
		button = new JButton(new FixErrorsAction(rendererParent.getEditor3D()));
	}
	
	@Override
	public JButton getComponent() {
		return button;
	}

}
