/*
 * Collects an angle, a spacing and a quantity in a modal form, and turns them into a LinearPattern
 * when OK is pressed. getPattern shows the dialog and blocks until the OK handler hides it. Text
 * that does not parse raises a warning through the supplied OptionPane and leaves the dialog open
 * for correction.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.patterngroup.LinearPattern;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.utils.dialogs.optionpane.OptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class LinearPatternDialog extends PatternDialog {
	public LinearPatternDialog(OptionPane setupPane) {
		setTitle(title);
		JPanel panel = new JPanel();

		panel.setLayout (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 8, 2, 8);
		c.weightx = 0;
		c.weighty = 0.25;
		c.ipadx = 5; // default horizontal padding
		c.gridx = 0;
		c.gridy = 0;
		panel.add(new JLabel("Angle"), c);
		c.gridy = 1;
		panel.add(new JLabel("Spacing"), c);
		c.gridy = 2;
		panel.add(new JLabel("Quantity"), c);
		c.weightx = 1.0;
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 0;
		// The defaults give three copies at spacing 1.5 along a 45.0 angle.
		final JTextField angleField = new JTextField("45.0");
		panel.add(angleField, c);
		c.gridy = 1;
		final JTextField spacingField = new JTextField("1.5");
		panel.add(spacingField, c);
		c.gridy = 2;
		final JTextField countField = new JTextField("3");
		panel.add(countField, c);

		this.setModal(true);
		final LinearPatternDialog d = this;
		JButton okayButton = new JButton("OK");

		okayButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				double angle, spacing;
				int count;
				try {
					angle = Double.parseDouble(angleField.getText());
					spacing = Double.parseDouble(spacingField.getText());
					// The count is parsed as a double and then cast, so "3.7" becomes 3; the angle
					// and spacing keep their fractions.
					count = (int)Double.parseDouble(countField.getText());
				}
				catch (NumberFormatException ex) {
					PatternGroupWarningDialog.invalidEntries(setupPane, ex);
					return;
				}

				// Only the spacing is a length, so only it goes through INCHES.convert with the
				// current display units; the angle is passed on unchanged.
				Units.UNITS units = Config.Instance().getDisplayUnits();
				spacing = Units.UNITS.INCHES.convert(spacing, units);

				d.setPattern(new LinearPattern(count, spacing, angle, new Parser()));
				// Hiding the dialog releases the modal setVisible call in getPattern.
				d.setVisible(false);
			}
		});

		c.weightx = 0;
		c.gridwidth = 1;
		c.gridy = 3;
		panel.add(okayButton, c);

		this.setContentPane(panel);
		this.pack();
		this.setLocationRelativeTo(null);
	}

	/**
	 * Narrows the base result to LinearPattern; returns null when nothing was stored.
	 */
	@Override
	public LinearPattern getPattern() {
		final Pattern lin = super.getPattern();
		if (lin instanceof LinearPattern)
			return (LinearPattern)lin;
		return null;
	}
}
