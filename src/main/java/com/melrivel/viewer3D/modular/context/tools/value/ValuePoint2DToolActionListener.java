/*
 * Callback that a ValuePoint2DTool invokes after it accepts a coordinate edit.
 */
package com.melrivel.viewer3D.modular.context.tools.value;

public interface ValuePoint2DToolActionListener {

    public void onValuePoint2DToolAction(ValuePoint2DToolActionEvent ave);
}
