/*
 * Callbacks for an Axis3D that changed and for rebinding references to another Axis3D.
 */
package com.melrivel.space.axis;

public interface Axis3DChangeListener {
    void onAxis3DChanged(Axis3D axis);
    void swapRefsTo(Axis3D axis);
}
