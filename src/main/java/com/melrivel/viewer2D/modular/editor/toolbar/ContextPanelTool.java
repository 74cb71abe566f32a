/*
 * Gives subclasses a vertical box-layout panel with an etched border as their component. The panel
 * stretches to its parent's width, and its minimum and maximum sizes equal that preferred size.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * A tool to hold a group of components in a panel with an etched border.
 *
 */
@SuppressWarnings("serial")
public abstract class ContextPanelTool extends ContextTool {
	protected JPanel panel = new JPanel() {
		
		@Override
		public Dimension getMaximumSize() {
				return getPreferredSize();
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension d = super.getPreferredSize();
			// Only the width follows the parent, which must exist when sizing; the height stays
			// the panel's own preferred height.
			d.setSize(getParent().getSize().width, d.height);
			return d;
		}
		
		@Override
		public Dimension getMinimumSize() {
			return getPreferredSize();
		}
		
	};
	
	
	@Override
	public JPanel getComponent() {
		return panel;
	}
	
	public ContextPanelTool( Editor editor, boolean autoUpdate) {
		super(editor, autoUpdate);	
		this.panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));		
		this.panel.setBorder( BorderFactory.createEtchedBorder() );		
	}
	

}
