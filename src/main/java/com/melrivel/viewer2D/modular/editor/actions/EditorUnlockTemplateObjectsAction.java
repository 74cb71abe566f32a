/*
 * Toggles whether template objects on the editor's canvas are unlocked, then broadcasts the new
 * state to registered listeners before notifying the observer. Listeners live in a list owned by
 * this action, are added without duplicates, and are called in registration order on each toggle.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.listeners.EditorUnlockTemplatesChangedListener;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

public class EditorUnlockTemplateObjectsAction extends EditorAction {

	private final List<EditorUnlockTemplatesChangedListener> unlockTemplatesChangedListeners;
	
	public EditorUnlockTemplateObjectsAction(Editor editor) {
		super(editor, true);	
		setShortDescription("Unlock Template Objects for this Editor");
		setName("Unlock Template");
		unlockTemplatesChangedListeners = new ArrayList<>();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {								
		// Both the editor and its canvas must exist; otherwise nothing toggles and no one is
		// notified.
		if ((null != editor) && (null != editor.getCanvas())){		
		    Canvas canvas = editor.getCanvas();
		    canvas.setTemplatesUnlocked(!canvas.isTemplatesUnlocked());
			// The state is read back after setting it, so if templates were locked, listeners
			// receive true.
			fireUnlockTemplatesChangedListeners(canvas.isTemplatesUnlocked());				
			notifyObserver();
		}							
	}
	
	public void addUnlockTemplatesChangedListener(EditorUnlockTemplatesChangedListener onLockToolChangedListener)
	{
		// Null listeners are ignored, and a listener already present by equals is not added twice.
		if(null != onLockToolChangedListener)
		{
			if(!unlockTemplatesChangedListeners.contains(onLockToolChangedListener))
			{
				unlockTemplatesChangedListeners.add(  onLockToolChangedListener);		
			}
		}
	}
	
	public void fireUnlockTemplatesChangedListeners(boolean isUnlocked)
	{
		for(EditorUnlockTemplatesChangedListener listener : unlockTemplatesChangedListeners)
		{
			listener.onUnlockTemplatesChanged(isUnlocked);
		}
	}		
}
