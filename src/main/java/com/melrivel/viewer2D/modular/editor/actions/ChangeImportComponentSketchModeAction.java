/*
 * Editor action that puts the sketch manager into import-component mode and disables the draw-type
 * actions. Observers are then notified. Nothing happens without an editor or sketch manager.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.ImportComponentSketchMode;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class ChangeImportComponentSketchModeAction extends EditorAction
{
	public ChangeImportComponentSketchModeAction(IEditor2D editor)
	{
		super(editor, true, "CHANGE_IMPORT_COMPONENT");
	}


	@Override
	public void actionPerformed(DesignerActionEvent e)
	{
		if (editor != null && editor.getSketchManager() != null)
		{
			editor.getSketchManager().setMode(new ImportComponentSketchMode(editor));
			// Draw-type actions are disabled after the mode is set.
			editor.getActionManager().disableDrawTypeActions();
			notifyObserver();
		}
	}

}
