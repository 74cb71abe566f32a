/*
 * Groups the align tools into one panel titled "Alignment", which AlignToolUtils finds by class
 * when it needs to reach a single tool.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.aligntools;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ButtonArrayPanelTool;

/**
 * AlignmentToolBar contains all the align tools in neat rows
 */
public class AlignmentToolBar extends ButtonArrayPanelTool {

    public AlignmentToolBar(Editor editor) {
	// Each inner array is one row of four: the first row aligns on the Y axis, starting with
	// origin, and the second aligns on the X axis.
	super("Alignment", editor, new Tool[][] {
		{ new AlignOriginVerticallyTool(editor), new AlignTopTool(editor), new AlignCenterVerticalTool(editor),
			new AlignBottomTool(editor) },
		{ new AlignOriginHorizontallyTool(editor), new AlignLeftTool(editor),
			new AlignCenterHorizontalTool(editor), new AlignRightTool(editor) } });
    }

}
