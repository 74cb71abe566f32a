/*
 * Check button bound to the showOriginSnapPts draw option, which starts unchecked. With
 * NotPopupMenu set, a press stores the check state in the option and a refresh restores the check
 * from it. Every press repaints the editor.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

public class SnapPtOriginTool extends CheckButtonTool
{

	public SnapPtOriginTool(Editor editor)
	{
		this(editor, true);
	}

	public SnapPtOriginTool(Editor editor, boolean autoUpdate)
	{
		super(editor, "Show Origin Snap Pts", autoUpdate);
		setSelected(false);
	}

	@Override
	public DesignCheckResults doUpdateToSelectedObject()
	{
		// Reapplies the check state to the option and returns an unpopulated DesignCheckResults.
		onPressed(isSelected());
		return new DesignCheckResults();
	}

	@Override
	public void onPressed(boolean isSelected)
	{
		if (NotPopupMenu)
		{
			getEditor().getDrawOptions().showOriginSnapPts = isSelected;
		}
		// Repaints even when NotPopupMenu is false and the option is untouched.
		editor.repaint();
	}

	@Override
	public void onRefreshTool()
	{
		if (NotPopupMenu)
		{
			setSelected(getEditor().getDrawOptions().showOriginSnapPts);
		}
	}

	@Override
	public void checkVisible()
	{
		// Shown only while the editor draws snap points.
		getComponent().setVisible(getEditor().drawsSnapPts());
	}
}
