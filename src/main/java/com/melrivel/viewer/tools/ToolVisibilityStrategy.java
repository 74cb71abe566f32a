/*
 * Decides, from an action event and a tool, whether that tool should be shown.
 */
package com.melrivel.viewer.tools;

import java.awt.event.ActionEvent;

public interface ToolVisibilityStrategy<EventType extends ActionEvent, ToolType extends Tool> {
    boolean isToolVisible(final EventType evt, final ToolType tool);
}
