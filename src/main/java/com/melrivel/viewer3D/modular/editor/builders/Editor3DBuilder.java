/*
 * Holds what all 3D editor builders share. A single protected editor reference is read by every
 * build and register method. The class gives default canvas, renderer, draw options and mode
 * manager creation, plus register methods that hook the editor's bars, mode manager, renderer and
 * GL decorators onto its EventRouter. Subclasses supply the bars and the typed editor. The
 * director calls setEditor, builds and adds the components, then calls buildEventRouter, so the
 * register methods see finished components.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.rendering.gl.decorations.GLHoverDecorator;
import com.melrivel.viewer.rendering.gl.decorations.GLSelectionDecorator;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Editor3DCanvas;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DGLCanvas;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.context.tools.ShowHideTool;
import com.melrivel.viewer3D.modular.context.tools.WeldEditTool;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.awt.Component;

public abstract class Editor3DBuilder {

	/**
	 * Set by subclass constructors and again by setEditor; buildCanvas and createRenderer3D need
	 * it to be non-null.
	 */
	protected Editor3D editor;

	public GLDrawOptions buildDrawOptions() {
		// Subclasses such as DesignerEditor3DBuilder start from this object and add a visibility
		// restriction to it.
		return Guicer.make(GLDrawOptions.class);
	}

	public abstract Editor3DToolBar buildToolBar();
	
	public abstract Editor3DContextBar buildContextBar();

	public Editor3DCanvas buildCanvas() {
		Renderer3D renderer3D = createRenderer3D();
		Editor3DCanvas editor3DCanvas = new Editor3DGLCanvas(renderer3D);
		// The GL drawable is cast to java.awt.Component so the editor's notifier can subscribe to
		// it; a drawable that is not an AWT Component would throw ClassCastException here.
		editor.getNotifier().subscribe((Component) editor3DCanvas.getGLDrawable());
		return editor3DCanvas;
	}

	/**
	 * This is an overridable hook; the renderer is bound to the editor and to the editor's
	 * notifier.
	 */
	protected Renderer3D createRenderer3D() {
		return new Renderer3D(editor, editor.getNotifier());
	}
	
	public Editor3DModeManager buildModeManager(){
		return new Editor3DModeManager(editor.getNotifier());
	}

	public abstract Editor3DStatusBar buildStatusBar();

	public EventRouter buildEventRouter() {
		EventRouter r = editor.getEventRouter();
		// Listeners are added in this order. Subclasses that override this method may drop steps,
		// as WeldAWIEditorBuilder drops the tool bar.
		registerToolBarEventListeners(r);
		registerRenderListeners(r);
		registerStatusBarEventListeners(r);
		registerModeBarEventListeners(r);
		registerModeManagerEventListeners(r);
		registerGLSelectionDecortorEventListners(r);
		registerGLHoverDecortorEventListners(r);
		registerGLDisplayEventListeners(r);
		registerContextBarEventListeners(r);
		registerWeldEditToolEventListeners(r);
		registerShowHideToolEventListners(r);
		registerGLDecorationsEventListners(r);
		return r;
	}
	
	public abstract Editor3DModeBar buildModeBar();
	
	public abstract Editor3D getEditor();
	
	public void setEditor(Editor3D e){
		editor = e;
	}

	protected void registerGLDisplayEventListeners(EventRouter r) {
		Editor3DStatusBar statusBar =  editor.getStatusBar();
		Editor3DModeManager modeManager = editor.getModeManager();
		r.addGLDisplayListener(statusBar);
		r.addGLDisplayListener(modeManager);
	}

	protected void registerGLHoverDecortorEventListners(EventRouter r) {
		GLDecorations decorations = editor.getRenderer().getGLDecorations();
		if(null != decorations){
			// The HOVER decorator must be a GLHoverDecorator or this cast throws
			// ClassCastException. With no decorations at all, hover decoration is not wired.
			GLHoverDecorator hd = (GLHoverDecorator) decorations.getDecorator(GLDecorations.GLDECORATOR_TYPE.HOVER);
			r.addHoverObjectChangedListener(hd);
		}		
	}

	protected void registerShowHideToolEventListners(EventRouter r) {
		if(null != editor.getContextBar()){
			// A null tool passes the cast and is then skipped, so an editor whose context bar
			// lacks the show/hide tool registers nothing here.
			ShowHideTool t = (ShowHideTool) editor.getContextBar().getTool(Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT);
			if(null != t ){
				r.addRootThing3DChangeListener(t);
			}
		}
	}

	protected void registerGLDecorationsEventListners(EventRouter r) {
		if(null != editor.getRenderer().getGLDecorations()){
			// GLDecorations itself listens for mode changes, apart from its hover and selection
			// decorators.
			r.addModeChangeListener(editor.getRenderer().getGLDecorations());
		}
	}

	protected void registerGLSelectionDecortorEventListners(EventRouter r) {
		GLDecorations decorations = editor.getRenderer().getGLDecorations();
		if(null != decorations){
			GLSelectionDecorator sd = (GLSelectionDecorator) decorations.getDecorator(GLDecorations.GLDECORATOR_TYPE.SELECTION);
			r.addSelectionChangedListener(sd);
		}
	}

	protected void registerStatusBarEventListeners(EventRouter r) {
		Editor3DStatusBar statusBar = editor.getStatusBar();
		if(null != statusBar ){
			r.addHoverObjectChangedListener(statusBar);
			r.addModeChangeListener(statusBar);
			r.addRootThing3DChangeListener(statusBar);
		}
	}

	protected void registerModeBarEventListeners(EventRouter r) {
		Editor3DModeBar modeBar = editor.getModeBar();
		if(null != modeBar){
			r.addModeChangeListener(modeBar);
			r.addRootThing3DChangeListener(modeBar);
		}
	}

	protected void registerContextBarEventListeners(EventRouter r) {
		Editor3DContextBar contextBar = editor.getContextBar();
		if(null != contextBar ){
			r.addSelectionChangedListener(contextBar);
			r.addModeChangeListener(contextBar);
			r.addRootThing3DChangeListener(contextBar);
			r.addFaceEditedListener(contextBar);
		}
	}

	protected void registerToolBarEventListeners(EventRouter r) {
		Editor3DToolBar toolBar = editor.getToolBar();
		if (null != toolBar){
			r.addSelectionChangedListener(toolBar);
			r.addModeChangeListener(toolBar);
			r.addRootThing3DChangeListener(toolBar);
			// The save action is wired only when a tool bar exists, so an editor built without a
			// tool bar never has it told of root-thing changes.
			r.addRootThing3DChangeListener(getEditor().getActionManager().getSaveAction());
		}
	}

	protected void registerWeldEditToolEventListeners(EventRouter r){
		Editor3DContextBar contextBar = editor.getContextBar();
		if(null != contextBar){
			Tool weldEdit = contextBar.getTool(Tool.TOOL_TYPE.WELD_EDIT_CONTEXT);
			// instanceof rejects both null and any other Tool type, so this cast cannot fail.
			if(weldEdit instanceof WeldEditTool){
				r.addRootThing3DChangeListener((WeldEditTool)weldEdit);
			}
		}
	}
	
	protected void registerModeManagerEventListeners(EventRouter r) {
		Editor3DModeManager modeManager = editor.getModeManager();
		if(null != modeManager ){
			// The mode manager takes focus, mouse, wheel, key and gesture events plus hover
			// changes. The renderer gets only mouse enter and exit.
			r.addFocusGainedListener(modeManager);
			r.addFocusLostListener(modeManager);
			r.addHoverObjectChangedListener(modeManager);
			r.addMouseDraggedListener(modeManager);
			r.addMouseEnteredListener(modeManager);
			r.addMouseExitedListener(modeManager);
			r.addMouseMovedListener(modeManager);
			r.addMousePressedListener(modeManager);
			r.addMouseReleasedListener(modeManager);
			r.addMouseWheelMovedListener(modeManager);
			r.addKeyListener(modeManager);
			r.addPinchListener(modeManager);
			r.addModTapListener(modeManager);
			r.addDragListener(modeManager);
		}
	}


	protected void registerRenderListeners(EventRouter r){
		if(null != editor){
			Renderer3D renderer = editor.getRenderer();
			// A missing renderer is logged and ends only this method; the other register steps
			// still run.
			if(renderer == null) {
				Logger.getInstance().addEntry("error", "Renderer was never initialized!");
				return;
			}
			r.addMouseEnteredListener(renderer);
			r.addMouseExitedListener(renderer);
			// The lambda reads the editor field when each event fires, not at registration, and
			// casts the new mode to Editor3DMode, so every mode sent through the router must be
			// one.
			r.addModeChangeListener(evt -> editor.getGLDrawOptions().setCurrentMode((Editor3DMode) evt.getNewMode()));
		}
	}
	
	public EDITOR_MODES getIntialMode() {
		// Editor3DDirector compares this with the first mode bar tool's mode to decide whether to
		// switch that tool on.
		return EDITOR_MODES.MOVE;
	}

}
