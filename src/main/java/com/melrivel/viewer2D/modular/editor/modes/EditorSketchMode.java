/*
 * Base class for 2D editor sketch modes. It holds the editor, the object being drawn and a shift
 * flag, and it tracks the pointer in two streams: corrected positions from routed mouse events and
 * uncorrected ones from unsnapped events. Each stream keeps a last position and a delta.
 * registerMouseListeners attaches lazily created listener objects to the editor's MouseRouter, and
 * they forward to overridable event methods. clearMouseRouteListeners removes the cached instances
 * held in the fields, so those fields must keep the same objects between the two calls. Touch
 * drags and touch-downs are converted from pixels to inches and fed into mouseDragged and
 * mousePressed. Most hooks do nothing by default, and the IMode queries throw
 * UnsupportedOperationException.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.res.HasHelp;
import com.melrivel.smt4j.event.TouchEvent;
import com.melrivel.smt4j.event.gesture.DragGestureEvent;
import com.melrivel.space.VecMath;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.HasStandardOrientation;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IMode;
import com.melrivel.viewer.events.listeners.DragGestureListener;
import com.melrivel.viewer.events.listeners.TouchDownListener;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.MouseRouter;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.FocusGainedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.FocusLostListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseDraggedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseEnteredListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseExitedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseMovedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MousePressedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.MouseReleasedListener;
import com.melrivel.viewer2D.modular.editor.mouse.listeners.UnsnappedMouseMovedListener;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.awt.Point;
import java.awt.event.MouseWheelEvent;

public abstract class EditorSketchMode implements HasHelp, IMode, DragGestureListener, TouchDownListener
{
    
    /**
     * Display names for the available sketch modes.
     */
    public static final String EDIT_MODE = "Edit";
    public static final String CALLOUT_MODE = "Callout";
    public static final String MEASURE_MODE = "Measure";
    public static final String DIMENSION_MODE = "Dimension";
    public static final String PATTERNGROUP_MODE = "Pattern Group";
    public static final String TRIM_MODE = "Trim";
    public static final String PICK_A_BEND_MODE = "Pick A Bend";
    public static final String LIBRARY_MODE = "Library";
    public static final String CIRCLE_MODE = "Circle";
    public static final String ELLIPSE_MODE = "Ellipse";
    public static final String RECTANGLE_MODE = "Rectangle";
    public static final String TEXT_MODE = "Text";
    public static final String PATH_MODE = "Path";
    public static final String ARC_MODE = "Arc";
    public static final String LINE_MODE = "Line";
    public static final String BITMAP_MODE = "Bitmap";
    public static final String BENDLINE_MODE = "BendLine";
    public static final String GRAIN_DIRECTION_MODE = "Grain Direction";
    public static final String CUTOUT_MODE = "Cutout Mode";
    public static final String GRAPHIC_MODE = "Graphic Mode";
    public static final String EXCLUSION_MODE = "Exclusion Mode";
    public static final String MASKING_MODE = "Masking Mode";
    public static final String CONSTRUCT_MODE = "Construct Mode";
    
    protected Editor editor;
    /**
     * The object this mode creates or edits. It is null until given in the constructor or through
     * setDrawObj.
     */
    protected Thing2D drawObj;
    protected Object origObj;
    protected boolean shifted;
    
    protected double[] origLoc;
    /**
     * The previous corrected position. It is the same array as the last correctedMousePos, not a
     * copy.
     */
    protected double[] lastPos;
    /**
     * Stays null until the second corrected position arrives, because a delta needs an earlier
     * point.
     */
    protected double[] correctedDeltaPos;
    protected double[] correctedMousePos;
    
    /**
     * Normally set by unsnappedMouseMoved. mouseMoved can overwrite it with a hovered snap point's
     * root coordinates.
     */
    protected double[] uncorrectedMousePos;
    protected double[] uncorrectedDeltaPos;
    protected double[] uncorrectedLastPos;

    /**
     * Created only by the lazy getters during registerMouseListeners and kept so the same
     * instances can be removed later.
     */
    protected MouseMovedListener mouseMovedListener;
    protected UnsnappedMouseMovedListener unsnappedMouseMovedListener;
    protected MousePressedListener mousePressedListener;
    protected MouseReleasedListener mouseReleasedListener;
    protected MouseDraggedListener mouseDraggedListener;
    protected MouseEnteredListener mouseEnteredListener;
    protected MouseExitedListener mouseExitedListener;
    protected FocusGainedListener focusGainedListener;
    protected FocusLostListener focusLostListener;

    /**
     * Starts with no draw object, no positions and no listeners. Listeners are built on first
     * registration.
     */
    public EditorSketchMode(Editor editor) {
        this.editor = editor;
        this.drawObj = null;
        this.shifted = false;

        this.origLoc = null;
        this.correctedMousePos = null;
        this.lastPos = null;
        this.correctedDeltaPos = null;
        
        this.uncorrectedMousePos = null;
        this.uncorrectedLastPos = null;
        this.uncorrectedDeltaPos = null;

        mouseMovedListener = null;
        unsnappedMouseMovedListener = null;
        mousePressedListener = null;
        mouseReleasedListener = null;
        mouseDraggedListener = null;
        mouseEnteredListener = null;
        mouseExitedListener = null;
        focusGainedListener = null;
        focusLostListener = null;
    }
    
    /**
     * Stores drawObj directly, so unlike setDrawObj no canvas rotation is applied to an oriented
     * object.
     */
    public EditorSketchMode(Editor editor, Thing2D drawObj) {
        this.editor = editor;
        this.drawObj = drawObj;
        this.shifted = false;
        
        this.correctedMousePos = null;
        this.lastPos = null;
        this.correctedDeltaPos = null;
        
        this.uncorrectedMousePos = null;
        this.uncorrectedLastPos = null;
        this.uncorrectedDeltaPos = null;

        mouseMovedListener = null;
        unsnappedMouseMovedListener = null;
        mousePressedListener = null;
        mouseReleasedListener = null;
        mouseDraggedListener = null;
        mouseEnteredListener = null;
        mouseExitedListener = null;
        focusGainedListener = null;
        focusLostListener = null;
    }
    
    /**
     * Without an editor or router, nothing is registered. Each getter returns its cached instance,
     * so the removal calls can find the same objects.
     */
    public void registerMouseListeners() {
        MouseRouter router = getMouseRouter();
        if (null != router) {
            router.addMouseMovedListener(getMouseMovedListener());
            router.addUnsnappedMouseMovedListener(getUnsnappedMouseMovedListener());
            router.addMouseDraggedListener(getMouseDraggedListener());
            router.addMousePressedListener(getMousePressedListener());
            router.addMouseReleasedListener(getMouseReleasedListener());
            router.addMouseEnteredListener(getMouseEnteredListener());
            router.addMouseExitedListener(getMouseExitedListener());
            router.addFocusGainedListener(getFocusGainedListener());
            router.addFocusLostListener(getFocusLostListener());
            // Touch drags and touch-downs reach the mode through the editor's event router.
            editor.getEventRouter().addDragListener(this);
            editor.getEventRouter().addTouchDownListener(this);
        }
    }
    
    /**
     * Passes the fields rather than the getters, so it removes exactly what registration added.
     */
    public void clearMouseRouteListeners() {
        MouseRouter router = getMouseRouter();
        if (null != router) {
            router.removeMouseMovedListener(mouseMovedListener);
            router.removeUnsnappedMouseMovedListener(unsnappedMouseMovedListener);
            router.removeMouseDraggedListener(mouseDraggedListener);
            router.removeMousePressedListener(mousePressedListener);
            router.removeMouseReleasedListener(mouseReleasedListener);
            router.removeMouseEnteredListener(mouseEnteredListener);
            router.removeMouseExitedListener(mouseExitedListener);
            router.removeFocusGainedListener(focusGainedListener);
            router.removeFocusLostListener(focusLostListener);
            editor.getEventRouter().removeDragListener(this);
            editor.getEventRouter().removeTouchDownListener(this);
        }
    }
    
    /**
     * Null when no editor is set. Registration and clearing both check for this and then do
     * nothing.
     */
    protected MouseRouter getMouseRouter() {
        if (null != editor) {
            return editor.getMouseRouter();
        }
        else {
            return null;
        }
    }

    /**
     * Caching keeps one lambda per mode, and that single instance is what clearMouseRouteListeners
     * later hands back to the router.
     */
    private MouseMovedListener getMouseMovedListener() {
        if (null == mouseMovedListener) {
            // Calls the overridable mouseMoved, so subclass overrides receive routed events.
            mouseMovedListener = (mousePosInches, quietly) -> { 
                mouseMoved(mousePosInches, quietly);
            };
        }
        return mouseMovedListener;
    }

    private UnsnappedMouseMovedListener getUnsnappedMouseMovedListener() {
        if (null == unsnappedMouseMovedListener) {
            unsnappedMouseMovedListener = (mousePosInches, quietly) -> {
                unsnappedMouseMoved(mousePosInches, quietly);
            };
        }
        return unsnappedMouseMovedListener;
    }

    private MousePressedListener getMousePressedListener() {
        if (null == mousePressedListener) {
            mousePressedListener = (mousePosInches) -> { 
                mousePressed(mousePosInches);
            };
        }
        return mousePressedListener;
    }

    private MouseReleasedListener getMouseReleasedListener() {
        if (null == mouseReleasedListener) {
            mouseReleasedListener = (mousePosInches) -> {
                mouseReleased(mousePosInches);
            };
        }
        return mouseReleasedListener;
    }

    private MouseDraggedListener getMouseDraggedListener() {
        if (null == mouseDraggedListener) {
            mouseDraggedListener = (mousePosInches) -> {
                mouseDragged(mousePosInches);
            };
        }
        return mouseDraggedListener;
    }

    private MouseEnteredListener getMouseEnteredListener() {
        if (null == mouseEnteredListener) {
            // A method reference cached like the lambdas, for the same removal reason.
            mouseEnteredListener = this::mouseEntered;
        }
        return mouseEnteredListener;
    }

    private MouseExitedListener getMouseExitedListener() {
        if (null == mouseExitedListener) {
            mouseExitedListener = this::mouseExited;
        }
        return mouseExitedListener;
    }

    private FocusGainedListener getFocusGainedListener() {
        if (null == focusGainedListener) {
            focusGainedListener = this::focusGained;
        }
        return focusGainedListener;
    }

    private FocusLostListener getFocusLostListener() {
        if (null == focusLostListener) {
            focusLostListener = this::focusLost;
        }
        return focusLostListener;
    }

    /**
     * The corrected position is always stored and the editor always repainted. Only a non-quiet
     * move rechecks the hover.
     */
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        setCorrectedMousePos(mousePosInches);
        if (!quietly) {
            getEditor().getHover().check(mousePosInches);
            // When the top hover is a snap point, its root coordinates replace the uncorrected
            // position directly. This bypasses setUncorrectedMousePos, so the uncorrected delta
            // and last position are not updated.
            if (getHoverObj() instanceof IsSnapPt) {
                uncorrectedMousePos = ((IsSnapPt)getHoverObj()).toRootCoords();
            }
        }
        editor.repaint();
    }
    
    /**
     * The quiet flag is ignored, and every unsnapped move updates the uncorrected stream.
     */
    public void unsnappedMouseMoved(double[] mousePosInches, boolean quietly) {
        setUncorrectedMousePos(mousePosInches);
    }
    
    public void mousePressed(double[] mousePosInches) {
        // Refreshes the hover at the press point so getHoverObj reflects what was pressed.
        getEditor().getHover().check(mousePosInches);
    }
    
    public void mouseReleased(double[] mousePosInches) {
        
    }
    
    public void mouseDragged(double[] mousePosInches) {
        // Unlike mouseMoved, dragging updates the corrected stream without a hover check.
        setCorrectedMousePos(mousePosInches);
        editor.repaint();
    }
    
    public void mouseExited(double[] mousePosInches) {
        
    }
    
    public void mouseEntered(double[] mousePosInches) {
        
    }
    
    public void mouseClicked(double[] mousePosInches) {
        
    }
    
    public void mouseWheel(MouseWheelEvent me) {
        
    }
    
    public void mouseWheelPressed(MouseWheelEvent me) {
        
    }
    
    public void focusGained() {
        
    }
    
    public void focusLost() {
        
    }

    @Override
    public void onDrag(DesignerActionEvent<DragGestureEvent> evt) {
        // An event without a source gesture is ignored.
        evt.getSourceEvent().ifPresent(drag -> handleDrag(drag));
    }
    
    private void handleDrag(DragGestureEvent drag) {
        // The gesture's x and y amounts go through the pixel-to-inch coordinate conversion, and
        // the result is handed to mouseDragged as a position.
        double[] posInches = CanvasCoordinateManager.fromPixelToInchCoords(getEditor().getCanvas(), drag.getXAmount(), drag.getYAmount());
        
        mouseDragged(posInches);
    }

    @Override
    public void onTouchDown(DesignerActionEvent<TouchEvent> evt) {
        evt.getSourceEvent().ifPresent((touch) -> handleTouchDown(touch));
    }

    private void handleTouchDown(TouchEvent touch) {
        // Uses the touch's current point, converted to inches, as a mouse press.
        Point touchPoint = touch.getTouch().getCurrentPoint();
        double[] posInches = CanvasCoordinateManager.fromPixelToInchCoords(getEditor().getCanvas(), 
                touchPoint.getX(), touchPoint.getY());
        
        mousePressed(posInches);
    }
    
    public double[] getCorrectedLastPos() {
        return lastPos;
    }

    public double[] getCorrectedDeltaPos() {
        return correctedDeltaPos;
    }
    
    public double[] getCorrectedMousePos() {
        return correctedMousePos;
    }

    /**
     * The first call leaves the delta null. After that, delta = new − last; for example, last (1,
     * 2) and new (1.5, 2) give (0.5, 0). The new array then becomes lastPos by reference.
     */
    public void setCorrectedMousePos(double[] mousePos) {
        this.correctedMousePos = mousePos;
        if(this.lastPos != null) {
            this.correctedDeltaPos = VecMath.subtract(this.correctedMousePos, this.lastPos);
        }
        this.lastPos = this.correctedMousePos;
    }

    public double[] getUncorrectedMousePos() {
        return uncorrectedMousePos;
    }
    
    public double[] getUncorrectedDeltaPos() {
        return uncorrectedDeltaPos;
    }
    
    /**
     * Same bookkeeping as the corrected stream, kept separately so unsnapped motion has its own
     * delta.
     */
    public void setUncorrectedMousePos(double[] uncorrectedMousePos) {
        this.uncorrectedMousePos = uncorrectedMousePos;
        if(this.uncorrectedLastPos != null) {
            this.uncorrectedDeltaPos = VecMath.subtract(this.uncorrectedMousePos, this.uncorrectedLastPos);
        }
        this.uncorrectedLastPos = this.uncorrectedMousePos;
    }
    
    public void onEnterMode() {
        
    }

    /**
     * Returns true by default. Overrides can run cleanup before returning the base result.
     */
    public boolean onExitMode() {
        return true;
    }

    public abstract boolean isPotentiallyFillable();
    
    public abstract boolean isLineSizable();
    
    public abstract String getModeName();
    
    public void draw(CanvasDrawAction drawAction) {
        
    }
    
    protected LayerDrawOptions getDrawOptionsCopyForModeDraw(LayerDrawOptions editorDrawOptions) {
        // Works on a copy so the editor's options stay untouched. The snap-point flag is copied
        // across explicitly, and the layer filter is widened to everything.
        LayerDrawOptions modeDrawOptions = editorDrawOptions.copy();
        modeDrawOptions.drawSnapPts = editorDrawOptions.drawSnapPts;
        modeDrawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        
        return modeDrawOptions;
    }

    public Editor getEditor() {
        return editor;
    }

    public void setEditor(Editor editor) {
        this.editor = editor;
    }

    public boolean isShifted() {
        return shifted;
    }

    public void setShifted(boolean shifted) {
        this.shifted = shifted;
    }

    public EditorSketchModeManager getSketchManager() {
        return editor.getSketchManager();
    }

    /**
     * False without an editor; otherwise it follows drawsSnapPts.
     */
    private boolean includeSnapPtsAsHoverables()
    {
        if (null != editor) {
            return drawsSnapPts();
        }
        else {
            return false;
        }
    }
    
    /**
     * Off by default; subclasses return true to opt in.
     */
    public boolean drawsSnapPts()
    {
        return false;
    }

    public Thing2D getDrawObj() {
        return drawObj;
    }

    public void setDrawObj(Thing2D drawObj) {
        this.drawObj = drawObj;
        
        // Oriented objects take the canvas's current rotation when assigned, which requires a
        // non-null editor here.
        if (drawObj instanceof HasStandardOrientation) {
            ((HasStandardOrientation)drawObj).applyCanvasRotation(editor.getCanvas().getCanvasRotation());
        }
    }
    
    public void clearDrawObj()
    {
        this.drawObj = null;
    }

    /**
     * Gives the top hovered item, or null when there is no editor, no hover tracker or nothing
     * hovered.
     */
    public Selectable2D getHoverObj() {
        if ((null != editor) && (null != editor.getHover())) {
            return editor.getHover().getTopHover().orElse(null);
        }
        else {
            return null;
        }
    }
    
    /**
     * False by default; subclasses override to change which templates can be hovered.
     */
    public boolean isAllTemplatesHoverable()
    {
        return false;
    }

    @Override
    public EDITOR_MODES getModeType() {
        // Every IMode query declared in this class throws UnsupportedOperationException unless a
        // subclass overrides it.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isMode(EDITOR_MODES editorMode) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE gldecorator_type) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

}
