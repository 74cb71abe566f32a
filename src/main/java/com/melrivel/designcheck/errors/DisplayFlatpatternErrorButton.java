/*
 * Button that opens a flat-pattern editor showing one design-check result for a part. The part is
 * held weakly, so a press after it has been released does nothing. The renderer parent and the
 * result are fixed at construction. Each press wraps the single result in a fresh
 * DesignCheckResults, because the editor factory takes a result set.
 */
package com.melrivel.designcheck.errors;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.Part;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.event.ActionEvent;
import java.util.Optional;

import javax.swing.JButton;

class DisplayFlatpatternErrorButton extends DesignCheckErrorJButton {

	private final WeakObserver<Part> part;
	private final RendererParent rendererParent;
	private final DesignCheckResult designCheckError;
	
	public DisplayFlatpatternErrorButton(Part part, RendererParent rendererParent, DesignCheckResult designCheckError) {
		this.part = new WeakObserver<Part>().setObserver(part);
		this.rendererParent = rendererParent;
		this.designCheckError = designCheckError;
		initButton();
	}
	
	private void initButton() {
		this.button = new JButton("Display Flatpattern Error");
		button.addActionListener(this::onPressed);
	}
	
	private void onPressed(ActionEvent e) {
		part.getObserver().ifPresent(p -> displayError(p));
	}
	
	private void displayError(Part p) {
		// A new collection is built on each press and holds only this result, so nothing from
		// earlier presses carries over.
		DesignCheckResults designCheckInfo = new DesignCheckResults();
		designCheckInfo.addResult(designCheckError);
		
		// The editor receives a Viewer2DParent only when the renderer parent is one; otherwise it
		// gets an empty Optional.
		Optional<Viewer2DParent> viewer2DParent = Optional.empty();
		if(rendererParent instanceof Viewer2DParent) {
			viewer2DParent = Optional.of((Viewer2DParent)rendererParent);
		}
		
		EditorFrame displayErrorEditor = EditorFactory.createDisplayDesignCheckErrorFlatpatternEditor(p.getFlatpattern(), viewer2DParent, designCheckInfo);
		displayErrorEditor.showAndRaise();
	}

}
