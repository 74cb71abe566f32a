/*
 * Assembles an editor from an Editor2DBuilder. makeEditor sets the parent viewer and then adds the
 * canvas, toolbar, sketch bar, status bar, context bar, design check aids and menu bar, in that
 * order, before starting hover and syncing action state. Each add step asks the builder for a
 * part, skips it when null, and otherwise stores it on the editor and links it to the mouse
 * router, sketch mode manager, selection manager or other parts. Later steps read parts stored by
 * earlier ones, so the order of the calls matters.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DCheckerManager;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.Zoomer;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorStatusBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.MouseRouter;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.mouse.managers.MouseWheelManager;
import com.melrivel.viewer2D.modular.editor.toolbar.Selectable2DAddedListenerForToolbar;
import com.melrivel.viewer2D.modular.editor.toolbar.Selectable2DRemovedListenerForToolbar;

import java.util.Optional;

import javax.swing.JComponent;

public class Editor2DDirector {
	
	/**
	 * The builder that both supplies the parts and owns the editor being assembled. The field is
	 * public and not final, so it can be replaced between calls.
	 */
	public Editor2DBuilder builder;
	
	public Editor2DDirector(Editor2DBuilder builder)
	{
		this.builder = builder;
	}
	
	public void makeEditor()
	{
		// With no parent given, the Optional overload runs with an empty Optional.
		makeEditor(Optional.empty());
	}
	
	/**
	 * Same sequence as the Optional overload, except that the parent is passed as a plain value to
	 * the matching setViewer2DParent overload.
	 */
	public void makeEditor(Viewer2DParent viewer2DParent){
		Editor editor = getEditor();
		
		editor.setViewer2DParent(viewer2DParent);
		
		
		MouseRouter mouseRouter = editor.getMouseRouter();
		// The popup menu listens for changes in which selectable lies under the mouse.
		mouseRouter.addSelectableUnderMouseChangedListener(editor.getPopupMenu());
		
		// The canvas is added first, because addToolBar reads editor.getCanvas() and registers it
		// as the grid listener.
		addCanvas();
		addToolBar();
	
		addSketchBar();
		addStatusBar();
		addContextBar();
		addDesignCheckAids();
		setMenuBar();
		
		// Hover starts only after addStatusBar, because the status bar is registered right below
		// as the hover listener.
		editor.initHover();
		editor.getHover().addHoverObjectChangedListener(editor.getStatusBar());
		
		// State is synced last, once the canvas and the actions exist.
		builder.setUpState();
	}
	
	public void makeEditor(Optional<Viewer2DParent> viewer2DParent){
		Editor editor = getEditor();
		
		editor.setViewer2DParent(viewer2DParent);
		
		
		MouseRouter mouseRouter = editor.getMouseRouter();
		mouseRouter.addSelectableUnderMouseChangedListener(editor.getPopupMenu());
		
		addCanvas();
		addToolBar();
	
		addSketchBar();
		addStatusBar();
		addContextBar();
		addDesignCheckAids();
		setMenuBar();
		
		editor.initHover();
		editor.getHover().addHoverObjectChangedListener(editor.getStatusBar());
		
		builder.setUpState();
	}	
	
	private void addCanvas(){
		Editor editor = getEditor();
		ActionEventNotifier notifier = editor.getNotifier();
		EventRouter eventRouter = editor.getEventRouter();
		EditorSketchModeManager sketchModeManager = editor.getSketchManager();
		MouseRouter mouseRouter = editor.getMouseRouter();
		
		// The canvas comes from the builder. If it is null, none of the mouse, event or
		// sketch-mode wiring below is done.
		Canvas canvas = builder.buildCanvas();
		if(null != canvas){
			canvas.setSketchManager(sketchModeManager);
			mouseRouter.setCanvas(canvas);
			mouseRouter.addMouseWheelMovedListener(new MouseWheelManager(canvas));
			// The sketch mode manager takes its draw options and display manager from this canvas,
			// so sketch modes draw through it.
			sketchModeManager.setDrawOptions(canvas.getDrawOptions());
			sketchModeManager.setDisplayManager(canvas.getDisplayManager());
			JComponent canvaComponent = canvas.getComponent();
			notifier.subscribe(canvaComponent);
			// The mouse router is registered for clicks, wheel, motion and focus, and passes those
			// events on to the canvas set above.
			eventRouter.addMouseListener(mouseRouter);
			eventRouter.addMouseWheelListener(mouseRouter);
			eventRouter.addMouseMotionListener(mouseRouter);
			eventRouter.addFocusListener(mouseRouter);
			// Pinch gestures zoom the canvas through a Zoomer bound to it.
			eventRouter.addPinchListener(new Zoomer(canvas));
			editor.setCanvas(canvas);
		}		
	}
	
	private void addToolBar(){
		Editor editor = getEditor();
		// Read before building the toolbar, since the grid snap and grid toggle listeners below
		// are this canvas.
		Canvas canvas = editor.getCanvas();
		
		EditorToolBar toolBar = builder.buildToolBar();		
		if(null != toolBar){
			editor.setToolBar(toolBar);
			// The toolbar hears root thing changes so it can follow the editor's current root.
			editor.addRootThingChangedListener(toolBar);
			toolBar.addGridSnapChangedListener(canvas);
			toolBar.addGridToggleChangedListener(canvas);
		}
	}
	
	private void addSketchBar(){
		Editor editor = getEditor();
		EditorSketchBar sketchBar = builder.buildSketchBar();
		if(null != sketchBar){
			editor.setSketchBar(sketchBar);
		}
	}	

	private void addStatusBar(){
		Editor editor = getEditor();
		EditorSketchModeManager sketchManager = editor.getSketchManager();
		// Read from the editor, so it is non-null only if addToolBar stored one. That is why the
		// side-change wiring below is guarded.
		EditorToolBar toolBar = editor.getToolBar();
		MouseRouter mouseRouter= editor.getMouseRouter();
		EditorStatusBar statusBar = builder.buildStatusBar();
		if(null != statusBar){
			editor.setStatusBar(statusBar);
			// The status bar exposes one listener per event source: mode changes, unsnapped mouse
			// moves, root changes and side changes.
			sketchManager.addSketchModeChangedListener(statusBar.getStatusBarModeChangedListener());
			mouseRouter.addUnsnappedMouseMovedListener(statusBar.getStatusBarUnsnappedMouseMovedListener());
			editor.addRootThingChangedListener(statusBar.getStatusBarRootThingChangedListener());
			if(null != toolBar){
				toolBar.addSideChangedListener(statusBar.getStatusBarSideChangedListener());
			}
		}		
	}
	
	private void addContextBar(){
		Editor editor = getEditor();
		EditorSketchModeManager editorSketchModeManager = editor.getSketchManager();
		
		EditorContextBar contextBar = builder.buildContextBar();
		if(null != contextBar){
			// The context manager follows both sketch mode changes and selection changes.
			editorSketchModeManager.addSketchModeChangedListener(contextBar.getContextManager());
			editor.getSelectionManager().addSelectionChangedListener(contextBar.getContextManager());
			editor.setContextBar(contextBar);
			// These listeners take the context bar back from the editor, which setContextBar has
			// just filled, so they must come after that call.
			editor.getSelectionManager().addAddedListener(new Selectable2DAddedListenerForToolbar(editor.getContextBar()));
			editor.getSelectionManager().addRemovedListener(new Selectable2DRemovedListenerForToolbar(editor.getContextBar()));
		}
	}
	
	private void addDesignCheckAids(){
		// The result handler manager and the checker manager are built and set independently, so a
		// null from one does not affect the other.
		ResultHandlerManager resultHandlerManager = builder.buildResultHandlerManager();
		if(null != resultHandlerManager){
			this.getEditor().setResultHandlerManager(resultHandlerManager);
		}
		Thing2DCheckerManager designCheckerManager = builder.buildDesignCheckManager();
		if(null != designCheckerManager){
			this.getEditor().setDesignCheckManager(designCheckerManager);
		}
	}	
	
	private void setMenuBar(){
		// Unlike the other parts, the menu bar is set without a null check.
		this.getEditor().setEditorMenuBar(builder.buildMenuBar());
	}
	
	public Editor getEditor() {
		// The editor is always taken from the builder, so every step works on the instance the
		// builder created.
		return this.builder.getEditor();
	}
}
