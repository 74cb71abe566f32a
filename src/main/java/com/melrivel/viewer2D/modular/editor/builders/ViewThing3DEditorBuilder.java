/*
 * Builds a ViewThing3DEditor, the only editor among these builders created with free editing
 * turned on. Its canvas, sketch bar and toolbar each come from a builder specific to this editor,
 * driven by a director. The context bar comes straight from EditorContextBarFactory with no
 * director step. Every part is bound to the single editor made in the constructor and held in the
 * inherited editor field.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.ViewThing3DCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.ViewThing3DSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.ViewThing3DEditorToolBarBuilder;

public class ViewThing3DEditorBuilder extends Editor2DBuilder {

    public ViewThing3DEditorBuilder() {
        super(new ViewThing3DEditor());
        // true here, whereas the other editor builders pass false.
        editor.setFreeEditable(true);
    }

    @Override
    public Canvas buildCanvas() {
        ViewThing3DCanvasBuilder builder = new ViewThing3DCanvasBuilder();
        // The canvas is given the editor's selection manager before makeCanvas, so selection state
        // is shared from the start.
        builder.getCanvas().setSelectionManager(editor.getSelectionManager());
        CanvasDirector director = new CanvasDirector(builder);
        director.makeCanvas();
        return director.getCanvas();
    }

    @Override
    public EditorSketchBar buildSketchBar() {
        ViewThing3DSketchBarBuilder builder = new ViewThing3DSketchBarBuilder(getEditor());
        EditorSketchBarDirector director = new EditorSketchBarDirector(builder);
        director.makeSketchBar();
        return director.getSketchBar();
    }

    @Override
    public EditorToolBar buildToolBar() {
        ViewThing3DEditorToolBarBuilder builder = new ViewThing3DEditorToolBarBuilder(getEditor());
        EditorToolBarDirector director = new EditorToolBarDirector(builder);
        director.makeToolBar(getEditor());
        return director.getToolBar();
    }

    @Override
    public EditorContextBar buildContextBar() {
        // A static factory builds the context bar from the editor field and its result is returned
        // directly.
        EditorContextBar contextBar = EditorContextBarFactory.createViewThing3DEditorContextBar(editor);
        return contextBar;
    }

    @Override
    public ViewThing3DEditor getEditor() {
        // The cast relies on the constructor having passed a ViewThing3DEditor to super.
        return (ViewThing3DEditor) editor;
    }

}
