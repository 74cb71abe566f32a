/*
 * Button that deletes the 2D subjects of a design-check result from their parents and then
 * prepares the containing face for 3D regeneration. The face is held weakly, so if it is gone, a
 * press removes nothing. The label says Warning or Error according to the result's isWarning flag.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer2D.modular.editor.actions.Editor2DUtils;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class RemoveErrorButton extends DesignCheckErrorJButton implements IDesignCheckErrorFixer {

	private final WeakObserver<ThickFace> face;
	private final DesignCheckResult designCheckError;
	
	public RemoveErrorButton(ThickFace face, DesignCheckResult designCheckError) {
		this.face = new WeakObserver<ThickFace>().setObserver(face);
		this.designCheckError = designCheckError;
		initButton();
	}
	
	private void initButton() {
		this.button = new JButton(designCheckError.isWarning() ? "Remove Warning Subject" : "Remove Error Subject");
		button.addActionListener(this::onPressed);
	}
	
	private void onPressed(ActionEvent e) {
		fixError();
	}
	
	@Override
	public void fixError() {
		face.getObserver().ifPresent(f -> removeAllErrorSubjects(f));
	}
	
	private void removeAllErrorSubjects(ThickFace f) {
		// Subjects that are not Thing2D are skipped. Each remaining subject is removed from its
		// parent before the single regeneration step below.
		designCheckError.getErrorSubjects().stream()
			.filter(Thing2D.class::isInstance)
			.map(Thing2D.class::cast)
			.forEach(errorSubject -> errorSubject.removeFromParent());
		Editor2DUtils.prepFaceFor3DRegen(f);
	}

}
