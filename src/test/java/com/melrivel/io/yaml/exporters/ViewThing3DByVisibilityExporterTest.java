/*
 * Exports a ViewThing3DByVisibility built with a null visibility, and checks that the attribute
 * map under "ViewThing3DByVisibility" leaves out "Visibility" rather than storing null, while
 * still holding "ViewThing3D".
 */
package com.melrivel.io.yaml.exporters;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3DByVisibility;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ViewThing3DByVisibilityExporterTest {

    @Test
    void aViewWithoutVisibilityIsSavedWithoutOne() {
        Map<String, ?> saved = new ViewThing3DByVisibilityExporter().export(new ViewThing3DByVisibility(null, new ViewThing3D()));
        // Unchecked cast: the exporter maps the type name to that object's attribute map.
        Map<String, Object> attributes = (Map<String, Object>) saved.get("ViewThing3DByVisibility");

        assertFalse(attributes.containsKey("Visibility"));
        assertTrue(attributes.containsKey("ViewThing3D"));
    }
}
