/*
 * Round-trips persisted objects through YAML maps. Design check records go through their own
 * export and importYAML. A thing ID reference goes through the factory persister, where the ID's
 * concrete class must come back.
 */
package com.melrivel.designer.reflection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import com.melrivel.designcheck.DesignCheckRecord;
import com.melrivel.designcheck.DesignCheckRecords;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.id.InParentID;

class YAMLPersisterTest {

    @Test
    void designCheckRecordsSurviveExportAndImport() {
        DesignCheckRecord record = new DesignCheckRecord();
        record.setType("BendLineChecker");
        record.setThingIDs(List.of("a", "b"));
        record.setStatus(DesignCheckRecord.DESIGN_CHECK_STATUS.USER_ACCEPTED);
        DesignCheckRecords records = new DesignCheckRecords();
        records.setRecords(new java.util.ArrayList<>(List.of(record)));

        Map<String, Object> saved = records.export();
        // importYAML returns an Optional, and get throws if it is empty.
        DesignCheckRecord read = DesignCheckRecords.importYAML(saved).get().getRecords().get(0);
        assertEquals("BendLineChecker", read.getType());
        assertEquals(List.of("a", "b"), read.getThingIDs());
        assertEquals(DesignCheckRecord.DESIGN_CHECK_STATUS.USER_ACCEPTED, read.getStatus());
    }

    @Test
    void aFieldOfAnAbstractTypeComesBackAsTheClassThatWasSaved() {
        ThingIDReference<?> ref = new ThingIDReference<>(new InParentID("part-7"), Optional.empty());
        YAMLPersister persister = YAMLPersisterFactory.Instance();
        Map<String, Object> saved = persister.exportToYAML(ref);
        // One exported object gives one imported object.
        List<Object> read = persister.importFromYAML(saved);
        assertEquals(1, read.size());
        ThingIDReference<?> back = (ThingIDReference<?>) read.get(0);
        // The saved class, InParentID, is recreated rather than some other implementation of the
        // ID's declared type.
        assertTrue(back.getId() instanceof InParentID);
        // It equals a new InParentID with the same text, so the value is kept too.
        assertEquals(new InParentID("part-7"), back.getId());
    }
}
