/*
 * Round-trips a RevisionManager through the map that exportPD fills and importHelperYAML reads
 * back, and checks that the revision number and its single recorded modification keep their class
 * and version.
 */
package com.melrivel.formula.revisions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.formula.Parser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RevisionManagerImportTest {

    @Test
    void aSavedMountingBracketTransferIsReadBackWithItsRevision() {
        RevisionManager saved = new RevisionManager();
        saved.setRevision(3);
        saved.addRevisionModification(new MountingBracketTransferModification(2));
        Map<String, Object> file = new HashMap<>();
        // exportPD writes into the caller's map, and that same map goes straight to a fresh
        // manager, so only the in-memory map form is exercised here.
        saved.exportPD(file);

        RevisionManager read = new RevisionManager();
        read.importHelperYAML(file, new Parser());

        assertEquals(3, read.getRevision());
        List<AbstractRevisionChange> changes = read.getRevisionChanges();
        assertEquals(1, changes.size());
        assertTrue(changes.get(0) instanceof MountingBracketTransferModification);
        assertEquals(2, changes.get(0).getVersion());
    }
}
