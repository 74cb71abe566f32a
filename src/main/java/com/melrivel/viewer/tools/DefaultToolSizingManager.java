/*
 * Keeps an ordered list of size handlers, starting with the button-image handler and then the font
 * handler. On update it runs every handler whose canHandle accepts the tool, in list order, and
 * returns itself for chaining.
 */
package com.melrivel.viewer.tools;

import java.util.ArrayList;
import java.util.List;

public class DefaultToolSizingManager implements ToolSizingManager {
    private final List<ToolSizeHandler> handlers = new ArrayList<>();
    
    public DefaultToolSizingManager() {
        initDefaultHandlers();
    }

    @Override
    public ToolSizingManager update(List<? extends Tool> tools) {
        tools.forEach(tool -> update(tool));
        return this;
    }

    @Override
    public ToolSizingManager update(Tool tool) {
        handlers
            .stream()
            .filter(handler -> handler.canHandle(tool))
            .forEach(handler -> handler.handle(tool));

        return this;
    }

    @Override
    public List<ToolSizeHandler> getHandlers() {
        return this.handlers;
    }

    @Override
    public ToolSizingManager addHandler(ToolSizeHandler handler) {
        // Null handlers and handlers already in the list (compared with equals) are ignored, so
        // each handler runs at most once per update.
        if(null != handler && !this.handlers.contains(handler))
        {
            this.handlers.add(handler);
        }
        return this;
    }

    private void initDefaultHandlers() {
        this.handlers.add(new ButtonToolSizeHandler());
        this.handlers.add(new TextInToolSizeHandler());
    }
    
}
