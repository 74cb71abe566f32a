/*
 * Builds the ordered list of value tools for editing an Attach2D: origin first, then the X and Y
 * scale tools for program admins only, then rotation. Each tool is created with false as its
 * second argument.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.config.Config;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.OriginTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RotateTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ScaleXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.ScaleYTool;

import java.util.ArrayList;
import java.util.List;

public class EditorPropertiesFactory {

    public static List<Tool> getAttach2DProperties(Editor editor) {
        List<Tool> tools = new ArrayList<>();
        tools.add(new OriginTool(editor, false));
        if (Config.Instance().isProgramAdmin()) {
            tools.add(new ScaleXTool(editor, false));
            tools.add(new ScaleYTool(editor, false));
        }
        tools.add(new RotateTool(editor, false));
        return tools;
    }

}
