/*
 * Assembles the designer flavour of the 3D editor. The constructor creates a DesignerEditor3D, and
 * each build method pairs a designer-specific builder with its director to make one bar for that
 * editor. Editor3DDirector calls these methods in a fixed order: the bars and draw options first,
 * then the mode manager, and last buildEventRouter, which reads the finished bars back from the
 * editor to wire their listeners. The draw options add a visibility restriction chosen by whether
 * the current user is a mechanical admin.
 */
package com.melrivel.viewer3D.modular.editor.builders;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer.events.EventRouter;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.utils.visibility.RestrictedVisibility;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DModeBar;
import com.melrivel.viewer3D.modular.Editor3DStatusBar;
import com.melrivel.viewer3D.modular.Editor3DToolBar;
import com.melrivel.viewer3D.modular.Viewer3DParent;
import com.melrivel.viewer3D.modular.editor.DesignerEditor3D;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.DesignerContextBarBuilder;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.Editor3DContextBarDirector;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.editor.statusbar.builders.Editor3DStatusBarDirector;
import com.melrivel.viewer3D.modular.editor.statusbar.builders.StatusBarBuilder;
import com.melrivel.viewer3D.modular.modebar.builders.DesignerEditor3DModeBarBuilder;
import com.melrivel.viewer3D.modular.modebar.builders.Editor3DModeBarDirector;
import com.melrivel.viewer3D.modular.toolbar.builders.DesignerToolBarBuilder;
import com.melrivel.viewer3D.modular.toolbar.builders.Editor3DToolBarDirector;

public class DesignerEditor3DBuilder extends Editor3DBuilder {
	
	public DesignerEditor3DBuilder(Viewer3DParent viewer3DParent) {
		// The editor is created here, not in composeEditor3D, so that buildCanvas, which the
		// director calls before setEditor, already has an editor to render.
		editor = new DesignerEditor3D(viewer3DParent);
	}

	@Override
	public GLDrawOptions buildDrawOptions() {
		GLDrawOptions ret = super.buildDrawOptions();
		// The restriction always uses the "MainEditor" scope. Only the first argument changes:
		// "Admin" when AdminPreferenceProvider reports a mechanical admin, and "User" otherwise.
		if(Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin()){
			ret.getDrawOptions().setVisibilityRestriction(new RestrictedVisibility("Admin", "MainEditor"));
		}else{
			ret.getDrawOptions().setVisibilityRestriction(new RestrictedVisibility("User", "MainEditor"));	
		}

		return ret;
	}

	@Override
	public Editor3DToolBar buildToolBar() {
		DesignerToolBarBuilder tbBuilder = new DesignerToolBarBuilder();
		Editor3DToolBarDirector tbDirector = new Editor3DToolBarDirector(tbBuilder);
		// getEditor() is the same object as the editor field, cast to DesignerEditor3D.
		tbDirector.makeToolBar(getEditor());
		return tbDirector.getToolBar();
	}

	@Override
	public Editor3DContextBar buildContextBar() {
		DesignerContextBarBuilder cbBuilder = new DesignerContextBarBuilder();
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
		// Unlike the other bars, the status bar takes no editor and is built from stock options
		// alone.
		sbDirector.makeStatusBar();
		return sbDirector.getStatusBar();
	}
	
	@Override
	public Editor3DModeManager buildModeManager(){
		return new Editor3DModeManager(editor.getNotifier());
	}

	@Override
	public EventRouter buildEventRouter() {
		// Registration goes through the editor's own router, so this must run after the director
		// has added every bar and the mode manager. Most register steps skip a part the editor
		// lacks.
		EventRouter r = editor.getEventRouter();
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
	
	@Override
	public Editor3DModeBar buildModeBar(){
		// The mode bar builder gets the editor both at construction and again in makeModeBar.
		DesignerEditor3DModeBarBuilder mbBuilder = new DesignerEditor3DModeBarBuilder(editor);
		Editor3DModeBarDirector mbDirector = new Editor3DModeBarDirector(mbBuilder);
		mbDirector.makeModeBar(editor);
		Editor3DModeBar mb = mbDirector.getModeBar();
		return mb;
	}
	
	@Override
	public DesignerEditor3D getEditor() {
		return (DesignerEditor3D) editor;
	}


}
