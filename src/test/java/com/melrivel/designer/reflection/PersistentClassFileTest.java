package com.melrivel.designer.reflection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.things.DesignerColor;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/**
 * A design read in a new session: the persister knows the classes only from the persistent class
 * file, as the factory builds it.
 */
class PersistentClassFileTest {

    /**
     * Each call reads the class file again, so the persister knows nothing from earlier exports.
     */
    private static YAMLPersister freshPersister() {
        return new YAMLPersister(YAMLPersisterFactory.class.getClassLoader().getResourceAsStream(YAMLPersisterFactory.PERSISTENT_CLASS_FILE));
    }

    @Test
    void aSavedColorIsReadBackBeforeAnythingIsWritten() {
        // The components must equal those of DesignerColor.ORANGE, since equality with that
        // constant is asserted.
        Map<String, Object> text = new Yaml().load("DesignerColor: {r: 255, g: 200, b: 0, a: 255}");
        assertEquals(List.of(DesignerColor.ORANGE), freshPersister().importFromYAML(text));
    }

    @Test
    void entriesNamingNoPersistentClassAreSkipped() {
        // An unknown key yields an empty list rather than an exception.
        assertTrue(freshPersister().importFromYAML(Map.of("NoSuchClass", Map.of("r", 1))).isEmpty());
    }
}
