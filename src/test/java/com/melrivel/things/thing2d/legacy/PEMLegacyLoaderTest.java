/*
 * Checks that the legacy XML loader, given a PEM element whose part number belongs to a library
 * item that is not a PEM, returns a placeholder PEM carrying that part number.
 */
package com.melrivel.things.thing2d.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.utils.dirs.DataDirs;

import java.io.StringReader;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

class PEMLegacyLoaderTest {

    /**
     * Shared by the class; the override set before all tests makes the library lookup read from
     * this directory.
     */
    @TempDir
    static Path dataDir;

    @BeforeAll
    static void useATemporaryDataDirectory() {
        DataDirs.setOverrideDataDir(dataDir.toString());
    }

    /** The main library's template has this part number, and it is no PEM. */
    @Test
    void aPartNumberOfALibraryItemThatIsNoPemGivesAPlaceholder() throws Exception {
        // A minimal PEM element with only a PartNumber child, parsed from a string with the JDK's
        // DOM parser.
        Element el = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<PEM><PartNumber>Flat Panel Template</PartNumber></PEM>")))
                .getDocumentElement();

        PEM pem = PEMLegacyLoader.importPD(null, el, new Parser());

        assertEquals("Flat Panel Template", pem.getPartnumber().toString());
        assertTrue(pem.isPlaceholder());
    }
}
