/*
 * Assembles the face editor's menu bar, one menu per override. Each override pairs a fresh
 * builder, bound to the menuBar field inherited from EditorMenuBarBuilder, with a fresh director.
 * It then returns the menu the director fills. The file, edit, cutout-library, view and help menus
 * use Default* builders. The grid and graphics menus use their base builder classes directly, so
 * those two contain only what those classes return.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.FaceEditor;

import javax.swing.JMenu;

public class FaceMenuBarBuilder extends EditorMenuBarBuilder
{
    public FaceMenuBarBuilder(FaceEditor faceEditor)
    {
        super(faceEditor);
    }
    
    @Override
    public JMenu buildFileMenu()
    {
        // Every call makes a new builder and director, so calling a build method twice performs
        // the whole menu construction twice.
        EditorFileMenuBuilder builder = new DefaultFileMenuBuilder(menuBar);
        EditorFileMenuDirector dir = new EditorFileMenuDirector();
        return dir.makeFileMenu(builder);
    }
    
    @Override
    public JMenu buildEditMenu()
    {
        EditorEditMenuBuilder builder = new DefaultEditMenuBuilder(menuBar);
        EditorEditMenuDirector dir = new EditorEditMenuDirector();
        return dir.makeEditMenu(builder);
    }
    
    @Override
    public JMenu buildCutoutLibraryAndFastenersMenu()
    {
        EditorCutoutLibraryAndFastenersMenuBuilder builder = new DefaultCutoutLibraryAndFastenersMenuBuilder(menuBar);
        EditorCutoutLibraryAndFastenerMenuDirector dir = new EditorCutoutLibraryAndFastenerMenuDirector();
        return dir.makeCutoutLibraryAndFastenerMenu(builder);
    }
    
    @Override
    public JMenu buildGridMenu()
    {
        // Uses EditorGridMenuBuilder itself rather than a default subtype, so GridMenuDirector
        // receives whatever its hooks return.
        EditorGridMenuBuilder builder = new EditorGridMenuBuilder(menuBar);
        GridMenuDirector dir = new GridMenuDirector();
        return dir.makeGridMenu(builder);
    }
    
    @Override
    public JMenu buildViewMenu()
    {
    	EditorViewMenuBuilder builder = new DefaultViewMenuBuilder(menuBar);
    	EditorViewMenuDirector dir = new EditorViewMenuDirector();
    	return dir.makeViewMenu(builder);
    }
    
    @Override
    public JMenu buildGraphicsMenu()
    {
    	EditorGraphicsMenuBuilder builder = new EditorGraphicsMenuBuilder(menuBar);
    	EditorGraphicsMenuDirector dir = new EditorGraphicsMenuDirector();
    	return dir.makeGraphicsMenu(builder);
    }
    
    @Override
    public JMenu buildHelpMenu()
    {
    	EditorHelpMenuBuilder builder = new DefaultHelpMenuBuilder(menuBar);
    	EditorHelpMenuDirector dir = new EditorHelpMenuDirector();
    	return dir.makeHelpMenu(builder);
    }
}
