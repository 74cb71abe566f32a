package com.melrivel.viewer2D.modular.editor.toolbar.aligntools;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.Optional;

/**
 * Static helpers for locating align tools through the editor's context tools.
 */
public class AlignToolUtils {

    /**
     * Finds a specific align tool in an Editor
     * @param <T>	the type of align tool to return
     * @param editor	the editor containing the align tool
     * @param clazz	the class of the align tool to return
     * @return	the align tool in the editor with a matching class, or empty
     */
    public static <T extends IAlignTool> Optional<T> getAlignToolByClass(Editor editor, Class<T> clazz) {
	Optional<AlignmentToolBar> alignToolBarOp = editor.getContextManager()
		.getContextToolByClass(AlignmentToolBar.class);
	// An editor without an alignment toolbar yields empty rather than failing.
	if (!alignToolBarOp.isPresent()) {
	    return Optional.empty();
	}
	AlignmentToolBar alignToolBar = alignToolBarOp.get();
	// The cast is unchecked; it relies on the toolbar returning a tool of the requested class.
	return alignToolBar.getAlignToolByClass(clazz).map(tool -> (T) tool);
    }

}
