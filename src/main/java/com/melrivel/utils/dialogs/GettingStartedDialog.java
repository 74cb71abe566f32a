/*
 * Shows a titled dialog with quick-start instructions, a row holding a web link button, and an OK
 * button that disposes the dialog. Everything sits in one GridBagLayout panel, one component per
 * row, with a single constraints object adjusted between adds.
 */
package com.melrivel.utils.dialogs;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GettingStartedDialog extends JDialog {

	public GettingStartedDialog() {
		setTitle("Getting Started");

		DialogHelper.setDesignerWindowThumbNail(this);

		GridBagConstraints c = new GridBagConstraints();

		JPanel panel = new JPanel();
		// Leaves 30 pixels above the text and 15 at each side.
		panel.setBorder(BorderFactory.createEmptyBorder(30, 15, 10, 15));
		panel.setLayout(new GridBagLayout());

		JLabel label = new JLabel("To get started designing an enclosure, choose 'New' from the 'File' menu, and select an enclosure type. To edit your enclosure, click Edit Face and select a face you that you'd like to edit.");
		JButton okButton = new JButton("OK");
		okButton.addActionListener(e -> dispose());

		JLabel helpLabel = new JLabel("You can also click ");
		JButton helpButton = HelperDialogs.getWebLinkButton("here", "http://www.enclosure-tool.example/wiki/index.php/Quick_Start");
		JLabel helpButtonLabel = new JLabel(" to open the Quick Start tutorial.");

		JPanel helpPanel = new JPanel();
		helpPanel.setLayout(new BoxLayout(helpPanel, BoxLayout.LINE_AXIS));
		helpPanel.add(helpLabel);
		helpPanel.add(helpButton);
		helpPanel.add(helpButtonLabel);

		c.gridx = 0;
		c.gridy = 0;
		// Spans three columns and, with horizontal fill, lets the long instruction label stretch
		// across the panel width.
		c.gridwidth = 3;
		c.weightx = .5;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(label, c);

		c.gridy++;
		// A blank label in row 1 acts as vertical space between the text and the help row.
		panel.add(new JLabel("  "), c);

		// Fill is turned off so the help row and OK panel keep their natural widths and sit at the
		// default centre anchor.
		c.fill = GridBagConstraints.NONE;
		c.gridy++;
		panel.add(helpPanel, c);

		c.gridy++;

		JPanel oPanel = new JPanel();
		oPanel.setBorder(BorderFactory.createEmptyBorder(5, 3, 5, 3));
		oPanel.add(okButton, BorderLayout.CENTER);

		panel.add(oPanel, c);

		this.add(panel);
	}

	public static void main(String[] args) {
		// The constructor does not size the dialog, so it is packed here before showing.
		GettingStartedDialog dlg = new GettingStartedDialog();
		dlg.pack();
		dlg.setVisible(true);
	}
}
