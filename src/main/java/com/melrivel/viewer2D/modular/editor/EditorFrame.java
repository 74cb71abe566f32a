/*
 * Wraps a JFrame to host an Editor and listens to that frame's own window events. Opening the
 * frame resets the editor's view. The close button is routed to the editor's reject-and-close, so
 * unsaved changes get the same confirmation as a cancel. showAndRaise restores a minimized frame,
 * shows it, and schedules a single raise half a second later.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.optionpane.DefaultOptionPane;
import com.melrivel.viewer2D.modular.editor.actions.EditorRaiseFrameAction;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.Timer;

public class EditorFrame extends WindowAdapter implements EditorWindow {

	private final JFrame frame;
	private Editor editor;

	public EditorFrame(String title) throws HeadlessException {
		frame = new JFrame(title);
		DialogHelper.setDesignerWindowThumbNail(this.frame);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.setLayout(new BorderLayout());
		frame.getContentPane().setLayout(new BorderLayout());
		frame.addWindowListener(this);
	}
	
	@Override
	public void windowOpened(WindowEvent e){
		// Both window handlers call getEditor without a null check, so setEditor must run before
		// the frame is shown or closed.
		getEditor().onResetView();
		frame.getContentPane().repaint();
	}

	@Override
	public void windowClosing(WindowEvent we) {
		// Rejecting may stop at the confirmation prompt, in which case the frame stays open.
		getEditor().onRejectAndClose(new DefaultOptionPane());
	}


	@Override
	public void showAndRaise() {
		if (this.frame.getState() != JFrame.NORMAL) {
			this.frame.setState(JFrame.NORMAL);
		}

		// A non-repeating javax.swing.Timer fires once on the event thread after 500 ms, after
		// setVisible below has taken effect.
		Timer t = new Timer(500, new EditorRaiseFrameAction(this.frame));
		t.setRepeats(false);
		t.start();

		this.frame.setVisible(true);
	}

	@Override
	public Editor getEditor() {
		return editor;
	}

	@Override
	public void setEditor(Editor editor) {
		this.editor = editor;
		frame.getContentPane().add(editor, BorderLayout.CENTER);
		addMenuBar(editor.getEditorMenuBar());
		editor.setEditorWindow(this);
	}

	@Override
	public void disposeOfWindow() {
		frame.dispose();
		editor.onDispose();
	}

	@Override
	public void addMenuBar(EditorMenuBar menuBar) {
		if (null != menuBar) {
			frame.setJMenuBar(menuBar);
		}
	}

	@Override
	public Window getWindow() {
		return frame;
	}
	
	/**
	 * A JFrame has no modality, so the request is ignored.
	 */
	@Override
	public void setModal(boolean modal) {
	
	}
	
	public void requestFocus(){
		frame.requestFocus();
	}

	public void setVisible(boolean visible){
		frame.setVisible(visible);
	}
	
	public void pack(){
		frame.pack();
	}

	
	
}
