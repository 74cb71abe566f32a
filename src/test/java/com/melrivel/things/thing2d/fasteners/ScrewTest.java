/*
 * Checks three things on a flathead Screw built with the same dimensions each time. A metric
 * screw's 90-degree angle must survive export and import, a copy must keep the self-tapping flag,
 * and unClone of a backup must undo a length change.
 */
package com.melrivel.things.thing2d.fasteners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;
import com.melrivel.io.yaml.exporters.thing2d.ScrewExporter;
import com.melrivel.space.Value;
import com.melrivel.things.partnumber.FixedPartnumber;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ScrewTest {

    private static Screw screw(String thread, String angle, Parser p) throws Exception {
        // The first number, "0.5", is the length the undo test expects back; thread and angle are
        // the values that vary between tests.
        Screw screw = new Screw("screw", "0.5", "0.06", "0.25", "0.15", "0.03", "0.1", thread, angle, true,
                Screw.SCREW_FINISH.NATURAL, "phillips", p);
        screw.setPartnumber(new FixedPartnumber("xx-phillips flathead"));
        return screw;
    }

    @Test
    void aMetricFlatheadScrewSavedAndOpenedAgainKeepsItsNinetyDegreeCountersink() throws Exception {
        Parser p = new Parser();
        @SuppressWarnings("unchecked")
        Map<String, Object> saved = new HashMap<>((Map<String, Object>) new ScrewExporter().export(screw("m3", "90", p)).get("Screw"));

        assertEquals(90.0, Screw.importYAML(saved, p).getAngle().getVal(), 1e-9);
    }

    @Test
    void aCopiedSelfTappingScrewIsSelfTapping() throws Exception {
        Screw screw = screw("6-32", "82", new Parser());
        screw.setSelfTapping(true);

        assertTrue(screw.copy().isSelfTapping());
    }

    @Test
    void undoingALengthChangeGivesTheScrewItsOldLength() throws Exception {
        Parser p = new Parser();
        Screw screw = screw("6-32", "82", p);
        Screw backup = screw.backUpClone();
        screw.setLength(new Value(1.0, p));

        screw.unClone(backup);

        assertEquals(0.5, screw.getLength().getVal(), 1e-9);
    }
}
