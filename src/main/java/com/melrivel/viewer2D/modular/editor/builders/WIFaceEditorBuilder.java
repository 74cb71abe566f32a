/*
 * Builds a WIFaceEditor with a canvas, a sketch bar and a toolbar, and also supplies a
 * design-check manager and a result handler manager from the design-check factories. Unlike the
 * flat pattern and pick-a-base-face builders, selection is shared from canvas to editor: the
 * editor adopts the selection manager that the canvas builder's canvas already holds. The toolbar
 * builder and both design-check factory calls are the same ones WIFlatpatternEditorBuilder uses,
 * so these two editors share that setup.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.WIFaceCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.WIFaceSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.FullWIToolBarBuilder;

public class WIFaceEditorBuilder extends Editor2DBuilder {

    public WIFaceEditorBuilder() {
        super(new WIFaceEditor());
        editor.setFreeEditable(false);
    }

    @Override
    public Canvas buildCanvas() {
        WIFaceCanvasBuilder builder = new WIFaceCanvasBuilder();
        // The editor takes over the canvas's selection manager before makeCanvas runs; anything
        // that reads the editor's selection manager after this call gets the canvas's one.
        editor.setSelectionManager(builder.getCanvas().getSelectionManager());
        CanvasDirector director = new CanvasDirector(builder);
        director.makeCanvas();
        return director.getCanvas();
    }

    @Override
    public EditorSketchBar buildSketchBar() {
        WIFaceSketchBarBuilder builder = new WIFaceSketchBarBuilder(getEditor());
        EditorSketchBarDirector director = new EditorSketchBarDirector(builder);
        director.makeSketchBar();
        return director.getSketchBar();
    }

    @Override
    public EditorToolBar buildToolBar() {
        // makeToolBar receives the editor a second time besides the builder's own reference.
        FullWIToolBarBuilder builder = new FullWIToolBarBuilder(getEditor());
        EditorToolBarDirector director = new EditorToolBarDirector(builder);
        director.makeToolBar(getEditor());
        return director.getToolBar();
    }

    @Override
    public WIFaceEditor getEditor() {
        return (WIFaceEditor) editor;
    }
    
    @Override
    public Thing2DCheckerManager buildDesignCheckManager() {
        // The placement checker is created from the inherited editor field, which ties it to this
        // editor instance.
        return Thing2DCheckerManagerFactory.createAWIEditorPlacementChecker(editor);
    }
    
    @Override
    public ResultHandlerManager buildResultHandlerManager() {
        // Pairs with the placement checker above; both factory calls receive the same editor.
        return Thing2DResultHandlerManagerFactory.createAWIInteractiveManager(editor);
    }
    
}
