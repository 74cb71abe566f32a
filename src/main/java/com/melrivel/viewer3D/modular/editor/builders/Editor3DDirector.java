package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer3D.modular.Editor3DCanvas;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.controller.ThingFocuserController;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;

import java.util.Iterator;
import java.util.List;

/**
 * Drives an Editor3DBuilder through a fixed order: canvas, bars, draw options, mode manager, event
 * routing, then the initial mode.
 */
public class Editor3DDirector{

	private final Editor3DBuilder builder;

	public Editor3DDirector(Editor3DBuilder builder) {
		this.builder = builder;
	}
	
	/**
	 * Public method to direct
	 * the construction of a
	 * new Editor3D Object. 
	 */
	public void makeEditor3D(){
		Editor3D editor = getEditor3D();
		// The canvas is built before composing, so the renderer exists when events are registered.
		Editor3DCanvas c = builder.buildCanvas();
		editor.addCanvas(c);
		composeEditor3D(editor, EDITOR_MODES.MOVE);
	}

	public void makeEditor3D(EDITOR_MODES mode) {
		Editor3D editor = getEditor3D();
		Editor3DCanvas c = builder.buildCanvas();
		editor.addCanvas(c);
		composeEditor3D(editor, mode);
	}

	/**
	 * Composes the editor3D by packing it with
	 * controls, event listeners, toolbar and canvas.
	 * Events must be registered AFTER components are created.
	 * 
	 * @param e
	 * @param mode
	 */
	public void composeEditor3D(Editor3D e, EDITOR_MODES mode) {
		//hook up the editor
		builder.setEditor(e);
		//create the things to add to the editor
		Editor3DContextBar cb = builder.buildContextBar();
		Editor3DToolBar tb = builder.buildToolBar();
		Editor3DStatusBar sb = builder.buildStatusBar();
		Editor3DModeBar mb = builder.buildModeBar();
		GLDrawOptions dopts = builder.buildDrawOptions();
		//set the components
		e.addContextBar(cb);
		e.addToolBar(tb);
		e.addStatusBar(sb);
		e.addModeBar(mb);
		// Assumes the renderer and its GL instance already exist, which is why the canvas is added
		// first.
		e.getRenderer().getGLInstance().setGlDrawOptions(dopts);
		//get the modemanager
		Editor3DModeManager modeManager = builder.buildModeManager();
		//set it on the editor
		e.setModeManager(modeManager);
		//register all the things
		builder.buildEventRouter();
		//trigger initial mode
		modeManager.setMode(mode);
		setIntialMode(mb);
		//tell the callout mediator which solids are not drawn
		e.getCalloutMediator().setSolidsToNotDraw(dopts.getSolidsToNotDraw());
		//make a new thing focuser
		e.setThingFocuserController(new ThingFocuserController(e.getCamera()));
		//let the toolbar determine if tools need to be visible
		e.checkToolVisibilites();
	}


	/**
	 * Throws on an empty mode list, because get(0) is called before any size check.
	 */
	private void setIntialMode(Editor3DModeBar modeBar) {
		if(null != modeBar){
			//get all the modes
			List<Editor3DModeToggleTool> modes = modeBar.getModeTools();
			//turn on move
			modes.get(0).getComponent().getAction().onDummyAction(true);
			//turn on the builder's initial mode if the first tool matches it
			Iterator<Editor3DModeToggleTool> iterator = modes.iterator();
			// Only the first tool is compared with the builder's initial mode. Later tools are
			// never activated here.
			if (iterator.hasNext()) {
				Editor3DModeToggleTool md = iterator.next();
				if(builder.getIntialMode().equals(md.getMode())){
					md.getComponent().getAction().onDummyAction(true);
				}
			}
			
		}
		
	}

	/**
	 * Returns the editor held by the builder.
	 */
	public Editor3D getEditor3D() {
		return builder.getEditor();
	}
	
}
