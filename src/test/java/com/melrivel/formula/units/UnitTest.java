/*
 * Round-trips a Unitless unit: exportPD appends its exported map to the list, and Unit.importYAML
 * must rebuild the same unit type from that map.
 */
package com.melrivel.formula.units;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UnitTest {

    @SuppressWarnings("unchecked")
    @Test
    void anExportedUnitlessUnitIsReadBackAsUnitless() {
        List<Object> exported = new ArrayList<>();
        new Unitless().exportPD(exported);

        assertTrue(Unit.importYAML((Map<String, Object>) exported.get(0)) instanceof Unitless);
    }
}
