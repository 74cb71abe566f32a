/*
 * Callback that a ValueTool invokes after it accepts an edit.
 */
package com.melrivel.viewer3D.modular.context.tools.value;

public interface ValueToolActionListener {

    public void onValueToolAction(ValueToolActionEvent ave);
}
