/*
 * Checks that a port's rotation survives being written in the version 3 format to a DOM element
 * and read back.
 */
package com.melrivel.things.thing2d.paths;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.attachments.Attachment2D;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;

class DPortTest {

    @Test
    void aRotatedPortComesBackFromTheVersion3FormatTurnedTheSameWay() throws Exception {
        Parser p = new Parser();
        DPort port = new DPort(1.0, 1.2, p);
        port.setAttach2D(new Attachment2D(2.0, 3.0, 30.0, p));

        // Exports into a fresh, empty DOM document and imports the result with the same parser and
        // null as the last argument. The port read back must still be turned 30 degrees
        // counter-clockwise.
        DPort read = (DPort) DPort.importVer3PD(port.exportVer3PD(
                DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()), p, null);

        assertEquals(30.0, read.getAttach2D().getDRotCCW(), 1e-9);
    }
}
