/*
 * Base class for 2D editor tools. It pairs a name and a tool type with the Swing component a
 * subclass supplies through getComponent, and update, refresh and visibility calls all act on that
 * component. Two tools are equal when they are the same class with equal names and the same type,
 * and hashCode uses those two fields.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer.tools.Tool;

import java.awt.event.ActionEvent;
import java.util.Objects;

public abstract class Editor2DTool implements Tool
{   
	private String toolName;  

	private Tool.TOOL_TYPE toolType;

	/**
	 * Being private, this leaves subclasses only the two-argument constructor.
	 */
	private Editor2DTool(){
		toolName = "Default";
	}

	public Editor2DTool(String toolName, Tool.TOOL_TYPE toolType) {
		this.toolName = toolName;
		this.toolType = toolType;
	}

	@Override
	public void updateTool(ActionEvent evt) {
		getComponent().revalidate();
	}

	@Override
	public boolean isToolVisible(ActionEvent evt)
	{
		return getComponent().isVisible();
	}

	@Override
	public void setComponentVisible(boolean visibilty)
	{
		getComponent().setVisible(visibilty);
	}

	public String getToolName() {
		return toolName;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	@Override
	public Tool.TOOL_TYPE getToolType() {
		return toolType;
	}

	public void setToolType(Tool.TOOL_TYPE toolType) {
		this.toolType = toolType;
	}

	@Override
	public void refreshTool() {
		getComponent().revalidate();
	}


	@Override
	public int hashCode() {
		int hash = 7;
		// Null fields hash to 0, so a tool with a null name and type hashes to 83 * (83 * 7) =
		// 48223.
		hash = 83 * hash + Objects.hashCode(this.toolName);
		hash = 83 * hash + Objects.hashCode(this.toolType);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class matching makes two different subclasses unequal even when their name and
		// type match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Editor2DTool other = (Editor2DTool) obj;
		if (!Objects.equals(this.toolName, other.toolName)) {
			return false;
		}
		if (this.toolType != other.toolType) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Editor2DTool{" + "toolName=" + toolName + ", toolType=" + toolType + '}';
	}

}
