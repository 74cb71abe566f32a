/*
 * Checks that a part tag's colour survives a round trip through its YAML exporter and back through
 * PartTag.importYAML.
 */
package com.melrivel.io.yaml.exporters.thing2d;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.workstations.entities.PartTag;

import java.awt.Color;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PartTagExporterTest {

    @Test
    void aTagIsSavedWithItsColourAndReadsBackInIt() throws Exception {
        PartTag tag = new PartTag("Bend A", "Arial", "Regular", "12", new Parser());
        tag.getColorComponent().setColor(Color.GREEN);
        tag.setBendLineID("bend1");

        // The exporter's map holds the tag's fields under the "PartTag" key. That inner map is
        // what this test passes to importYAML, together with a fresh parser. The cast is
        // unchecked.
        Map<String, Object> saved = (Map<String, Object>) new PartTagExporter().export(tag).get("PartTag");

        assertEquals(Color.GREEN, PartTag.importYAML(saved, new Parser()).getColorComponent().getColor());
    }
}
