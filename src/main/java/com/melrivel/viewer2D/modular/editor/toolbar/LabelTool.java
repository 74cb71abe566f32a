/*
 * Shows fixed text in a JLabel as a plain TOOL-type tool. Refreshing does nothing, so updates have
 * no effect and a font change only restyles the label. Visibility is read from and written to the
 * label itself.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.viewer.tools.Tool;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A tool that displays a text label.
 * 
 */
public class LabelTool implements Tool {
	private JLabel label;

	@Override
	public JComponent getComponent() {
		return label;
	}
	
	@Override
	public void refreshTool() {
		//NOP
	}
	
	public LabelTool(String label ) {
		this.label = new JLabel( label );
	}
	
	@Override
	public void updateTool(ActionEvent evt) {
		refreshTool();
	}	
	

	@Override
	public void setComponentVisible(boolean b) {
		label.setVisible(b);
	}
	

	@Override
	public boolean isToolVisible(ActionEvent evt) {
		return label.isVisible();
	}

	@Override
	public TOOL_TYPE getToolType() {
		return TOOL_TYPE.TOOL;
	}

	@Override
	public void updateToolFont(Font f) {
		label.setFont(f);
		// This refresh is a no-op, so Swing alone relays out the new font.
		this.refreshTool();
	}	

}
