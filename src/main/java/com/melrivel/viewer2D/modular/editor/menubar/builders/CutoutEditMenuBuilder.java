/*
 * Supplies edit-menu items for the cutout editor. Each override returns a new item from
 * EditorMenuItemFactory, bound to the inherited menuBar. Compared with DefaultEditMenuBuilder, it
 * adds edit-properties and shift-children items and does not override the callout or
 * unlock-templates items. Which items actually appear, and in what order, is decided by
 * EditorEditMenuDirector.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

public class CutoutEditMenuBuilder extends EditorEditMenuBuilder {

    public CutoutEditMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar);
    }

    @Override
    public EditorMenuItem buildDeleteMIT() {
        return EditorMenuItemFactory.createDeleteMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildCutMIT() {
        return EditorMenuItemFactory.createCutMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildCopyMIT() {
        return EditorMenuItemFactory.createCopyMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildPasteMIT() {
        return EditorMenuItemFactory.createPasteMIT(menuBar);
    }

    /**
     * This item is supplied here but not overridden in DefaultEditMenuBuilder.
     */
    @Override
    public EditorMenuItem buildEditPropertiesMIT() {
        return EditorMenuItemFactory.createEditPropertiesMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildViewPartTreeMIT() {
        return EditorMenuItemFactory.createViewPartTreeMIT(menuBar);
    }

    /**
     * Like edit-properties, the shift-children item is supplied only by this cutout builder among
     * the edit builders shown.
     */
    @Override
    public EditorMenuItem buildShiftChildrenMIT() {
        return EditorMenuItemFactory.createShiftChildrenMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildUndoMIT() {
        return EditorMenuItemFactory.createUndoMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildRedoMIT() {
        return EditorMenuItemFactory.createRedoMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildResetModeMIT() {
        return EditorMenuItemFactory.createResetModeMIT(menuBar);
    }

    @Override
    public EditorMenuItem buildPreferencesMIT() {
        return EditorMenuItemFactory.createPreferencesMIT(menuBar);
    }

}
