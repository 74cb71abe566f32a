package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.fasteners.IsFastener;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.PEMsDlg;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Button that swaps selected fasteners, or the fastener under the mouse, for a copy of one chosen
 * in the fastener dialog.
 */
public class ReplaceFastenerTool extends ContextButtonTool implements Viewer2DParent
{

	public ReplaceFastenerTool(Editor editor, boolean autoUpdate, String partNum)
	{
		super("Replace " + partNum, editor, autoUpdate);
	}

	@Override
	public void onButton()
	{
		/**
		 * Here is how the replacement works...
		 *
		 * If there are selected Thing2Ds:
		 *  - Get the new fastener type (based on the popup window)
		 *  - Replace every selected fastener with a copy of the new one,
		 *    attached where the old one was.
		 *  - Keep the other selected Thing2Ds.
		 *  - Set the result as selected.
		 *
		 * If there are no selected Thing2Ds:
		 *  - Get the new fastener type (based on the popup window)
		 *  - Replace the fastener under the mouse with a copy of the new one.
		 */
		editor.clearHeldItem();
		UndoItem.UNDO_ACTION_TYPE undoType = getUndoActionType();
		// Undos are stored before the dialog opens, so they are recorded even if the dialog is
		// cancelled.
		if (getSelectionManager().hasSelectedThing2Ds())
		{
			for (Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				editor.addUndo(t, undoType);
				editor.addUndo(t.getAttach2D(), undoType);
			}
		}
		else if (underMouse != null)
		{
			editor.addUndo(underMouse.getThing2DOfInterest(), undoType);
			editor.addUndo(underMouse.getThing2DOfInterest().getAttach2D(), undoType);
		}

		// Nothing can be attached without a drawn root, so the dialog is never shown in that case.
		if (editor.getThing2DToDraw() == null)
		{
			return;
		}
		// Metal stays null when the editor has no face; the dialog receives it as is.
		MetalInfo metal = null;
		if (editor.getFace() != null)
		{
			metal = editor.getFace().getMetal();
		}
		PEMsDlg dlg = new PEMsDlg(editor.getParentAWTWindow(), metal, false);
		Optional<Thing2D> oThing2D = dlg.placeFasteners();

		if (!oThing2D.isPresent())
		{
			return;
		}
		Thing2D thing2D = oThing2D.get();
		List<Selectable> newSelectedObjects = new ArrayList();
		if (getSelectionManager().hasSelectedThing2Ds())
		{
			for (Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				if (t instanceof IsFastener)
				{
					// Each replaced fastener gets its own copy so the new fasteners share no
					// state.
					Thing2D newThing2D = thing2D.copy();
					t.getAttach2D().copyTo(editor.getThing2DToDraw(), newThing2D);
					newSelectedObjects.add(newThing2D);
					t.removeFromParent();
				}
				else
				{
					// Non-fastener selections are kept so the final selection still contains them.
					newSelectedObjects.add(t);
				}
			}
		}
		else if (!NotPopupMenu && underMouse != null && isFastener(underMouse))
		{
			Thing2D newThing2D = thing2D.copy();
			((Thing2D) underMouse).getAttach2D().copyTo(editor.getThing2DToDraw(), newThing2D);
			newSelectedObjects.add(newThing2D);
			((Thing2D) underMouse).removeFromParent();
		}
		// Cleared quietly first, then the new set, which includes the replacements, is selected.
		getSelectionManager().clearSelectionQuietly();
		getSelectionManager().setSelectedObjects(newSelectedObjects);

	}

	@Override
	public UndoItem.UNDO_ACTION_TYPE getUndoActionType()
	{
		return UndoItem.UNDO_ACTION_TYPE.ADDED;
	}

	private boolean isFastener(Selectable2D selectable2D)
	{
		return (selectable2D instanceof PEM)
			|| (selectable2D instanceof Screw);
	}

	@Override
	public void onEdited(Thing t)
	{
		editor.repaint();
	}

	@Override
	public void onCloseNoEdit(Thing t)
	{

	}

	@Override
	public Window getParentAwtWindow()
	{
		return editor.getParentAWTWindow();
	}

	@Override
	public void onRefreshTool()
	{
		String fastenerPartNumber = "";
		//We need to display the part number of the selected fastener.
		if (NotPopupMenu && getSelectionManager().hasSelectedThing2Ds())
		{
			for (Thing2D t : getSelectionManager().getSelectedThing2Ds())
			{
				if (isFastener(t))
				{
					// One part number is shown while all selected fasteners agree; mixed part
					// numbers show "..." instead.
					if (fastenerPartNumber.isEmpty() || fastenerPartNumber.equals(t.getPartnumber()))
					{
						fastenerPartNumber = t.getPartnumber();
					}
					else
					{
						fastenerPartNumber = "...";
					}
				}
			}
		}
		else if (!NotPopupMenu && isFastener(underMouse))
		{
			fastenerPartNumber = ((Thing2D) underMouse).getPartnumber();
		}
		changeLabel("Replace " + fastenerPartNumber);
	}

	@Override
	public void onSelected(Thing t)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void onSelected(ThickFace face, Set<Thing2D> thingsToHighlight)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void checkVisible()
	{

		/**
		 * If one Thing is selected and it is a fastener.
		 * Show the button and return.
		 */
		if (getSelectionManager().getSelectedThing() != null)
		{
			// A single selected fastener shows the button immediately.
			if (isFastener(getSelectionManager().getSelectedThing()))
			{
				getComponent().setVisible(true);
				return;
			}
		}

		/**
		 * If there are selected Thing2Ds and one of them is a fastener.
		 * Show the button and return.
		 */
		if (!getSelectionManager().getSelectedThing2Ds().isEmpty())
		{
			// Hidden first, then shown only if any selected Thing2D is a fastener.
			getComponent().setVisible(false);
			for (Thing2D t2d : getSelectionManager().getSelectedThing2Ds())
			{
				if (isFastener(t2d))
				{
					getComponent().setVisible(true);
					return;
				}
			}
		}
		else
		{
			getComponent().setVisible(false);
		}
	}
}
