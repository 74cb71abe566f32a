/*
 * Checks that naming a footprint prefixes the name onto its assembly and onto the part placed in
 * that assembly, and that setting the same name twice does not stack the prefix.
 */
package com.melrivel.things.thing2d.footprints;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;

import org.junit.jupiter.api.Test;

class FootprintTest {

    @Test
    void namingAFootprintAgainPrefixesItsAssemblyAndPartsOnce() {
        Assembly assembly = new Assembly("Bracket");
        Part part = new Part("Arm");
        new AbsolutePlace(assembly, part);
        Footprint footprint = new Footprint();
        footprint.setAssembly(assembly);

        footprint.setName("Mount");
        // A repeat with the same name must not give "Mount - Mount - Bracket".
        footprint.setName("Mount");

        assertEquals("Mount - Bracket", assembly.getName());
        assertEquals("Mount - Arm", part.getName());
    }
}
