package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;

import javax.swing.JMenu;

//
// Serves as the "builder" in the "builder pattern" for a single menu. Subclasses are editor
// specific, and are used to build each of the menu's menuitems, etc.
//
public class EditorMenuBuilder {

    // The EditorMenuBar associated with this menu builder.
    //
    protected final EditorMenuBar menuBar;

    // The menu associated with this common editor menu builder.
    //
    protected final JMenu menu;

    /**
     * keyEvent is a KeyEvent VK_ code that becomes the menu's mnemonic. The same menuBar is shared
     * with other builders, while the menu is owned by this builder alone.
     */
    public EditorMenuBuilder( EditorMenuBar menuBar, String menuName, int keyEvent, String accessibleDescription ) {

        this.menuBar = menuBar;

        // Create the menu with the specified menu name.
        //
        this.menu = new JMenu( menuName );

        // Set the menu's keyboard mnemonic.
        //
        this.menu.setMnemonic( keyEvent );

        // Get this menu's accessible context, and set its description to the specified accessible
        // string. 
        //
        this.menu.getAccessibleContext().setAccessibleDescription( accessibleDescription );
    }

    //
    // Returns the menu being built.
    //
    public JMenu getMenu() {
		// The same menu instance is returned every time, so items added by a director build up
		// across calls.
		return menu;
	}
	
    //
    // Return the editor that this builder's menu bar belongs to.
    //
    public Editor getEditor() { return menuBar.getEditor(); }
}
