package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;

import java.awt.Font;

/**
 * A Tool that is created from an {@link EditorAction}.
 *  
 * 
 */
public class Editor2dToggleButtonTool extends Editor2DTool  {

	private final DesignerToggleButton button;

	/**
	 * 
	 * @param toolName Could be displayed and is a Tool
	 * @param toolType Tool or can be one of the subGroups
	 * @param action Button is created from this action
	 */
	public Editor2dToggleButtonTool(String toolName, Tool.TOOL_TYPE toolType, EditorAction action ) {
		super(toolName, toolType);
		button = new DesignerToggleButton(action);
		// The text constructor shows the tool name as the button label.
		button.setText(toolName);
	}
	
	public Editor2dToggleButtonTool(String toolName, Tool.TOOL_TYPE toolType, String iconPath, EditorAction action ) {
		super(toolName, toolType);
		button = new DesignerToggleButton(iconPath, action);
		// With an icon, the tool name is set only as the component name, not as visible text.
		button.setName(toolName);
	}
	
	

	@Override
	public void refreshTool() {
		getComponent().revalidate();
	}

	@Override
	public DesignerToggleButton getComponent() {
		return button;
	}

	@Override
	public void updateToolFont(Font font) {
		button.setFont(font);
		// Revalidates so the layout picks up size changes caused by the new font.
		button.revalidate();
	}

}
