/*
 * Drags selected things around the 3D view and commits the result when the mouse is released. A
 * left-button drag moves screen things by the mouse-position delta for every user, and moves
 * solids by the face-position delta only for program admins. The selectablesMoved flag connects
 * the drag handler to the release handler, so acceptance runs only after a drag has actually
 * happened. shouldHaveTool and canUseDecorator limit which context tools and GL decorations this
 * mode offers.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.config.Config;
import com.melrivel.things.ScreenSelectable3D;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.footprints.Footprint;
import com.melrivel.things.thing2d.utils.Thing2DGeometryInterrogator;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IEditor;
import com.melrivel.viewer.ISelectionManager;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.Cursor;
import java.util.Optional;

public class Editor3DMoveMode extends Editor3DMode {

    /**
     * Set on each left-button drag and cleared on the next release, so acceptSolids and
     * acceptScreenThings run once per drag gesture and never after a plain click with no drag.
     */
    boolean selectablesMoved = false;

    public Editor3DMoveMode(ActionEventNotifier e) {
        super(e, EDITOR_MODES.MOVE);
    }

    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        super.onHoverObjChanged(evt);
        // The cursor stays the default one in this mode, whatever is hovered.
        evt.getCanvas().setCursor(Cursor.getDefaultCursor());
    }

    @Override
    public void onGLDrag(DesignerActionEvent evt) {
        super.onGLDrag(evt);
        // draggingMouseLeft is an inherited flag, and it is read only after the base drag handling
        // has run.
        if (draggingMouseLeft) {
            selectablesMoved = true;
            // Solid footprints move only for program admins, while screen things move for any
            // user, subject to each item's editable check.
            if(Config.Instance().isProgramAdmin())
                tryToMoveSelectedSolids(evt);
            tryToMoveSelectedScreenThings(evt);
        }
    }

    @Override
    public void onMouseReleased(MouseActionEvent evt) {
        // Acceptance happens before the base release handling runs, and only when a drag set the
        // flag.
        if (selectablesMoved) {
            selectablesMoved = false;
            acceptSolids(evt);
            acceptScreenThings(evt);
        }
        super.onMouseReleased(evt);
    }

    private void tryToMoveSelectedScreenThings(DesignerActionEvent evt) {
        // The delta is read once, so every moved screen thing shifts by the same pair, with [0]
        // passed as x and [1] as y.
        int[] mousePosDelta = evt.getSelectionManager().getMousePositionDelta();

        Optional<ScreenSelectable3D> possibleScreenThing = evt.getSelectionManager().getPossiblySelectedScreenThing();
        // If there is no possibly-selected screen thing, nothing moves at all, including the
        // current selections, because the selection loop runs inside this lambda.
        possibleScreenThing.ifPresent(
                possibleSelectedScreenThing -> {
                    // The possibly-selected item is moved separately only when it is not already
                    // selected, so it is never shifted twice in one drag step.
                    if (!evt.getSelectionManager().getScreenThingSelections().contains(possibleSelectedScreenThing)) {
                        if (evt.getSource().checkIfUserEditable(possibleSelectedScreenThing)) {
                            possibleSelectedScreenThing.moveScreenDelta(mousePosDelta[0], mousePosDelta[1], evt.getSource().getCamera());
                        }
                    }
                    for (ScreenSelectable3D selection : evt.getSelectionManager().getScreenThingSelections()) {
                        if (evt.getSource().checkIfUserEditable(selection)) {
                            selection.moveScreenDelta(mousePosDelta[0], mousePosDelta[1], evt.getSource().getCamera());
                        }
                    }
                }
        );
    }

    private void tryToMoveSelectedSolids(DesignerActionEvent evt) {

        ISelectionManager selectionManager = evt.getSelectionManager();
        // Only the first two components of this delta are applied, in moveSolid.
        double[] facePosDelta = selectionManager.getFacePositionDelta();

        Optional<Selectable3D> possiblySelected = selectionManager.getPossiblySelected3D();
        possiblySelected.ifPresent((possiblySelectedSelectable) -> {
                    // The same dedupe rule applies as for screen things, and selectables that are
                    // not Solids are skipped.
                    if (!selectionManager.getSelectable3Ds().contains(possiblySelectedSelectable)) {
                        if (possiblySelectedSelectable instanceof Solid) {
                            moveSolid(evt.getSource(), (Solid) possiblySelectedSelectable, facePosDelta);
                        }
                    }
                    for (Selectable3D selection : selectionManager.getSelectable3Ds()) {
                        if (selection instanceof Solid) {
                            moveSolid(evt.getSource(), (Solid) selection, facePosDelta);
                        }
                    }
                }
        );
    }

    /**
     * A solid with no footprint, or one the editor rejects as not editable, is left unchanged.
     * Otherwise the footprint is moved, and the move is reverted if it intersects the containing
     * face. For example, a delta of (2, -1) that crosses the face is followed by (-2, 1), which
     * returns the footprint to where it started, so each drag step either fully applies or does
     * nothing.
     */
    private void moveSolid(IEditor editor, Solid selectedSolid, double[] facePosDelta) {
        Optional<Footprint> footprint = selectedSolid.getFootPrint();
        if (footprint.isPresent()) {
            if (editor.checkIfUserEditable(selectedSolid)) {
                Thing2DModifier.moveDelta(footprint.get(), new double[]{facePosDelta[0], facePosDelta[1]});
                // undo the move if it pushed the footprint across its containing face
                if (Thing2DGeometryInterrogator.intersectsContainingFace(footprint.get())) {
                    Thing2DModifier.moveDelta(footprint.get(), new double[]{-facePosDelta[0], -facePosDelta[1]});
                }
            }
        }
    }

    @Override
    public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
        // Every non-context tool is allowed, but only the show/hide, weld-edit and reset-view
        // context tools are.
        return (!toolType.isContextTool() || (toolType.isContextTool() && (toolType == Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT ||
                toolType == Tool.TOOL_TYPE.WELD_EDIT_CONTEXT ||
                toolType == Tool.TOOL_TYPE.RESET_VIEW_CONTEXT)));
    }

    @Override
    public void closeMode() { // nothing to do
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decoratorType) {
        // Only the decorations listed here are drawn in move mode, and any other type returns
        // false.
        return ((decoratorType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.SELECTION) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.HOVER) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.FPS) ||
                (decoratorType == GLDecorations.GLDECORATOR_TYPE.ITAR));
    }

    @Override
    public String toString() {
        return "Move Mode";
    }
}
