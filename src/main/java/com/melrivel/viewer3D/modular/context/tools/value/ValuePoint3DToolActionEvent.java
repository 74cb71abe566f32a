/*
 * Carries the ValuePoint3DTool whose edit was accepted, and is handed to each listener it
 * notifies.
 */
package com.melrivel.viewer3D.modular.context.tools.value;

public class ValuePoint3DToolActionEvent {

    private final ValuePoint3DTool source;

    public ValuePoint3DToolActionEvent(ValuePoint3DTool source) {
        super();
        this.source = source;
    }

    public ValuePoint3DTool getSource() {
        return source;
    }

}
