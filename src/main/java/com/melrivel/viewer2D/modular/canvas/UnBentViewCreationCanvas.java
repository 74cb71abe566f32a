/*
 * A canvas for creating unbent views that inherits all of its behaviour from WIFlatpatternCanvas.
 */
package com.melrivel.viewer2D.modular.canvas;

public class UnBentViewCreationCanvas extends WIFlatpatternCanvas {
}
