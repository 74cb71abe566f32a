/*
 * Holds the sketching state: the sketch being built, the mouse positions for sketch modes, the
 * display manager, and the drawing options (path type, line thickness, silk colour, fill and draw
 * flags). Other code reads and sets these through plain accessors, and the class itself draws
 * nothing. The mouse-position holder is created once per instance and never replaced, while the
 * sketch stays null until setSketch is called.
 */
package com.melrivel.viewer3D;

import com.melrivel.things.solids.machining.Sketch;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer3D.modes.sketchmodes.SketchMousePositions;

public class Sketcher {
    private Sketch sketch; // the sketch we are creating!
    private SketchMousePositions mousePositions;

    private DisplayManager displayManager = null;
    /**
     * Defaults to SKETCH, for which isModeFillable returns false; it must not be set to null,
     * because isModeFillable calls equals on it.
     */
    private PathType drawType = PathType.SKETCH;
    transient private double lineThickness = 4;
    transient private String silkColor = Constants.silkColorDefault;
    transient private boolean filled = false;
    transient private boolean draw = true;




    public Sketcher() {
        mousePositions = new SketchMousePositions();
    }
    public SketchMousePositions getMousePositions() {
        return mousePositions;
    }

    /**
     * Returns true only for the GRAPHIC, MANUAL_PROCESS_GRAPHIC and CONSTRUCT path types.
     */
    public boolean isModeFillable() {
        if (drawType.equals(PathType.GRAPHIC) || drawType.equals(PathType.MANUAL_PROCESS_GRAPHIC) || drawType.equals(PathType.CONSTRUCT)) {
            return true;
        }
        return false;
    }

    /**
     * Line size can be set in every mode.
     */
    public boolean isModeLineSizeable() {
        return true;
    }


    public Sketch getSketch() {
        return sketch;
    }
    public void setSketch(Sketch sketch) {
        this.sketch = sketch;
    }
    /**
     * Returns true exactly when setSketch has been given a non-null sketch.
     */
    public boolean hasActiveSketch() {
        if (null != sketch) {
            return true;
        } else {
            return false;
        }
    }

    public DisplayManager getDisplayManager() {
        return displayManager;
    }
    public void setDisplayManager(DisplayManager displayManager) {
        this.displayManager = displayManager;
    }

    public PathType getDrawType() {
        return drawType;
    }
    public void setDrawType(PathType drawType) {
        this.drawType = drawType;
    }

    public double getLineThickness() {
        return lineThickness;
    }
    public void setLineThickness(double lineThickness) {
        this.lineThickness = lineThickness;
    }

    public boolean isDraw() {
        return draw;
    }
    public void setDraw(boolean draw) {
        this.draw = draw;
    }

    public boolean isFilled() {
        return filled;
    }
    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public String getSilkColor() {
        return silkColor;
    }
    public void setSilkColor(String silkColor) {
        this.silkColor = silkColor;
    }


}
