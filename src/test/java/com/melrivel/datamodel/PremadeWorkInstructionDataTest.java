/*
 * Checks that a premade work instruction keeps its design process ID, file name and picture bytes
 * through a YAML export and import. The import uses a persister built only from the persistent
 * class file. It also checks that a missing picture file gives no instruction.
 */
package com.melrivel.datamodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.designer.reflection.YAMLPersister;
import com.melrivel.io.YAMLPersisterFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PremadeWorkInstructionDataTest {

    @Test
    void aPartsPremadeInstructionKeepsItsPictureWhenTheFileIsOpenedAgain(@TempDir Path dir) throws Exception {
        File picture = dir.resolve("bend.png").toFile();
        Files.write(picture.toPath(), new byte[]{1, 2, 3, 4});
        PartWorkInstructionData partWI = new PartWorkInstructionData();
        partWI.add(new PremadeWorkInstructionData.Builder()
                .withDesignProcessID("Bend 1").withInputFile(picture).buildFor(null).get());
        // Exported with the shared factory persister and read back with a fresh one, as a reopened
        // file would be.
        Map<String, Object> saved = YAMLPersisterFactory.Instance().exportToYAML(partWI);

        // a new session knows only the classes listed in the persistent class file
        YAMLPersister persister = new YAMLPersister(getClass().getClassLoader().getResourceAsStream(YAMLPersisterFactory.PERSISTENT_CLASS_FILE));
        PartWorkInstructionData read = (PartWorkInstructionData) persister.importFromYAML(saved).get(0);

        PremadeWorkInstructionData premade = (PremadeWorkInstructionData) read.getEntries().get(0);
        assertEquals("Bend 1", premade.getDesignProcessID());
        // Only the file's name is kept, not its temporary directory.
        assertEquals("bend.png", premade.getFilename());
        // The picture is held as Base64 text: bytes 1, 2, 3, 4 encode to AQIDBA==.
        assertEquals(Base64.getEncoder().encodeToString(new byte[]{1, 2, 3, 4}), premade.getImageWIData().getImageString());
    }

    @Test
    void aMissingPictureGivesNoInstruction(@TempDir Path dir) {
        // A path that does not exist makes buildFor return an empty Optional.
        assertFalse(new PremadeWorkInstructionData.Builder().withInputFile(dir.resolve("none.png").toFile()).buildFor(null).isPresent());
    }
}
