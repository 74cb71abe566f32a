/*
 * Checks DesignTraits round trips through a map. Encrypted set to true survives export and import.
 * An empty map gives a design that is not encrypted and is exportable. Exportable read as false
 * stays false after another export and import.
 */
package com.melrivel.things;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class DesignTraitsTest {

    @Test
    void theEncryptedFlagSurvivesSaveAndLoad() {
        DesignTraits traits = new DesignTraits();
        traits.setEncrypted(true);

        Map<String, Object> map = new HashMap<>();
        traits.exportToMap(map);

        assertTrue(DesignTraits.importFromMap(map).isEncrypted());
    }

    @Test
    void aDesignSavedWithoutTheFlagsIsPlainAndExportable() {
        DesignTraits traits = DesignTraits.importFromMap(new HashMap<>());

        assertFalse(traits.isEncrypted());
        assertTrue(traits.isExportable());
    }

    @Test
    void aThingMarkedNotExportableStaysSo() {
        Map<String, Object> map = new HashMap<>();
        // Stored as the string "false" rather than a Boolean, so the import must accept text.
        map.put("exportable", "false");

        Map<String, Object> saved = new HashMap<>();
        DesignTraits.importFromMap(map).exportToMap(saved);

        assertFalse(DesignTraits.importFromMap(saved).isExportable());
    }
}
