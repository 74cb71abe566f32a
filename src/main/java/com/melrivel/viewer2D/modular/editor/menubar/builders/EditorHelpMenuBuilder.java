package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer.menuitems.DesignerMenuItem;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;

import java.awt.event.KeyEvent;

//
// The editor's menubar's "Help" menu requires several menuitems.
//
public class EditorHelpMenuBuilder extends EditorMenuBuilder {


	/**
	 * Every build method in this class returns null, so a menu built from it by the help director
	 * has no items.
	 */
	public EditorHelpMenuBuilder( EditorMenuBar menubar ) {
        // The arguments here are used to specify the menu's text and keyboard shortcut, and
        // its accessible description. See the parent EditorMenuBuilder class's parameterized
        // constructor for details.
        //
        super( menubar, "Help", KeyEvent.VK_H, "Help Menu" );
	}
	

    //
    // Menuitem for the editor's documentation; none is built yet, so null is returned.
    //
    public DesignerMenuItem buildEditorDocumentationMIT() {

        // A null return here is how this builder leaves the item out; the director skips nulls
        // instead of adding them.
        return null;
	}

    //
    // Menuitem for going to the user forum; none is built yet, so null is returned.
    //
    public DesignerMenuItem buildGoToForumMIT() {

        return null;
    }

    //
    // Menuitem for showing what's new; none is built yet, so null is returned.
    //
    public DesignerMenuItem buildShowWhatsNewMIT() {

        return null;
    }

    //
    // Menuitem for the silkscreen vs digital print information; none is built yet, so null is returned.
    //
    public DesignerMenuItem buildSilkscreenVsDigitalPrintMIT() {

        return null;
    }

    //
    // Menuitem for general information about the product; none is built yet, so null is returned.
    //
    public DesignerMenuItem buildAboutPDMIT() {

        // If a non-null item is returned here, it is added last, at the bottom of the help menu.
        return null;
    }
}
