/*
 * Tool that wraps a one-row panel pairing a label with a single-line text field, so it can be
 * placed wherever tools are shown. Callers read or fill the field through getTextField and restyle
 * both parts with updateToolFont.
 */
package com.melrivel.things.tree;

import com.melrivel.viewer.tools.Tool;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class LabeledTextField implements Tool
{
	private JPanel panel;
	private JLabel label;
	private JTextComponent textField;

	public LabeledTextField(String initLabel)
	{
		label = new JLabel(initLabel);
		textField = new JTextField("");
		panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(label, c);

		// The field sits in column 1 with weight 1 while the label keeps weight 0, so all extra
		// width goes to the field.
		c.gridx = 1;
		c.weightx = 1;
		panel.add(textField, c);
	}

	public void refreshTool()
	{
		panel.revalidate();
	}

	public JComponent getComponent()
	{
		return panel;
	}

	public TOOL_TYPE getToolType()
	{
		return TOOL_TYPE.TOOL;
	}

	/**
	 * Reports the tool as visible for every event.
	 */
	public boolean isToolVisible(ActionEvent evt)
	{
		return true;
	}

	public void setComponentVisible(boolean visible)
	{
		panel.setVisible(visible);
	}

	public void updateTool(ActionEvent evt)
	{
		panel.revalidate();
	}

	public void updateToolFont(Font font)
	{
		textField.setFont(font);
		label.setFont(font);
	}

	public JLabel getLabel()
	{
		return label;
	}

	public JTextComponent getTextField()
	{
		return textField;
	}
}
