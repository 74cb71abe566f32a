/*
 * Lays out the View menu by asking an EditorViewMenuBuilder for each item in a fixed order and
 * adding only the non-null ones. Items fall into a basic display group, an admin-only diagnostics
 * group, a navigation group and a trailing layer-tool entry. Separators between groups depend on
 * which items exist. Since the JMenu comes from the builder, the builder and this director fill
 * one shared menu, and each call to makeViewMenu appends to it again.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.guice.Guicer;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.DesignerCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class EditorViewMenuDirector
{
    public JMenu makeViewMenu(EditorViewMenuBuilder builder)
    {
        JMenu viewMenu = builder.getMenu();
        
        DesignerCheckBoxMenuItem showCutoutsMIT = builder.buildShowCutoutsMIT();
        if( null != showCutoutsMIT )
        {
            viewMenu.add( showCutoutsMIT);
        }
        DesignerCheckBoxMenuItem showGraphicsMIT = builder.buildShowGraphicsMIT();
        if( null != showGraphicsMIT)
        {
            viewMenu.add( showGraphicsMIT);
        }
        DesignerCheckBoxMenuItem showExclusionsMIT = builder.buildShowExclusionsMIT();
        if( null != showExclusionsMIT )
        {
            viewMenu.add( showExclusionsMIT);
        }
        DesignerCheckBoxMenuItem showConstructionsMIT = builder.buildShowConstructionsMIT();
        if( null != showConstructionsMIT )
        {
            viewMenu.add( showConstructionsMIT);
        }
        DesignerCheckBoxMenuItem showMaskingsMIT = builder.buildShowMaskingsMIT();
        if( null != showMaskingsMIT )
        {
            viewMenu.add( showMaskingsMIT);
        }
        
        // The diagnostics hooks are only called for a mechanical admin; for anyone else those
        // builder methods are never invoked and the group adds nothing.
        if( Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin() )
        {
            // Stays true unless absolute areas is present. Traced cases: with absolute areas the
            // menu gets one separator, then areas, build sheets, rect bounds and the segment and
            // WI items with no more separators. Without it, build sheets follows the basic group
            // directly, and each of the later four items that exists gets a separator before it.
            boolean needsSeparator = true;
            
            DesignerCheckBoxMenuItem showAbsoluteAreasMIT = builder.buildShowAbsoluteAreasMIT();
            if( null != showAbsoluteAreasMIT )
            {
                needsSeparator = false;
                viewMenu.addSeparator();
                viewMenu.add( showAbsoluteAreasMIT );
            }
            
            DesignerCheckBoxMenuItem showBuildSheetsMIT = builder.buildShowBuildSheetsMIT();
            if( null != showBuildSheetsMIT )
            {
                // Build sheets never adds a separator of its own, whatever the flag holds.
                viewMenu.add( showBuildSheetsMIT  );
            }
            
            DesignerCheckBoxMenuItem showRectBoundsMIT = builder.buildShowRectBoundsMIT();
            if( null != showRectBoundsMIT)
            {
                if( needsSeparator )
                    viewMenu.addSeparator();
                viewMenu.add( showRectBoundsMIT );
            }
            
            DesignerCheckBoxMenuItem showAbsoluteSegmentsMIT = builder.buildShowAbsoluteSegmentsMIT();
            if( null != showAbsoluteSegmentsMIT)
            {
                if( needsSeparator )
                    viewMenu.addSeparator();
                viewMenu.add(showAbsoluteSegmentsMIT);
            }
            DesignerCheckBoxMenuItem showRelativeSegmentsMIT = builder.buildShowRelativeSegmentsMIT();
            if( null != showRelativeSegmentsMIT )
            {
                if( needsSeparator )
                    viewMenu.addSeparator();
                viewMenu.add(showRelativeSegmentsMIT);
            }
            DesignerCheckBoxMenuItem showWIObjectsMIT = builder.buildShowWIObjectsMIT();
            if( null != showWIObjectsMIT )
            {
                if( needsSeparator )
                    viewMenu.addSeparator();
                viewMenu.add(showWIObjectsMIT);
            }
        }
        
        // Added unconditionally, so even a builder returning null for every hook yields a menu
        // holding this one separator.
        viewMenu.addSeparator();
        
        DesignerCheckBoxMenuItem zoomInMIT = builder.buildZoomInMIT();
        if( null != zoomInMIT )
        {
            viewMenu.add(zoomInMIT);
        }
        
        DesignerCheckBoxMenuItem zoomOutMIT = builder.buildZoomOutMIT();
        if( null != zoomOutMIT )
        {
            viewMenu.add(zoomOutMIT);
        }
        
        EditorMenuItem resetViewMIT = builder.buildResetViewMIT();
        if( null != resetViewMIT )
        {
            viewMenu.add(resetViewMIT);
        }
        
        EditorMenuItem rotate180MIT = builder.buildRotateView180MIT();
        if( null != rotate180MIT )
        {
            viewMenu.add(rotate180MIT);
        }
        
        EditorMenuItem toggleThing2DToDrawSideMIT = builder.buildToggleThing2DToDrawSideMIT();
        if( null != toggleThing2DToDrawSideMIT )
        {
            viewMenu.add(toggleThing2DToDrawSideMIT);
        }
        
        EditorMenuItem showHideLayerToolMIT = builder.buildShowHideLayerToolMIT();
        if( null != showHideLayerToolMIT )
        {
            // The layer tool gets a leading separator only when the item exists, so no dangling
            // separator is left when it is absent.
            viewMenu.addSeparator();
            viewMenu.add(showHideLayerToolMIT);
        }
        
        return viewMenu;
    }
}
