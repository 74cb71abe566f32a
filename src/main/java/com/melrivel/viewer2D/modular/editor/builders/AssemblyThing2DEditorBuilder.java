/*
 * Supplies the parts of an assembly editor to Editor2DDirector. The editor is created once in the
 * constructor, and each build method makes one part for it, usually by passing a part-specific
 * builder to that part's director. The menu bar, the canvas builder and the editor type match the
 * cutout editor. The sketch bar, toolbar, context bar and placement checker use assembly variants.
 * The director calls these methods in a fixed order and then wires each returned part into the
 * editor.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManagerFactory;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.CutoutCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.AssemblyThing2DEditor;
import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.menubar.builders.CutoutMenuBarBuilder;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.AssemblyThing2DSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.AssemblyThing2DEditorToolBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;

public class AssemblyThing2DEditorBuilder extends Editor2DBuilder {

	public AssemblyThing2DEditorBuilder(){
		super(new AssemblyThing2DEditor());
		// Free editing is switched on at construction, so the flag is already set before the
		// director builds any part.
		editor.setFreeEditable(true);
	}
	
	@Override
	public EditorMenuBar buildMenuBar(){
		CutoutMenuBarBuilder menuBarBuilder = new CutoutMenuBarBuilder(getEditor());
		EditorMenuBarDirector menuBarDirector = new EditorMenuBarDirector();
		// This director receives the builder as an argument to makeMenuBar and returns the bar
		// directly. The other directors instead take their builder in the constructor and are
		// queried afterwards.
		return menuBarDirector.makeMenuBar(menuBarBuilder);
	}
	
	@Override
	public Canvas buildCanvas(){
		CutoutCanvasBuilder canvasBuilder = new CutoutCanvasBuilder();
		// The canvas is handed the editor's selection manager before makeCanvas runs, so the
		// editor and the canvas share one selection. The dimensioned-view builder wires this the
		// other way round.
		canvasBuilder.getCanvas().setSelectionManager(editor.getSelectionManager());
		CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
		canvasDirector.makeCanvas();
		return canvasDirector.getCanvas();
	}	

	@Override
	public EditorSketchBar buildSketchBar(){
		AssemblyThing2DSketchBarBuilder sketchBarBuilder = new AssemblyThing2DSketchBarBuilder(getEditor());
		EditorSketchBarDirector sketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
		sketchBarDirector.makeSketchBar();
		return sketchBarDirector.getSketchBar();
	}
	
	@Override
	public EditorToolBar buildToolBar(){
		AssemblyThing2DEditorToolBarBuilder toolBarBuilder = new AssemblyThing2DEditorToolBarBuilder(getEditor());
		EditorToolBarDirector toolBarDirector = new EditorToolBarDirector(toolBarBuilder);
		// makeToolBar takes the editor as well as the builder given to the constructor.
		toolBarDirector.makeToolBar(getEditor());
		return toolBarDirector.getToolBar();
	}
	
	@Override
	public EditorContextBar buildContextBar(){
		return EditorContextBarFactory.createAssemblyThing2DEditorContextBar(editor);
	}
	
	@Override
	public Thing2DCheckerManager buildDesignCheckManager(){
		// The checker factory is obtained through Guicer. It creates the assembly placement
		// checker tied to this editor, which the director then stores on the editor if it is
		// non-null.
		return Guicer.make(Thing2DCheckerManagerFactory.class).createAssemblyThing2DEditorPlacementChecker(editor);
	}
	@Override
	public CutoutEditor getEditor() {
		// Narrows the shared editor field to CutoutEditor so the menu, sketch bar and toolbar
		// builders receive that type. The cast holds only if the editor made in the constructor is
		// a CutoutEditor.
		return (CutoutEditor) editor;
	}
	
	
}
