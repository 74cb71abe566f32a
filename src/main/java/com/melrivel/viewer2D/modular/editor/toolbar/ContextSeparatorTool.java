package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.AWTUtils;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Use to separate tools in the context bar.
 * 
 */
public class ContextSeparatorTool extends ContextTool {
	private final JPanel mainPanel = new JPanel();

	
	public ContextSeparatorTool(Editor editor) {
		// Always auto-updating; visibility comes only from checkVisible.
		super(editor, true);
		mainPanel.setLayout(new BoxLayout(mainPanel,BoxLayout.Y_AXIS));
		mainPanel.add(AWTUtils.createHorizontalDividerCanvasColor());
	}

	@Override
	public void checkVisible() {
		// The separator shows only when exactly one Thing2D is selected.
		mainPanel.setVisible(editor.getSelectionManager().has1SelectedThing2D()); 
	}
	
	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
		// We aren't actually performing an action with this, so no undo.
		return null;
	}

	@Override
	public DesignCheckResults doUpdateToSelectedObject() {
		// No possible design change here.
		return null;
	}

	@Override
	public JComponent getComponent() {
		return mainPanel;
	}

	@Override
	public void updateToolFont(Font f) {
		mainPanel.setFont(f);
		this.getComponent().revalidate();
	}
	
}
