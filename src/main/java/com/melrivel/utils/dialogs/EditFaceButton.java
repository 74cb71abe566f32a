/*
 * Provides a button that opens a 2D face editor showing the design check results for one thick
 * face. The face is stored as its in-parent ID within its parent part and looked up again at each
 * press. A press does nothing once the face no longer resolves.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.InParentID;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.EditorFrame;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Optional;

import javax.swing.JButton;

public class EditFaceButton extends JButton {
	private final ThingIDReference<ThickFace> face;
	private final RendererParent rendererParent;

	public EditFaceButton(ThickFace face, RendererParent rendererParent) {
		super("Open Face Editor");
		this.face = new ThingIDReference<>(new InParentID(face.getInParentID()), face.getParentPart());
		this.rendererParent = rendererParent;
		addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				OnPressed();
			}
		});
	}

	/**
	 * Runs the face check again on every press. The 2D viewer is passed on only when the renderer
	 * parent is also a Viewer2DParent; otherwise the editor gets an empty Optional.
	 */
	public void OnPressed() {

		face.getRef().ifPresent(thickFace -> {
			DesignCheckResults faceCheckResults = Thing3DDesignChecker.doFaceDesignCheck(thickFace);
			Optional<Viewer2DParent> viewer2DParent = Optional.empty();
			if (rendererParent instanceof Viewer2DParent) {
				viewer2DParent = Optional.of((Viewer2DParent) rendererParent);
			}
			EditorFrame displayErrorEditor = EditorFactory.createDisplayDesignCheckErrorFaceEditor(thickFace, viewer2DParent, faceCheckResults);
			displayErrorEditor.showAndRaise();
		});
	}

}
