/*
 * Runs a CanvasBuilder and applies its parts to the builder's own canvas. makeCanvas builds all
 * six parts before touching the canvas. Null parts are skipped, and the canvas keeps its existing
 * setting for each one. Decorators are appended in list order.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.util.List;

/**
 * Builds a {@link Canvas} from the parts made by a {@link CanvasBuilder}: its {@link DisplayStrategy},
 * {@link LayerDrawOptions}, {@link GridManager} and {@link CanvasDecorator}s.
 */

public class CanvasDirector {
    private final CanvasBuilder builder;

    public CanvasDirector(CanvasBuilder builder) {
        this.builder = builder;
    }

    /**
     * Decorator lists must be non-null, because isEmpty is called on each of them. Calling this
     * again adds the decorators a second time.
     */
    public void makeCanvas() {
        DisplayStrategy displayStrategy = builder.buildDisplayStrategy();
        LayerDrawOptions drawOptions = builder.buildDrawOptions();
        GridManager gridManager = builder.buildGridManager();
        List<CanvasDecorator> preDrawDecorators = builder.buildPreDrawDecorators();
        List<CanvasDecorator> postDrawDecorators = builder.buildPostDrawDecorators();
        List<CanvasDecorator> postPixelDrawDecorators = builder.buildPostPixelDrawDecorators();
        
        // This is the same instance the builder was constructed with, so the canvas is configured
        // in place rather than created here.
        Canvas canvas = getCanvas();
        
        if(null != displayStrategy) canvas.setDisplayStrategy(displayStrategy);
        if(null != drawOptions) canvas.setDrawOptions(drawOptions);
        if(null != gridManager) canvas.setGridManager(gridManager);
        if(! preDrawDecorators.isEmpty()) for(CanvasDecorator decorator : preDrawDecorators) canvas.addPreDrawDecorator(decorator);
        if(! postDrawDecorators.isEmpty()) for(CanvasDecorator decorator : postDrawDecorators) canvas.addPostDrawDecorator(decorator);
        if(! postPixelDrawDecorators.isEmpty()) for(CanvasDecorator decorator : postPixelDrawDecorators) canvas.addPostPixelDrawDecorator(decorator);
    }

    public Canvas getCanvas() {
        return builder.getCanvas();
    }
    
}
