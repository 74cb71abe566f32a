/*
 * Routes the editor's input events (mouse, wheel, key, focus, display, hover and touch gestures)
 * to whichever Editor3DMode is current, so the active mode alone decides how input is handled.
 * setMode swaps in a freshly built mode for the requested EDITOR_MODES value and copies the stored
 * pan-only flag into it. When the new mode is not equal to the old one, it closes the old mode and
 * reports the change through the shared ActionEventNotifier. Every mode built here receives that
 * same notifier. The pan-only flag is kept here as well as in the mode, so it carries over from
 * one mode to the next.
 */
package com.melrivel.viewer3D.modular.editor.managers;

import com.melrivel.logger.Logger;
import com.melrivel.smt4j.event.gesture.DragGestureEvent;
import com.melrivel.smt4j.event.gesture.ModifiedTapGestureEvent;
import com.melrivel.smt4j.event.gesture.PinchGestureEvent;
import com.melrivel.smt4j.event.gesture.TapGestureEvent;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IModeManager;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.events.listeners.DragGestureListener;
import com.melrivel.viewer.events.listeners.ModifiedTapGestureListener;
import com.melrivel.viewer.events.listeners.PinchGestureListener;
import com.melrivel.viewer.events.listeners.TapGestureListener;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeButtonActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseWheelActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.DisplayListener;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer3D.modular.editor.listeners.KeyListener;
import com.melrivel.viewer3D.modular.editor.modes.ChangeFaceToFrontFaceMode;
import com.melrivel.viewer3D.modular.editor.modes.CreateSubAssemblyMode;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMoveMode;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DUnbentViewCreationMode;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DWeldingViewCreationMode;
import com.melrivel.viewer3D.modular.editor.modes.FaceToFrontMode;
import com.melrivel.viewer3D.modular.editor.modes.Measure3DMode;
import com.melrivel.viewer3D.modular.editor.modes.PickThingMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.Callout3DSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.DimensionSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.SimpleDimension3DSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.Text3DSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.mouse.FocusGainedListener;
import com.melrivel.viewer3D.modular.editor.mouse.FocusLostListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseDraggedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseEnteredListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseExitedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MousePressedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseReleasedListener;
import com.melrivel.viewer3D.modular.editor.mouse.MouseWheelMovedListener;
import com.melrivel.viewer3D.modular.modebar.tools.ModeToggleActionListener;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

/**
 * One listener interface per event kind lets the manager be registered for all of them; apart from
 * onModeToggleAction, each handler just forwards the event unchanged to currentMode.
 */
public class Editor3DModeManager implements IModeManager,
        HoverObjectChangedListener,
        MouseMovedListener,
        MousePressedListener,
        MouseReleasedListener,
        MouseWheelMovedListener,
        MouseDraggedListener,
        MouseEnteredListener,
        MouseExitedListener,
        FocusGainedListener,
        FocusLostListener,
        ModeToggleActionListener,
        KeyListener,
        DisplayListener,
        DragGestureListener,
        PinchGestureListener,
        ModifiedTapGestureListener,
        TapGestureListener {

    /**
     * Receives every forwarded event; it starts as a move mode and is replaced only by setMode,
     * which sets it to null only in its unhandled-value branch.
     */
    private Editor3DMode currentMode;
    private final ActionEventNotifier notifier;
    /**
     * Pan-only setting that outlives mode switches; setMode copies it into each new mode.
     */
    private boolean panOnly;

    public Editor3DModeManager(ActionEventNotifier notifier) {
        this.notifier = notifier;
        // The initial mode is installed without closeMode, without a change notification and
        // without a setPanOnly call.
        currentMode = new Editor3DMoveMode(notifier);
        panOnly = false;
    }

    @Override
    public void setMode(EDITOR_MODES mode) {
        // Kept so the old mode can be closed and passed to listeners after the switch; a null mode
        // argument throws NullPointerException at the switch before currentMode changes.
        Editor3DMode oldMode = currentMode;

        // Each call builds a new mode instance, even when the requested mode is the one already
        // active.
        switch (mode) {

            case MOVE:
                currentMode = new Editor3DMoveMode(notifier);
                break;
            case PICK_THING:
                currentMode = new PickThingMode(notifier);
                break;
            case MEASURE:
                currentMode = new Measure3DMode(notifier);
                break;
            case FACE_TO_FRONT:
                currentMode = new FaceToFrontMode(notifier);
                break;
            case PICK_SUB_ASSEMBLY:
                currentMode = new CreateSubAssemblyMode(notifier);
                break;
            case CALLOUT_SKETCH:
                currentMode = new Callout3DSketchMode(notifier);
                break;
            case UNBENT_VIEW_CREATION:
                currentMode = new Editor3DUnbentViewCreationMode(notifier);
                break;
            case WELDING_VIEW_CREATION:
                currentMode = new Editor3DWeldingViewCreationMode(notifier);
                break;
            case SIMPLE_DIMENSION_LINE_SKETCH:
                currentMode = new SimpleDimension3DSketchMode(notifier);
                break;
            case SNAP_POINT_DIMENSION_SKETCH:
                currentMode = new DimensionSketchMode(notifier);
                break;
            case TEXT3D_SKETCH:
                currentMode = new Text3DSketchMode(notifier);
                break;
            case CHANGE_FACE_TO_FRONT:
                currentMode = new ChangeFaceToFrontFaceMode(notifier);
                break;
            case WELD_SKETCH:
                currentMode = new WeldSketchMode(notifier);
                break;
            // An enum value with no case leaves currentMode null, logs an entry and throws
            // AssertionError carrying the value's name; every forwarding method then throws
            // NullPointerException until a later setMode succeeds.
            default:
                currentMode = null;
                Logger.getInstance().addEntry("silly", "Programmer forgot a case.");
                throw new AssertionError(mode.name());
        }

        // Applied before closing and notifying, so listeners see the new mode already configured
        // with the manager's pan-only flag.
        currentMode.setPanOnly(panOnly);
        // Equality is decided by the mode's own equals; when the modes are equal, the old mode is
        // not closed and no notification is sent, yet currentMode still refers to the new
        // instance.
        if (!currentMode.equals(oldMode)) {
            // oldMode is null only when the previous setMode call ended in the unhandled-value
            // branch, since the constructor always installs a mode.
            if (null != oldMode) {
                oldMode.closeMode();
            }
            // The old mode is closed before listeners are told of the change, and they receive the
            // new mode first and the old mode second.
            notifier.onModeChangeNotification(currentMode, oldMode);
        }
    }

    @Override
    public Editor3DMode getCurrentMode() {
        return currentMode;
    }

    @Override
    public void onModTap(DesignerActionEvent<ModifiedTapGestureEvent> evt) {
        // Gestures go to whichever instance is current at the time of the call, so an event after
        // a mode switch reaches the new instance, never the closed one.
        currentMode.onModTap(evt);
    }

    @Override
    public void onDrag(DesignerActionEvent<DragGestureEvent> evt) {
        currentMode.onDrag(evt);
    }

    @Override
    public void onPinch(DesignerActionEvent<PinchGestureEvent> evt) {
        currentMode.onPinch(evt);
    }

    @Override
    public void onTap(DesignerActionEvent<TapGestureEvent> evt) {
        currentMode.onTap(evt);
    }

    @Override
    public void onDisplay(DesignerActionEvent evt) {
        currentMode.onDisplay(evt);
    }

    @Override
    public void onModeToggleAction(ModeButtonActionEvent evt) {
        // Mode-bar toggles go through setMode, so they get the same new-instance, close and notify
        // handling as direct calls.
        setMode(evt.getNewMode());
    }

    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        currentMode.onHoverObjChanged(evt);
    }

    @Override
    public void onMouseMoved(MouseActionEvent evt) {
        currentMode.onMouseMoved(evt);
    }

    @Override
    public void onMousePressed(MouseActionEvent evt) {
        currentMode.onMousePressed(evt);
    }

    @Override
    public void onMouseReleased(MouseActionEvent evt) {
        currentMode.onMouseReleased(evt);
    }

    @Override
    public void onMouseWheelMoved(MouseWheelActionEvent evt) {
        currentMode.onMouseWheelMoved(evt);
    }

    @Override
    public void onMouseDragged(MouseActionEvent evt) {
        currentMode.onMouseDragged(evt);
    }

    @Override
    public void onMouseEntered(MouseActionEvent evt) {
        currentMode.onMouseEntered(evt);
    }

    @Override
    public void onMouseExited(MouseActionEvent evt) {
        currentMode.onMouseExited(evt);
    }

    @Override
    public void onFocusGained(DesignerActionEvent<FocusEvent> evt) {
        currentMode.onFocusGained(evt);
    }

    @Override
    public void onFocusLost(DesignerActionEvent<FocusEvent> evt) {
        currentMode.onFocusLost(evt);
    }

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {
        currentMode.keyTyped(evt);
    }

    @Override
    public void keyPressed(DesignerActionEvent<KeyEvent> evt) {
        currentMode.keyPressed(evt);
    }

    @Override
    public void keyReleased(DesignerActionEvent<KeyEvent> evt) {
        currentMode.keyReleased(evt);
    }

    public boolean isPanOnly() {
        return panOnly;
    }

    /**
     * Stores the flag for modes created later and also pushes it into the current mode, so the
     * change takes effect without a mode switch.
     */
    public void setPanOnly(boolean panOnly) {
        this.panOnly = panOnly;
        currentMode.setPanOnly(panOnly);
    }

}
