/*
 * Keeps the text lines of a header in three string lists. persistents holds the entries that reset
 * restores. added holds the entries shown, and getVisible returns a copy of it. removed holds
 * entries taken out of added, which addLastRemoved brings back last-in-first-out. Mutators return
 * this so calls can chain. Moves between lists go through addAdded and addRemoved, so entries
 * placed by those methods are never null, empty or duplicated in added. Entries are matched by
 * full equality, or by the identifier methods, which take the first entry containing a prefix such
 * as the HeaderHelpers identifiers.
 */
package com.melrivel.workstations.header;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.designer.reflection.PersistList;
import com.melrivel.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

@Persist
public class HeaderData {

    @PersistList(refName = "persistents", argType = String.class)
    private List<String> persistents;
    @PersistList(refName = "added", argType = String.class)
    private List<String> added;
    @PersistList(refName = "removed", argType = String.class)
    private List<String> removed;
    /**
     * Has no PersistList annotation. The default constructor sets it false, the copy constructor
     * copies it, and otherwise only its accessors touch it.
     */
    private boolean useThisOnlyForView;

    public HeaderData() {
        this.useThisOnlyForView = false;
        this.persistents = new ArrayList<>();
        this.added = new ArrayList<>();
        this.removed = new ArrayList<>();
    }

    /**
     * Each list is copied into a new ArrayList, so changing the copy's lists does not touch the
     * source's lists.
     */
    public HeaderData(HeaderData other) {
        this.useThisOnlyForView = other.useThisOnlyForView;
        this.persistents = new ArrayList<>(other.persistents);
        this.added = new ArrayList<>(other.added);
        this.removed = new ArrayList<>(other.removed);
    }

    public final HeaderData copy() {
        return new HeaderData(this);
    }

    /**
     * Cleans the persistent, added and removed entries of identifier-based data
     * before adding them to the given header, dropping duplicates.
     */
    public final void transferDataTo(HeaderData headerData) {
        headerData.persistents.addAll(cleanHeaderData(persistents));
        // Each target list is appended to and then rebuilt with distinct(), which keeps the first
        // occurrence of each entry in order; e.g. target added [A] plus cleaned source [A, B]
        // gives [A, B]. The target's fields are replaced by new lists, so references taken earlier
        // from its getters stop tracking it.
        headerData.persistents = headerData.persistents.stream()
                .distinct()
                .collect(Collectors.toList());

        headerData.added.addAll(cleanHeaderData(added));
        headerData.added = headerData.added.stream()
                .distinct()
                .collect(Collectors.toList());

        headerData.removed.addAll(cleanHeaderData(removed));
        headerData.removed = headerData.removed.stream()
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Drops any entry containing one of seven identifier prefixes (job, quantity, company, part,
     * material, symmetry, finish), matched by substring. For example "Job #: 42" and "Material:
     * Steel" are dropped while "Note: deburr" stays. The input list itself is not changed.
     */
    private List<String> cleanHeaderData(List<String> data) {
        return data.stream()
                .filter(e -> !e.contains(HeaderHelpers.JOB_IDENTIFIER))
                .filter(e -> !e.contains(HeaderHelpers.QUANTITY_IDENTIFIER))
                .filter(e -> !e.contains(HeaderHelpers.COMPANY_IDENTIFIER))
                .filter(e -> !e.contains(HeaderHelpers.PART_IDENTIFIER))
                .filter(e -> !e.contains(HeaderHelpers.MATERIAL_IDENTIFIER))
                .filter(e -> !e.contains(HeaderHelpers.SYMMETRY_IDENTIFIER))
                .filter(e -> !e.contains(HeaderHelpers.FINISH_IDENTIFIER))
                .collect(Collectors.toList());
    }

    public List<String> getVisible() {
        // Builds a fresh list, so callers may change it without affecting added.
        List<String> visible = new ArrayList<>();
        added.forEach(info -> visible.add(info));
        return visible;
    }

    /**
     * Copies the whole added list on every call before indexing it; an out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public String getVisible(int index) {
        return getVisible().get(index);
    }

    public List<String> getAll() {
        // Added entries come first, then removed ones, each in list order.
        List<String> visible = new ArrayList<>();
        added.forEach(info -> visible.add(info));
        removed.forEach(info -> visible.add(info));
        return visible;
    }

    public HeaderData modifyVisible(int index, String content) {
        // Writes straight into added, with none of the null, empty or duplicate checks that
        // addAdded makes.
        added.set(index, content);
        return this;
    }

    public HeaderData removeLastAdded() {
        if (!added.isEmpty()) {
            // addRemoved strips every equal copy from added and appends the entry to removed, so
            // addLastRemoved can bring it back.
            this.addRemoved(added.get(added.size() - 1));
        }
        return this;
    }

    public HeaderData remove(int selectedIndex) {
        // -1 means no selection and an index past the end is ignored; any other negative index
        // reaches added.get and throws.
        if (-1 != selectedIndex) {
            if (selectedIndex < added.size()) {
                this.addRemoved(added.get(selectedIndex));
            }
        }
        return this;
    }

    public HeaderData removeEntryWithIdentifier(String identifier) {
        // Only the first added entry containing the identifier is moved.
        getAddedEntryByIdentifier(identifier).ifPresent(this::addRemoved);
        return this;
    }

    public HeaderData addLastRemoved() {
        if (!removed.isEmpty()) {
            // The entry leaves removed even when addAdded skips it because added already holds an
            // equal string.
            addAdded(removed.remove(removed.size() - 1));
        }
        return this;
    }

    public HeaderData addPersistent(String content) {
        // Null and empty strings are ignored. A new persistent is also appended to added unless
        // added already holds it, while an existing persistent is left as it is.
        if (null != content) {
            if (!content.isEmpty()) {
                if (!checkStringInPersists(content)) {
                    persistents.add(content);
                    addAdded(content);
                }
            }
        }
        return this;
    }

    public HeaderData addPersistents(List<String> contents) {
        contents.forEach((content) -> {
            addPersistent(content);
        });
        return this;
    }

    public HeaderData addAdded(String content) {
        if (null != content) {
            if (!content.isEmpty()) {
                if (!checkStringInAdded(content)) {
                    added.add(content);
                }
            }
        }
        return this;
    }

    public HeaderData addAddeds(List<String> contents) {
        contents.forEach((content) -> {
            addAdded(content);
        });
        return this;
    }

    /**
     * Inserts at index instead of appending; ArrayList.add throws IndexOutOfBoundsException for a
     * negative index or one greater than the size.
     */
    public HeaderData addAdded(int index, String content) {
        if (null != content) {
            if (!content.isEmpty()) {
                if (!checkStringInAdded(content)) {
                    added.add(index, content);
                }
            }
        }
        return this;
    }

    public HeaderData addRemoved(String content) {
        if (null != content) {
            if (!content.isEmpty()) {
                // added is rebuilt without any copy equal to content and replaced by a new list,
                // so a list taken earlier from getAdded no longer reflects it. content goes onto
                // removed even if it was not in added or is already in removed.
                added = added.stream()
                        .filter((add) -> !add.equals(content))
                        .collect(Collectors.toList());
                removed.add(content);
            }
        }
        return this;
    }

    /**
     * Have to check the added content against what the persistents contain.
     * if added content does not exist in persistents, then add it to nonPersists
     * and remove the added content.
     */
    public HeaderData reset() {
        removed.clear();
        // Example: persistents [P, Q], added [P, X] and removed [Y] end as added [P, Q], in
        // persistents order, and removed [X]. Persistent entries that had been removed come back.
        List<String> nonPersists = added.stream()
                .filter((add) -> !checkStringInPersists(add))
                .collect(Collectors.toList());
        added.clear();
        added.addAll(persistents);
        nonPersists.forEach((nonPersist) -> {
            addRemoved(nonPersist);
        });
        return this;
    }

    /**
     * These checks use full string equality, unlike the identifier lookups below, which match by
     * substring.
     */
    protected boolean checkStringInPersists(String str) {
        if (persistents.isEmpty()) {
            return false;
        }
        return persistents.stream().anyMatch((persist) -> (persist.equals(str)));
    }

    protected boolean checkStringInRemoved(String str) {
        if (removed.isEmpty()) {
            return false;
        }
        return removed.stream().anyMatch((remove) -> (remove.equals(str)));
    }

    protected boolean checkStringInAdded(String str) {
        if (added.isEmpty()) {
            return false;
        }
        return added.stream().anyMatch((add) -> (add.equals(str)));
    }

    /**
     * Returns the live list, not a copy, so the caller's changes alter this header.
     */
    public List<String> getPersistents() {
        return persistents;
    }

    public boolean hasPersistents() {
        return !persistents.isEmpty();
    }

    /**
     * Only persistents is cleared, so existing added entries stay. Each accepted persistent is
     * also appended to added through addPersistent, and nulls, empties and duplicates are dropped.
     */
    public void setPersistents(List<String> persistents) {
        this.persistents.clear();
        persistents.stream().forEachOrdered((persistent) -> {
            addPersistent(persistent);
        });
    }

    /**
     * Live list, but addRemoved and transferDataTo replace it, so a held reference can go stale.
     */
    public List<String> getAdded() {
        return added;
    }

    public boolean hasAdds() {
        return !added.isEmpty();
    }

    /**
     * Entries pass through addAdded, so nulls, empties and duplicates are dropped.
     */
    public void setAdded(List<String> added) {
        this.added.clear();
        added.stream().forEachOrdered((add) -> {
            addAdded(add);
        });
    }

    public List<String> getRemoved() {
        return removed;
    }

    /**
     * Going through addRemoved also strips each entry from added.
     */
    public void setRemoved(List<String> removed) {
        this.removed.clear();
        removed.stream().forEachOrdered((remove) -> {
            addRemoved(remove);
        });
    }

    public boolean hasRemoves() {
        return !removed.isEmpty();
    }

    public boolean hasAdded(String content) {
        return added.stream().anyMatch((add) -> (add.equals(content)));
    }

    public boolean hasPersistents(String content) {
        return persistents.stream().anyMatch((persisted) -> (persisted.equals(content)));
    }

    public boolean hasRemoved(String content) {
        return removed.stream().anyMatch((removed) -> (removed.equals(content)));
    }

    public void edit(int index, String entry) {
        // Moves the entry at index to removed and inserts the new one at the same position; e.g.
        // added [A, B, C] with edit(1, "D") gives [A, D, C], with B in removed. If entry is
        // already in added, nothing is inserted and the list just shrinks.
        this.remove(index).addAdded(index, entry);
    }

    /**
     * Modifies both the added entry and the entry in persistents.
     */
    public void editPersistents(String oldEntry, String newEntry, String identifier) {
        try {
            // Only the first persistent and the first added entry containing the identifier are
            // replaced, each in place; newEntry is not checked against existing entries.
            int indexInPersistents = findPersistentWithIdentifier(identifier);
            if (indexInPersistents > -1) {
                persistents.remove(indexInPersistents);
                persistents.add(indexInPersistents, newEntry);
            }

            int indexInAdded = findAddedWithIdentifier(identifier);
            if (indexInAdded > -1) {
                added.remove(indexInAdded);
                added.add(indexInAdded, newEntry);
            }

        } catch (ArrayIndexOutOfBoundsException ex) {
            Logger.getInstance().addEntry("error", ex.getMessage());
        }
    }

    /**
     * Returns the index of the first entry containing identifier as a substring, or -1 when none
     * does; findAddedWithIdentifier works the same way on added.
     */
    private int findPersistentWithIdentifier(String identifier) {
        for (int i = 0; i < persistents.size(); i++) {
            if (persistents.get(i).contains(identifier))
                return i;
        }
        return -1;
    }

    private int findAddedWithIdentifier(String identifier) {
        for (int i = 0; i < added.size(); i++) {
            if (added.get(i).contains(identifier))
                return i;
        }
        return -1;
    }

    public HeaderData clear() {
        removed.clear();
        added.clear();
        persistents.clear();
        return this;
    }

    public boolean isEmpty() {
        return added.isEmpty() && removed.isEmpty() && persistents.isEmpty();
    }

    public Optional<String> getVisibleEntryByIdentifier(String identifier) {
        return getVisible().stream()
                .filter(str -> str.contains(identifier))
                .findFirst();
    }

    public Optional<String> getAddedEntryByIdentifier(String identifier) {
        return added.stream()
                .filter(f -> f.contains(identifier))
                .findFirst();
    }

    public void updateValue(String identifier, String value) {
        // Walks added from the end, so each edit leaves the indices still to be visited in place.
        // Each entry containing identifier becomes identifier + value, and the old text goes to
        // removed. For example ["Quantity: 3"] with value "5" becomes ["Quantity: 5"], and removed
        // gains "Quantity: 3".
        int idx = added.size();
        while (--idx >= 0) {
            if (added.get(idx).contains(identifier)) {
                edit(idx, identifier + value);
            }
        }
    }

    public boolean hasAddedIdentifier(String identifier) {
        return added.stream()
                .anyMatch((entry) -> {
                    return (entry.contains(identifier));
                });
    }

    public boolean isUseThisOnlyForView() {
        return useThisOnlyForView;
    }

    public void setUseThisOnlyForView(boolean useThisOnlyForView) {
        this.useThisOnlyForView = useThisOnlyForView;
    }

    public void cleanSymmetry() {
        // The first added symmetry entry has every "Symmetry:" removed and is then trimmed and
        // given a single prefix. It is written over the first persistent and first added entry
        // containing "Symmetry: ". Example: "Symmetry: Symmetry: X" becomes "  X", then "X", then
        // "Symmetry: X".
        getAddedEntryByIdentifier(HeaderHelpers.SYMMETRY_IDENTIFIER)
            .ifPresent( oldSymmetry -> {
                String newSymmetry = oldSymmetry.replaceAll("Symmetry:", "");
                newSymmetry = newSymmetry.trim();
                editPersistents(oldSymmetry, HeaderHelpers.SYMMETRY_IDENTIFIER + newSymmetry, HeaderHelpers.SYMMETRY_IDENTIFIER);
        });
    }
}
