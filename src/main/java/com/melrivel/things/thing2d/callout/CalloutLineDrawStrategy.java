/*
 * Pluggable hook, set through setLineDrawStrategy, that draws a callout's lines for a draw action
 * and returns a boolean.
 */
package com.melrivel.things.thing2d.callout;

import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;

import java.util.List;

public interface CalloutLineDrawStrategy {
	public boolean actuallyDrawCallout(CanvasDrawAction drawAction, List<CalloutElement> calloutElements);
}
