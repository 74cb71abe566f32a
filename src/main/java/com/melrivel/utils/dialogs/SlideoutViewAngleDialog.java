/*
 * Shows a modal single-column list with one button per camera view point and records which one the
 * user picks. showModal blocks in setVisible until a button press hides the dialog, then returns
 * the chosen view. Closing the window instead disposes the dialog and leaves the previous choice
 * in place, which starts as ISOMETRIC.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.viewer.rendering.camera.Camera;

import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

public class SlideoutViewAngleDialog extends JDialog {

	private Camera.VIEW_POINT viewPoint;

	public Camera.VIEW_POINT getViewPoint() {
		return viewPoint;
	}
	
	public SlideoutViewAngleDialog(Window owner) {
		super(owner);
		initComponents();
	}

	private void initComponents() {
		this.setModal(true);
		this.setTitle("Select New View");
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exitMITActionPerformed();
			}
		});
		this.setLayout(new GridLayout(0, 1));

		// This default is what showModal returns when the dialog is closed without any button
		// being pressed.
		viewPoint = Camera.VIEW_POINT.ISOMETRIC;
		for (Camera.VIEW_POINT viewPt : getViewPts()) {
			JButton button = new JButton(viewPt.toString());
			button.getAccessibleContext().setAccessibleDescription("Change the view angle to " + viewPt.toString());
			button.addActionListener(this::buttonPressed);
			this.getContentPane().add(button);
		}
		this.pack();
	}

	public Camera.VIEW_POINT[] getViewPts() {
		return new Camera.VIEW_POINT[] { Camera.VIEW_POINT.ISOMETRIC, Camera.VIEW_POINT.FRONT, Camera.VIEW_POINT.RIGHT, Camera.VIEW_POINT.TOP, Camera.VIEW_POINT.LEFT, Camera.VIEW_POINT.BACK, Camera.VIEW_POINT.BOTTOM };
	}

	public void showDialog() {
		setVisible(true);
	}

	private void buttonPressed(ActionEvent e) {
		Object o = e.getSource();
		if (o instanceof JButton) {
			JButton button = (JButton) o;
			// The label is mapped back to a constant with valueOf, so this works only while each
			// VIEW_POINT prints as its own constant name.
			viewPoint = Camera.VIEW_POINT.valueOf(button.getText());
			setVisible(false);
		}
	}
	
	public Camera.VIEW_POINT showModal() {
		setVisible(true);
		return viewPoint;
	}
	
	public void exitMITActionPerformed() {
		setVisible(false);
		dispose();
	}

}
