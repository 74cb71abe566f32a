/*
 * Carries the ValuePoint2DTool whose edit was accepted, and is handed to each listener it
 * notifies.
 */
package com.melrivel.viewer3D.modular.context.tools.value;

public class ValuePoint2DToolActionEvent {

    private final ValuePoint2DTool source;

    public ValuePoint2DToolActionEvent(ValuePoint2DTool source) {
        super();
        this.source = source;
    }

    public ValuePoint2DTool getSource() {
        return source;
    }

}
