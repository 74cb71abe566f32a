/*
 * Checks that a new MachinedThing carries Geometry, Constructor and GeometryComponent3D
 * components, and that copy() gives the copy its own Geometry instance. It also checks that a
 * sketch added to the copy's Sketches points back at the copy.
 */
package com.melrivel.things.solids.machining;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.things.components.GeometryComponent3D;

import org.junit.jupiter.api.Test;

class MachinedThingTest {

    @Test
    void aMachinedThingHoldsItsComponentsAndItsCopyGetsItsOwn() {
        MachinedThing thing = new MachinedThing();
        Geometry geometry = thing.getComponent(Geometry.class).get();
        assertTrue(thing.getComponent(Constructor.class).isPresent());
        assertTrue(thing.getComponent(GeometryComponent3D.class).isPresent());

        // copy() returns the wider base type, hence the cast.
        MachinedThing copy = (MachinedThing) thing.copy();
        Geometry copied = copy.getComponent(Geometry.class).get();

        assertNotSame(geometry, copied);
        Sketch sketch = new Sketch();
        copy.getComponent(Sketches.class).get().add(sketch);
        assertSame(copy, sketch.getMachinedThing());
    }
}
