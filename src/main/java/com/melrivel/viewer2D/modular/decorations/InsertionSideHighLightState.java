/*
 * Judges a 2D thing as viewed green when the side it is placed from matches its parent part's
 * green-bottom setting.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;

public class InsertionSideHighLightState extends AbstractHighLightState{

    @Override
    public boolean isViewingGreen(Thing2D thing) {

        // A thing with no parent part is treated as green-bottom.
        boolean greenBottom = thing.getParentPart().map(Part::isGreenBottom).orElse(true);
        boolean placedBottom = thing.isOnBottom();


        // A PEM's side comes from PEMInterrogator rather than isOnBottom; for example, a PEM
        // placed from the top of a green-bottom part returns false.
        if (thing instanceof PEM) {
            placedBottom = PEMInterrogator.isPlacedFromBottom((PEM) thing);
        }

        return placedBottom == greenBottom;
    }

    @Override
    public String toString() {
        return "INSERTION SIDE";
    }


}
