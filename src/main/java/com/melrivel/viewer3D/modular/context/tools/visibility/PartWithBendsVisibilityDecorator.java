/*
 * Narrows a wrapped visibility strategy so that a tool is shown only while the renderer is drawing
 * a 3D thing that has bends. The superclass check runs first, and the short-circuiting && skips
 * the render lookup when it returns false.
 */
package com.melrivel.viewer3D.modular.context.tools.visibility;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.tools.ToolVisibilityDecorator;
import com.melrivel.viewer.tools.ToolVisibilityStrategy;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;

import java.util.Optional;

public class PartWithBendsVisibilityDecorator
        extends ToolVisibilityDecorator<DesignerActionEvent, Editor3DTool> {

    public PartWithBendsVisibilityDecorator(ToolVisibilityStrategy visibilityStrategy) {
        super(visibilityStrategy);
    }

    @Override
    public boolean isToolVisible(DesignerActionEvent evt, Editor3DTool tool) {
        return super.isToolVisible(evt, tool) && isRenderingNonPanel(evt);
    }

    private boolean isRenderingNonPanel(DesignerActionEvent evt) {
        Optional<? extends Thing> root = evt.getSource()
                .getCanvas()
                .getRenderer()
                .getThingToRender();
        // The instanceof test runs before the cast, so a rendered Thing that is not a Thing3D
        // yields false instead of throwing ClassCastException. An empty target also yields false.
        return root.isPresent() && root.get() instanceof Thing3D && ThingInterrogator.hasBends(
                (Thing3D)root.get());
    }

}
