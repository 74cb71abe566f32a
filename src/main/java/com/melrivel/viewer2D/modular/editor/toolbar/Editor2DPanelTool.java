package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JPanel;

/**
 * A context tool that holds its components in a panel with a border layout.
 * 
 */
public abstract class Editor2DPanelTool extends ContextTool {
	/**
	 * Only the maximum size is capped to the preferred size, so the panel never grows past its
	 * content but may still shrink.
	 */
	protected final JPanel mainPanel = new JPanel(){	
	@Override
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
	
	};

	private Tool.TOOL_TYPE toolType = Tool.TOOL_TYPE.TOOL;
	
	public Editor2DPanelTool(Editor editor) {
		// Always created with autoUpdate true, so design checks run on the selected things.
		super(editor, true);
		mainPanel.setLayout( new BorderLayout() );
	}

	/**
	 * A tool that works without an editor: its panel takes the given name and the tool answers
	 * the given type.
	 */
	public Editor2DPanelTool(String name, Tool.TOOL_TYPE toolType) {
		super(null, true);
		mainPanel.setLayout( new BorderLayout() );
		mainPanel.setName(name);
		this.toolType = toolType;
	}

	@Override
	public Tool.TOOL_TYPE getToolType() {
		return toolType;
	}
	
	@Override
	public JPanel getComponent() {
		return this.mainPanel;
	}

	@Override
	public void updateToolFont(Font f) {
		mainPanel.setFont(f);
	}


}
