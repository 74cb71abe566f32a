/*
 * Assembles a FlatpatternEditor from a canvas, a sketch bar and a toolbar, building on
 * Editor2DBuilder. Each build method creates a builder for its part, hands it to a director that
 * runs the construction, and returns what the director produced. The editor is created once in a
 * constructor and reached through the inherited editor field, so all three parts are bound to that
 * one instance.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.FlatpatternCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.FlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.FlatpatternSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.FullWIToolBarBuilder;

public class FlatpatternEditorBuilder extends Editor2DBuilder {

    /**
     * Leaves the Viewer2DParent unset; the second constructor is the one that links a parent.
     */
    public FlatpatternEditorBuilder() {
        super(new FlatpatternEditor());
        editor.setFreeEditable(false);
    }

    public FlatpatternEditorBuilder(Viewer2DParent p) {
        super(new FlatpatternEditor());
        editor.setFreeEditable(false);
        editor.setViewer2DParent(p);
    }

    @Override
    public Canvas buildCanvas() {
        FlatpatternCanvasBuilder builder = new FlatpatternCanvasBuilder();
        // The editor's selection manager goes onto the builder's canvas before makeCanvas runs, so
        // the canvas is assembled already sharing selection state with the editor.
        builder.getCanvas().setSelectionManager(editor.getSelectionManager());
        CanvasDirector director = new CanvasDirector(builder);
        director.makeCanvas();
        return director.getCanvas();
    }

    @Override
    public EditorSketchBar buildSketchBar() {
        FlatpatternSketchBarBuilder builder = new FlatpatternSketchBarBuilder(getEditor());
        EditorSketchBarDirector director = new EditorSketchBarDirector(builder);
        director.makeSketchBar();
        return director.getSketchBar();
    }

    @Override
    public EditorToolBar buildToolBar() {
        // The same toolbar builder serves the WI editor builders; makeToolBar is given the editor
        // again even though the builder was constructed with it.
        FullWIToolBarBuilder builder = new FullWIToolBarBuilder(getEditor());
        EditorToolBarDirector director = new EditorToolBarDirector(builder);
        director.makeToolBar(getEditor());
        return director.getToolBar();
    }

    @Override
    public FlatpatternEditor getEditor() {
        // The cast holds because both constructors pass a FlatpatternEditor to super.
        return (FlatpatternEditor) editor;
    }
}
