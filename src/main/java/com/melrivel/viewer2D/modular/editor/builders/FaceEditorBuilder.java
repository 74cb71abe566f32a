/*
 * Supplies the face editor's parts to the Editor2DBuilder steps that Editor2DDirector drives in
 * EditorFactory. The constructor hands a new FaceEditor to the superclass and makes it
 * free-editable. Each build method pairs a face-specific or default builder with its own director
 * and returns the finished menu bar, canvas, sketch bar or tool bar. getEditor narrows the
 * inherited editor to FaceEditor, so the sub-builders and callers get the concrete type.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.FaceCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuBarDirector;
import com.melrivel.viewer2D.modular.editor.menubar.builders.FaceMenuBarBuilder;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.FaceSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.DefaultToolBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;

public class FaceEditorBuilder extends Editor2DBuilder {

    public FaceEditorBuilder() {
        super(new FaceEditor());
        // The inherited editor field already holds the FaceEditor passed to super, so
        // free-editable mode is set before any parts are built.
        editor.setFreeEditable(true);
    }

    @Override
    public EditorMenuBar buildMenuBar() {
        FaceMenuBarBuilder menuBarBuilder = new FaceMenuBarBuilder(getEditor());
        EditorMenuBarDirector menuBarDirector = new EditorMenuBarDirector();
        return menuBarDirector.makeMenuBar(menuBarBuilder);
    }

    @Override
    public Canvas buildCanvas() {
        FaceCanvasBuilder builder = new FaceCanvasBuilder();
        // The selection manager is attached to the builder's canvas before the director builds it,
        // so EditorFactory's selections through editor.getCanvas().getSelectionManager() act on
        // the editor's own manager.
        builder.getCanvas().setSelectionManager(editor.getSelectionManager()); // connect editor and canvas selection managers
        CanvasDirector director = new CanvasDirector(builder);
        director.makeCanvas();
        return director.getCanvas();
    }

    @Override
    public EditorSketchBar buildSketchBar() {
        FaceSketchBarBuilder sketchBarBuilder = new FaceSketchBarBuilder(getEditor());
        EditorSketchBarDirector sketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
        sketchBarDirector.makeSketchBar();
        return sketchBarDirector.getSketchBar();
    }

    @Override
    public EditorToolBar buildToolBar() {
        DefaultToolBarBuilder toolBarBuilder = new DefaultToolBarBuilder(getEditor());
        EditorToolBarDirector toolBarDirector = new EditorToolBarDirector(toolBarBuilder);
        // Unlike the menu bar director, which takes the builder as an argument, this director
        // takes its builder in the constructor and receives the editor again in makeToolBar.
        toolBarDirector.makeToolBar(getEditor());
        return toolBarDirector.getToolBar();
    }

    @Override
    public FaceEditor getEditor() {
        // The cast holds because the constructor passed a FaceEditor to super.
        return (FaceEditor) editor;
    }
}
