/*
 * Checks that a view point with no visibility exports a map without a Visibility key. Importing
 * that map must give a view point whose visibility is null and which does not report having the
 * Welds category.
 */
package com.melrivel.things.viewThing3Ds;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.melrivel.formula.Parser;
import com.melrivel.viewer.utils.visibility.CategoryVisibility;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ViewPtVisibilityTest {

    @Test
    void aViewPointWithoutVisibilityIsSavedAndReadBackWithoutOne() {
        Map<String, Object> saved = new ViewPtVisibility().exportPD();
        Map<String, Object> attributes = (Map<String, Object>) saved.get("ViewPt Visibility");

        assertFalse(attributes.containsKey("Visibility"));
        ViewPtVisibility read = ViewPtVisibility.importYAML(attributes, new Parser());
        assertNull(read.getVisibility());
        assertFalse(read.hasVisibility(new CategoryVisibility("Welds")));
    }
}
