/*
 * Runs callout placement as a state machine. Every mouse, draw and key event is forwarded to the
 * current FreeCalloutSketchModeState. The states switch it through setState and share the snapped,
 * root-thing, update-text and shift flags stored here. Construction clears the selection,
 * registers this mode as a key listener on the canvas and switches the editor to text-entry
 * bindings. It then starts in element selection and caches the snap points. onExitMode finishes
 * the current callout and removes the listener and text bindings again. SnapTo moves the raw
 * pointer position onto a cached snap point that lies within the on-screen snap limit.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.FreeCallout;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeCalloutAnchorSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeCalloutEnteringTextState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeCalloutPositionSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeCalloutSketchModeState;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.List;
import java.util.stream.Collectors;

public class FreeCalloutSketchMode extends EditorSketchMode implements KeyListener {

    /**
     * These flags only hold values; the state objects read and change them through the accessors
     * below.
     */
    private boolean snapped;
    private Thing2D rootThing2DOfElement;
    private boolean updateText;
    private boolean shiftDown;
    /**
     * These are snap points cached in root coordinates. They change only when refreshSnapPts runs,
     * so they can go stale after the drawing changes.
     */
    private transient List<double[]> snapPts;
    private FreeCalloutSketchModeState currentState;

    public FreeCalloutSketchMode(final Editor editor) {
        this(editor, null);
    }

    public FreeCalloutSketchMode(final Editor editor, final Thing2D drawObj) {
        super(editor, drawObj);

        editor.getSelectionManager().clearSelectionQuietly();

        editor.getCanvas().getComponent().addKeyListener(this);
        editor.setKeyBindingsForTextEntry();

        rootThing2DOfElement = null;

        snapped = false;
        updateText = false;
        shiftDown = false;

        // initState must run before any event arrives, because every forwarding handler
        // dereferences currentState.
        initState();
        refreshSnapPts();
    }

    private void initState() {
        // create new element state at startup by default
        setState(CalloutSketchMode.CALLOUT_STATE.ELEMENT_SELECTION);
    }

    // create snapPt list
    public final void refreshSnapPts() {
        // Each snap point of the thing being drawn is converted to root coordinates, so it can be
        // compared directly with the pointer position in SnapTo.
        snapPts = editor.getThing2DToDraw().streamSnapPts().map(snapPt -> snapPt.toRootCoords())
                .collect(Collectors.toList());
    }

    @Override
    public FreeCallout getDrawObj() {
        return (FreeCallout) drawObj;
    }

    @Override
    public void draw(final CanvasDrawAction drawAction) {
        currentState.draw(drawAction);
    }

    @Override
    public void mouseReleased(final double[] mousePosInches) {
        currentState.mouseReleased(mousePosInches);
    }

    @Override
    public void mousePressed(final double[] mousePosInches) {
        currentState.mousePressed(mousePosInches);
    }

    @Override
    public void mouseMoved(final double[] mousePosInches, final boolean quietly) {
        currentState.mouseMoved(mousePosInches, quietly);
    }

    // runs the base mouseMoved directly, bypassing the current state
    public void mouseMovedSuper(final double[] mousePosInches, final boolean quietly) {
        // The base handler always gets true here, whatever value quietly has.
        super.mouseMoved(mousePosInches, true);
    }

    public boolean SnapTo() {
        // SnapTo works through the points in list order. minD drops each time a closer point
        // appears, and the loop stops at the first such point within the snap limit. For example,
        // with points 3 px then 1 px away and a 5 px limit, it snaps to the 3 px point. An empty
        // list returns false and leaves the pointer unchanged.
        double minD = 100000000; // start with max distance
        double[] snappedV = null;

        for (final double[] v : snapPts) {

            // take magnitude of the drag to get distance between mouse and point
            final double d = VecMath.magnitude(VecMath.subtract(uncorrectedMousePos, v));

            if (d < minD) {
                minD = d;
                // check if distance is less than snap limit
                if (d <= CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(),
                        Constants.SnapToInPixels)) {
                    // set snapped value
                    snappedV = v;
                }
            }

            if (snappedV != null) {
                // The cached snap-point array itself is assigned, not a copy.
                uncorrectedMousePos = snappedV;
                break;
            }
        }
        return snappedV != null;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeName() {
        return "Callout";
    }

    // KEY LISTENER FUNCTIONS
    @Override
    public void keyTyped(final KeyEvent e) {
        currentState.keyTyped(e);
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        currentState.keyPressed(e);
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        currentState.keyReleased(e);
    }

    @Override
    public boolean onExitMode() {
        // The callout in progress is finished before the key listener is detached. The method
        // always reports that the mode may exit.
        currentState.finishThisCallout();

        // remove text entry listener since leaving mode
        editor.getCanvas().getComponent().removeKeyListener(this);
        // This reverses the text-entry key bindings set up in the constructor.
        editor.setKeyBindingsForNonTextEntry();

        return true;
    }

    // State functions
    public FreeCalloutSketchModeState getState() {
        return currentState;
    }

    public void setState(final CalloutSketchMode.CALLOUT_STATE state) {
        // Each call builds a new state object, so nothing kept inside the old state carries over.
        // Any unmatched value leaves currentState null.
        switch (state) {
            case ELEMENT_SELECTION:
                currentState = new FreeCalloutAnchorSelectionState(this);
                break;
            case PLACEMENT:
                // Placement starts from the callout's current attachment location. getDrawObj()
                // must therefore already hold a FreeCallout with an attachment when this state is
                // entered.
                currentState = new FreeCalloutPositionSelectionState(this,
                        getDrawObj().getAttach2D().getDLocation());
                break;
            case ENTERING_TEXT:
                currentState = new FreeCalloutEnteringTextState(this);
                break;
            default:
                currentState = null;
                break;
        }
    }

    public boolean isSnapped() {
        return snapped;
    }

    public void setSnapped(final boolean snapped) {
        this.snapped = snapped;
    }

    public Thing2D getRootThing2DOfElement() {
        return rootThing2DOfElement;
    }

    public void setRootThing2DOfElement(final Thing2D rootThing2DOfElement) {
        this.rootThing2DOfElement = rootThing2DOfElement;
    }

    public boolean isUpdateText() {
        return updateText;
    }

    public void setUpdateText(final boolean updateText) {
        this.updateText = updateText;
    }

    public boolean isShiftDown() {
        return shiftDown;
    }

    public void setShiftDown(final boolean shiftDown) {
        this.shiftDown = shiftDown;
    }
}
