/*
 * Editor action that switches the sketch manager into part-callout mode and disables the draw-type
 * actions. Observers are then notified. Nothing happens without an editor or sketch manager.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.PartCalloutSketchMode;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class ChangePartCalloutSketchModeAction extends EditorAction
{
	public ChangePartCalloutSketchModeAction(IEditor2D editor)
	{
		super(editor, true, "CHANGE_PART_CALLOUT");
		setShortDescription("Create a Part Callout");
	}


	@Override
	public void actionPerformed(DesignerActionEvent e)
	{
		if (editor != null && editor.getSketchManager() != null)
		{
			editor.getSketchManager().setMode(new PartCalloutSketchMode(editor));
			// The order is the same as in the import action: set the mode, disable draw-type
			// actions, then notify.
			editor.getActionManager().disableDrawTypeActions();
			notifyObserver();
		}
	}

}
