/*
 * Swing action that opens a face editor highlighting one design-check result on a face. It holds
 * the face only through a WeakObserver, so a press after the face has been released does nothing.
 * The error and renderer parent are plain fields that the setters can swap before the next press.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.AbstractAction;

public class DisplayFaceErrorAction extends AbstractAction {

	static final String DISPLAY_ERROR = "Display Error";

	private final WeakObserver<ThickFace> face;
	private DesignCheckResult error;
	private RendererParent rendererParent;
	
	public DisplayFaceErrorAction(ThickFace face, DesignCheckResult error, RendererParent rendererParent) {
		
		this.putValue(NAME, DISPLAY_ERROR);
		this.putValue(SHORT_DESCRIPTION, "Display error highlighted in Face Editor");
		this.face = new WeakObserver<ThickFace>().setObserver(face);
		this.error = error;
		this.rendererParent = rendererParent;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// If the weak reference has been cleared, the Optional is empty and no editor opens.
		face.getObserver().ifPresent(f -> displayError(f));
	}
	
	private void displayError(ThickFace f) {
		
		// The editor receives a Viewer2DParent only when the renderer parent is one; otherwise it
		// gets an empty Optional.
		Optional<Viewer2DParent> viewer2DParent = Optional.empty();
		if(rendererParent instanceof Viewer2DParent) {
			viewer2DParent = Optional.of((Viewer2DParent)rendererParent);
		}
		
		Window displayErrorEditor = EditorFactory.createDisplayDesignCheckErrorFaceEditor(f, viewer2DParent, error);
		displayErrorEditor.requestFocus();
		// Invalidating and then validating forces a fresh layout before the window is repainted
		// and shown.
		displayErrorEditor.invalidate();
		displayErrorEditor.validate();
		displayErrorEditor.repaint();
		displayErrorEditor.setVisible(true);
	}
	
	/**
	 * Swaps the watched face inside the existing WeakObserver, so the final field keeps the same
	 * observer object.
	 */
	public void setFace(ThickFace face) {
		this.face.setObserver(face);
	}
	
	public void setError(DesignCheckResult error) {
		this.error = error;
	}
	
	public void setRendererParent(RendererParent rendererParent) {
		this.rendererParent = rendererParent;
	}
}
