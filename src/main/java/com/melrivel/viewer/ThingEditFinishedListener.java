/*
 * Extends the edit callback with notices for closing without an edit, disposal, selecting a thing
 * or 2D things on a face, and showing the part viewer.
 */
package com.melrivel.viewer;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Set;

public interface ThingEditFinishedListener extends ThingEditListener {
    public void onCloseNoEdit(Thing thing);

    public void onDispose(Thing assembly);

    public void setPartViewerVisible(boolean b);
    
    public void onSelected(Thing thingToRender);
    
    public void onSelected(ThickFace parentFace, Set<Thing2D> things2D);
}
