/*
 * Holds a group of snap-point dimension lines that duplicate one another. A new line is accepted
 * only if it duplicates a line already held, and the group can be sorted with
 * SortByAutogenerationType.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SnapPtDimensionLineDuplicationList {
    private final List<SnapPtDimensionLine> duplicateDimensionLines = new ArrayList<>();

    public SnapPtDimensionLineDuplicationList() {
    }

    public boolean addDimensionLine(SnapPtDimensionLine dimensionLine){
        // Null lines are refused; the return value tells whether the line joined this group.
        if (null != dimensionLine && canAdd(dimensionLine)) {
            duplicateDimensionLines.add(dimensionLine);
            return true;
        }

        return false;
    }

    /**
     * Tests whether the provided dimension line is a duplicate of dimension line in this list.
     */
    public boolean canAdd(SnapPtDimensionLine dimensionLine) {
        // if the list is empty, then definitely this can be added
        if (duplicateDimensionLines.isEmpty()) {
            // Any non-null line may start an empty group. After that, a line must be a duplicate
            // of at least one member, not necessarily of all of them.
            return true;
        }
        return duplicateDimensionLines.stream()
                .anyMatch(duplicateDimensionLine -> duplicateDimensionLine.isDuplicateOf(dimensionLine));
    }

    public void sortByAutogenerationType() {
        Collections.sort(duplicateDimensionLines, new SortByAutogenerationType());
    }

    public List<SnapPtDimensionLine> getDuplicateDimensionLines() {
        // The internal list itself is returned, so changes made through it alter this group.
        return duplicateDimensionLines;
    }

    public int size() {
        return duplicateDimensionLines.size();
    }

    public SnapPtDimensionLine get(int idx) {
            return duplicateDimensionLines.get(idx);
    }
}
