/*
 * Gives access to layer draw options, the snap-point choice and canvas repainting.
 */
package com.melrivel.viewer;

import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

public interface DrawManipulator {

    LayerDrawOptions getDrawOptions();

    boolean drawsSnapPts();

    void repaintCanvas();
}
