/*
 * Builds a PreviewEditor that gets only a canvas and a toolbar from this builder; the menu bar,
 * sketch bar, context bar, status bar and design-check manager methods return null. The canvas is
 * either one handed in by the caller and held in oCanvas, or one built on demand with a white
 * background. setUpState replaces the base set-up with a single call that switches the draw-pan
 * action through onDummyAction(true).
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasBuilder;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.PreviewCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorStatusBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.PreviewEditor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.PreviewToolBarBuilder;

import java.awt.Color;
import java.util.Optional;

public class PreviewEditorBuilder extends Editor2DBuilder {
    /**
     * Empty unless the constructor receives a non-null canvas.
     */
    private Optional<Canvas> oCanvas = Optional.empty();
    
    public PreviewEditorBuilder() {
        super(new PreviewEditor());
        editor.setFreeEditable(false);
    }
    
    /**
     * @param c the canvas to use for this editor; if null, a new one is built.
     */
    public PreviewEditorBuilder(Canvas c) {
        super(new PreviewEditor());
        editor.setFreeEditable(false);
        // ofNullable turns a null argument into an empty Optional, so passing null behaves like
        // the no-argument constructor.
        oCanvas = Optional.ofNullable(c);
    }

    @Override
    public EditorMenuBar buildMenuBar() {
        // Null in place of a menu bar; the sketch bar, context bar, design-check manager and
        // status bar methods below do the same.
        return null;
    }

    @Override
    public Canvas buildCanvas() {
        // orElseGet runs the supplier only when no canvas was supplied. A supplied canvas is
        // returned as is, without the editor's selection manager or the white background being
        // applied here; without one, every call builds a fresh canvas.
        return this.oCanvas.orElseGet(() -> {
            CanvasBuilder builder = new PreviewCanvasBuilder();
            builder.getCanvas().setSelectionManager(editor.getSelectionManager());
            CanvasDirector director = new CanvasDirector(builder);
            director.makeCanvas();
            
            Canvas canvas = director.getCanvas();
            // Set after makeCanvas, so this colour comes after anything the director applied.
            canvas.getDisplayManager().getDisplayColorManager().setBackgroundColor(Color.WHITE);
            return canvas;
        });        
    }

    @Override
    public EditorSketchBar buildSketchBar() {
        return null;
    }

    @Override
    public EditorToolBar buildToolBar() {
        PreviewToolBarBuilder builder = new PreviewToolBarBuilder(getEditor());
        EditorToolBarDirector director = new EditorToolBarDirector(builder);
        director.makeToolBar(getEditor());
        return director.getToolBar();
    }

    @Override
    public EditorContextBar buildContextBar() {
        return null;
    }

    @Override
    public Thing2DCheckerManager buildDesignCheckManager() {
        return null;
    }

    @Override
    public EditorStatusBar buildStatusBar() {
        return null;
    }

    @Override
    void setUpState() {
        // This override does not call super.setUpState, so any base set-up in that method does not
        // run for previews.
        editor.getActionManager().getEditorDrawPanAction().onDummyAction(true);
    }

    @Override
    public PreviewEditor getEditor() {
        return (PreviewEditor) editor;
    }

}
