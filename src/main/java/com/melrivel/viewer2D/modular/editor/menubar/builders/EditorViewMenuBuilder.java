/*
 * Defines the View menu's item hooks on top of EditorMenuBuilder. Every build method here returns
 * null, and EditorViewMenuDirector skips any null item. A subtype such as DefaultViewMenuBuilder
 * therefore decides which items appear by overriding only the hooks it supplies. Anything left
 * unoverridden simply never shows up in the menu.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.DesignerCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public class EditorViewMenuBuilder extends EditorMenuBuilder
{
    public EditorViewMenuBuilder(EditorMenuBar menuBar)
    {
        // Passes the menu title "View", the key code for E and a description up to
        // EditorMenuBuilder, which owns the JMenu that getMenu later returns.
        super(menuBar, "View", KeyEvent.VK_E, "View Options");
    }

    public DesignerCheckBoxMenuItem buildShowCutoutsMIT()
    {
        // Null means "no such item": the director tests each result before adding it, so returning
        // null never raises an error.
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildShowGraphicsMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildShowExclusionsMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildShowConstructionsMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildShowBuildSheetsMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildShowMaskingsMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildShowAbsoluteAreasMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildShowRectBoundsMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildShowAbsoluteSegmentsMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildShowRelativeSegmentsMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildShowWIObjectsMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildZoomInMIT()
    {
        return null;
    }
    
    public DesignerCheckBoxMenuItem buildZoomOutMIT()
    {
        return null;
    }
    
    public EditorMenuItem buildResetViewMIT()
    {
        return null;
    }
    
    public EditorMenuItem buildRotateView180MIT()
    {
        return null;
    }
    
    public EditorMenuItem buildToggleThing2DToDrawSideMIT()
    {
        return null;
    }
    
    public EditorMenuItem buildShowHideLayerToolMIT()
    {
        return null;
    }
}
