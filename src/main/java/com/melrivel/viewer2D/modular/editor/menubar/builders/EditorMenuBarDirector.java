package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;

import javax.swing.JMenu;

/**
 * Adds menus left to right in a fixed order: File, Edit, Cutout Library and Fasteners, Grid, View,
 * Graphics, Help. A menu the builder returns as null is left out and the rest close up.
 */
public class EditorMenuBarDirector {

    //
    // Use the given builder to construct the menubar and its menus, adding each menu
    // the builder provides. Return the completed menubar.
    //
    public EditorMenuBar makeMenuBar( EditorMenuBarBuilder builder ) {

        // Get the menubar being built by the builder.
        //
        EditorMenuBar menuBar = builder.menuBar;

        // Create and add a "File" menu to the menubar.
        //
	JMenu fileMenu = builder.buildFileMenu();
        if ( null != fileMenu ) {

            menuBar.add( fileMenu );
        }

        // Create and add an "Edit" menu to the menubar.
        //
	JMenu editMenu = builder.buildEditMenu();
        if ( null != editMenu ) {

            menuBar.add( editMenu );
        }

        // Create a "Cutout Library and Fasteners" menu and add it to the menubar,
        // and keep a reference to this menu in the menubar.
        //
        JMenu cutoutLibraryAndFastenersMenu = builder.buildCutoutLibraryAndFastenersMenu();
        if ( null != cutoutLibraryAndFastenersMenu ) {

            // The reference is set only when the menu exists; with a null menu the bar's stored
            // reference is never set here.
            menuBar.setCutoutLibraryAndFastenersMenu( cutoutLibraryAndFastenersMenu );
            menuBar.add( cutoutLibraryAndFastenersMenu );
        }

        // Create and add a "Grid" menu to the menubar.
        //
	JMenu gridMenu = builder.buildGridMenu();
        if ( null != gridMenu ) {

            menuBar.add( gridMenu );
        }

        // Create and add a "View" menu to the menubar.
        //
	JMenu viewMenu = builder.buildViewMenu();
        if ( null != viewMenu ) {

            menuBar.add( viewMenu );
        }

        // Create and add a "Graphics" menu to the menubar.
        //
	JMenu graphicsMenu = builder.buildGraphicsMenu();
        if ( null != graphicsMenu ) {

            menuBar.add( graphicsMenu );
        }

        // Create and add a "Help" menu to the menubar.
        //
	JMenu helpMenu = builder.buildHelpMenu();
        if ( null != helpMenu ) {

            menuBar.add( helpMenu );
        }

        // Calling this again with the same builder adds to the same bar, unless the builder
        // returns new menus each time.
        return menuBar;
    }
}
