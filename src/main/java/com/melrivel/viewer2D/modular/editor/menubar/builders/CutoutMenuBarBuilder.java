/*
 * Assembles the cutout editor's menus using builder and director pairs. Each build method creates
 * a new builder bound to the inherited menuBar, and a director that decides which items go in and
 * in what order. Edit, view and help use cutout-specific builders. File and library-and-fasteners
 * use default builders, and grid uses EditorGridMenuBuilder.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;

import javax.swing.JMenu;

public class CutoutMenuBarBuilder extends EditorMenuBarBuilder {

    public CutoutMenuBarBuilder(Editor editor) {
        super(editor);
    }

    @Override
    public JMenu buildFileMenu() {
        // The file menu reuses the default builder because the cutout editor needs no file items
        // of its own.
        DefaultFileMenuBuilder builder = new DefaultFileMenuBuilder(menuBar);
        EditorFileMenuDirector director = new EditorFileMenuDirector();
        return director.makeFileMenu(builder);
    }

    @Override
    public JMenu buildEditMenu() {
        // Uses the cutout edit builder rather than DefaultEditMenuBuilder, so the admin-only
        // callout items from that class are not supplied here.
        CutoutEditMenuBuilder builder = new CutoutEditMenuBuilder(menuBar);
        EditorEditMenuDirector director = new EditorEditMenuDirector();
        return director.makeEditMenu(builder);
    }

    @Override
    public JMenu buildCutoutLibraryAndFastenersMenu() {
        DefaultCutoutLibraryAndFastenersMenuBuilder builder = new DefaultCutoutLibraryAndFastenersMenuBuilder(menuBar);
        EditorCutoutLibraryAndFastenerMenuDirector director = new EditorCutoutLibraryAndFastenerMenuDirector();
        return director.makeCutoutLibraryAndFastenerMenu(builder);
    }

    @Override
    public JMenu buildGridMenu() {
        EditorGridMenuBuilder builder = new EditorGridMenuBuilder(menuBar);
        GridMenuDirector director = new GridMenuDirector();
        return director.makeGridMenu(builder);
    }

    @Override
    public JMenu buildViewMenu() {
        CutoutViewMenuBuilder builder = new CutoutViewMenuBuilder(menuBar);
        EditorViewMenuDirector director = new EditorViewMenuDirector();
        return director.makeViewMenu(builder);
    }

    @Override
    public JMenu buildHelpMenu() {
        CutoutHelpMenuBuilder builder = new CutoutHelpMenuBuilder(menuBar);
        EditorHelpMenuDirector director = new EditorHelpMenuDirector();
        return director.makeHelpMenu(builder);
    }
}
