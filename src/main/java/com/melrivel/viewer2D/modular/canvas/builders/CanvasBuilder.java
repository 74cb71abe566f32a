/*
 * Supplies the parts that CanvasDirector installs on a fixed canvas. Subclasses must provide the
 * display strategy and may override any other part. By default the draw options are a copy of the
 * canvas's current options, the grid manager is new, and the pre-draw and post-pixel decorator
 * lists are empty. Post-draw decoration gets six decorators.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.decorations.AxisDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.DrawAbsoluteAreasDecorator;
import com.melrivel.viewer2D.modular.decorations.DrawAbsoluteSegmentsDecorator;
import com.melrivel.viewer2D.modular.decorations.DrawRectBoundsDecorator;
import com.melrivel.viewer2D.modular.decorations.DrawSelectedDecorator;
import com.melrivel.viewer2D.modular.decorations.GridDecorator;

import java.util.ArrayList;
import java.util.List;

public abstract class CanvasBuilder {

    protected final Canvas canvas;

    public CanvasBuilder(Canvas canvas) {
        this.canvas = canvas;
    }

    public abstract DisplayStrategy buildDisplayStrategy();

    /**
     * The options returned are a copy made from the canvas's current draw options at build time.
     */
    public LayerDrawOptions buildDrawOptions() {
        return canvas.getDrawOptions().copy();
    }

    public GridManager buildGridManager() {
        return new GridManager();
    }

    /**
     * An empty list means the director adds no decorators of this kind.
     */
    public List<CanvasDecorator> buildPreDrawDecorators() {
        return new ArrayList<CanvasDecorator>();
    }
    
    public List<CanvasDecorator> buildPostPixelDrawDecorators() {
        return new ArrayList<CanvasDecorator>();
    }
    
    /**
     * The decorators are listed in this order: axis, grid, selection, absolute areas, absolute
     * segments, rectangle bounds. The selection decorator gets the canvas's selection manager at
     * the moment this is built.
     */
    public List<CanvasDecorator> buildPostDrawDecorators() {
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();
        
        decorators.add(new AxisDecorator());
        decorators.add(new GridDecorator());

        decorators.add(new DrawSelectedDecorator(canvas.getSelectionManager()));

        decorators.add(new DrawAbsoluteAreasDecorator());
        decorators.add(new DrawAbsoluteSegmentsDecorator());

        decorators.add(new DrawRectBoundsDecorator());

        return decorators;
    }
    
    public Canvas getCanvas(){
        return canvas;
    }
}
