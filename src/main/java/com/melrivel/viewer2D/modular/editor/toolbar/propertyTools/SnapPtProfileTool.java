/*
 * Check button mirroring the showProfileSnapPts draw option, which starts checked. When
 * NotPopupMenu is set, a press writes the check state to the option and a refresh copies the
 * option back to the check. The editor is repainted on every press.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

public class SnapPtProfileTool extends CheckButtonTool
{

	public SnapPtProfileTool(Editor editor)
	{
		this(editor, true);
	}

	public SnapPtProfileTool(Editor editor, boolean autoUpdate)
	{
		super(editor, "Show Start/End Snap Pts", autoUpdate);
		setSelected(true);
	}

	@Override
	public DesignCheckResults doUpdateToSelectedObject()
	{
		// Pushes the current check state through onPressed and returns a new DesignCheckResults
		// with nothing added.
		onPressed(isSelected());
		return new DesignCheckResults();
	}

	@Override
	public void onPressed(boolean isSelected)
	{
		if (NotPopupMenu)
		{
			getEditor().getDrawOptions().showProfileSnapPts = isSelected;
		}
		editor.repaint();
	}

	@Override
	public void onRefreshTool()
	{
		if (NotPopupMenu)
		{
			setSelected(getEditor().getDrawOptions().showProfileSnapPts);
		}
	}

	@Override
	public void checkVisible()
	{
		// Tied to whether the editor draws snap points.
		getComponent().setVisible(getEditor().drawsSnapPts());
	}
}
