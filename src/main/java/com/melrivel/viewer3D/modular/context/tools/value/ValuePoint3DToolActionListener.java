/*
 * Callback that a ValuePoint3DTool invokes after it accepts a coordinate edit.
 */
package com.melrivel.viewer3D.modular.context.tools.value;

public interface ValuePoint3DToolActionListener {

    public void onValuePoint3DToolAction(ValuePoint3DToolActionEvent ave);
}
