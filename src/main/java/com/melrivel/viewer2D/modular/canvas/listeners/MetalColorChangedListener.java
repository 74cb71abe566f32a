/*
 * Callback that DisplayColorManager invokes with the new metal color.
 */
package com.melrivel.viewer2D.modular.canvas.listeners;

import java.awt.Color;

public interface MetalColorChangedListener
{
    void onMetalColorChanged(Color newMetalColor);
}
