/*
 * Collects X and Y spacing and X and Y quantities in a modal form, and turns them into a
 * RectangularPattern when OK is pressed. getPattern shows the dialog and blocks until the OK
 * handler hides it. Text that does not parse raises a warning through the supplied OptionPane and
 * leaves the dialog open.
 */
package com.melrivel.viewer2D.modular.editor.modes.patterngroupmode;

import com.melrivel.config.Config;
import com.melrivel.formula.Parser;
import com.melrivel.things.Units;
import com.melrivel.things.thing2d.patterngroup.Pattern;
import com.melrivel.things.thing2d.patterngroup.RectangularPattern;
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

public class RectangularPatternDialog extends PatternDialog {
	public RectangularPatternDialog(OptionPane setupPane) {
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
		panel.add(new JLabel("X Spacing"), c);
		c.gridy = 1;
		panel.add(new JLabel("Y Spacing"), c);
		c.gridy = 2;
		panel.add(new JLabel("X Quantity"), c);
		c.gridy = 3;
		panel.add(new JLabel("Y Quantity"), c);
		c.weightx = 1.0;
		c.gridwidth = 2;
		c.gridx = 1;
		c.gridy = 0;

		// The defaults give a 3 by 2 grid with 1.5 spacing across and 2.0 spacing down.
		final JTextField spacingXField = new JTextField("1.5");
		panel.add(spacingXField, c);
		c.gridy = 1;
		final JTextField spacingYField = new JTextField("2.0");
		panel.add(spacingYField, c);
		c.gridy = 2;
		final JTextField countXField = new JTextField("3");
		panel.add(countXField, c);
		c.gridy = 3;
		final JTextField countYField = new JTextField("2");
		panel.add(countYField, c);

		this.setModal(true);
		final RectangularPatternDialog d = this;
		JButton okayButton = new JButton("OK");


		okayButton.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				double spacingX, spacingY;
				int countX, countY;
				try {
					// Quantities are parsed as doubles and then cast, so "3.9" becomes 3.
					countX = (int)Double.parseDouble(countXField.getText());
					countY = (int)Double.parseDouble(countYField.getText());
					spacingX = Double.parseDouble(spacingXField.getText());
					spacingY = Double.parseDouble(spacingYField.getText());
				}
				catch (NumberFormatException ex) {
					PatternGroupWarningDialog.invalidEntries(setupPane, ex);
					return;
				}

				Units.UNITS units = Config.Instance().getDisplayUnits();
				// Both spacings are lengths, so both go through INCHES.convert with the display
				// units; the quantities are not converted.
				spacingX = Units.UNITS.INCHES.convert(spacingX, units);
				spacingY = Units.UNITS.INCHES.convert(spacingY, units);

				// The quantities are passed as overall extents, (count - 1) times the converted
				// spacing. For example, X quantity 3 at spacing 1.5 gives an extent of 3.0, and a
				// quantity of 1 gives 0.
				d.setPattern(new RectangularPattern(
						spacingX,
						spacingY,
						(countX - 1) * spacingX,
						(countY - 1) * spacingY,
						new Parser()));

				d.setVisible(false);
			}
		});

		c.weightx = 0;
		c.gridwidth = 1;
		// The button sits in row 4, below the four labelled rows.
		c.gridy = 4;
		panel.add(okayButton, c);

		this.setContentPane(panel);
		this.pack();
		this.setLocationRelativeTo(null);
	}

	/**
	 * Narrows the base result to RectangularPattern; returns null when nothing was stored.
	 */
	@Override
	public RectangularPattern getPattern() {
		final Pattern rect = super.getPattern();
		if (rect instanceof RectangularPattern)
			return (RectangularPattern)rect;
		return null;
	}
}
