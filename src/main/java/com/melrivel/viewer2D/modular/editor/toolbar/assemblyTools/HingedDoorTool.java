/*
 * A context toolbar button that turns a selected rectangle into a hinged door. checkVisible shows
 * it only for a rectangular cutout wider than 2 and taller than 3 whose parent part is not named
 * "hinged door". onButton asks a SelectHingeDialog for a hinge part number. When one is chosen,
 * createHingedDoor builds a HingedDoorGroup, selects its group and switches the sketch to
 * MoveSketchMode.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.things.Part;
import com.melrivel.things.hinges.HingedDoorGroup;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.Rectangle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.SelectHingeDialog;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.util.Optional;

public class HingedDoorTool extends ContextButtonTool
{
    
    public HingedDoorTool(IEditor2D editor, boolean autoUpdate)
    {
        super("Create Hinged Door", (Editor) editor, autoUpdate);
    }

    @Override
    public void onButton()
    {
        Thing2D selected = editor.getSelectionManager().getSelectedThing();
        // A null or non-Rectangle selection returns before any dialog opens.
        if ( !(selected instanceof com.melrivel.things.thing2d.paths.Rectangle) ) {
            return;
        }

        Rectangle rect = (Rectangle) selected;
        SelectHingeDialog hingeDlg = new SelectHingeDialog(editor);
        Optional<String> opHingePartNum = hingeDlg.showDialog();
        String hingePartNumber = opHingePartNum.orElse(null);
        // An empty Optional from the dialog becomes null here and stops the tool without creating
        // anything.
        if ( null == hingePartNumber ) {
            return;
        }
        createHingedDoor(rect, hingePartNumber);
    }

    public void createHingedDoor(Rectangle rect, String hingePartNumber )
    {
        // The new door group replaces the selection, then the mode changes to moving, and the
        // move-mode action is told of the change through onDummyAction.
        HingedDoorGroup hingedDoor = new HingedDoorGroup(rect, hingePartNumber);
        editor.getSelectionManager().setSelectedObject(hingedDoor.getGroup());
        editor.getSketchManager().setMode(new MoveSketchMode(editor));
        // set button states
        editor.getActionManager().getChangeMoveSketchModeAction().onDummyAction(true);
    }

    /**
     * Only show this for a large enough rectangular cutout that is not already part of a hinged door
     */
    @Override
    public void checkVisible() {
        // Starts hidden; it is shown only if the selection is a PathObject, has a present path
        // object, and passes isValidForDisplay.
        getComponent().setVisible(false);
        Thing2D selectedThing = getSelectionManager().getSelectedThing();
        if ( selectedThing instanceof PathObject ) {
            if ( selectedThing.getPathObject().isPresent() ) {
                PathObject po = selectedThing.getPathObject().get();
                if (isValidForDisplay(po)) {
                    getComponent().setVisible(true);
                }
            }
        }
    }

    private boolean isValidForDisplay(PathObject po) {
        boolean hasHingeDoorParent = false;
        // With no parent part the cutout counts as free; the name check ignores case, so "Hinged
        // Door" is excluded too.
        Optional<Part> opParentPart = po.getParentPart();
        if ( opParentPart.isPresent() ) {
            hasHingeDoorParent = opParentPart.get().getName().equalsIgnoreCase("hinged door");
        }
        return ( po instanceof Rectangle && po.getType().equals(PathType.CUTOUT) && isValidSize(po) && !hasHingeDoorParent );
    }

    /**
     * The limits are strict: a 2.0 by 5 rectangle is rejected, while 2.5 by 3.5 passes. Anything
     * that is not a Rectangle is rejected.
     */
    private boolean isValidSize(PathObject po) {
        if ( !(po instanceof com.melrivel.things.thing2d.paths.Rectangle) ) {
            return false;
        }
        com.melrivel.things.thing2d.paths.Rectangle rect = (Rectangle) po;
        double width = rect.getWidth().getVal();
        double height = rect.getHeight().getVal();
        return (width > 2.0 && height > 3.0);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
