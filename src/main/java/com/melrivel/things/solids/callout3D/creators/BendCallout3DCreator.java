/*
 * Builds a text note for a bend that shows its class name and outer radius in inch units, and
 * registers the note with the parent part's annotation manager. The display state is not used.
 */
package com.melrivel.things.solids.callout3D.creators;

import com.melrivel.formula.Parser;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.Units;
import com.melrivel.things.annotation.NoteCallout3D;
import com.melrivel.things.solids.callout3D.AbstractCallout3DState;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.utils.gui.FontFamilies;

public class BendCallout3DCreator extends AbstractCallout3DCreator {
    @Override public boolean canCreateFor(Calloutable3D calloutable) {
        return calloutable instanceof Bend;
    }

    @Override public IsCallout3D createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState) {
        Bend bend = (Bend) calloutable;
        // When there is no parent part, a fresh Parser is used and the note is not added to any
        // annotation manager below.
        Parser p = bend.getParentPart().map(Thing::getParser).orElse(new Parser());
        String bendORad = Units.formatedUnitsInches(bend.getoRad());
        // getSimpleName reads the runtime class, so a subclass of Bend shows its own name in the
        // text.
        String calloutText = bend.getClass().getSimpleName() + " Radius: " + bendORad;
        NoteCallout3D callout3D = new NoteCallout3D(calloutText, FontFamilies.getDefaultFont(), p);
        callout3D.addThingToCallout(bend);
        bend.getParentPart().map(Thing3D::getAnnotation3DManager).ifPresent(manager -> manager.add(callout3D));
        return callout3D;
    }
}
