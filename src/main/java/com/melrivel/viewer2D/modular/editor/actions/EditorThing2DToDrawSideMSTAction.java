/*
 * Keyboard counterpart of the show-inside toolbar button. On trigger, it reads whether that button
 * is selected and passes that state to the editor as the side to show, then notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.gui.CustomButton;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.Editor2DTool;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.keybindings.EditorKeyBindings;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;

public class EditorThing2DToDrawSideMSTAction extends EditorAction {
	
	public EditorThing2DToDrawSideMSTAction(Editor editor) {
		super(editor, true);	
		setShortDescription("Toggle Which Side of Face is display (Inside or Outside)");
		setMnemonicKey(KeyEvent.VK_W);
	}
	
	@Override
	protected void addKeyBindings(){										
		InputMap inputMap = editor.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);	
		String drawSideChanged = getUniqueActionMapKey("Draw Side Changed");
		inputMap.put(EditorKeyBindings.DRAW_SIDE_CHANGED, drawSideChanged);
		putInActionMap(drawSideChanged);					
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {		
		if(null != editor) {	
			EditorToolBar toolBar = editor.getToolBar();
    		// The tool is looked up by type on the editor's toolbar. Its component is read only
    		// when it is a CustomButton; otherwise the editor is left unchanged, but the observer
    		// is still notified.
    		Editor2DTool showInsideTool = toolBar.getTool(Tool.TOOL_TYPE.SHOW_INSIDE_BUTTON_TOOL);
    		if(showInsideTool.getComponent() instanceof CustomButton)
    		{
    			// The editor follows the button's current selection rather than flipping its own
    			// state, so the key and the button cannot drift apart.
    			editor.setShowingBottomFromAction(((CustomButton)showInsideTool.getComponent()).isSelected());
    		}
			notifyObserver();	
		}
	}
}
