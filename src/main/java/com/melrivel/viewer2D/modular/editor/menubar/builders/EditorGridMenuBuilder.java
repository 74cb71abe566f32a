package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.DesignerCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

//
// The editor's menubar's "Grid" menu requires a "Show" checkbox, a "Snap" checkbox, and a "Size" menuitem.
//
public class EditorGridMenuBuilder extends EditorMenuBuilder {

    // The arguments here are used to specify the menu's text and keyboard shortcut, and
    // its accessible description. See the parent EditorMenuBuilder class's parameterized
    // constructor for details.
    //
    public EditorGridMenuBuilder( EditorMenuBar menuBar ) {

        // VK_D becomes the menu's mnemonic, so the Grid menu opens with the platform's mnemonic
        // modifier plus D rather than G; changing it may clash with another menu's mnemonic on the
        // same bar.
        super( menuBar, "Grid", KeyEvent.VK_D, "Grid Options" );
    }

    //
    // Returns a check box item to show or hide the background drawing grid.
    //
    public DesignerCheckBoxMenuItem buildGridToggleMIT() {

        // Each call asks the factory for a new item bound to the shared menu bar; calling it twice
        // may put two items in the menu.
        DesignerCheckBoxMenuItem gridShowMenuItem = EditorMenuItemFactory.createGridToggleMIT( menuBar );
        return gridShowMenuItem;
    }

    //
    // Returns a menuitem displaying a popup dialog used to specify the size of the background drawing grid.
    //
    public EditorMenuItem buildGridSizeMIT() {

        // The item is created against the menu bar, not this menu, so the dialog it opens can
        // reach the editor through the bar.
        EditorMenuItem menuItem = EditorMenuItemFactory.createGridSizeMIT( menuBar );

        return menuItem;
    }

    //
    // Returns a check box item to turn on or off "snap" for the background drawing grid.
    //
    public DesignerCheckBoxMenuItem buildGridSnapMIT() {

        // Snap is a separate item from Show, so snapping can stay on while the grid is hidden.
        DesignerCheckBoxMenuItem gridSnapMenuItem = EditorMenuItemFactory.createGridSnapMIT( menuBar );
        return gridSnapMenuItem;
    }
}
