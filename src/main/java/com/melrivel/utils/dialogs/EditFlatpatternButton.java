/*
 * Provides a button that opens a flatpattern editor showing full design check results for one
 * part's flatpattern. The part is stored as its in-parent ID within its parent assembly and looked
 * up again on every press, so nothing happens once it no longer resolves.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.Part;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.InParentID;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Optional;

import javax.swing.JButton;

public class EditFlatpatternButton extends JButton {
	private final ThingIDReference<Part> part;
	private final RendererParent rendererParent;

	public EditFlatpatternButton(Part part, RendererParent rendererParent) {
		super("Open Flatpattern Editor");

		this.part = new ThingIDReference<>(new InParentID(part.getInParentID()), part.getParentAssembly());
		this.rendererParent = rendererParent;

		this.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				OnPressed();
			}

		});

	}

	/**
	 * If the part still exists, opens an editor frame showing the design check
	 * results of its flatpattern.
	 */
	public void OnPressed() {

		part.getRef().ifPresent(resolvedPart -> {

			// getFlatpattern is called here and again for the editor, so both the check and the
			// editor use what the part returns at press time.
			DesignCheckResults flatpatternResults = Thing2DDesignChecker.doFullFlatpatternCheck(resolvedPart.getFlatpattern());
			Optional<Viewer2DParent> viewer2DParent = Optional.empty();
			// The 2D viewer is passed on only when the renderer parent also implements
			// Viewer2DParent; otherwise the editor gets an empty Optional.
			if (rendererParent instanceof Viewer2DParent) {
				viewer2DParent = Optional.of((Viewer2DParent) rendererParent);
			}
			EditorFrame displayErrorEditor = EditorFactory.createDisplayDesignCheckErrorFlatpatternEditor(resolvedPart.getFlatpattern(), viewer2DParent,
					flatpatternResults);
			displayErrorEditor.showAndRaise();

		});

	}

}
