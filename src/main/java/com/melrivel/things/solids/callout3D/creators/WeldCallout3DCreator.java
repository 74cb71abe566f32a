/*
 * Builds a text note callout for a weld that belongs to a part and registers it with that part's
 * 3D annotation manager. The note is labelled with the weld's class name and whether it is inside
 * or outside. No state handlers are registered, and the state argument is unused.
 */
package com.melrivel.things.solids.callout3D.creators;

import com.melrivel.things.Calloutable3D;
import com.melrivel.things.Part;
import com.melrivel.things.annotation.NoteCallout3D;
import com.melrivel.things.solids.callout3D.AbstractCallout3DState;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.things.welds.Weld;
import com.melrivel.utils.Constants;
import com.melrivel.utils.gui.FontFamilies;

public class WeldCallout3DCreator extends AbstractCallout3DCreator {
    @Override
    public boolean canCreateFor(Calloutable3D calloutable) {
        // The part must be present, because createFor calls get() on it without checking.
        return (calloutable instanceof Weld && ((Weld)calloutable).getPart().isPresent());
    }

    @Override
    public IsCallout3D createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState) {
        Weld weld = (Weld) calloutable;
        
        Part parentPart = weld.getPart().get();
        String calloutText = weld.getClass().getSimpleName() + Constants.eol + (weld.isInSide() ? "Inside" : "Outside");
        NoteCallout3D callout3D = new NoteCallout3D(calloutText, FontFamilies.getDefaultFont(), parentPart.getParser());
        callout3D.addThingToCallout(weld);
        parentPart.getAnnotation3DManager().add(callout3D);

        return callout3D;
    }
}
