/*
 * An action that opens a message dialog with example images laid out left to right, each loaded
 * from a path and scaled by ImageHelpers with bounds of 600 by 600. Paths that yield no image are
 * skipped, so a dialog can still open with fewer images or with none.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.utils.ImageHelpers;

import java.awt.Component;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ShowExampleAction extends AbstractAction {

	private final String[] imagePaths;

	public ShowExampleAction(final String[] imagePaths) {
		this.imagePaths = imagePaths;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// A null path array does nothing; an empty array still opens a dialog with an empty panel.
		if (null == imagePaths) {
			return;
		}
		Window parentWin = null;
		if (e.getSource() instanceof Component) {
			// The dialog is parented to the source component's window when the source is a
			// component; otherwise the parent stays null.
			parentWin = SwingUtilities.getWindowAncestor((JComponent) e.getSource());
		}
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		for (String imagePath : imagePaths) {
			ImageHelpers.getImageFromPath(imagePath).ifPresent(image -> {
				Image scaledImage = ImageHelpers.getScaledImage(image, 600, 600);
				JLabel label = new JLabel(new ImageIcon(scaledImage));
				panel.add(label);
			});
		}
		JOptionPane.showMessageDialog(parentWin, panel);
	}

}
