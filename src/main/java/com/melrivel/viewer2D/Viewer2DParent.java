/*
 * Callbacks a 2D viewer makes to whoever hosts it: reporting an edited or unedited design, a
 * selected thing or face with its Thing2Ds, and supplying the parent AWT window.
 */
package com.melrivel.viewer2D;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.rendering.RendererParent;

import java.awt.Window;
import java.util.Optional;
import java.util.Set;

public interface Viewer2DParent {
    public void onEdited(Thing design);
    public void onCloseNoEdit(Thing design);

    public void onSelected(Thing thing);
    public void onSelected(ThickFace face, Set<Thing2D> thing2Ds);
    Window getParentAwtWindow();

    /**
     * Empty by default, so implementers without a renderer parent need not override this.
     */
    default public Optional<RendererParent> getRendererParent() {
        return Optional.empty();
    }
}
