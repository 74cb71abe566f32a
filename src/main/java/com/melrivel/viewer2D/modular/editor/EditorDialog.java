/*
 * Hosts an Editor in a non-modal Swing dialog. setEditor puts the editor in the center, installs
 * its menu bar when it has one, and links the editor back to this window. The close button does
 * nothing by default; closing is left to the attached EditorDialogWindowListener.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer2D.modular.editor.listeners.EditorDialogWindowListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Window;

import javax.swing.JDialog;

public class EditorDialog extends JDialog implements EditorWindow {

	private Editor editor;

	public EditorDialog(Window owner, String title) throws HeadlessException {
		super(owner, title);
		setModal(false);
		setPreferredSize(new Dimension(1020,660));
		setLayout(new BorderLayout());
		getContentPane().setLayout(new BorderLayout());
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The listener receives this dialog so it can act on its editor when the window closes.
		addWindowListener(new EditorDialogWindowListener(this));
	}

	@Override
	public void showAndRaise() {
		requestFocus();
		invalidate();
		validate();
		repaint();
		setVisible(true);
	}

	@Override
	public Editor getEditor() {
		return editor;
	}

	@Override
	public void setEditor(Editor editor) {
		this.editor = editor;
		add(editor, BorderLayout.CENTER);
		addMenuBar(editor.getEditorMenuBar());
		editor.setEditorWindow(this);
	}

	@Override
	public void addMenuBar(EditorMenuBar menuBar) {
		if (null != menuBar) {
			setJMenuBar(menuBar);
		}
	}

	@Override
	public Window getWindow() {
		return this;
	}

	@Override
	public void disposeOfWindow() {
		// The dialog is disposed before the editor is told. setEditor must have run first, or this
		// call fails on a null editor.
		dispose();
		editor.onDispose();
	}
	
	
	
	
	
	
}
