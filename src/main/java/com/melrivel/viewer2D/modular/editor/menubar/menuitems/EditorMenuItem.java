/*
 * Wraps an EditorAction in a DesignerMenuItem, passing the action straight to the superclass.
 */
package com.melrivel.viewer2D.modular.editor.menubar.menuitems;

import com.melrivel.viewer.menuitems.DesignerMenuItem;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;

public class EditorMenuItem extends DesignerMenuItem
{

	public EditorMenuItem(EditorAction editorAction)
	{
		super(editorAction);
	}

}
