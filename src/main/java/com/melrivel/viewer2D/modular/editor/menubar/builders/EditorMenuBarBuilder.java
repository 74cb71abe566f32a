package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;

import javax.swing.JMenu;

//
// Serves as the "builder" in the "builder pattern". Subclasses are editor specific, and are
// used to build the menubar and each of its menus, menuitems, etc.
//
public abstract class EditorMenuBarBuilder {

    // The EditorMenuBar that this Builder is responsible for constructing.
    //
    protected final EditorMenuBar menuBar;

    /**
     * A new EditorMenuBar is made for every builder, so each builder and its director yield a
     * separate bar tied to the given editor.
     */
    public EditorMenuBarBuilder( Editor editor ) {

        // Keep a reference to the EditorMenuBar.
        //
        this.menuBar = new EditorMenuBar( editor );
    }

    //
    // Returns null by default; subclasses override this to build the menu.
    //
    public JMenu buildFileMenu() {	return null; }

    //
    // Returns null by default; subclasses override this to build the menu.
    //
    public JMenu buildEditMenu() {	return null; }

    //
    // Returns null by default; subclasses override this to build the menu.
    //
    public JMenu buildCutoutLibraryAndFastenersMenu() { return null; }

    //
    // Returns null by default; subclasses override this to build the menu.
    //
    public JMenu buildGridMenu() { return null; }

    //
    // Returns null by default; subclasses override this to build the menu.
    //
    public JMenu buildViewMenu() { return null; }

    //
    // Returns null by default; subclasses override this to build the menu.
    //
    public JMenu buildGraphicsMenu() { return null; }

    //
    // Returns null by default; subclasses override this to build the menu.
    //
    public JMenu buildHelpMenu() { return null; }

    //
    // Simply return the Editor belonging to this builder's menu bar.
    //
    public Editor getEditor() { return menuBar.getEditor(); }
}
