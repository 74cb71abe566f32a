/*
 * Narrows a wrapped visibility strategy so that a tool is shown only while the editor's renderer
 * is drawing a panel. The superclass check runs first, and the short-circuiting && means the
 * render target is looked up only when that check returns true.
 */
package com.melrivel.viewer3D.modular.context.tools.visibility;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing;
import com.melrivel.viewer.tools.ToolVisibilityDecorator;
import com.melrivel.viewer.tools.ToolVisibilityStrategy;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.util.Optional;

public class PanelVisibilityDecorator
        extends ToolVisibilityDecorator<DesignerActionEvent, Editor3DTool> {

    public PanelVisibilityDecorator(ToolVisibilityStrategy visibilityStrategy) {
        super(visibilityStrategy);
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt, Editor3DTool tool) {
        return super.isToolVisible(evt, tool) && isRenderingPanel(evt);
    }

    private boolean isRenderingPanel(DesignerActionEvent evt) {
        Optional<? extends Thing> root = evt.getSource()
                .getCanvas()
                .getRenderer()
                .getThingToRender();
        // An empty render target counts as not a panel, so the tool is hidden while nothing is
        // being rendered.
        return root.isPresent() && ThingInterrogator.isPanel(root.get());
    }

}
