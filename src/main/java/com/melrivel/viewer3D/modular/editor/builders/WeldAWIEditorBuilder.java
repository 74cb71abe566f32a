/*
 * Builds a designer-based editor with no tool bar. The constructor creates a DesignerEditor3D
 * without a parent and calls setUserStuffEditable(false). The context and mode bars come from
 * WeldAWI-specific builders, and the status bar uses stock options. Event wiring follows the base
 * order with the tool bar step left out.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.editor.DesignerEditor3D;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.Editor3DContextBarDirector;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.WeldAWIContextBarBuilder;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.editor.statusbar.builders.Editor3DStatusBarDirector;
import com.melrivel.viewer3D.modular.editor.statusbar.builders.StatusBarBuilder;
import com.melrivel.viewer3D.modular.modebar.builders.Editor3DModeBarDirector;
import com.melrivel.viewer3D.modular.modebar.builders.WeldAWIModeBarBuilder;

public class WeldAWIEditorBuilder extends Editor3DBuilder {

	public WeldAWIEditorBuilder() {
		// The editor is created here so buildCanvas has one before the director calls setEditor.
		editor = new DesignerEditor3D(null);
		editor.setUserStuffEditable(false);
	}

	@Override
	public Editor3DToolBar buildToolBar() {
		// Returning null means the director adds a null tool bar, so the save action is never
		// wired for this editor.
		return null;
	}

	@Override
	public Editor3DContextBar buildContextBar() {
		WeldAWIContextBarBuilder cbBuilder = new WeldAWIContextBarBuilder();
		Editor3DContextBarDirector cbDirector = new Editor3DContextBarDirector(cbBuilder);
		cbDirector.makeContextBar(editor);
		return cbDirector.getContextBar();
	}


	/** 
	 * Create a status bar with the stock options
	 */
	@Override
	public Editor3DStatusBar buildStatusBar() {
		StatusBarBuilder sbBuilder = new StatusBarBuilder();
		Editor3DStatusBarDirector sbDirector = new Editor3DStatusBarDirector(sbBuilder);
		sbDirector.makeStatusBar();
		return sbDirector.getStatusBar();
	}
	
	@Override
	public Editor3DModeManager buildModeManager(){
		return new Editor3DModeManager(editor.getNotifier());
	}

	@Override
	public EventRouter buildEventRouter() {
		EventRouter r = editor.getEventRouter();
		// Same order as Editor3DBuilder.buildEventRouter with registerToolBarEventListeners left
		// out, since there is no tool bar to register.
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
	
	@Override
	public Editor3DModeBar buildModeBar(){
		// The WeldAWI mode bar builder gets the editor both at construction and again in
		// makeModeBar.
		WeldAWIModeBarBuilder mbBuilder = new WeldAWIModeBarBuilder(editor);
		Editor3DModeBarDirector mbDirector = new Editor3DModeBarDirector(mbBuilder);
		mbDirector.makeModeBar(editor);
		Editor3DModeBar mb = mbDirector.getModeBar();
		return mb;
	}
	
	@Override
	public Editor3D getEditor() {
		// Returned uncast as Editor3D, unlike in the designer builder.
		return editor;
	}
}
