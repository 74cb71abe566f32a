/*
 * Contract for callout builders: canCreateFor tests whether an item is supported, and createFor
 * builds its callout for a display state.
 */
package com.melrivel.things.solids.callout3D.creators;

import com.melrivel.things.Calloutable3D;
import com.melrivel.things.solids.callout3D.AbstractCallout3DState;
import com.melrivel.things.solids.callout3D.IsCallout3D;

public interface ICallout3DCreator {
    boolean canCreateFor(Calloutable3D calloutable);
    IsCallout3D createFor(Calloutable3D calloutable, AbstractCallout3DState callout3DState);
}
