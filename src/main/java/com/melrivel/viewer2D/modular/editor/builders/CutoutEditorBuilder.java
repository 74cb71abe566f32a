/*
 * Supplies the parts of a cutout editor to Editor2DDirector. Each build method creates a
 * cutout-specific part builder, runs it through its director and returns the finished part. The
 * director then stores the part on the editor and connects its listeners. All parts work on the
 * one CutoutEditor created in the constructor, so the selection manager, toolbar and checkers all
 * refer to the same editor.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManagerFactory;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.CutoutCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.menubar.builders.CutoutMenuBarBuilder;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.CutoutSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.CutoutEditorToolBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;

public class CutoutEditorBuilder extends Editor2DBuilder {

	public CutoutEditorBuilder(){
		super(new CutoutEditor());
		// Setting free editing in the constructor guarantees it is in place before buildCanvas or
		// any other part is built.
		editor.setFreeEditable(true);
	}
	
	@Override
	public EditorMenuBar buildMenuBar(){
		CutoutMenuBarBuilder menuBarBuilder = new CutoutMenuBarBuilder(getEditor());
		EditorMenuBarDirector menuBarDirector = new EditorMenuBarDirector();
		// The menu bar is returned as-is. The director passes it to setEditorMenuBar unchecked,
		// even if it is null.
		return menuBarDirector.makeMenuBar(menuBarBuilder);
	}
	
	@Override
	public Canvas buildCanvas(){
		CutoutCanvasBuilder canvasBuilder = new CutoutCanvasBuilder();
		// The editor owns the selection manager here. The canvas gets it before makeCanvas, so
		// selections made on the canvas are the editor's selections.
		canvasBuilder.getCanvas().setSelectionManager(editor.getSelectionManager());
		CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
		canvasDirector.makeCanvas();
		return canvasDirector.getCanvas();
	}	

	
	@Override
	public EditorSketchBar buildSketchBar(){
		CutoutSketchBarBuilder sketchBarBuilder = new CutoutSketchBarBuilder(getEditor());
		EditorSketchBarDirector sketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
		sketchBarDirector.makeSketchBar();
		return sketchBarDirector.getSketchBar();
	}
	
	@Override
	public EditorToolBar buildToolBar(){
		CutoutEditorToolBarBuilder toolBarBuilder = new CutoutEditorToolBarBuilder(getEditor()); 
		EditorToolBarDirector toolBarDirector = new EditorToolBarDirector(toolBarBuilder);
		toolBarDirector.makeToolBar(getEditor());
		// The toolbar is fetched from the director only after makeToolBar has filled it.
		return toolBarDirector.getToolBar();
	}
	
	@Override
	public EditorContextBar buildContextBar(){
		// The context bar comes from the cutout variant of the factory. The director subscribes
		// its context manager to sketch mode and selection changes.
		return EditorContextBarFactory.createCutoutEditorContextBar(editor);
	}
	
	@Override
	public Thing2DCheckerManager buildDesignCheckManager(){
		// Guicer supplies the checker factory, and the cutout placement checker is bound to this
		// editor.
		return Guicer.make(Thing2DCheckerManagerFactory.class).createCutoutEditorPlacementChecker(editor);
	}

	@Override
	public CutoutEditor getEditor() {
		// Returns the editor typed as CutoutEditor, which the cutout part builders require.
		return (CutoutEditor) editor;
	}
	
	
}
