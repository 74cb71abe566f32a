/*
 * Supplies view-menu items for the cutout editor. Visibility toggles, zoom and side-toggle items
 * come from EditorMenuItemFactory, bound to the inherited menuBar. Four diagnostic toggles are
 * created only when Config reports a program admin; otherwise their build methods return null.
 * EditorViewMenuDirector decides which of the returned items are added and in what order.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.DesignerCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

public class CutoutViewMenuBuilder extends EditorViewMenuBuilder {

    public CutoutViewMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar);
    }

    @Override
    public DesignerCheckBoxMenuItem buildShowCutoutsMIT() {
        return EditorMenuItemFactory.createShowCutoutsMIT(menuBar);
    }

    @Override
    public DesignerCheckBoxMenuItem buildShowGraphicsMIT() {
        return EditorMenuItemFactory.createShowGraphicsMIT(menuBar);
    }

    @Override
    public DesignerCheckBoxMenuItem buildShowExclusionsMIT() {
        return EditorMenuItemFactory.createShowExclusionsMIT(menuBar);
    }

    @Override
    public DesignerCheckBoxMenuItem buildShowConstructionsMIT() {
        return EditorMenuItemFactory.createShowConstructionsMIT(menuBar);
    }

    @Override
    public DesignerCheckBoxMenuItem buildShowBuildSheetsMIT() {
        return EditorMenuItemFactory.createShowBuildSheetsMIT(menuBar);
    }

    @Override
    public DesignerCheckBoxMenuItem buildShowMaskingsMIT() {
        return EditorMenuItemFactory.createShowMaskingsMIT(menuBar);
    }

    @Override
    public DesignerCheckBoxMenuItem buildShowAbsoluteAreasMIT() {
        // Admin-only: for other users this returns null instead of an item. Whatever consumes the
        // builder must therefore accept a null from this method and the three after it.
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.createShowAbsoluteAreasMIT(menuBar);
        }

        return null;
    }

    @Override
    public DesignerCheckBoxMenuItem buildShowRectBoundsMIT() {
        // Same admin gate as the absolute-areas item, checked each time the item is built.
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.createShowRectBoundsMIT(menuBar);
        }

        return null;
    }

    @Override
    public DesignerCheckBoxMenuItem buildShowAbsoluteSegmentsMIT() {
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.createShowAbsoluteSegmentsMIT(menuBar);
        }

        return null;
    }

    @Override
    public DesignerCheckBoxMenuItem buildShowRelativeSegmentsMIT() {
        if (Config.Instance().isProgramAdmin()) {
            return EditorMenuItemFactory.createShowRelativeSegmentsMIT(menuBar);
        }

        return null;
    }

    /**
     * The zoom items are typed as check-box menu items, unlike the reset-view item, which is a
     * plain EditorMenuItem.
     */
    @Override
    public DesignerCheckBoxMenuItem buildZoomInMIT() {
        return EditorMenuItemFactory.createZoomInMIT(menuBar);
    }

    @Override
    public DesignerCheckBoxMenuItem buildZoomOutMIT() {
        return EditorMenuItemFactory.createZoomOutMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildResetViewMIT() {
        return EditorMenuItemFactory.createResetViewMIT(menuBar);
    }

    /**
     * Builds the item that switches which side of the 2D thing is drawn.
     */
    @Override
    public EditorMenuItem buildToggleThing2DToDrawSideMIT() {
        return EditorMenuItemFactory.createToggleThing2DToDrawSideMIT(menuBar);
    }

}
