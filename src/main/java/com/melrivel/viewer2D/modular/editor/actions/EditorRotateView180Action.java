/*
 * Rotates the view by half a turn by flipping both the X and Y inversion flags of the editor's
 * face transform, then resets the view so the new orientation is drawn. Without a face transform,
 * nothing changes and no one is notified.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorRotateView180Action extends EditorAction {

	public EditorRotateView180Action(Editor editor) {
		super(editor, true);		
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
		if (null != faceTrans) {
			faceTrans.setInvertX(!faceTrans.isInvertX());
			faceTrans.setInvertY(!faceTrans.isInvertY());
			editor.onResetView();
			notifyObserver();
		}
		
	}	
}
