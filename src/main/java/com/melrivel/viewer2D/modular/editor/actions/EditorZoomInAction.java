/*
 * Puts the editor into zoom-in sketch mode, either through the key stroke registered in
 * addKeyBindings or through any other trigger of actionPerformed. The input map entry and the
 * action map entry share one key string, and that shared key is what sends the key stroke back to
 * this action.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.modes.ZoomInSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorZoomInAction extends EditorAction {
	
	public EditorZoomInAction(Editor editor){
		super(editor, true);
        this.setShortDescription("Zoom in");
        this.setMnemonicKey(KeyEvent.VK_I);
	}
	
	@Override
	protected void addKeyBindings(){
	    // WHEN_IN_FOCUSED_WINDOW makes the binding fire whenever the editor's window has focus,
	    // not only when the editor component does.
	    InputMap editorInputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    String key = getUniqueActionMapKey("Zoom In");
	    editorInputMap.put(EditorKeyBindings.ZOOM_IN, key);
	    putInActionMap(key);
	}
	
	@Override
	public void actionPerformed(ActionEvent arg0) {
		if(null!=editor){
			// The selection is cleared first, so the zoom mode starts with nothing selected.
			editor.getSelectionManager().clearSelection();
			EditorSketchModeManager sketchMode = editor.getSketchManager();
			sketchMode.setMode(new ZoomInSketchMode(editor));
			notifyObserver();
		}
	}


}
