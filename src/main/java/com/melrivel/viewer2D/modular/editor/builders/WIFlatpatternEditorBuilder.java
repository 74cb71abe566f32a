/*
 * Builds a WIFlatpatternEditor that combines a flat-pattern canvas and sketch bar with the same
 * arrangement as the WI face editor: selection managed by the canvas, the full WI toolbar, a
 * placement checker and an interactive result handler. The editor is created in a constructor with
 * free editing off and can be linked to a Viewer2DParent through the second constructor. Each
 * build method creates its part's builder, runs it through a director where one is used, and
 * returns the product. Every part is bound to the same editor instance.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.WIFlatpatternCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.WIFlatpatternSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.FullWIToolBarBuilder;

public class WIFlatpatternEditorBuilder extends Editor2DBuilder {

    public WIFlatpatternEditorBuilder() {
        super(new WIFlatpatternEditor());
        editor.setFreeEditable(false);
    }

    /**
     * Same set-up as the no-argument constructor plus the parent link; p is passed to
     * setViewer2DParent unchecked, so a null parent goes through as null.
     */
    public WIFlatpatternEditorBuilder(Viewer2DParent p) {
        super(new WIFlatpatternEditor());
        editor.setFreeEditable(false);
        editor.setViewer2DParent(p);
    }

    @Override
    public Canvas buildCanvas() {
        WIFlatpatternCanvasBuilder builder = new WIFlatpatternCanvasBuilder();
        // Selection runs from canvas to editor here, the reverse of FlatpatternEditorBuilder,
        // which hands the editor's manager to its canvas.
        editor.setSelectionManager(builder.getCanvas().getSelectionManager());
        CanvasDirector director = new CanvasDirector(builder);
        director.makeCanvas();
        return director.getCanvas();
    }

    @Override
    public EditorSketchBar buildSketchBar() {
        WIFlatpatternSketchBarBuilder builder = new WIFlatpatternSketchBarBuilder(getEditor());
        EditorSketchBarDirector director = new EditorSketchBarDirector(builder);
        director.makeSketchBar();
        return director.getSketchBar();
    }

    @Override
    public EditorToolBar buildToolBar() {
        FullWIToolBarBuilder builder = new FullWIToolBarBuilder(getEditor());
        EditorToolBarDirector director = new EditorToolBarDirector(builder);
        // The director receives the editor again although the builder was already constructed with
        // it.
        director.makeToolBar(getEditor());
        return director.getToolBar();
    }

    @Override
    public WIFlatpatternEditor getEditor() {
        // The cast holds because both constructors pass a WIFlatpatternEditor to super.
        return (WIFlatpatternEditor) editor;
    }

    @Override
    public Thing2DCheckerManager buildDesignCheckManager() {
        // Uses the same placement-checker factory as WIFaceEditorBuilder, applied to this editor.
        return Thing2DCheckerManagerFactory.createAWIEditorPlacementChecker(editor);
    }
    
    @Override
    public ResultHandlerManager buildResultHandlerManager() {
        // The interactive result handler is built for the same editor as the checker above.
        return Thing2DResultHandlerManagerFactory.createAWIInteractiveManager(editor);
    }    
}
