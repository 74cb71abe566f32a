/*
 * Reads a version 5 Bend element into Bend_v6 and checks that the kfactor attribute becomes the k
 * factor of the imported bend.
 */
package com.melrivel.things.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.MetalInfo;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class Bend_v6Test {

    @Test
    void aVersion5BendKeepsItsKFactor() throws Exception {
        Element bend = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("Bend");
        bend.setAttribute("kfactor", "0.42");
        bend.setAttribute("length", "10");
        bend.setAttribute("angle", "90");
        bend.setAttribute("irad", "0.06");
        bend.setAttribute("name", "Bend1");
        // The part supplies the parser and metal that the import needs.
        Part_v6 part = new Part_v6();

        Bend_v6 imported = Bend_v6.importV5(part, bend, part.getParser(), part.getMetal());

        assertEquals(0.42, imported.getkFac().getVal(), 1e-9);
    }
}
