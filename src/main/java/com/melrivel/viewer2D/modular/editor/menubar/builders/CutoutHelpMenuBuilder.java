/*
 * Supplies help-menu items for the cutout editor. Three items come from DesignerMenuItemFactory
 * without any menu-bar state. Only the About item reaches into the editor.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer.menuitems.DesignerMenuItem;
import com.melrivel.viewer.menuitems.DesignerMenuItemFactory;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;

public class CutoutHelpMenuBuilder extends EditorHelpMenuBuilder {
    public CutoutHelpMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar);
    }
    @Override
    public DesignerMenuItem buildEditorDocumentationMIT() {
        return DesignerMenuItemFactory.createEditorDocumentationMIT();
    }

    @Override
    public DesignerMenuItem buildGoToForumMIT() {
        return DesignerMenuItemFactory.createGoToForumMIT();
    }

    @Override
    public DesignerMenuItem buildShowWhatsNewMIT() {
        return DesignerMenuItemFactory.createShowWhatsNewMIT();
    }

    /**
     * Builds the About item with the editor's parent AWT window, so menuBar and its editor must be
     * set when this runs.
     */
    @Override
    public DesignerMenuItem buildAboutPDMIT() {
        return DesignerMenuItemFactory.createAboutPDMIT(menuBar.getEditor().getParentAWTWindow());
    }
}
