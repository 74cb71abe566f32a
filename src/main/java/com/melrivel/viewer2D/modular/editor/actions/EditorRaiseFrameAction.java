/*
 * Brings a given frame to the front and requests focus for it, with the work put off to the Swing
 * event dispatch thread.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.AWTUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class EditorRaiseFrameAction extends AbstractAction {
	
	/**
	 * The frame is fixed at construction and raised on every call.
	 */
	private final JFrame frameToRaise;
	
	/**
	 * @param frameToRaise The JFrame to be raised when action triggered
	 */
	public EditorRaiseFrameAction(JFrame frameToRaise){
		this.frameToRaise = frameToRaise;
	}

	@Override
	public void actionPerformed(ActionEvent anActionEvent) {
		// The work runs later on the event dispatch thread: it brings the frame to the front,
		// makes both focus requests, then revalidates the frame.
		SwingUtilities.invokeLater(() -> {
			frameToRaise.toFront();
			frameToRaise.requestFocus();
			frameToRaise.requestFocusInWindow();
			AWTUtils.revalidateComponent(frameToRaise);
		});
	}
	
}
