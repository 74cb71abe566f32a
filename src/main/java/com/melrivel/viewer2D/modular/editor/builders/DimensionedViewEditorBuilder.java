/*
 * Supplies the parts of a dimensioned-view editor to Editor2DDirector. This editor is built with
 * free editing off and without a menu bar, because the base buildMenuBar returning null is not
 * overridden. The canvas here owns the selection manager and the editor adopts it. That is the
 * reverse of the cutout builders. Design checking uses a dedicated placement checker and an
 * interactive result handler manager, both from static factory methods.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.DimensionedViewCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.DimensionedViewSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.DimensionedViewsToolBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;

public class DimensionedViewEditorBuilder extends Editor2DBuilder {

	public DimensionedViewEditorBuilder() {
		super(new DimensionedViewEditor());
		// Free editing is disabled before any part is built, unlike the cutout and assembly
		// builders.
		editor.setFreeEditable(false);
	}
	
	@Override
	public Canvas buildCanvas(){
		// The selection manager is read from the canvas the builder already holds before
		// makeCanvas runs. Any component that reads the editor's selection manager afterwards gets
		// the canvas's instance.
		DimensionedViewCanvasBuilder canvasBuilder = new DimensionedViewCanvasBuilder();
		// the editor takes its selection manager from the canvas here
		this.editor.setSelectionManager(canvasBuilder.getCanvas().getSelectionManager());
		CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
		canvasDirector.makeCanvas();
		return canvasDirector.getCanvas();
	}

	@Override
	public EditorSketchBar buildSketchBar(){
		DimensionedViewSketchBarBuilder sketchBarBuilder = new DimensionedViewSketchBarBuilder(getEditor());
		EditorSketchBarDirector sketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
		sketchBarDirector.makeSketchBar();
		return sketchBarDirector.getSketchBar();
	}
	
	@Override
	public EditorToolBar buildToolBar(){
		DimensionedViewsToolBarBuilder toolBarBuilder = new DimensionedViewsToolBarBuilder(getEditor()); 
		EditorToolBarDirector toolBarDirector = new EditorToolBarDirector(toolBarBuilder);
		// As in the other builders, makeToolBar is passed the editor directly in addition to the
		// builder.
		toolBarDirector.makeToolBar(getEditor());
		return toolBarDirector.getToolBar();
	}
	
	@Override
	public EditorContextBar buildContextBar(){
		// The dimensioned-view context bar is subscribed by the director to the selection manager
		// taken from the canvas above.
		return EditorContextBarFactory.createDimensionedViewEditorContextBar(editor);
	}
	
	@Override
	public DimensionedViewEditor getEditor() {
		// Narrows the editor to DimensionedViewEditor for the sketch bar and toolbar builders. The
		// cast relies on the constructor's editor type.
		return (DimensionedViewEditor) editor;
	}
	
	@Override
	public Thing2DCheckerManager buildDesignCheckManager(){
		// The placement checker comes from a static factory call rather than through Guicer.
		return Thing2DCheckerManagerFactory.createAWIEditorPlacementChecker(editor);
	}
	
	@Override
	public ResultHandlerManager buildResultHandlerManager(){
		// Overrides the default editor result handler manager with an interactive one bound to
		// this editor.
		return Thing2DResultHandlerManagerFactory.createAWIInteractiveManager(editor);
	}

}
