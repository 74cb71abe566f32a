/*
 * Adds callbacks to the inherited onEdited for closing without edits, disposal, part-viewer
 * visibility and selection, which takes either a thing or a thick face with its cut-away 2D
 * things.
 */
package com.melrivel.viewer.editlisteners;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;

import java.util.Set;

public interface ThingEditFinishedListener extends ThingEditListener {

    public void onCloseNoEdit(Thing thing);

    public void onDispose(Thing thing);

    public void setPartViewerVisible(boolean b);

    public void onSelected(Thing thing);

    public void onSelected(ThickFace face, Set<Thing2D> cutAwayThings);

}
