/*
 * Holds the current grid and exposes the show-grid and snap-to-grid switches. Those switches live
 * in the Config singleton rather than in this object, so every GridManager reads and writes the
 * same flags. Selected things are snapped by passing their location through the grid and writing
 * the result back.
 */
package com.melrivel.viewer2D.modular.canvas.grid;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.util.List;

public class GridManager {
    private ModularGrid grid = null;

    public ModularGrid getGrid() {
        return grid;
    }

    public void setGrid(ModularGrid grid) {
        this.grid = grid;
    }

    /**
     * This, or setGrid, must have run before snapping, because normalizeToGridIfNeeded uses the
     * grid field directly.
     */
    public void regenerateGrid(Canvas canvas) {
        this.grid = GridBuilder.makeGridFor(canvas);
    }

    public boolean isShowGrid() {
        return Config.Instance().isShowGrid();
    }

    public void setShowGrid(boolean showGrid) {
        Config.Instance().setShowGrid(showGrid);
    }

    public void toggleShowGrid() {
        Config config = Config.Instance();
        config.setShowGrid(!config.isShowGrid());
    }

    public boolean isSnapToGrid() {
        return Config.Instance().isSnapGrid();
    }

    public void setSnapToGrid(boolean snapToGrid) {
        Config.Instance().setSnapGrid(snapToGrid);
    }

    public void toggleSnapToGrid() {
        Config config = Config.Instance();
        config.setSnapGrid(!config.isSnapGrid());
    }

    /**
     * Does nothing while snapping is off. Otherwise each selected thing's location is snapped
     * relative to root, and its X and Y values are overwritten with the snapped coordinates.
     */
    public void normalizeToGridIfNeeded(List<Thing2D> selectedThing2Ds, Thing2D root) {
        if(isSnapToGrid()) {
            for(Thing2D t : selectedThing2Ds) {

                Attachment2D a2d = t.getAttach2D();

                double[] loc = grid.snapToGrid(a2d.getDLocation(), root);

                a2d.getLocation().getX().setValStr(loc[0]);
                a2d.getLocation().getY().setValStr(loc[1]);
            }
        }
    }

}
