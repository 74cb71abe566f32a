/*
 * Picks a callout builder for an item by asking each registered creator in list order and using
 * the first that accepts it. If none accepts, createFor returns an empty Optional.
 */
package com.melrivel.things.solids.callout3D.creators;

import com.melrivel.things.Calloutable3D;
import com.melrivel.things.solids.callout3D.AbstractCallout3DState;
import com.melrivel.things.solids.callout3D.IsCallout3D;
import com.melrivel.utils.collections.ListHelpers;

import java.util.List;
import java.util.Optional;

public class Callout3DCreator {
    /**
     * Order matters. PemFlushNut is passed where a PEM is expected, so the flush-nut creator must
     * come before the general PEM one. A circle reporting both a countersink and a drilled hole
     * gets the countersink callout.
     */
    private final List<ICallout3DCreator> creators = ListHelpers.asArrayList(
            new PemFlushNutCallout3DCreator(),
            new PemCallout3DCreator(),
            new CskCallout3DCreator(),
            new TappedHoleCallout3DCreator(),
            new DrilledHoleCallout3DCreator(),
            new WeldCallout3DCreator(),
            new Thing2DCallout3DCreator(),
            new BendCallout3DCreator(),
            new ThingDifferenceCallout3DCreator());

    public Optional<IsCallout3D> createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState) {
        return creators.stream()
                .filter(creator -> creator.canCreateFor(calloutable))
                .findFirst()
                .map(creator -> creator.createFor(calloutable, callout3DState));
    }
}
