/*
 * Runs an editing session for a hinge sketch on a HingeCanvas, whose root thing supplies the
 * Thing2D being edited. Accepting commits only when there is undo history and the drawn thing has
 * an attachment; it then re-hosts that attachment under its parent, notifies the parent viewer and
 * renews version IDs up through face, part and assembly. Rejecting asks for confirmation if
 * changes exist, then undoes everything. Both paths finish in close().
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.DraggableOrigin;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.utils.svg.SVGAttachmentTransforms;
import com.melrivel.viewer.EditorFrameManager;
import com.melrivel.viewer2D.modular.canvas.HingeCanvas;
import com.melrivel.viewer2D.modular.editor.actions.Editor2DUtils;
import com.melrivel.viewer2D.modular.editor.rootthing2d.HingeEditorRootThing;

import javax.swing.JOptionPane;

public class HingeEditor extends Editor {

    @Override
    public HingeCanvas getCanvas() {
        return (HingeCanvas)canvas;
    }

    @Override
    public HingeEditorRootThing getEditorRootThing() {
        // A null canvas yields null here, so both draw getters below also return null.
        if(null != canvas) return (HingeEditorRootThing) canvas.getEditorRootThing();
        else return null;
    }

    @Override
    public Thing2D getThingToDraw(){
        if(getEditorRootThing()!=null) return getEditorRootThing().getThing2DToDraw();
        else return null;
    }

    @Override
    public Thing2D getThing2DToDraw(){
        if(getEditorRootThing()!=null) return getEditorRootThing().getThing2DToDraw();
        else return null;
    }

    @Override
    public void onAcceptAndClose() {
        Thing2D thing2DToDraw = getThing2DToDraw();
        // Requires a non-empty undo history and a non-null thing and attachment, so the
        // dereferences below cannot hit null.
        if(hasValidChangesToAccept(thing2DToDraw)) {
            Editor2DUtils.acceptEditorSession(this);
            // The parent is read only after the session has been accepted, so the copy uses the
            // committed state.
            Thing2D root = thing2DToDraw.getAttach2D().getParent();
            if(root!=null) {
                //then we're hosting an extruding hinge and root is the thing2D you should
                //host this hinge from
                thing2DToDraw.getAttach2D().copyTo(root,canvas.getThing2DToDraw());
                Thing2DModifier.removeAttach2D(root,thing2DToDraw.getAttach2D());
            }

            viewer2DParentOnEditedCallback();
            // IDs are renewed after the parent viewer has been notified of the edit.
            makeNewVersionIDs(thing2DToDraw);
        }
        // Runs even when nothing was committed, so the window always closes on accept.
        close();
    }

    private void viewer2DParentOnEditedCallback() {
        if(null != viewer2DParent) viewer2DParent.onEdited(canvas.getThing2DToDraw());
    }

    private void makeNewVersionIDs(Thing2D thing2DToDraw) {
        thing2DToDraw.makeNewVersionID();
        if(thing2DToDraw.getContainingFace()!=null){
            ThickFace f = thing2DToDraw.getContainingFace();
            f.makeNewVersionID();
            // The part and assembly are optional; only those present get a new ID.
            f.getParentPart().ifPresent(Thing::makeNewVersionID);
            f.getParentAssembly().ifPresent(Thing::makeNewVersionID);
        }
    }

    private void close() {
        // The current mode is exited before any callback runs or the window is disposed.
        getSketchManager().getCurrentMode().onExitMode();
        viewer2DParentOnCloseNoEditCallback();
        disposeWindow();
    }

    private boolean hasValidChangesToAccept(Thing2D thing2DToDraw) {
        return undoManager.canUndo() && null != thing2DToDraw && null != thing2DToDraw.getAttach2D();
    }

    @Override
    public void onRejectAndClose(OptionPane optionPane) {
        // A declined confirmation returns early, leaving the editor open and its undo history
        // untouched.
        if(!closeWithChanges(optionPane)) return;
        // The undo order is sorted before undoAll replays the history.
        undoManager.sortUndosOnEditorExit();
        undoManager.undoAll();
        close();
    }

    private void viewer2DParentOnCloseNoEditCallback() {
        if(viewer2DParent !=null) viewer2DParent.onCloseNoEdit(canvas.getThing2DToDraw());
    }

    private boolean closeWithChanges(OptionPane optionPane) {
        if(undoManager.canUndo()){
            // The dialog appears only if there are undoable changes. OK returns true; Cancel or
            // dismissing the dialog returns a value other than OK_OPTION, so the method returns
            // false.
            int confirmDialogResult = optionPane.showConfirmDialog(getParentAWTWindow(),
                "You have changes that will be lost. Do you want to continue?", "Closing With Changes", JOptionPane.OK_CANCEL_OPTION);
            boolean yesOption = confirmDialogResult == JOptionPane.OK_OPTION;
            if(!yesOption) return false;
        }
        return true;
    }

    private void disposeWindow() {
        // The frame is unregistered, keyed by the drawn thing, before the window itself is
        // disposed.
        EditorFrameManager.getInstance().removeEditorFrame(canvas.getThing2DToDraw());
        if(null!=editorWindow) editorWindow.disposeOfWindow();
    }

    @Override
    public void setUndoEnables() {
        super.setUndoEnables();
        // The graphics are checked on the face side currently shown: bottom or top.
        getActionManager().getGraphicsConverterAction().checkGraphics(
            getFace(),
            showingBottom() ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP
        );
    }

    @Override
    public SVGAttachmentTransforms calculateSVGExportOrientationTransforms() {
        return canvas.calculateSVGExportOrientationTransforms();
    }

    @Override
    public boolean canDrag(Selectable2D selectable) {
        // Origins can always be dragged here, whatever the superclass decides.
        if(selectable instanceof DraggableOrigin) return true;
        return super.canDrag(selectable);
    }
}
