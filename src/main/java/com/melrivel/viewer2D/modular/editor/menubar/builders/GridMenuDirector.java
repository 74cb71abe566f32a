/*
 * Fills the builder's grid menu with the toggle, size and snap items in that order. It skips any
 * item the builder returns as null, so an absent item leaves no gap and no separator.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.menubar.menuitems.DesignerCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class GridMenuDirector
{
    public JMenu makeGridMenu(EditorGridMenuBuilder builder)
    {
        JMenu gridMenu = builder.getMenu();
        
        DesignerCheckBoxMenuItem gridToggleMIT = builder.buildGridToggleMIT();
        if( null != gridToggleMIT )
        {
            gridMenu.add(gridToggleMIT);
        }
        
        EditorMenuItem gridSizeMIT = builder.buildGridSizeMIT();
        if( null != gridSizeMIT )
        {
            gridMenu.add(gridSizeMIT);
        }
        
        DesignerCheckBoxMenuItem gridSnapMIT = builder.buildGridSnapMIT();
        if( null != gridSnapMIT )
        {
            gridMenu.add( gridSnapMIT);
        }
        
        return gridMenu;
    }
}
