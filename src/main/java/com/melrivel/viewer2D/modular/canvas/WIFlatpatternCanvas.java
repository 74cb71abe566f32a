/*
 * A flat-pattern canvas for WIs that inherits everything from FlatpatternCanvas.
 */
package com.melrivel.viewer2D.modular.canvas;

public class WIFlatpatternCanvas extends FlatpatternCanvas {
}
