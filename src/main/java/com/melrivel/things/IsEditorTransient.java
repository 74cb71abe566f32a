package com.melrivel.things;

public interface IsEditorTransient{
    /**Called when the editor is disposed.*/
	public void onEditorDisposal();
}
