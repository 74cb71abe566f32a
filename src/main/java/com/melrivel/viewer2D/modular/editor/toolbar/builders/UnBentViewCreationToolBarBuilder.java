/*
 * Supplies the toolbar for the un-bent view creation editor by taking DefaultToolBarBuilder as is
 * and replacing nine button builders with ones that return null. These are part tree, inside and
 * outside visibility, cut, copy, paste, accept and reject close, and symmetry. Unlike the preview
 * builder, the grid, undo and redo builders stay inherited.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;

public class UnBentViewCreationToolBarBuilder extends DefaultToolBarBuilder {

    /**
     * The constructor requires the specific editor type, but the build methods below still receive
     * a plain Editor.
     */
    public UnBentViewCreationToolBarBuilder(UnBentViewCreationEditor editor) {
        super(editor);
    }

    @Override
    public Editor2DTool buildShowPartTreeButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildShowInsideButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildShowOutsideButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildCutButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildCopyButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildPasteButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildAcceptAndCloseButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildRejectAndCloseButton(Editor editor) {
        return null;
    }

    @Override
    public Editor2DTool buildSymmetryButton(Editor editor) {
        return null;
    }
}
