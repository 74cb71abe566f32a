/*
 * Collects a total radius, a ring count and a first-ring quantity in a modal form, and turns them
 * into a CircularPattern when OK is pressed. The caller reads the result through getPattern, which
 * shows the dialog and blocks until the OK handler hides it. Text that does not parse raises a
 * warning through the supplied OptionPane and leaves the dialog open.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.patterngroup.CircularPattern;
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

public class CircularPatternDialog extends PatternDialog {
	public CircularPatternDialog(OptionPane setupPane) {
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
		panel.add(new JLabel("Total Radius"), c);
		c.gridy = 1;
		panel.add(new JLabel("Number of Rings"), c);
		c.gridy = 2;
		panel.add(new JLabel("Quantity in 1st Ring"), c);
		c.weightx = 1.0;
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 0;

		// The defaults form a usable pattern: radius 1.5, one ring, and five items in the first
		// ring.
		final JTextField radiusField = new JTextField("1.5");
		panel.add(radiusField, c);
		c.gridy = 1;
		final JTextField radiiCountField = new JTextField("1");
		panel.add(radiiCountField, c);
		c.gridy = 2;
		final JTextField innerCountField = new JTextField("5");
		panel.add(innerCountField, c);

		this.setModal(true);
		final CircularPatternDialog d = this;
		JButton okayButton = new JButton("OK");


		okayButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				double rad;
				int radiiCount, innerCount;
				try {
					// Counts are parsed as doubles and then cast, so any fraction is cut toward
					// zero; "2.9" gives 2 rings.
					radiiCount = (int)Double.parseDouble(radiiCountField.getText());
					rad = Double.parseDouble(radiusField.getText());
					innerCount = (int)Double.parseDouble(innerCountField.getText());
				}
				catch (NumberFormatException ex) {
					PatternGroupWarningDialog.invalidEntries(setupPane, ex);
					return;
				}

				// Only the radius is a length, so only it goes through INCHES.convert with the
				// configured display units; the counts stay as entered.
				Units.UNITS units = Config.Instance().getDisplayUnits();
				rad = Units.UNITS.INCHES.convert(rad, units);

				d.setPattern(new CircularPattern(rad, radiiCount, innerCount, new Parser()));

				// Hiding the modal dialog ends the blocking setVisible call inside getPattern,
				// which then returns the pattern stored just above.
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
	 * Narrows the base result to CircularPattern; returns null if OK never stored a pattern.
	 */
	@Override
	public CircularPattern getPattern() {
		final Pattern circ = super.getPattern();
		if (circ instanceof CircularPattern)
			return (CircularPattern)circ;
		return null;
	}
}
