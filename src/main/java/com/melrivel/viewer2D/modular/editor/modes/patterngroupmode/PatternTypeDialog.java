/*
 * A modal chooser for the pattern type. The constructor shows the dialog itself and blocks until
 * OK hides it. After that, getPatternType returns the chosen type, or null if the window was
 * closed without OK.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasPattern;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PatternTypeDialog extends JDialog {
	private HasPattern.PATTERN_TYPE patternType;
	public void setPatternType(HasPattern.PATTERN_TYPE returnValue) {
		this.patternType = returnValue;
	}

	public PatternTypeDialog() {		
		setTitle("Select Array Type");
		JPanel panel = new JPanel();

		panel.setLayout (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(6, 8, 2, 5);
		c.weightx = 1;
		c.weighty = 0.5;
		c.ipadx = 5; // default horizontal padding
		c.gridx = 0;
		c.gridy = 0;
		panel.add(new JLabel("Array Type:"), c);

		// The combo lists linear, rectangular and circular in that order, so linear is
		// preselected.
		HasPattern.PATTERN_TYPE[] types = {HasPattern.PATTERN_TYPE.LINEAR, HasPattern.PATTERN_TYPE.RECTANGULAR, HasPattern.PATTERN_TYPE.CIRCULAR};
		JComboBox cb = new JComboBox<HasPattern.PATTERN_TYPE>(types);

		this.setModal(true);

		final PatternTypeDialog d = this;

		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 0;
		panel.add(cb, c);

		JButton okayButton = new JButton("OK");

		okayButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The type is stored only here, so closing the window any other way leaves it
				// null.
				d.setPatternType((HasPattern.PATTERN_TYPE)cb.getSelectedItem());
				d.setVisible(false);
			}
		});

		c.gridwidth = 1;
		c.weightx = 0;
		c.gridx = 1;
		c.gridy = 1;
		panel.add(okayButton, c);

		this.setContentPane(panel);
		this.pack();
		this.setLocationRelativeTo(null);
		// The constructor blocks here until the dialog is hidden, so the type is already set when
		// the constructor returns.
		this.setVisible(true);
	}

	/**
	 * Returns the stored type; returns null if OK was never pressed.
	 */
	public HasPattern.PATTERN_TYPE getPatternType() {
		if (this.patternType != null)
			return this.patternType;

		return null;
	}
}
