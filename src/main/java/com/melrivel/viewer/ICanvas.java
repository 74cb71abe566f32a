/*
 * Drawing surface an editor works with: its renderer, draw options, focus, cursor, height and both
 * repaint calls.
 */
package com.melrivel.viewer;

import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.awt.Cursor;

public interface ICanvas {

    IThingRenderer getRenderer();

    boolean requestFocusInWindow();

    void setCursor(Cursor c);

    void repaintCanvas();

    LayerDrawOptions getDrawOptions();

    void repaint();

    int getHeight();
}
