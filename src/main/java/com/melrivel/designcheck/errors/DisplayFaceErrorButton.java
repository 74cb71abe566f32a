/*
 * Button whose Action is a DisplayFaceErrorAction, so its label, tooltip and press behaviour all
 * come from that action, which receives the face, renderer parent and result directly.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.rendering.RendererParent;

import javax.swing.JButton;

public class DisplayFaceErrorButton extends DesignCheckErrorJButton {

	public DisplayFaceErrorButton(ThickFace face, RendererParent rendererParent, DesignCheckResult designCheckError) {
		initButton(face, rendererParent, designCheckError);
	}

	private void initButton(ThickFace face, RendererParent rendererParent, DesignCheckResult designCheckError) {
		DisplayFaceErrorAction action = new DisplayFaceErrorAction(face, designCheckError, rendererParent);
		this.button = new JButton(action);
	}

}
