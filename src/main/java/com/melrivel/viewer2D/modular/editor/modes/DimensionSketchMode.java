/*
 * Implements a dimension-line drawing mode as a state machine. Mouse events first run the base
 * mode's handling and then go to one current state object, while drawing goes only to that state.
 * Behaviour changes by swapping the state through setState, either with a ready-made state or with
 * a STATE constant, and each swap notifies the state listeners. The editor's status bar listens
 * from construction, and a decorator listens only between onEnterMode and onExitMode. Each state
 * gets this mode in its constructor, so mouseMovedSuper, drawSuper, getArrowWidth and getFontSize
 * are available to it.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.fonts.FontSizeCalculator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.AbstractDimensionLine;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.decorations.ModeStateDecorator;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.states.CircleDimensionCircleSelectionState;
import com.melrivel.viewer2D.modular.editor.modes.states.CircleDimensionTextPlacingState;
import com.melrivel.viewer2D.modular.editor.modes.states.DimensionAutoPickTypeState;
import com.melrivel.viewer2D.modular.editor.modes.states.DimensionSketchModeState;
import com.melrivel.viewer2D.modular.editor.modes.states.DimensionSketchModeStateChangedListener;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeDimensionPlacingFirstPointState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeDimensionPlacingSecondPointState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeDimensionPlacingTextState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeDimensionSettingPerpDirState;
import com.melrivel.viewer2D.modular.editor.modes.states.FreeDimensionSettingPerpMagState;

import java.util.ArrayList;
import java.util.List;

public class DimensionSketchMode extends EditorSketchMode {
    
    /**
     * Each constant maps to exactly one state class in setState(STATE).
     */
    public static enum STATE
    {
        AUTO_PICK_TYPE,
        PLACING_FIRST_PT,
        PLACING_SECOND_PT,
        SETTING_PERP,
        SETTING_PERP_MAG,
        PLACING_TEXT_FREE,
        CIRCLE_SELECTION,
        PLACING_TEXT_CIRCLE,
    };

    private DimensionSketchModeState currentState;
    private ModeStateDecorator stateDecorator;

    /**
     * Notified in insertion order, so the status bar always hears a change before the decorator.
     */
    private final List<DimensionSketchModeStateChangedListener> stateListeners;

    /**
     * The listener list must exist before initState, because setState fires the listeners straight
     * away.
     */
    public DimensionSketchMode(Editor editor) {
        super(editor);
        
        editor.getSelectionManager().clearSelectionQuietly();
        stateListeners = new ArrayList<>();
        stateListeners.add(editor.getStatusBar());
        initState();
    }

    /**
     * Same start-up as the other constructor, but the base mode begins with the given dimension
     * line as its draw object.
     */
    public DimensionSketchMode(Editor editor, AbstractDimensionLine drawObj) {
        super(editor, drawObj);
        
        editor.getSelectionManager().clearSelectionQuietly();
        stateListeners = new ArrayList<>();
        stateListeners.add(editor.getStatusBar());
        initState();
    }

    private void initState() {
        setState(new DimensionAutoPickTypeState(this));
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        // The base call always passes false, so the hover check and snap-point update run even
        // when the caller asked for quiet. Only the state receives the caller's flag.
        super.mouseMoved(mousePosInches, false);
        currentState.mouseMoved(mousePosInches, quietly);
    }
    
    /**
     * Gives states the base position update and repaint without the hover check.
     */
    public void mouseMovedSuper(double[] mousePosInches, boolean quietly) {
        super.mouseMoved(mousePosInches, true);
    }

    @Override
    public void mouseDragged(double[] mousePosInches) {
        super.mouseDragged(mousePosInches);
        currentState.mouseDragged(mousePosInches);
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        super.mouseReleased(mousePosInches);
        currentState.mouseReleased(mousePosInches);
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        super.mousePressed(mousePosInches);
        currentState.mousePressed(mousePosInches);
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        // Base drawing happens only if the current state calls drawSuper.
        currentState.draw(drawAction);
    }
    
    public void drawSuper(CanvasDrawAction drawAction) {
        super.draw(drawAction);
    }

    @Override
    public AbstractDimensionLine getDrawObj() {
        // Throws ClassCastException if a draw object of another Thing2D type was set through
        // setDrawObj.
        return (AbstractDimensionLine)drawObj;
    }

    @Override
    public String getModeName() {
        return "DimensionLines";
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }
    
    /**
     * Converts the average of the canvas width and height from pixels to inches, then takes 1/80
     * of it. For example, an 800×600 canvas averages 700 px; if that converts to 7 inches, the
     * arrow width is 0.0875.
     */
    public double getArrowWidth() {
        Canvas canvas = editor.getCanvas();
        double averageCanvasDimensions = CanvasCoordinateManager.fromPixelsToInches(canvas,
                (canvas.getWidth() + canvas.getHeight()) / 2.0);
        return averageCanvasDimensions / 80;
    }
    
    /**
     * Uses the root thing's profile rectangle only when the root is a Thing2D. If there is no
     * root, or it is another type, the result is 18.0.
     */
    public double getFontSize() {
        return editor.getRootThing()
                .filter(Thing2D.class::isInstance)
                .map(Thing2D.class::cast)
                .map(Thing2D::getProfileRect)
                .map(thingRect -> (double) FontSizeCalculator.calculateFontSize(thingRect.getWidth(), thingRect.getHeight()))
                .orElse(18.0);
    }

    public DimensionSketchModeState getCurrentState() {
        return currentState;
    }
    
    public void setState(DimensionSketchModeState state) {
        currentState = state;
        fireStateListeners();
    }
    
    public void setState(STATE state) {
        switch (state) {
            case AUTO_PICK_TYPE:
                setState(new DimensionAutoPickTypeState(this));
                break;
            case PLACING_FIRST_PT:
                // The first-point state captures whatever is hovered at the moment of the
                // transition.
                setState(new FreeDimensionPlacingFirstPointState(this, getHoverObj()));
                break;
            case PLACING_SECOND_PT:
                setState(new FreeDimensionPlacingSecondPointState(this));
                break;
            case SETTING_PERP:
                setState(new FreeDimensionSettingPerpDirState(this));
                break;
            case SETTING_PERP_MAG:
                setState(new FreeDimensionSettingPerpMagState(this));
                break;
            case CIRCLE_SELECTION:
                setState(new CircleDimensionCircleSelectionState(this));
                break;
            case PLACING_TEXT_FREE:
                setState(new FreeDimensionPlacingTextState(this));
                break;
            case PLACING_TEXT_CIRCLE:
                setState(new CircleDimensionTextPlacingState(this));
                break;
            // This branch is reachable only by a constant without a case. It nulls the state
            // before throwing, so a later fireStateListeners notifies no one.
            default:
                clearState();
                throw new AssertionError(state.name());
        }
    }
    
    private void clearState() {
        currentState = null;
    }
    
    public void fireStateListeners() {
        // With no current state, listeners are not called at all.
        if (null != currentState) {
            stateListeners.forEach((stateListener) -> {
                stateListener.onStateChanged(currentState);
            });
        }
    }
    
    @Override
    public boolean isAllTemplatesHoverable()
    {
        return true;
    }
    
    @Override
    public boolean drawsSnapPts()
    {
        return true;
    }

    @Override
    public void onEnterMode() {
        super.onEnterMode();
        // A fresh decorator is made on each entry. It is fired at once so it shows the state that
        // is already current.
        stateDecorator = new ModeStateDecorator();
        stateListeners.add(stateDecorator);
        fireStateListeners();
    }

    @Override
    public boolean onExitMode() {
        // The decorator is null if the mode was never entered.
        if (null != stateDecorator) {
            stateListeners.remove(stateDecorator);
        }
        return super.onExitMode();
    }

    @Override
    public void setShifted(boolean shifted) {
        super.setShifted(shifted);
        // Listeners are refired so they can reflect the new shift flag for the unchanged state.
        fireStateListeners();
    }
}
