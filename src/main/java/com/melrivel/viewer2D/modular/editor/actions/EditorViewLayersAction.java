/*
 * Shows or hides the layers tool, found by class name through the editor's context manager. It
 * then relabels the menu item to offer the opposite step next time and notifies the observer.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextManager;

import java.awt.event.ActionEvent;

public class EditorViewLayersAction extends EditorAction {

	public EditorViewLayersAction(Editor editor) {
		super(editor, true);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		EditorContextManager contextManager = this.editor.getContextManager();
		Tool layerTool = contextManager.getToolByClassName("LayersTool");
		// If no tool of that class name is registered, nothing changes and no one is notified.
		if (null != layerTool) {
			boolean isVisible = layerTool.getComponent().isVisible();
			layerTool.getComponent().setVisible(!isVisible);	
			
			//Update the MenubarItem text
			EditorMenuBar menuBar = editor.getEditorMenuBar();
			if (null != menuBar) {
				// isVisible holds the state before the toggle: a tool that was visible is now
				// hidden, so the item reads Show Layer Tool.
				menuBar.getShowLayersMIT().setText(isVisible ? "Show Layer Tool" : "Hide Layer Tool");
			}			
            notifyObserver();
		}					
	}	
}
