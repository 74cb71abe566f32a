/*
 * Holds the active sketch mode of the 2D editor, along with the drawing settings that modes read:
 * path type, line thickness, silk colour, and the fill and draw flags. It also holds the layer
 * draw options and the display and root references. setMode(EditorSketchMode) does the switching.
 * It asks the old mode to exit, swaps the field and notifies listeners with the old and new modes.
 * It then enters the new mode and copies its snap-point preference into the draw options and the
 * editor's hover. setModeQuietly only swaps the field. drawsSnapPts reads the mode directly, so
 * call it only after a mode is set.
 */
package com.melrivel.viewer2D.modular.editor.managers;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IModeManager;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.editor.listeners.SketchModeChangedListener;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;

import java.util.ArrayList;
import java.util.List;

public class EditorSketchModeManager implements IModeManager {

    private EditorSketchMode mode = null;
    /**
     * Starts out drawing every layer. Each successful setMode overwrites drawSnapPts on whichever
     * object is held at that moment.
     */
    private LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
    private DisplayManager displayManager = null;
    private EditorRootThing rootThing2D = null;
    private PathType drawType = PathType.CUTOUT;
    /**
     * These drawing settings are transient, so Java serialization leaves them out. The line
     * thickness starts at 4.0.
     */
    private transient double lineThickness = 4.0;
    private transient String silkColor = Constants.silkColorDefault;
    private transient boolean filled = false;
    private transient boolean draw = true;
    /**
     * Listeners are called in the order they were added; addSketchModeChangedListener keeps
     * duplicates out.
     */
    private final List<SketchModeChangedListener> sketchModeChangedListeners;

    public EditorSketchModeManager() {
        sketchModeChangedListeners = new ArrayList<>();
    }
    
    @Override
    public EditorSketchMode getCurrentMode() {
        return mode;
    }

    /**
     * The old mode is exited before the new mode is set, listeners are notified and the new mode
     * is entered. If the old mode refuses to exit, this returns false and the old mode stays set
     * with its mouse listeners. currentMode must not be null.
     */
    public boolean setMode(EditorSketchMode currentMode) {
        EditorSketchMode oldMode = this.mode;
        if (null != oldMode) {
            // If the old mode refuses to exit, nothing changes: the mode is not swapped, no
            // listener fires and its mouse listeners stay registered.
            boolean exitSuccessful = oldMode.onExitMode();
            if (!exitSuccessful) {
                return false;
            }
            // The old mode's mouse routes are dropped before the new mode registers its own, so
            // the two modes never both receive events.
            oldMode.clearMouseRouteListeners();
        }

        this.mode = currentMode;
        // Listeners run before onEnterMode. They get the old mode as an argument and read the new
        // one from the field, so they see the new mode before it has been entered.
        fireSketchModeChangedListeners(oldMode);
        this.mode.onEnterMode();
        this.mode.registerMouseListeners();

        // The snap-point setting is pushed to two places, the draw options and the editor hover,
        // so drawing and hovering agree on whether snap points count.
        drawOptions.drawSnapPts = drawsSnapPts();
        mode.getEditor().getHover().setIncludeSnapPts(drawsSnapPts());
        return true;
    }

    @Override
    public void setMode(EDITOR_MODES editor_modes) {
        // Does nothing; sketch modes are set through setMode(EditorSketchMode)
    }

    /**
     * Bypasses the exit, enter and listener steps, mouse registration and the snap-point sync; the
     * old mode keeps any mouse listeners it had.
     */
    public void setModeQuietly(EditorSketchMode currentMode) {
        this.mode = currentMode;
    }

    public boolean drawsSnapPts() {
        return (this.mode.drawsSnapPts());
    }

    /**
     * Fill is only offered for five path types, and then only if the current mode reports it is
     * potentially fillable. For example, with the default CUTOUT type this returns false whatever
     * the mode is.
     */
    public boolean isModeFillable() {
        if (drawType.equals(PathType.GRAPHIC) ||
                drawType.equals(PathType.MANUAL_PROCESS_GRAPHIC) ||
                drawType.equals(PathType.CONSTRUCT) ||
                drawType.equals(PathType.OUTLINE) ||
                drawType.equals(PathType.PROJECTED_VIEW)) {
            if (mode == null) {
                return false;
            }

            return mode.isPotentiallyFillable();
        }

        return false;
    }

    public boolean isModeLineSizeable() {
        if (mode == null) {
            return false;
        }
        return mode.isLineSizable();
    }

    /**
     * Passes the given old mode and the field's current mode to each listener in order. Because it
     * is public, callers can fire it outside setMode.
     */
    public void fireSketchModeChangedListeners(EditorSketchMode oldMode) {
        this.sketchModeChangedListeners.forEach((listener) -> {
            listener.onModeChanged(oldMode, mode);
        });
    }

    /**
     * A null listener is ignored, and a listener already present (by equals) is not added a second
     * time, so it is called only once per change.
     */
    public void addSketchModeChangedListener(SketchModeChangedListener listener) {
        if (null != listener) {
            if (!this.sketchModeChangedListeners.contains(listener))
                this.sketchModeChangedListeners.add(listener);
        }
    }

    public void clearSketchModeChangedListeners() {
        this.sketchModeChangedListeners.clear();
    }

    public void removeSketchModeChangedListener(SketchModeChangedListener listener) {
        this.sketchModeChangedListeners.remove(listener);
    }

    public EditorRootThing getRootThing2D() {
        return rootThing2D;
    }

    public void setEditorRootThing2D(EditorRootThing rootThing2D) {
        this.rootThing2D = rootThing2D;
    }

    public LayerDrawOptions getDrawOptions() {
        return drawOptions;
    }

    public void setDrawOptions(LayerDrawOptions drawOptions) {
        this.drawOptions = drawOptions;
    }

    public DisplayManager getDisplayManager() {
        return displayManager;
    }

    public void setDisplayManager(DisplayManager displayManager) {
        this.displayManager = displayManager;
    }

    /**
     * With no mode set, this logs a debug entry and returns a NaN pair, so callers should check
     * with Double.isNaN rather than assume coordinates.
     */
    public double[] getMousePos() {
        if(mode != null){
            return mode.getUncorrectedMousePos();
        }
        Logger.getInstance().addEntry("debug", "No mode set yet!");
        return new double[]{Double.NaN, Double.NaN};
    }

    /**
     * @return the drawType
     */
    public PathType getDrawType() {
        return drawType;
    }

    /**
     * @param drawType the drawType to set
     */
    public void setDrawType(PathType drawType) {
        this.drawType = drawType;
    }

    /**
     * @return the lineThickness
     */
    public double getLineThickness() {
        return lineThickness;
    }

    /**
     * @param lineThickness the lineThickness to set
     */
    public void setLineThickness(double lineThickness) {
        this.lineThickness = lineThickness;
    }

    /**
     * @return the draw
     */
    public boolean isDraw() {
        return draw;
    }

    /**
     * @param draw the draw to set
     */
    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    /**
     * @return the filled
     */
    public boolean isFilled() {
        return filled;
    }

    /**
     * @param filled the filled to set
     */
    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /**
     * @return the silkColor
     */
    public String getSilkColor() {
        return silkColor;
    }

    /**
     * @param silkColor the silkColor to set
     */
    public void setSilkColor(String silkColor) {
        this.silkColor = silkColor;
    }
}
