/*
 * Supplies the library-and-fasteners menu items. Each override returns a new item from
 * EditorMenuItemFactory, bound to the inherited menuBar. No item is gated on configuration, so
 * every method returns an item. EditorCutoutLibraryAndFastenerMenuDirector chooses the order.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

public class DefaultCutoutLibraryAndFastenersMenuBuilder extends EditorCutoutLibraryAndFastenersMenuBuilder {

    public DefaultCutoutLibraryAndFastenersMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar);
    }
    
    @Override
    public EditorMenuItem buildCutoutLibraryMIT() {
        return EditorMenuItemFactory.createCutoutLibraryMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildUpdateCutoutLibraryMIT() {
        return EditorMenuItemFactory.createUpdateCutoutLibraryMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildPlaceFastenerMIT() {
        return EditorMenuItemFactory.createPlaceFastenerMIT(menuBar);
    }

    /**
     * The D-port placement item is built the same way as the fastener item, through its own
     * factory method.
     */
    @Override
    public EditorMenuItem buildPlaceDPortMIT() {
        return EditorMenuItemFactory.createPlaceDPortMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildPlaceItemFromFileMIT() {
        return EditorMenuItemFactory.createPlaceItemFromFileMIT(menuBar);
    }
}
