/*
 * Tells whether a mode bar holds a tool of a given type.
 */
package com.melrivel.viewer;

import com.melrivel.viewer.tools.Tool;

public interface IModeBar {
    boolean hasTool(Tool.TOOL_TYPE toolType);
}
