/*
 * Holds the list of DesignCheckRecord entries kept on an assembly and the operations over it.
 * Lookups match records to DesignCheckResults through isFor, a record can be added on demand,
 * another list can be merged while skipping matches, statuses are read and written, and the list
 * converts to and from YAML attribute maps through YAMLPersisterFactory.
 */
package com.melrivel.designcheck;

import com.melrivel.designcheck.DesignCheckRecord.DESIGN_CHECK_STATUS;
import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;
import com.melrivel.io.YAMLPersisterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

@Persist
public class DesignCheckRecords {
    @PersistList(argType = DesignCheckRecord.class)
    private List<DesignCheckRecord> records = new ArrayList();

    public List<DesignCheckRecord> getRecords() {
        // Returns the live list, so changes made through it change this object.
        return records;
    }

    public void setRecords(List<DesignCheckRecord> records) {
        this.records = records;
    }

    public int size() {
        return records.size();
    }

    public boolean isEmpty() {
        return records.isEmpty();
    }

    
    
    
    public void combine(DesignCheckRecords other) {
        // The sequential stream handles one element at a time, so each added record is already in
        // records when the next is checked; duplicates inside other are added only once.
        other.getRecords().stream()
                .filter(record -> !hasRecord(record))
                .forEach(record -> records.add(record));
    }

    public boolean hasRecord(DesignCheckRecord record) {
        return records.stream().anyMatch(r -> r.recordMatch(record));
    }

    /**
     * Find the record for a design check result.
     */
    public Optional<DesignCheckRecord> findRecordFor(DesignCheckResult result) {
        // If several records fit, findAny does not fix which one is returned.
        return records.stream().filter(record -> record.isFor(result)).findAny();
    }
    
    /**
     * Add a new record if the result doesn't have one
     * @return added record or original record if one matched
     */
    public DesignCheckRecord addRecordFor(DesignCheckResult result) {
        if(!hasRecordFor(result)) {
            records.add(DesignCheckRecord.createRecordFor(result));
        }
        // A record built from this result matches it by construction, so get succeeds after the
        // add.
        return findRecordFor(result).get();
    }
    
    public void removeRecord(DesignCheckRecord record) {
        records.remove(record);
    }
    
    public boolean hasRecordFor(DesignCheckResult result) {
        return records.stream().anyMatch(record -> record.isFor(result));
    }
    
    public DESIGN_CHECK_STATUS getStatusFor(DesignCheckResult result) {
        // A result with no record reads as NONE, the same as a record explicitly set to NONE.
        return findRecordFor(result).map(DesignCheckRecord::getStatus).orElse(DESIGN_CHECK_STATUS.NONE);
    }
    
    public void setStatusFor(DesignCheckResult result, DESIGN_CHECK_STATUS status) {
        // orElse evaluates addRecordFor eagerly, so a missing record is added first; when one
        // exists it adds nothing and returns the match, and either way that record gets the
        // status.
        findRecordFor(result).orElse(addRecordFor(result)).setStatus(status);
    }

    public Map<String, Object> export() {
        // A null or empty list exports as an empty map instead of YAML.
        if(this.records != null && !this.records.isEmpty()) {
            return YAMLPersisterFactory.Instance().exportToYAML(this);
        } else {
            return new HashMap();
        }
    }
    
    public static Optional<DesignCheckRecords> importYAML(Map<String, Object> attributeMap) {
        // Anything other than exactly one DesignCheckRecords from the import yields empty, as does
        // a map without the DesignCheckRecords key.
        if(attributeMap.containsKey("DesignCheckRecords"))
        {
            List<Object> importResult = YAMLPersisterFactory.Instance().importFromYAML(attributeMap);
            if(importResult.size() == 1 && importResult.get(0) instanceof DesignCheckRecords)
            {
                return Optional.of((DesignCheckRecords)importResult.get(0));
            }
        }
        return Optional.empty();
    }
   
    /**
     * Identifiers are built from the type and the thing ids.
     * Records with the same identifier overwrite each other in the map.
     * 
     * @return Map<Identifier, Map<String PropertyName, String description>>
     */
    public Map<String, Map<String, String>> createMap() {
        Map<String, Map<String, String>> idMap = new HashMap();
        records.forEach(record -> {
            Map<String, String> recordMap = new HashMap();
            recordMap.put("Type", record.getType());
            recordMap.put("Message", record.getMessage());
            // Identifiers ignore ID order, so records of the same type on IDs [a, b] and [b, a]
            // share a key and the later one in the list wins.
            idMap.put(record.createUniqueIdentifier(), recordMap);
        });
        return idMap;
    }
}
