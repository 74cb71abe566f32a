/*
 * Button action that zooms the editor's renderer out by a fixed step and then notifies the
 * observer; the base class supplies its label and icon.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

public class ZoomOutAction extends AbstractZoomAction{

	public ZoomOutAction(IEditor3D editor) {
		super(editor);
	}

	@Override
	public String getIconPath() {
		return "com/melrivel/icons/zoomout.png";
	}

	@Override
	protected String getActionName() {
		return "Zoom Out";
	}
	
	public String getShortDescription(){
		return "Zoom out on the Look Pt";
	}
	
	public void actionPerformed(DesignerActionEvent e) {
		IEditor3D editor = getEditor();
		if(null == editor){
			return;
		}
		// The step is +2, the mirror of the -2 that ZoomInAction passes, so one click of each
		// cancels out.
		editor.getRenderer().zoom(2);
		notifyObserver();
	}

}
