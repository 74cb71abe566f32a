/*
 * Edits a single ThickFace, narrowing the canvas, root thing and drawn objects to face types, and
 * decides how an editing session ends. Accept first runs a merge check on the face's flats; the
 * user can go back to fix problems, and the offending Thing2Ds are then selected. Reject asks for
 * confirmation when undoable changes exist, then undoes everything and hands the face back
 * unchanged. Changing the root thing drops face-changed observers on the outgoing face and
 * notifies those on the incoming one. The graphics check uses the side currently shown.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.guice.Guicer;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.utils.dialogs.optionpane.OptionPane;
import com.melrivel.viewer.EditorFrameManager;
import com.melrivel.viewer.rendering.RendererParent;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.editor.actions.Editor2DUtils;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FaceEditorRootThing;

import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;

public class FaceEditor extends Editor {

    public FaceEditor() {
        super();
    }

    @Override
    public FaceCanvas getCanvas() { return (FaceCanvas) canvas; }

    /**
     * Returns null until a canvas exists. The cast assumes the face canvas always holds a
     * FaceEditorRootThing.
     */
    @Override
    public FaceEditorRootThing getEditorRootThing() {
        if (null != canvas) {
            return (FaceEditorRootThing) canvas.getEditorRootThing();
        }
        return null;
    }

    @Override
    public ThickFace getThingToDraw() {
        if(getEditorRootThing() != null) {
            return getEditorRootThing().getThingToDraw();
        }
        else {
            return null;
        }
    }

    @Override
    public FaceFlats getThing2DToDraw() {
        if(getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        }
        else {
            return null;
        }
    }

    @Override
    public void setEditorRootThing(EditorRootThing rootThing) {
        // Observers on the outgoing face are dropped before the swap. The incoming face's
        // observers are notified afterwards so they react to it becoming current.
        if(getEditorRootThing() != null) {
            getEditorRootThing().getThingToDraw().clearFaceChangedObservers();
        }

        super.setEditorRootThing(rootThing);

        if(getEditorRootThing() != null) {
            getEditorRootThing().getThingToDraw().notifyFaceChangedObservers();
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    // action handlers

    @Override
    public void onAcceptAndClose() {

        // leave the current sketch mode before closing
        getSketchManager().getCurrentMode().onExitMode();

        // disposeWindow becomes false only when the merge check finds problems and the user picks
        // Fix, which keeps the editor open.
        boolean disposeWindow = true;

        ThickFace f = getFace();
        if (null != f) {
            // Multi-path Thing2Ds are regenerated only when the session has undoable edits.
            if (undoManager.canUndo()) {
                f.regenerateMultiPathThing2Ds();
            }

            boolean acceptEditorSession = doBadMergedThing2DDesignCheck(f);
            if (acceptEditorSession) {
                handleAcceptEditorSession(f);
            } else {
                disposeWindow = false;
            }
            if (disposeWindow) {
                // The editor frame registered for this face's flats is released only when the
                // session really closes.
                EditorFrameManager.getInstance().removeEditorFrame(f.getFlats());

            }
        }

        // The window is also disposed when there is no face, unless Fix kept the session open.
        if (null != editorWindow && disposeWindow) {
            editorWindow.disposeOfWindow();
        }
    }

    /**
     * With edits, the adjusted profile is cleared before the session is accepted. Without edits,
     * the parent viewer is told the editor closed with no edit. If there is no parent, nothing
     * happens.
     */
    private void handleAcceptEditorSession(ThickFace f) {
        if (undoManager.canUndo()) {
            f.getProfileComponent().clearAdjustedProfile();

            Editor2DUtils.acceptEditorSession(this);
        } else if (null != viewer2DParent) {
            viewer2DParent.onCloseNoEdit(f);
        }
    }

    /**
     * Returns false only when problems are found and the user picks "Fix" (index 0). "Accept as
     * is" (1) and closing the dialog (CLOSED_OPTION, -1) both count as accepting.
     */
    private boolean doBadMergedThing2DDesignCheck(ThickFace f) {
        DesignCheckResults results = Thing2DDesignChecker.doBadMergeCheck(f.getFlats());

        if (!results.isEmpty()) {
            String errorMessage = DialogHelper.getWordWrappedText("There appears to have been objects in the Face that didn't merge properly. We recommend that you use the Trim Tool to properly merge these objects." +
                    " Be sure to zoom in on intersection areas as these types of merge failures are often the result of numerical instabilities.");

            String[] options = {"Fix", "Accept as is"};
            int n = JOptionPane.showOptionDialog(getParentAWTWindow(), errorMessage, "Merge Errors", JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null, options, "Fix");
            if (n == 0) {
                // Only the error subjects that are Thing2Ds are collected, and the set removes
                // duplicates shared by several results.
                Set<Thing2D> thingsToHighlight = results.getResults().stream()
                        .flatMap(result -> result.getErrorSubjects().stream())
                        .filter(Thing2D.class::isInstance)
                        .map(Thing2D.class::cast)
                        .collect(Collectors.toSet());

                SelectionManager selectionManager = getSelectionManager();
                // The selection is changed quietly and then fired once, so listeners see one
                // change instead of one per object.
                selectionManager.clearSelectionQuietly();
                thingsToHighlight.forEach(thingToHighlight -> selectionManager.addSelectedObjectQuietly(thingToHighlight));
                selectionManager.fireSelectionChangedListeners();

                return false; // cancelled editor session
            }
        }
        return true; // accepted editor session
    }

    @Override
    public void onRejectAndClose(OptionPane optionPane) {
        setMoveMode();
        // Undos are sorted before canUndo is checked, so the prompt decision is based on the
        // sorted undo state.
        undoManager.sortUndosOnEditorExit();
        if (undoManager.canUndo()) {
            if (optionPane.showConfirmDialog(getParentAWTWindow(), "You have changes that will be lost. Do you want to continue?", "Closing With Changes",
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                // Cancelling returns with the editor open and every edit intact.
                return;
            }
        }
        // Undoing everything restores the face before it is handed back to the viewer.
        undoManager.undoAll();

        // Unlike onAcceptAndClose, there is no null check here, so a face must be present.
        ThickFace f = getFace();
        // Runs after undoAll, so it works on the restored flats.
        f.getFlats().onPlacementInFace();
        if (viewer2DParent != null) {
            f.invalidateComponents();
            viewer2DParent.onCloseNoEdit(f);
            EditorFrameManager.getInstance().removeEditorFrame(f.getFlats());
        }
        if (null != editorWindow) {
            editorWindow.disposeOfWindow();
        }
    }

    @Override
    public void setUndoEnables() {
        super.setUndoEnables();
        // Checks graphics on the side being shown: BOTTOM when showing the bottom, otherwise TOP.
        getActionManager().getGraphicsConverterAction().checkGraphics(getFace(),
                                                            (showingBottom()) ? ThickFace.SIDE_SEARCH_FLAG.BOTTOM : ThickFace.SIDE_SEARCH_FLAG.TOP);
    }

    @Override
    public void onDesignCheck() {
        RendererParent renderer = Guicer.make(RendererParent.class);
        DesignCheckResults dcInfo = Thing3DDesignChecker.doFaceDesignCheck(getFace());
        // A success message appears only for PASSED; any other result is left to the design check
        // dialog.
        if (HelperDialogs.viewDesignCheckInfoAndDecide(getParentAWTWindow(), renderer, dcInfo) == DesignCheckResults.RESULT.PASSED) {
            DialogHelper.showMessageDialog(getParentAWTWindow(), "Success, no design problems found!", "Design Check");
        }
    }


    @Override
    public boolean canHandleRootThing2DCuts() {
        return true;
    }
}
