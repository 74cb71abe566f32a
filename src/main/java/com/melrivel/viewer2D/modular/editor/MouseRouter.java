/*
 * Receives AWT mouse, wheel and focus events from one canvas and passes them on to typed listener
 * lists, turning pixel positions into inches first. Most listeners get the grid-snapped position
 * from getMousePosInches. Unsnapped-move and selectable-under-mouse listeners get the plain
 * converted position. Presses, drags and releases are split by kind: popup triggers go to the
 * selectable listeners, the left button to the press, drag and release listeners, and the middle
 * button to the panner. The inWindow flag gates most handlers, and setCanvas must run before
 * events arrive because most paths dereference canvas.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.listeners.SelectableUnderMouseChangedListener;
import com.melrivel.viewer2D.modular.editor.modes.Panner;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveModeDoubleClickEventHandler;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.FocusGainedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.FocusLostListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseDraggedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseEnteredListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseExitedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseMovedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MousePressedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseReleasedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseWheelMovedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseWheelPressedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.UnsnappedMouseMovedListener;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each list keeps registration order, and every add method skips a listener that is already
 * present, so a listener hears each event at most once.
 */
public class MouseRouter implements MouseListener, MouseWheelListener, MouseMotionListener, FocusListener {
    private final List<MouseMovedListener> mouseMovedListeners = new ArrayList<MouseMovedListener>();
    private final List<UnsnappedMouseMovedListener> unsnappedMouseMovedListeners = new ArrayList<UnsnappedMouseMovedListener>();
    private final List<MouseDraggedListener> mouseDraggedListeners = new ArrayList<MouseDraggedListener>();
    private final List<MousePressedListener> mousePressedListeners = new ArrayList<MousePressedListener>();
    private final List<MouseReleasedListener> mouseReleasedListeners = new ArrayList<MouseReleasedListener>();
    private final List<MouseEnteredListener> mouseEnteredListeners = new ArrayList<MouseEnteredListener>();
    private final List<MouseExitedListener> mouseExitedListeners = new ArrayList<MouseExitedListener>();
    private final List<MouseWheelPressedListener> mouseWheelPressedListeners = new ArrayList<MouseWheelPressedListener>();
    private final List<MouseWheelMovedListener> mouseWheelMovedListeners = new ArrayList<MouseWheelMovedListener>();
    private final List<FocusGainedListener> focusGainedListeners = new ArrayList<FocusGainedListener>();
    private final List<FocusLostListener> focusLostListeners = new ArrayList<FocusLostListener>();
    private final List<SelectableUnderMouseChangedListener> selectableUnderMouseChangedListeners = new ArrayList<SelectableUnderMouseChangedListener>();

    /**
     * Stays null until setCanvas is called.
     */
    private Canvas canvas = null;
    /**
     * Set by mouseEntered, cleared by mouseExited, or set directly through setInWindow. While it
     * is false, the press, release, wheel and button-specific drag handlers do nothing.
     */
    private boolean inWindow = false;
    /**
     * Where the last left press was, in inches, for work measured from a starting point; null
     * until the first press.
     */
    private double[] origLoc = null;

    /**
     * Field initializers run in order, so the panner is built while canvas is still null.
     * setCanvas passes the real canvas to it later.
     */
    private final Panner panner = new Panner(canvas);

    @Override
    public void mouseMoved(MouseEvent me) {
        // Not gated by inWindow, and listeners are told the move is not quiet.
        fireMousePositionChangedListeners(me, false);
    }

    @Override
    public void mousePressed(final MouseEvent me) {
        if (inWindow) {
            // Takes keyboard focus for the canvas on any press inside the window.
            canvas.getComponent().requestFocusInWindow();

            // Reports the press point as a move first, so the position listeners are up to date
            // before the press listeners run.
            mouseMoved(me);
            // This snapped position is both the stored origLoc and the middle-button pan start.
            final double[] mousePos = getMousePosInches(me);

            // Tested before the button masks, so a popup-trigger press never reaches the press
            // listeners, even if the left-button bit is set.
            if (me.isPopupTrigger()) {
                fireSelectableUnderMouseChangedListeners(me);
            } else if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) { //left click
                // Stored before the listeners fire, so a press listener that calls getOrigLoc sees
                // this press.
                origLoc = mousePos;
                fireMousePressedListeners(me);
                // The second press of a double click in move mode goes to the move mode's
                // double-click handlers, with the thing it pressed.
                if (me.getClickCount() == 2 && hasMode() && canvas.getSketchManager().getCurrentMode() instanceof MoveSketchMode) {
                    MoveModeDoubleClickEventHandler.handleFor((MoveSketchMode) canvas.getSketchManager().getCurrentMode());
                }
            } else if ((me.getModifiers() & InputEvent.BUTTON2_MASK) != 0) { //middle click
                // Records the snapped press point in the panner. Later middle-button drags call
                // panAmount with each new snapped point.
                panner.updatePrevPan(mousePos);
            }
            // Repaints after any press inside the window, whatever the button.
            canvas.repaint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent me) {
        if (inWindow) {
            // AWT reports the popup trigger on press on some platforms and on release on others,
            // so both handlers test it.
            if (me.isPopupTrigger()) {
                fireSelectableUnderMouseChangedListeners(me);
            } else if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                fireMouseReleasedListeners(me);
                canvas.repaint();
            }
        }
    }

    @Override
    public void mouseDragged(final MouseEvent me) {
        // Shift state and the unsnapped position update before the inWindow test, so they keep
        // tracking a drag that leaves the component. The drag is reported quietly.
        checkShiftPressed(me);
        fireUnsnappedMouseMovedListeners(me, true);
        if (inWindow) {
            if ((me.getModifiers() & InputEvent.BUTTON1_MASK) != 0) {
                fireMouseDraggedListeners(me);
            } else if ((me.getModifiers() & InputEvent.BUTTON2_MASK) != 0) {
                // A middle drag pans by the snapped position, measured against the point recorded
                // on the middle press.
                panner.panAmount(getMousePosInches(me));
            }
            canvas.repaint();
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // Set before the listeners fire. The focus request gives the canvas keyboard input as soon
        // as the pointer enters, without a click.
        inWindow = true;
        canvas.getComponent().requestFocusInWindow();
        fireMouseEnteredListeners(e);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Cleared first. Exit listeners still get the snapped position of the exit point.
        inWindow = false;
        fireMouseExitedListeners(e);
        canvas.repaint();
    }

    /**
     * Left empty on purpose: double clicks are detected from getClickCount in mousePressed
     * instead.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Not part of the AWT listener interfaces, so it runs only when called directly. Inside the
     * window it takes focus, reports the position non-quietly, then notifies the wheel-press
     * listeners.
     */
    public void mouseWheelPressed(MouseWheelEvent me) {
        if (inWindow) {
            canvas.getComponent().requestFocusInWindow();

            fireMousePositionChangedListeners(me, false);
            fireMouseWheelPressedListeners(me);
            canvas.repaint();
        }
    }

    /**
     * For callers that already have a unit rotation and an inch position. It skips the inWindow
     * test and the position listeners.
     */
    public void mouseWheelMoved(int wheelRotation, double[] mousePosInches) {
        fireMouseWheelMovedListeners(wheelRotation, mousePosInches);
        canvas.repaint();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent me) {
        if (inWindow) {
            // The position update is quiet here, unlike plain moves.
            fireMousePositionChangedListeners(me, true);

            int wheelRotation = getWheelRotation(me);
            double[] mousePosInches = getMousePosInches(me);
            fireMouseWheelMovedListeners(wheelRotation, mousePosInches);
            canvas.repaint();
        }
    }

    /**
     * Turns any rotation into one step: a positive count gives 1, zero or negative gives -1, so a
     * rotation of 3 is reported as 1 and -2 as -1.
     */
    public int getWheelRotation(MouseWheelEvent me) {
        int wheelRotation = me.getWheelRotation();
        if (wheelRotation > 0) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public void focusGained(FocusEvent e) {
        fireFocusGainedListeners();
    }

    @Override
    public void focusLost(FocusEvent e) {
        fireFocusLostListeners();
    }

    /**
     * Order is shift state, then unsnapped listeners, then snapped listeners, and both lists get
     * the same quietly flag.
     */
    private void fireMousePositionChangedListeners(MouseEvent me, boolean quietly) {
        checkShiftPressed(me);
        fireUnsnappedMouseMovedListeners(me, quietly);
        fireMouseMovedListeners(me, quietly);
    }

    /**
     * Pushes the shift key into the current mode before listeners run. It does nothing when there
     * is no canvas, sketch manager or mode.
     */
    private void checkShiftPressed(MouseEvent me) {
        if (hasMode()) {
            canvas.getSketchManager().getCurrentMode().setShifted(me.isShiftDown());
        }
    }

    public double[] getUnsnappedMousePosInches(MouseEvent me) {
        return CanvasCoordinateManager.fromPixelToInchCoords(canvas, me.getX(), me.getY());
    }

    /**
     * Arrays.copyOf(…, 2) makes a fresh two-element array, so snapping never alters the unsnapped
     * result. With snapping off or no grid, that copy is returned as is. The grid also receives
     * the thing being drawn when it snaps.
     */
    public double[] getMousePosInches(MouseEvent me) {
        double[] unsnapped = getUnsnappedMousePosInches(me);
        double[] snapped = Arrays.copyOf(unsnapped,2);
        final GridManager gridManager = canvas.getGridManager();
        if (gridManager.isSnapToGrid() && gridManager.getGrid() != null) {
            snapped = gridManager.getGrid().snapToGrid(snapped, canvas.getThing2DToDraw()); //here we get the mouse pos snapped to grid
        }

        return snapped;
    }

    private double[] getMousePosPixels(MouseEvent me) {
        return new double[]{me.getX(), me.getY()};
    }

    public Canvas getCanvas() {
        return canvas;
    }

    /**
     * Returns the stored array itself, not a copy. It is null until the first left press inside
     * the window.
     */
    public double[] getOrigLoc() {
        return origLoc;
    }

    /**
     * Also hands the canvas to the panner, so canvas changes should go through here to keep the
     * two in step.
     */
    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
        panner.setCanvas(canvas);
    }

    public void setInWindow(boolean inWindow) {
        this.inWindow = inWindow;
    }

    public void addMouseMovedListener(MouseMovedListener listener) {
        if (!mouseMovedListeners.contains(listener)) {
            mouseMovedListeners.add(listener);
        }
    }

    /**
     * Inserts at a position to control notification order. A duplicate is ignored even when asked
     * for a different index. A new listener with an index outside 0..size makes ArrayList throw
     * IndexOutOfBoundsException.
     */
    public void addMouseMovedListenerAt(int index, MouseMovedListener listener) {
        if (!mouseMovedListeners.contains(listener)) {
            mouseMovedListeners.add(index, listener);
        }
    }

    public void clearMouseMovedListeners() {
        mouseMovedListeners.clear();
    }

    public void removeMouseMovedListener(MouseMovedListener listener) {
        mouseMovedListeners.remove(listener);
    }

    public void fireMouseMovedListeners(MouseEvent me, boolean quietly) {
        // Computed once, and the same array is passed to every listener in the loop.
        final double[] mousePosInches = getMousePosInches(me);
        for (MouseMovedListener listener : mouseMovedListeners) {
            listener.onMouseMoved(mousePosInches, quietly);
        }
    }

    public void addUnsnappedMouseMovedListener(UnsnappedMouseMovedListener listener) {
        // Unlike the other add methods, this one also refuses null.
        if (null != listener && !unsnappedMouseMovedListeners.contains(listener)) {
            unsnappedMouseMovedListeners.add(listener);
        }
    }

    public void clearUnsnappedMouseMovedListeners() {
        unsnappedMouseMovedListeners.clear();
    }

    public void removeUnsnappedMouseMovedListener(UnsnappedMouseMovedListener listener) {
        unsnappedMouseMovedListeners.remove(listener);
    }

    public void fireUnsnappedMouseMovedListeners(MouseEvent me, boolean quietly) {
        final double[] mousePosInches = getUnsnappedMousePosInches(me);
        for (UnsnappedMouseMovedListener listener : unsnappedMouseMovedListeners) {
            listener.onUnsnappedMouseMoved(mousePosInches, quietly);
        }
    }

    public void addMouseDraggedListener(MouseDraggedListener listener) {
        if (!mouseDraggedListeners.contains(listener)) {
            mouseDraggedListeners.add(listener);
        }
    }

    public void clearMouseDraggedListeners() {
        mouseDraggedListeners.clear();
    }

    public void removeMouseDraggedListener(MouseDraggedListener listener) {
        mouseDraggedListeners.remove(listener);
    }

    public void fireMouseDraggedListeners(MouseEvent me) {
        final double[] mousePosInches = getMousePosInches(me);
        for (MouseDraggedListener listener : mouseDraggedListeners) {
            listener.onMouseDragged(mousePosInches);
        }
    }

    public void addMousePressedListener(MousePressedListener listener) {
        if (!mousePressedListeners.contains(listener)) {
            mousePressedListeners.add(listener);
        }
    }

    public void clearMousePressedListeners() {
        mousePressedListeners.clear();
    }

    public void removeMousePressedListener(MousePressedListener listener) {
        mousePressedListeners.remove(listener);
    }

    public void fireMousePressedListeners(MouseEvent me) {
        // Refreshes the shift state itself, so a direct call, for example with an event from
        // makeMouseEvent, still updates the mode.
        checkShiftPressed(me);

        final double[] mousePosInches = getMousePosInches(me);
        for (MousePressedListener listener : mousePressedListeners) {
            listener.onMousePressed(mousePosInches);
        }
    }

    /**
     * Walks the canvas, sketch-manager and mode chain, returning false at the first null.
     */
    private boolean hasMode() {
        return null != canvas && null != canvas.getSketchManager() && null != canvas.getSketchManager().getCurrentMode();
    }

    public void addMouseReleasedListener(MouseReleasedListener listener) {
        if (!mouseReleasedListeners.contains(listener)) {
            mouseReleasedListeners.add(listener);
        }
    }

    public void clearMouseReleasedListeners() {
        mouseReleasedListeners.clear();
    }

    public void removeMouseReleasedListener(MouseReleasedListener listener) {
        mouseReleasedListeners.remove(listener);
    }

    public void fireMouseReleasedListeners(MouseEvent me) {
        checkShiftPressed(me);
        final double[] mousePosInches = getMousePosInches(me);
        for (MouseReleasedListener listener : mouseReleasedListeners) {
            listener.onMouseReleased(mousePosInches);
        }
    }

    public void addMouseEnteredListener(MouseEnteredListener listener) {
        if (!mouseEnteredListeners.contains(listener)) {
            mouseEnteredListeners.add(listener);
        }
    }

    public void clearMouseEnteredListeners() {
        mouseEnteredListeners.clear();
    }

    public void removeMouseEnteredListener(MouseEnteredListener listener) {
        mouseEnteredListeners.remove(listener);
    }

    public void fireMouseEnteredListeners(MouseEvent me) {
        final double[] mousePosInches = getMousePosInches(me);
        for (MouseEnteredListener listener : mouseEnteredListeners) {
            listener.onMouseEntered(mousePosInches);
        }
    }

    public void addMouseExitedListener(MouseExitedListener listener) {
        if (!mouseExitedListeners.contains(listener)) {
            mouseExitedListeners.add(listener);
        }
    }

    public void clearMouseExitedListeners() {
        mouseExitedListeners.clear();
    }

    public void removeMouseExitedListener(MouseExitedListener listener) {
        mouseExitedListeners.remove(listener);
    }

    public void fireMouseExitedListeners(MouseEvent me) {
        final double[] mousePosInches = getMousePosInches(me);
        for (MouseExitedListener listener : mouseExitedListeners) {
            listener.onMouseExited(mousePosInches);
        }
    }

    public void addMouseWheelPressedListener(MouseWheelPressedListener listener) {
        if (!mouseWheelPressedListeners.contains(listener)) {
            mouseWheelPressedListeners.add(listener);
        }
    }

    public void clearMouseWheelPressedListeners() {
        mouseWheelPressedListeners.clear();
    }

    public void removeMouseWheelPressedListener(MouseWheelPressedListener listener) {
        mouseWheelPressedListeners.remove(listener);
    }

    public void fireMouseWheelPressedListeners(MouseEvent me) {
        final double[] mousePosInches = getMousePosInches(me);
        for (MouseWheelPressedListener listener : mouseWheelPressedListeners) {
            listener.onMouseWheelPressed(mousePosInches);
        }
    }

    public void addMouseWheelMovedListener(MouseWheelMovedListener listener) {
        if (!mouseWheelMovedListeners.contains(listener)) {
            mouseWheelMovedListeners.add(listener);
        }
    }

    public void clearMouseWheelMovedListeners() {
        mouseWheelMovedListeners.clear();
    }

    public void removeMouseWheelMovedListener(MouseWheelMovedListener listener) {
        mouseWheelMovedListeners.remove(listener);
    }

    /**
     * No conversion happens here: the rotation and inch position come from the caller as given.
     */
    public void fireMouseWheelMovedListeners(int wheelRotation, double[] mousePosInches) {
        for (MouseWheelMovedListener listener : mouseWheelMovedListeners) {
            listener.onMouseWheelMoved(wheelRotation, mousePosInches);
        }
    }

    public void addFocusGainedListener(FocusGainedListener listener) {
        if (!focusGainedListeners.contains(listener)) {
            focusGainedListeners.add(listener);
        }
    }

    public void clearFocusGainedListeners() {
        focusGainedListeners.clear();
    }

    public void removeFocusGainedListener(FocusGainedListener listener) {
        focusGainedListeners.remove(listener);
    }

    public void fireFocusGainedListeners() {
        for (FocusGainedListener listener : focusGainedListeners) {
            listener.onFocusGained();
        }
    }

    public void addFocusLostListener(FocusLostListener listener) {
        if (!focusLostListeners.contains(listener)) {
            focusLostListeners.add(listener);
        }
    }

    public void clearFocusLostListeners() {
        focusLostListeners.clear();
    }

    public void removeFocusLostListener(FocusLostListener listener) {
        focusLostListeners.remove(listener);
    }

    public void fireFocusLostListeners() {
        for (FocusLostListener listener : focusLostListeners) {
            listener.onFocusLost();
        }
    }

    /**
     * Uses the unsnapped position and also passes the raw event, so listeners can read its button
     * and trigger details.
     */
    public void fireSelectableUnderMouseChangedListeners(MouseEvent me) {
        final double[] mousePosInches = getUnsnappedMousePosInches(me);
        for (SelectableUnderMouseChangedListener listener : selectableUnderMouseChangedListeners) {
            listener.onSelectableUnderMouseChanged(me, mousePosInches);
        }
    }

    public void addSelectableUnderMouseChangedListener(SelectableUnderMouseChangedListener listener) {
        if (!selectableUnderMouseChangedListeners.contains(listener)) {
            selectableUnderMouseChangedListeners.add(listener);
        }

    }

    public void clearSelectableUnderMouseChangedListeners() {
        selectableUnderMouseChangedListeners.clear();
    }

    public void removeSelectableUnderMouseChangedListener(SelectableUnderMouseChangedListener listener) {
        selectableUnderMouseChangedListeners.remove(listener);
    }

    /**
     * Takes inch coordinates and converts them to pixels, then truncates them with the int cast,
     * so 12.7 pixels becomes 12. The click count and modifiers pass through unchanged, and
     * popupTrigger is always false.
     */
    public MouseEvent makeMouseEvent(double xPos, double yPos, int clickCount, int modifiers) {
        final double[] mousePos = new double[]{xPos, yPos};
        final double[] canvasCoords = CanvasCoordinateManager.fromInchToPixelCoords(canvas, mousePos);
        return new MouseEvent(canvas.getComponent(), 1, 0, modifiers, (int) canvasCoords[0], (int) canvasCoords[1], clickCount, false);
    }
}
