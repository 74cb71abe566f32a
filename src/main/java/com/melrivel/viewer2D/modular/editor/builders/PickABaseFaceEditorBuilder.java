/*
 * Builds a PickABaseFaceEditor from a canvas, a sketch bar and a toolbar, each made by a builder
 * specific to this editor and run through its director. The editor is made once in the constructor
 * with free editing off and held in the inherited editor field. getEditor narrows that field back
 * to PickABaseFaceEditor for the sketch bar and toolbar builders, and every part not overridden
 * here is left to Editor2DBuilder.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.PickABaseFaceCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.PickABaseFaceEditor;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.PickABaseFaceSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.PickABaseFaceToolBarBuilder;

public class PickABaseFaceEditorBuilder extends Editor2DBuilder {

    /**
     * There is only a no-argument constructor, so unlike FlatpatternEditorBuilder no
     * Viewer2DParent is set.
     */
    public PickABaseFaceEditorBuilder() {
        super(new PickABaseFaceEditor());
        editor.setFreeEditable(false);
    }

    @Override
    public Canvas buildCanvas() {
        PickABaseFaceCanvasBuilder builder = new PickABaseFaceCanvasBuilder();
        // Sharing runs from editor to canvas: the canvas receives the editor's selection manager
        // before it is assembled.
        builder.getCanvas().setSelectionManager(editor.getSelectionManager());
        CanvasDirector director = new CanvasDirector(builder);
        director.makeCanvas();
        return director.getCanvas();
    }

    @Override
    public EditorSketchBar buildSketchBar() {
        PickABaseFaceSketchBarBuilder builder = new PickABaseFaceSketchBarBuilder(getEditor());
        EditorSketchBarDirector director = new EditorSketchBarDirector(builder);
        director.makeSketchBar();
        return director.getSketchBar();
    }

    @Override
    public EditorToolBar buildToolBar() {
        PickABaseFaceToolBarBuilder builder = new PickABaseFaceToolBarBuilder(getEditor());
        EditorToolBarDirector director = new EditorToolBarDirector(builder);
        director.makeToolBar(getEditor());        
        return director.getToolBar();
    }

    @Override
    public PickABaseFaceEditor getEditor() {
        // Safe to narrow only because the constructor passed a PickABaseFaceEditor to super.
        return (PickABaseFaceEditor) editor;
    }
}
