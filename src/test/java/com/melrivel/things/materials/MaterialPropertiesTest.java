/*
 * Checks exclusion zone widths looked up by material name and gauge. Two listed pairs give their
 * own widths, and an unlisted gauge or material falls back to 0.25.
 */
package com.melrivel.things.materials;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MaterialPropertiesTest {

    @Test
    void theExclusionZoneComesFromTheMaterialFileByDesignerName() {
        assertEquals(0.24, MaterialProperties.getExclusionZoneWidth("Cold Rolled Steel", "16"), 1e-9);
        assertEquals(0.204, MaterialProperties.getExclusionZoneWidth("Aluminum", "16"), 1e-9);
    }

    @Test
    void aGaugeOrMaterialNotInTheFileGetsTheDefaultWidth() {
        // A known material with gauge 3, and a known gauge with an unknown material, both get the
        // fallback width.
        assertEquals(0.25, MaterialProperties.getExclusionZoneWidth("Cold Rolled Steel", "3"), 1e-9);
        assertEquals(0.25, MaterialProperties.getExclusionZoneWidth("Unobtainium", "16"), 1e-9);
    }
}
