/*
 * Runs symmetry detection on the thing the editor currently draws and reports the result in an
 * information dialog over the editor's window. Found symmetries are listed as an HTML bullet list,
 * one item per symmetry text, so Swing renders them as a list. With none found, a plain message is
 * shown. The observer is notified only after the dialog call returns.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.things.symmetrydetection.Symmetry;
import com.melrivel.things.symmetrydetection.SymmetryDetector;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class EditorSymmetryDetectionAction extends EditorAction {

	public EditorSymmetryDetectionAction(Editor editor) {
		super(editor, true);
		setIcon("/com/melrivel/icons/symmetry.png");
		setShortDescription("Detect symmetry of root thing"); 
		setMnemonicKey(KeyEvent.VK_S);
	}
	
	@Override
	protected void addKeyBindings() {
		// The literal 2 is the value of JComponent.WHEN_IN_FOCUSED_WINDOW, so this binding fires
		// anywhere in the editor's window, like the other actions' bindings.
		InputMap inputMap = editor.getInputMap(2);
		String symmetry = getUniqueActionMapKey("Symmetry");
		inputMap.put(EditorKeyBindings.SYMMETRY, symmetry);
		putInActionMap(symmetry);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (editor != null) {
			Thing2D thing2DToDraw = editor.getThing2DToDraw();
			List<Symmetry> symmetries = SymmetryDetector.detectSymmetries(thing2DToDraw);
			
			StringBuilder sb = new StringBuilder();
			// With two symmetries, the text reads: the <html> opening and heading, then a <ul>
			// holding two <li> items, then the closing tags.
			if(!symmetries.isEmpty()) {
				sb.append("<html> Symmetries detected:");
				sb.append("<ul>");
				for(Symmetry symmetry: symmetries) {
					sb.append("<li> ");
					sb.append(symmetry.toString());
					sb.append("</li>");
				}
				sb.append("</ul></html>");
			} else {
				sb.append("No symmetries detected!");
			}
			
			DialogHelper.showMessageDialog(SwingUtilities.getWindowAncestor(editor),
					sb.toString(), "Symmetry Detection", JOptionPane.INFORMATION_MESSAGE);
			
			notifyObserver();
		}
	}

}
