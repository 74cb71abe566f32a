/*
 * Puts the editor into zoom-out sketch mode, either through the key stroke registered in
 * addKeyBindings or through a direct call to actionPerformed. Each call installs a fresh
 * ZoomOutSketchMode on the sketch mode manager and then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.modes.ZoomOutSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorZoomOutAction extends EditorAction {
	
	public EditorZoomOutAction(Editor editor){
		super(editor, true);
        this.setShortDescription("Zoom out");
        this.setMnemonicKey(KeyEvent.VK_I);
	}
	
	@Override
	protected void addKeyBindings(){
	    // The binding lives in the window-focused input map, so the key works anywhere in the
	    // editor's window.
	    InputMap editorInputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    String key = getUniqueActionMapKey("Zoom Out");
	    editorInputMap.put(EditorKeyBindings.ZOOM_OUT, key);
	    putInActionMap(key);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		if(null!=editor){
			// Clearing the selection first keeps selected items from carrying over into the zoom
			// mode.
			editor.getSelectionManager().clearSelection();
			EditorSketchModeManager sketchMode = editor.getSketchManager();
			sketchMode.setMode(new ZoomOutSketchMode(editor));
			notifyObserver();
		}
	}


}
