/*
 * Fills the Help menu from an EditorHelpMenuBuilder by asking it for five items in a fixed order
 * and adding only the non-null ones, so a builder that returns null for every item yields an empty
 * menu.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer.menuitems.DesignerMenuItem;

import javax.swing.JMenu;

public class EditorHelpMenuDirector {

    //
    // Use the given builder to construct the help menu and its menuitems, adding each
    // menuitem the builder provides. Return the completed menu.
    //
    public JMenu makeHelpMenu( EditorHelpMenuBuilder builder ) {

        // This is the builder's own menu, already given its text, mnemonic and accessible
        // description, so calling again with the same builder adds to the same object.
        JMenu helpMenu = builder.getMenu();

        DesignerMenuItem documentationMIT = builder.buildEditorDocumentationMIT();
        if ( null != documentationMIT ) {

            helpMenu.add( documentationMIT );
        }

        DesignerMenuItem goToForumMIT = builder.buildGoToForumMIT();
        if ( null != goToForumMIT) {

            helpMenu.add( goToForumMIT );
        }

        DesignerMenuItem showWhatsNewMIT = builder.buildShowWhatsNewMIT();
        if ( null != showWhatsNewMIT ) {

            helpMenu.add( showWhatsNewMIT );
        }

        DesignerMenuItem silkscreenVsDigitalPrintMIT = builder.buildSilkscreenVsDigitalPrintMIT();
        if ( null != silkscreenVsDigitalPrintMIT ) {

            helpMenu.add( silkscreenVsDigitalPrintMIT );
        }

        DesignerMenuItem aboutPDMIT = builder.buildAboutPDMIT();
        if ( null != aboutPDMIT ) {

            helpMenu.add( aboutPDMIT );
        }

        return helpMenu;
    }
}
