/*
 * Check button that mirrors the showBoundingSnapPts draw option, which starts checked. A press
 * writes the check state into the option and repaints, and a refresh reads the option back. Both
 * only take effect when NotPopupMenu is set.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

public class SnapPtBoundingTool extends CheckButtonTool
{
	public SnapPtBoundingTool(Editor editor)
	{
		this(editor, true);
	}

	public SnapPtBoundingTool(Editor editor, boolean autoUpdate)
	{
		super(editor, "Bounding", autoUpdate);
		setSelected(true);
	}

	@Override
	public DesignCheckResults doUpdateToSelectedObject()
	{
		// Reapplies the current check state and returns a fresh DesignCheckResults with nothing
		// added.
		onPressed(isSelected());
		return new DesignCheckResults();
	}

	@Override
	public void onPressed(boolean isSelected)
	{
		if (NotPopupMenu)
		{
			getEditor().getDrawOptions().showBoundingSnapPts = isSelected;
		}
		// Repaint happens even when the option was left unchanged.
		editor.repaint();
	}

	@Override
	public void onRefreshTool()
	{
		if (NotPopupMenu)
		{
			setSelected(getEditor().getDrawOptions().showBoundingSnapPts);
		}
	}

	@Override
	public void checkVisible()
	{
		// Shown only while the editor draws snap points.
		getComponent().setVisible(getEditor().drawsSnapPts());
	}

}
