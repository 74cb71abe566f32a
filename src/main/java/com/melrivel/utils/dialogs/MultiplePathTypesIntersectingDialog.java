/*
 * Asks the user how to run a tool when objects of several path types are involved: either process
 * everything and give the result one chosen path type, or process only objects of one chosen type.
 * Two radio buttons in one group pick the mode and each has its own combo box of the same path
 * types; after showDialog returns, callers read isFormAccepted, isDoAll and getPathTypeSelected.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.things.thing2d.pathtype.PathType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * User dialog
 */
public class MultiplePathTypesIntersectingDialog extends JDialog {

	private final Set<PathType> pathTypes;
	/**
	 * Set only by Continue; Cancel or closing the window leaves it false.
	 */
	private boolean formAccepted;
	private JRadioButton doAllRadioButton;
	private JRadioButton doSelectedRadioButton;
	private JComboBox doAllComboBox;
	private JComboBox doSelectedComboBox;

	private final String toolString;

	public boolean isFormAccepted() {
		return formAccepted;
	}

	public PathType getPathTypeSelected() {
		// Reads whichever combo matches the selected mode; returns null if the set of path types
		// was empty, since the combo then has no selection.
		return (PathType) getComboBox().getSelectedItem();
	}

	public JComboBox getComboBox() {
		return isDoAll() ? doAllComboBox : doSelectedComboBox;
	}
	
	public boolean isDoAll() {
		return doAllRadioButton.isSelected();
	}

	public MultiplePathTypesIntersectingDialog(Window window, final Set<PathType> pathTypes, final String toolString) {
		super(window);
		this.pathTypes = pathTypes;
		this.toolString = toolString;
		setTitle("Multiple Path Types Detected");
		initContents();
	}

	private void initContents() {
		JPanel outerPanel = new JPanel(new GridBagLayout());
		outerPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

		GridBagConstraints c = new GridBagConstraints();

		doAllRadioButton = new JRadioButton(toolString + " all and give result path type: ", true);
		// The tool name is lower-cased here for use mid-sentence but kept as given in the first
		// option.
		doSelectedRadioButton = new JRadioButton("Only " + toolString.toLowerCase() + " objects of type: ", false);

		// create button group so only one option can be selected
		ButtonGroup doGroup = new ButtonGroup();
		doGroup.add(doAllRadioButton);
		doGroup.add(doSelectedRadioButton);

		//load path type to combo box choices
		doAllComboBox = new JComboBox(pathTypes.toArray());
		doSelectedComboBox = new JComboBox(pathTypes.toArray());

		// lay out
		c.gridx = 0;
		c.gridy = 0;
		c.insets = new Insets(0, 0, 5, 0);
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		outerPanel.add(this.doAllRadioButton, c);
		// Radio buttons occupy columns 0 to 3 and combos columns 5 and 6; the buttons go on row 3,
		// leaving row 2 empty.
		c.gridx = 5;
		c.gridwidth = 2;
		outerPanel.add(this.doAllComboBox, c);
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		outerPanel.add(this.doSelectedRadioButton, c);
		c.gridx = 5;
		c.gridwidth = 2;
		outerPanel.add(this.doSelectedComboBox, c);

		JButton continueButton = new JButton("Continue");
		continueButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				formAccepted = true;
				setVisible(false);
			}
		});
		c.insets = new Insets(0, 0, 10, 0);
		c.gridx = 5;
		c.gridy = 3;
		c.gridwidth = 1;
		outerPanel.add(continueButton, c);

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				setVisible(false);
			}
		});

		c.gridx = 6;
		c.gridy = 3;
		c.gridwidth = 1;
		outerPanel.add(cancelButton, c);

		this.add(outerPanel);
		this.pack();
		DialogHelper.centerJDialog(this);
	}

	public void showDialog() {
		// Modality is set before showing so setVisible blocks the caller until Continue or Cancel
		// hides the dialog.
		setModal(true);
		setVisible(true);
	}
}
