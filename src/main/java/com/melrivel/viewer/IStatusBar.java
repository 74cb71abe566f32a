package com.melrivel.viewer;

/**
 * The viewer's status bar, which shows where the mouse is.
 */
public interface IStatusBar {

    void setMousePosition(double[] mousePosition);
}
