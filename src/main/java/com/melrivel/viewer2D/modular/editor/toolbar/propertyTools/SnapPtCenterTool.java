/*
 * Check button tied to the showCenterSnapPts draw option. Unlike the other snap tools, its
 * constructor sets no initial check state. Presses write the option and refreshes read it back,
 * only when NotPopupMenu is set; it repaints on every press.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

public class SnapPtCenterTool extends CheckButtonTool
{

	public SnapPtCenterTool(Editor editor)
	{
		this(editor, true);
	}

	public SnapPtCenterTool(Editor editor, boolean autoUpdate)
	{
		super(editor, "Show Center Snap Pts", autoUpdate);
	}

	@Override
	public DesignCheckResults doUpdateToSelectedObject()
	{
		// Pushes the current check state back into the draw option, then returns a new empty
		// DesignCheckResults.
		onPressed(isSelected());
		return new DesignCheckResults();
	}

	@Override
	public void onPressed(boolean isSelected)
	{
		if (NotPopupMenu)
		{
			getEditor().getDrawOptions().showCenterSnapPts = isSelected;
		}
		editor.repaint();
	}

	@Override
	public void onRefreshTool()
	{
		if (NotPopupMenu)
		{
			setSelected(getEditor().getDrawOptions().showCenterSnapPts);
		}
	}
	
	@Override
	public void checkVisible()
	{
		// Hidden whenever the editor is not drawing snap points.
		getComponent().setVisible(getEditor().drawsSnapPts());
	}
}
