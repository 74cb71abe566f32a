package com.melrivel.exceptions;

import com.melrivel.space.TappedHole;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.viewer2D.modular.editor.Editor;

/**
 * CustomCSKNTappedHoleException handles custom countersinks in tapped holes.
 * If there is no countersink, the hole is resized to the closest tapped hole size.
 *
 */
public class CustomCSKNTappedHoleException extends Exception {

    private Circle circle;

    public CustomCSKNTappedHoleException(Circle circle) {
        this.circle = circle;
    }

    public CustomCSKNTappedHoleException(String string, Circle circle) {
        super(string);
        this.circle = circle;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    /**
     * hasCountersink returns true if the circle has a countersink.
     */
    public boolean hasCountersink() {
        // Throws a NullPointerException if the circle was set to null.
        return circle.hasCountersink();
    }

    /**
     * handleExceptionOn resizes the circle to the closest tapped hole size
     * when it has no countersink; otherwise it leaves the circle as it is.
     */
    public void handleExceptionOn(Editor editor) {
        // Only holes with no countersink are resized; the editor argument is not used.
        if (!hasCountersink()) {
            TappedHole.resizeCircleTappedHoleToClosestSize(circle);
        }
    }
}
