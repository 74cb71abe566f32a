/*
 * Hands the default UI font to Tool.updateToolFont for any tool whose component has no font or a
 * font other than the FontFamilies default.
 */
package com.melrivel.viewer.tools;

import com.melrivel.utils.gui.FontFamilies;

public class TextInToolSizeHandler implements ToolSizeHandler {
    @Override
    public boolean canHandle(Tool tool) {
        if(null == tool.getComponent().getFont())
        {
            return true;
        }
        return !tool.getComponent().getFont().equals(FontFamilies.getDefaultUIFont());
    }

    @Override
    public ToolSizeHandler handle(Tool tool) {
        tool.updateToolFont(FontFamilies.getDefaultUIFont());
        
        return this;
    }

}
