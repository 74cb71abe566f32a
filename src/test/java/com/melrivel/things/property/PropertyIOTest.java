/*
 * Round-trips typed properties through a map and also reads raw entries. A string, a double and a
 * flag property come back with their values. An entry whose value has the wrong type, or whose key
 * no handler reads, yields no property.
 */
package com.melrivel.things.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class PropertyIOTest {

    @Test
    void typedPropertiesSurviveExportAndImport() {
        Properties properties = new Properties();
        properties.add(Properties.SHORT_DESCRIPTION, "Lid");
        properties.add(Properties.DEPTH, 0.5);
        // Added without a value; after import it reads as PEM_ON_TOP set to true.
        properties.add(Properties.PEM_ON_TOP_PROPERTY);

        Map<String, Object> map = new HashMap<>();
        PropertyIO.exportToMap(map, properties);
        // The export puts a list under the properties key, and that list is what importFromMap
        // reads back.
        Properties imported = PropertyIO.importFromMap((List) map.get("properties"));

        assertEquals(Optional.of("Lid"), imported.getValueFor(Properties.SHORT_DESCRIPTION, String.class));
        assertEquals(Optional.of(0.5), imported.getValueFor(Properties.DEPTH, Double.class));
        assertTrue(imported.has(Properties.PEM_ON_TOP, true));
    }

    @Test
    void anEntryThatNoHandlerReadsIsDropped() {
        // Each raw entry maps a property type name to a name and value pair; here the value 3.0 is
        // not a string.
        Map<String, Object> wrongValueType = Collections.singletonMap("StringProperty", Arrays.asList("Name", 3.0));
        Map<String, Object> unknownKey = Collections.singletonMap("ColorProperty", Arrays.asList("Name", "red"));

        Properties imported = PropertyIO.importFromMap(Arrays.asList(wrongValueType, unknownKey));

        assertTrue(imported.getProperties().isEmpty());
    }
}
