/*
 * Checks that copying a panel's part keeps its metal thickness, and that this thickness is
 * positive so the equality cannot pass on two zeros.
 */
package com.melrivel.things;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.utils.TemplateBuilder;

import org.junit.jupiter.api.Test;

class MetalInfoTest {

    @Test
    void aCopiedPartHasTheThicknessOfItsMetal() {
        Config.Instance().setTesting(true);
        // The part is reached through the face named Panel Face; get() throws and fails the test
        // if the face has no parent part.
        Part part = (Part) ThingExplorer.findFacesWithName(TemplateBuilder.buildPanel(4.0, 3.0), "Panel Face").get(0).getParentPart().get();

        Part copy = (Part) part.copy();

        assertEquals(part.getMetal().getThickness(), copy.getMetal().getThickness(), 1e-9);
        assertTrue(copy.getMetal().getThickness() > 0);
    }
}
