/*
 * Base for visibility decorators: it holds a wrapped strategy and, unless a subclass overrides
 * isToolVisible, forwards the question to it, treating a missing wrapped strategy as hidden.
 */
package com.melrivel.viewer.tools;

import java.awt.event.ActionEvent;

public abstract class ToolVisibilityDecorator<EventType extends ActionEvent, ToolType extends Tool> implements ToolVisibilityStrategy<EventType, ToolType> {
    protected final ToolVisibilityStrategy visibilityStrategy;

    public ToolVisibilityDecorator(final ToolVisibilityStrategy visibilityStrategy) {
        this.visibilityStrategy = visibilityStrategy;
    }

    @Override
    public boolean isToolVisible(EventType evt, ToolType tool) {
        return null != visibilityStrategy && visibilityStrategy.isToolVisible(evt, tool);
    }
}
