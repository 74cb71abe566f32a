/*
 * Carries the ValueTool whose edit was accepted, and is handed to each listener it notifies.
 */
package com.melrivel.viewer3D.modular.context.tools.value;

public class ValueToolActionEvent {

    private final ValueTool source;

    public ValueToolActionEvent(ValueTool source) {
        super();
        this.source = source;
    }

    public ValueTool getSource() {
        return source;
    }

}
