/*
 * Base of the editor builders. It holds one editor, created by the subclass and passed up, and
 * declares a build method per editor part for Editor2DDirector to call. Canvas, sketch bar,
 * toolbar and editor access must be supplied by each subclass. The menu bar, status bar, context
 * bar and design check methods have defaults that subclasses may override. A null return from any
 * build method tells the director to skip that part, except for the menu bar, which is set even
 * when null.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorStatusBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;

public abstract class Editor2DBuilder {
	
	/**
	 * The single editor every build method wires parts into. Being final, it stays the same
	 * instance for the builder's whole life.
	 */
	protected final Editor editor;
	
	public Editor2DBuilder(Editor editor){
		this.editor = editor;
	}
	
	/**
	 * The default is no menu bar. The director still hands this null to setEditorMenuBar.
	 */
	public EditorMenuBar buildMenuBar(){
		return null;
	}
	
	public abstract Canvas buildCanvas();
	
	public abstract EditorSketchBar buildSketchBar();
	
	public abstract EditorToolBar buildToolBar();

	/**
	 * The status bar default is shared by all builders shown, since none of them override it.
	 */
	public EditorStatusBar buildStatusBar(){
		return EditorStatusBarFactory.createEditorStatusBar(editor);
	}	
	
	public EditorContextBar buildContextBar(){
		return EditorContextBarFactory.createDefaultContextBar(editor);
	}
	
	public ResultHandlerManager buildResultHandlerManager(){
		return Thing2DResultHandlerManagerFactory.createEditorManager(editor);
	}
	
	public Thing2DCheckerManager buildDesignCheckManager(){
		return Guicer.make(Thing2DCheckerManagerFactory.class).createDefaultEditorPlacementChecker(editor);
	}	
	
	/**
	 * Subclasses return the editor narrowed to their own editor type.
	 */
	public abstract Editor getEditor();
	
	// Syncs the action states with the initial sketch mode and grid settings
	void setUpState(){
		// Runs last in makeEditor because it reads the canvas stored by addCanvas and the editor's
		// actions.
		this.editor.getActionManager().getChangeMoveSketchModeAction().onDummyAction(true);
		this.editor.getActionManager().getChangeCutoutDrawTypeAction().onDummyAction(true);
		this.editor.getActionManager().getChangeMoveSketchModeAction().onDummyAction(true);
		
		GridManager gridManager = editor.getCanvas().getGridManager();
		// Grid actions are triggered only when the grid manager reports snap or display on. When a
		// setting is off, its action is left untouched.
		if(null != gridManager){
			if(gridManager.isSnapToGrid()){
				editor.getActionManager().getGridSnapAction().onDummyAction(true);
			}			
			if(gridManager.isShowGrid()){
				editor.getActionManager().getGridToggleAction().onDummyAction(true);
			}
		}
	}
}
