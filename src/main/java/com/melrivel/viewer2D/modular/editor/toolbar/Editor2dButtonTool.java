package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;

import java.awt.Font;

/**
 * A Tool that is created from an {@link EditorAction}.
 * 
 * 
 */
public class Editor2dButtonTool extends Editor2DTool {

	private final DesignerButton button;
	
	/**
	 * 
	 * @param toolName Could be displayed and is a Tool
	 * @param toolType Tool or can be one of the subGroups
	 * @param action Button is created from this action
	 */
	public Editor2dButtonTool(String toolName, Tool.TOOL_TYPE toolType, EditorAction action) {
		super(toolName, toolType);
		// The button's behaviour comes from the action; the tool name then sets the visible text.
		this.button = new DesignerButton(action );
		button.setText(toolName);
	}
	

	
	@Override
	public void refreshTool() {
		getComponent().revalidate();
	}

	
	@Override
	public DesignerButton getComponent() {
		return button;
	}



	@Override
	public void updateToolFont(Font font) {
		button.setFont(font);
		// Revalidates so the layout picks up size changes caused by the new font.
		this.refreshTool();
	}

}
