/*
 * Builds the toolbar for the 3D view thing editor from DefaultToolBarBuilder, overriding nine
 * button builders to return null. These are symmetry, part tree, inside and outside visibility,
 * cut, copy, paste, and accept and reject close. It removes the same set as the un-bent view
 * creation builder, so grid, undo and redo are inherited.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;

public class ViewThing3DEditorToolBarBuilder extends DefaultToolBarBuilder {

    /**
     * The constructor narrows the editor to ViewThing3DEditor, while every build method below
     * still takes a plain Editor.
     */
    public ViewThing3DEditorToolBarBuilder(ViewThing3DEditor editor) {
        super(editor);
    }

    @Override
    public Editor2DTool buildSymmetryButton(Editor editor) {
        return null;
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
}
