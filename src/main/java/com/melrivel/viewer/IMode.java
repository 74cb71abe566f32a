/*
 * Editor mode that also extends HasHelp; it reports its EDITOR_MODES type, which tools it should
 * have and which GL decorator types it can use.
 */
package com.melrivel.viewer;

import com.melrivel.res.HasHelp;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;

public interface IMode extends HasHelp {

    EDITOR_MODES getModeType();

    boolean shouldHaveTool(Tool.TOOL_TYPE tool);

    boolean isMode(EDITOR_MODES mode);

    boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decoratorType);
}
