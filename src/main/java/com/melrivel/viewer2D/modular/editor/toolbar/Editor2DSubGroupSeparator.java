package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class Editor2DSubGroupSeparator extends Editor2DTool{

	private final JLabel separator;

	/**
	 * Separates items within a tool group.
	 * @param toolName The name of the Tool.
	 */
	public Editor2DSubGroupSeparator(String toolName) {
		super(toolName, Tool.TOOL_TYPE.FAKE_TOOL);
		// Falls back to an empty label when no divider is made.
		separator = AWTUtils.createSmallVerticalDivider().orElse( new JLabel() );
		// Five pixels of horizontal padding on each side keep the divider apart from its
		// neighbours.
		separator.setBorder(new EmptyBorder(0,5,0,5));
	}

	@Override
	public void refreshTool() {
		separator.revalidate();		
	}

	@Override
	public JComponent getComponent() {
		return separator;
	}

	@Override
	public boolean isToolVisible(ActionEvent evt) {
		return separator.isVisible();
	}

	@Override
	public void setComponentVisible(boolean b) {
		separator.setVisible(b);
	}

	@Override
	public void updateTool(ActionEvent evt) {
		refreshTool();
	}

	@Override
	public void updateToolFont(Font f) {
		separator.setFont(f);
		refreshTool();
	}

}
