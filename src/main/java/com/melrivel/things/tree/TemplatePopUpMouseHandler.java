/*
 * Mouse listener that, on each click on its component, shows an information dialog over parent
 * saying the object is templated. The dialog appears only while editable is false, and setEditable
 * can change that at any time.
 */
package com.melrivel.things.tree;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

public class TemplatePopUpMouseHandler extends MouseAdapter
{
	Component parent;
	boolean editable;
	public TemplatePopUpMouseHandler(Component initParent, boolean initEditable) {
		parent = initParent;
		editable = initEditable;
	}
	
	public void mouseClicked(MouseEvent e) {
		popUpTemplateWarning();
	}
	
	public void popUpTemplateWarning()
	{
		if (editable == false) 
		{
			JOptionPane.showMessageDialog(parent, "This object is templated, which means you may only edit its notes.", "Templated", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void setEditable(boolean editable)
	{
		this.editable = editable;
	}


}
