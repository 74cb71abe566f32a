/*
 * A three-row form for one sheet part, with part name, material and finish fields prefilled from
 * the part and the interrogator. The panel's name is set to the part's display name, and
 * SVGParameterDialog uses that name both as the tab title and as the lookup key. The getters
 * return whatever text is in the fields when they are called, including any edits.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class SVGPartParameterPanel extends JPanel {

	private JTextField partName;
	private JTextField metalMaterial;
	private JTextField finish;

	public SVGPartParameterPanel(Part sheetPart) {
		// The name must match Part.getDisplayName, because SVGParameterDialog finds this panel by
		// comparing the two.
		this.setName(sheetPart.getDisplayName());
		initPanel(sheetPart);
	}

	private void initPanel(Part sheetPart) {
		setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(new JLabel("Part Name"), c);

		c.weightx = 1;
		c.gridx = 1;
		partName = new JTextField(sheetPart.getDisplayName());
		add(partName, c);

		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 1;
		add(new JLabel("Metal Material"), c);

		c.weightx = 1;
		c.gridx = 1;
		metalMaterial = new JTextField(ThingInterrogator.getMaterialName(sheetPart));
		add(metalMaterial, c);

		c.weightx = 0;
		c.gridx = 0;
		c.gridy = 2;
		add(new JLabel("Finish"), c);

		c.weightx = 1;
		c.gridx = 1;
		finish = new JTextField(ThingInterrogator.getColorOfPart(sheetPart));
		add(finish, c);

	}

	public String getPartName() {
		return partName.getText();
	}

	public String getMetalMaterial() {
		return metalMaterial.getText();
	}

	public String getFinish() {
		return finish.getText();
	}

}
