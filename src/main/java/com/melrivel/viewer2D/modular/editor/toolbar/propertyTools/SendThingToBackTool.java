/*
 * Passes 2D things to Thing2DModifier.moveObjectToBack against the editor's root drawing thing.
 * With NotPopupMenu set it acts on every selected Thing2D; otherwise it acts on the thing of
 * interest under the mouse, if there is one.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class SendThingToBackTool extends ContextButtonTool
{

	public SendThingToBackTool(Editor editor)
	{
		this(editor, true);
	}

	public SendThingToBackTool(Editor editor, boolean autoUpdate)
	{
		super("Send To Back", editor, autoUpdate);
	}

	@Override
	public void onButton()
	{
		Thing2D root = editor.getThing2DToDraw();
		// When NotPopupMenu is false and nothing is under the mouse, the press does nothing.
		if (NotPopupMenu)
		{
			for (Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				Thing2DModifier.moveObjectToBack(root, t);
			}
		}
		else if (underMouse != null)
		{
			Thing2DModifier.moveObjectToBack(root, underMouse.getThing2DOfInterest());
		}
	}

	@Override
	public void checkVisible()
	{
		// Visibility checks selected Selectable2Ds, while onButton walks selected Thing2Ds.
		getComponent().setVisible(!getSelectionManager().getSelectable2Ds().isEmpty() || underMouse != null);
	}

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType()
	{
		return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
	}

}
