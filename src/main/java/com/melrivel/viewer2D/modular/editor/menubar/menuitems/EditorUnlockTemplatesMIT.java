/*
 * A menu item whose label depends on whether templates can be unlocked. It changes text when
 * onUnlockTemplatesChanged is called, and otherwise behaves like an EditorMenuItem.
 */
package com.melrivel.viewer2D.modular.editor.menubar.menuitems;

import com.melrivel.viewer2D.modular.editor.actions.EditorAction;
import com.melrivel.viewer2D.modular.editor.listeners.EditorUnlockTemplatesChangedListener;

public class EditorUnlockTemplatesMIT extends EditorMenuItem implements EditorUnlockTemplatesChangedListener
{

    public EditorUnlockTemplatesMIT(EditorAction editorAction)
    {
        super(editorAction);
    }

    @Override
    public void onUnlockTemplatesChanged(boolean canUnlock)
    {
        // When canUnlock is true the text reads "Lock Template Objects", otherwise "Unlock
        // Template Objects".
        setText( canUnlock ? "Lock Template Objects" : "Unlock Template Objects" );
    }
}
