/*
 * Check button for cutout snap points that starts unchecked but is not wired to any draw option.
 * Pressing it only repaints, and refreshing changes nothing, so its check state lives only in the
 * button. It is shown while the editor draws snap points.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

public class SnapPtCutoutTool extends CheckButtonTool
{

	public SnapPtCutoutTool(Editor editor)
	{
		this(editor, true);
	}

	public SnapPtCutoutTool(Editor editor, boolean autoUpdate)
	{
		super(editor, "Show Cutout Snap Pts", autoUpdate);
		setSelected(false);
	}

	@Override
	public DesignCheckResults doUpdateToSelectedObject()
	{
		// Calls onPressed with the current state, which here amounts to a repaint, and returns a
		// new DesignCheckResults.
		onPressed(isSelected());
		return new DesignCheckResults();
	}

	@Override
	public void onPressed(boolean isSelected)
	{
		if (NotPopupMenu)
		{
			//@TODO need to figure out how cutout snap pts fit in.
		}
		// The repaint runs whatever NotPopupMenu holds, since the branch above does nothing.
		editor.repaint();
	}

	@Override
	public void onRefreshTool()
	{
		if (NotPopupMenu)
		{
		}
	}

	@Override
	public void checkVisible()
	{
		getComponent().setVisible(getEditor().drawsSnapPts());
	}
}
