/*
 * Editor action that switches the sketch manager into face-editor mode and then turns the
 * draw-type actions on. Observers are notified only after the mode change. Nothing happens when
 * there is no editor or sketch manager.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.FaceEditorSketchMode;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

class ChangeFaceEditorDrawTypeAction extends EditorAction
{
	public ChangeFaceEditorDrawTypeAction(IEditor2D editor)
	{
		super(editor, true, "CHANGE_FACE_EDITOR_DRAW_TYPE");
		setShortDescription("Set to face Editor mode to edit Face Properties and face profiles");
	}
	
	
	@Override
	public void actionPerformed(DesignerActionEvent e)
	{
		if (editor != null && editor.getSketchManager() != null)
		{
			editor.getSketchManager().setMode(new FaceEditorSketchMode(editor));
			// The import-component and part-callout actions disable draw-type actions; this mode
			// enables them.
			editor.getActionManager().enableDrawTypeActions();
			notifyObserver();
		}
	}
}
