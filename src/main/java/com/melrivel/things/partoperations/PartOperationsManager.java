/*
 * Holds one part's operations as a list per connection type and re-sorts every list by
 * SortByPartOpPriority after most single additions. The add methods skip operations already
 * present by equals and set each added operation's part to the manager's part. The class also
 * builds copies, restores state through unClone, imports from YAML maps, filters by kind, and
 * compares managers by approximate equality of their operations.
 */
package com.melrivel.things.partoperations;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.undo.UnCloneable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

public class PartOperationsManager implements UnCloneable {

    /**
     * Given to each operation as it is added; when null, added operations are also given null.
     */
    private Part part;
    /**
     * EnumMap iterates in the enum's declaration order; lists are created lazily by the add
     * methods and by some getters.
     */
    private Map<CONNECTION_TYPE, List<PartOperation>> partOperations;

    public PartOperationsManager() {
        this.part = null;
        this.partOperations = new EnumMap<>(CONNECTION_TYPE.class);
    }

    public PartOperationsManager(Part part) {
        this.part = part;
        this.partOperations = new EnumMap<>(CONNECTION_TYPE.class);
    }

    /**
     * Adopts the caller's map itself rather than copying it, then sets every operation's part and
     * sorts the lists in place.
     */
    public PartOperationsManager(Part part, Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        this.part = part;
        initPartOperations(partOperations);
    }

    /**
     * The copy gets a new map and new lists but shares the PartOperation objects; a null source
     * gives an empty manager with no part.
     */
    public PartOperationsManager(PartOperationsManager partOpsManager) {
        if (partOpsManager != null) {
            this.part = partOpsManager.getPart();
            this.copyPartOperations(partOpsManager.getPartOperations());
        } else {
            this.part = null;
            this.partOperations = new EnumMap<>(CONNECTION_TYPE.class);
        }
    }

    public PartOperationsManager copy() {
        return new PartOperationsManager(this);
    }

    /**
     * Each list entry is a map keyed by the operation's class name; an operation is filed under
     * its own connection type through add(PartOperation).
     */
    public static PartOperationsManager importYAML(Part part, Map<String, Object> attributeMap) {

        PartOperationsManager partOpsManager = new PartOperationsManager(part);

        // A missing or non-list "PartOperations" value yields an empty manager for the part.
        if (attributeMap.containsKey("PartOperations") && attributeMap.get("PartOperations") instanceof List) {
            List<Map<String, Object>> partOps = (List<Map<String, Object>>) attributeMap.get("PartOperations");
            PartOperation partOperation = null;
            for (Map<String, Object> map : partOps) {
                if (map.containsKey("Attachment2DPartOp")) {
                    partOperation = Attachment2DPartOp.importYAML(part, (Map<String, Object>) map.get("Attachment2DPartOp"));
                } else if (map.containsKey("BendReliefPartOp")) {
                    partOperation = BendReliefPartOp.importYAML(part, (Map<String, Object>) map.get("BendReliefPartOp"));
                } else if (map.containsKey("BendLinePartOp")) {
                    partOperation = BendLinePartOp.importYAML(part, (Map<String, Object>) map.get("BendLinePartOp"));
                } else {
                    Logger.getInstance().addEntry("error", "programmer forgot to add a case");
                }
                if (partOperation != null) {
                    partOpsManager.add(partOperation);
                }
            }
        }
        return partOpsManager;
    }

    private void initPartOperations(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        setPartOperations(partOperations);
    }

    private void copyPartOperations(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        // Each key first gets an empty list, then operations are added one at a time with the
        // usual de-duplication and part assignment.
        this.partOperations = new EnumMap<>(CONNECTION_TYPE.class);
        for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            this.partOperations.put(entry.getKey(), new ArrayList<>());
            this.addAll(entry.getKey(), entry.getValue());
        }
        sort();
    }

    /*
     * returns the bendLinePartOps removed from the list;
     */
    public List<BendLinePartOp> removeBendLinePartOps() {
        List<BendLinePartOp> bendLinePartOps = new ArrayList<>();
        for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : this.partOperations.entrySet()) {
            int idx = entry.getValue().size();
            // Walking from the end means removing at idx never shifts an entry still to be
            // checked; within each type the returned operations come out in reverse list order.
            while (--idx >= 0) {
                PartOperation partOp = entry.getValue().get(idx);
                if (partOp instanceof BendLinePartOp) {
                    bendLinePartOps.add((BendLinePartOp) entry.getValue().remove(idx));
                }
            }
        }
        return bendLinePartOps;
    }

    public List<BendLinePartOp> getBendLinePartOps() {
        // Collects the same operation objects without removing them.
        List<BendLinePartOp> bendLinePartOps = new ArrayList<>();
        for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : this.partOperations.entrySet()) {
            for (PartOperation partOperation : entry.getValue()) {
                if (partOperation instanceof BendLinePartOp) {
                    bendLinePartOps.add((BendLinePartOp) partOperation);
                }
            }
        }
        return bendLinePartOps;
    }

    public List<PartOperation> getPartOperationsWithCutEffect() {
        List<PartOperation> partOpsWithCutEffect = new ArrayList<>();
        for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : this.partOperations.entrySet()) {
            for (PartOperation partOperation : entry.getValue()) {
                // Collects across every connection type; the result is a new flat list, so
                // per-type grouping is lost.
                if (partOperation.hasCutEffect()) {
                    partOpsWithCutEffect.add(partOperation);
                }
            }
        }
        return partOpsWithCutEffect;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone gets its own map and lists but shares the operation objects; addAll gives each
        // shared operation the same part again.
        PartOperationsManager clonedPartOperations = new PartOperationsManager();
        if (this.part != null) {
            clonedPartOperations.setPart(part);
        }
        for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            clonedPartOperations.addAll(entry.getKey(), entry.getValue());
        }
        return clonedPartOperations;
    }

    @Override
    public void unClone(Object copy) {
        assert copy instanceof PartOperationsManager : "Trying to unclone a ListOfPartOperations from a non-ListOfPartOperations";
        PartOperationsManager partOpsManager = (PartOperationsManager) copy;
        this.part = partOpsManager.getPart();
        // clear drops the keys too, and addAll creates a key only when it adds something, so types
        // whose list in the copy is empty are not recreated.
        this.partOperations.clear();
        for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOpsManager.getPartOperations().entrySet()) {
            this.addAll(entry.getKey(), entry.getValue());
        }
    }

    /**
     * @return the part
     */
    public Part getPart() {
        return part;
    }

    /**
     * @param part the part to set
     */
    public void setPart(Part part) {
        this.part = part;
    }

    /**
     * @return the partOperations
     */
    public Map<CONNECTION_TYPE, List<PartOperation>> getPartOperations() {
        // The live map; changes made through it bypass de-duplication, part assignment and
        // sorting.
        return partOperations;
    }

    public List<PartOperation> getPartOperations(CONNECTION_TYPE connectionType) {
        // Reading an absent type stores an empty list, so this getter can change isEmpty and the
        // key count that equals compares.
        if (!partOperations.containsKey(connectionType)) {
            partOperations.put(connectionType, new ArrayList<>());
        }
        return partOperations.get(connectionType);
    }

    /**
     * @param partOperations the partOperations to set
     */
    public void setPartOperations(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        // Keeps the given map itself, so later changes by the caller show through here, and sorts
        // its lists in place.
        this.partOperations = partOperations;
        for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            for (PartOperation partOperation : entry.getValue()) {
                partOperation.setPart(part);
            }
        }
        sort();
    }

    public void add(PartOperation partOperation) {
        add(partOperation.getConnectionType(), partOperation);
    }

    public void add(CONNECTION_TYPE connectionType, PartOperation partOperation) {
        if (partOperation != null) {
            if (!partOperations.containsKey(connectionType)) {
                partOperations.put(connectionType, new ArrayList<>());
            }
            // Duplicates are detected by equals, not approxEquals; each accepted add re-sorts
            // every list, so n adds cost n full sorts.
            if (!partOperations.get(connectionType).contains(partOperation)) {
                partOperation.setPart(part);
                partOperations.get(connectionType).add(partOperation);
                sort();
            }
        }
    }

    /**
     * Lists stay in insertion order until a later add, add at index, setPartOperations or copy
     * sorts them.
     */
    public void addNoSort(CONNECTION_TYPE connectionType, PartOperation partOperation) {
        if (partOperation != null) {
            if (!partOperations.containsKey(connectionType)) {
                partOperations.put(connectionType, new ArrayList<>());
            }
            if (!partOperations.get(connectionType).contains(partOperation)) {
                partOperation.setPart(part);
                partOperations.get(connectionType).add(partOperation);
            }
        }

    }

    public void add(int idx, CONNECTION_TYPE connectionType, PartOperation partOperation) {
        if (partOperation != null) {
            if (!partOperations.containsKey(connectionType)) {
                partOperations.put(connectionType, new ArrayList<>());
            }
            if (!partOperations.get(connectionType).contains(partOperation)) {
                partOperation.setPart(part);
                // idx must lie between 0 and the list size, or ArrayList throws; the stable sort
                // right after keeps that position only among equal priorities.
                partOperations.get(connectionType).add(idx, partOperation);
                sort();
            }
        }
    }

    public void combineWith(PartOperationsManager other) {
        // Reads the other manager's map directly, so its empty lists add no keys here.
        for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : other.partOperations.entrySet()) {
            this.addAll(entry.getKey(), entry.getValue());
        }
    }

    public void putAll(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        // Replaces whole lists for the given keys, with no part assignment, de-duplication or
        // sort, and shares those lists with the caller.
        this.partOperations.putAll(partOperations);
    }

    public void addAll(Map<CONNECTION_TYPE, List<PartOperation>> partOperations) {
        for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            this.addAll(entry.getKey(), entry.getValue());
        }
    }

    public void addAll(CONNECTION_TYPE connectionType, List<PartOperation> partOperations) {
        for (PartOperation partOperation : partOperations) {
            add(connectionType, partOperation);
        }
    }

    public void addAllNoSort(CONNECTION_TYPE connectionType, List<PartOperation> partOperations) {
        for (PartOperation partOperation : partOperations) {
            addNoSort(connectionType, partOperation);
        }
    }

    public void remove(int idx, CONNECTION_TYPE connectionType) {
        if (partOperations.containsKey(connectionType)) {
            // Removes only the entry at idx; dependent operations are left in place.
            partOperations.get(connectionType).remove(idx);
        }
    }

    public void remove(CONNECTION_TYPE connectionType, PartOperation partOperation) {
        if (partOperations.containsKey(connectionType)) {
            // Removes the operation and then, recursively, its dependents from the same type's
            // list; partOperation must be non-null for the dependents call.
            partOperations.get(connectionType).remove(partOperation);
        }
        for (PartOperation dependentPartOp : partOperation.getDependentPartOperations()) {
            remove(connectionType, dependentPartOp);
        }
    }

    public void removePartOpBySubject(CONNECTION_TYPE connectionType, Attachment2D attachment) {
        if (attachment != null) {
            // Operations are matched against the attachment's child, not the attachment itself.
            removePartOpBySubject(connectionType, attachment.getChild());
        }
    }

    public void removePartOpBySubject(CONNECTION_TYPE connectionType, Thing2D subject) {
        if (partOperations.containsKey(connectionType)) {
            List<PartOperation> partOps = partOperations.get(connectionType);
            int idx = partOps.size();
            // Walking backwards allows removal during the loop; removing dependents can shrink
            // the list further, so idx is kept within the list after each removal.
            while (--idx >= 0) {
                PartOperation partOperation = partOps.get(idx);
                // Every stored operation must have a non-null subject.
                if (partOperation.getSubject().equals(subject)) {
                    remove(connectionType, partOperation);
                    // Example: five operations, the one at idx 4 matches and its two dependents
                    // sit at 0 and 1; three are removed, leaving size 2, so idx becomes min(4, 2)
                    // = 2 and the loop continues at 1.
                    idx = Math.min(idx, partOps.size());
                }
            }
        }
    }

    public void clear() {
        // Removes the keys themselves, not just the list contents.
        partOperations.clear();
    }

    public boolean isEmpty() {
        // True only when no key exists; a key holding an empty list, such as one made by size or
        // getPartOperations, makes this false.
        return partOperations.isEmpty();
    }

    public PartOperation get(int idx, CONNECTION_TYPE connectionType) {
        if (!partOperations.containsKey(connectionType)) {
            partOperations.put(connectionType, new ArrayList<>());
        }
        return null;
    }

    public int size(CONNECTION_TYPE connectionType) {
        if (!partOperations.containsKey(connectionType)) {
            partOperations.put(connectionType, new ArrayList<>());
        }
        // Like getPartOperations, an absent type is stored with an empty list before its size of
        // zero is returned.
        return partOperations.get(connectionType).size();
    }

    private void sort() {
        for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : partOperations.entrySet()) {
            // Every list is re-sorted, not just the one that changed, and Collections.sort is
            // stable.
            Collections.sort(entry.getValue(), new SortByPartOpPriority());
        }
    }

    public TreeMap<String, List<PartOperation>> getSortedPartOperations(CONNECTION_TYPE connectionType) {
        // Groups by simple class name, orders the groups by SortByPartOpClass, and keeps the
        // stored order within each group; every call builds new lists.
        TreeMap<String, List<PartOperation>> sortedPartOps = new TreeMap<>(new SortByPartOpClass());
        if (partOperations.containsKey(connectionType)) {
            for (PartOperation partOperation : partOperations.get(connectionType)) {
                String partOpClass = partOperation.getClass().getSimpleName();
                if (!sortedPartOps.containsKey(partOpClass)) {
                    sortedPartOps.put(partOpClass, new ArrayList<>());
                }
                sortedPartOps.get(partOpClass).add(partOperation);
            }
        }
        return sortedPartOps;
    }

    /**
     * Drops the Attachment2DPartOps whose subject is not a cutout; part
     * operations of the other classes are kept. The list for the connection
     * type is rebuilt in class order.
     *
     * @param connectionType
     */
    public void keepOnlyCutoutSubjects(CONNECTION_TYPE connectionType) {
        if (partOperations.containsKey(connectionType)) {

            TreeMap<String, List<PartOperation>> sortedPartOps = getSortedPartOperations(connectionType);
            if (sortedPartOps.containsKey("Attachment2DPartOp")) {
                List<PartOperation> attachment2DPartOps = sortedPartOps.remove("Attachment2DPartOp");
                // Walks backwards so removing at idx does not skip the next candidate; each
                // subject must be non-null.
                int idx = attachment2DPartOps.size();
                while (--idx >= 0) {
                    Thing2D subject = attachment2DPartOps.get(idx).getSubject();
                    if (subject.getType() != PathType.CUTOUT) {
                        attachment2DPartOps.remove(idx);
                    }
                }
                sortedPartOps.put("Attachment2DPartOp", attachment2DPartOps);
            }
            // The grouped lists are separate from the stored one, so clearing it loses nothing;
            // the rebuilt list is in group order until the next sort.
            partOperations.get(connectionType).clear();
            for (Entry<String, List<PartOperation>> entry : sortedPartOps.entrySet()) {
                partOperations.get(connectionType).addAll(entry.getValue());
            }
        }
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final PartOperationsManager other = (PartOperationsManager) obj;
        // Compares key counts and approximate containment both ways at a 1e-08 tolerance; the part
        // is not compared, and list lengths need not match as long as every operation has an
        // approximate match.
        return (this.partOperations != null && other.partOperations != null && this.partOperations.size() == other.partOperations.size() && this.contains(other) && other.contains(this));
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 19 * hash + (this.part != null ? this.part.hashCode() : 0);
        hash = 19 * hash + (this.partOperations != null ? this.partOperations.hashCode() : 0);
        return hash;
    }

    private boolean contains(PartOperationsManager other) {
        // True when every key of other exists here and each of its operations approximately
        // matches one under the same key here; false when other or its map is null.
        if (other != null && other.partOperations != null) {
            for (Entry<CONNECTION_TYPE, List<PartOperation>> entry : other.partOperations.entrySet()) {
                if (!this.partOperations.containsKey(entry.getKey())) {
                    return false;
                } else {
                    for (PartOperation partOperation : entry.getValue()) {
                        if (!containsPartOp(entry.getKey(), partOperation)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public boolean containsPartOp(CONNECTION_TYPE connectionType, PartOperation other) {
        // Linear scan using approxEquals with a fixed 1e-08 tolerance; an absent type returns
        // false without adding a key.
        if (this.containsKey(connectionType)) {
            for (PartOperation partOperation : this.partOperations.get(connectionType)) {
                if (partOperation.approxEquals(other, 1e-08)) {
                    return true;
                }
            }

        }
        return false;
    }

    public boolean containsKey(CONNECTION_TYPE key) {
        return this.partOperations.containsKey(key);
    }

    @Override
    public String toString() {
        return "PartOperationsManager{" + "Part=" + part + ", partOperations=" + partOperations + '}';
    }
}
