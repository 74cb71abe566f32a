/*
 * Looks up, and checks for, tools in a context bar by tool type.
 */
package com.melrivel.viewer;

import com.melrivel.viewer.tools.Tool;

public interface IContextBar {

    Tool getTool(Tool.TOOL_TYPE toolType);

    boolean hasTool(Tool.TOOL_TYPE toolType);

}
