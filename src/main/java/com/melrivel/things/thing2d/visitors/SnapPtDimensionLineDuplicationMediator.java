package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits dimension lines into groups of duplicates, each line going to the first group that
 * accepts it.
 */
class SnapPtDimensionLineDuplicationMediator {
    private final List<SnapPtDimensionLineDuplicationList> dimensionLineDuplicationLists = new ArrayList<>();

    public SnapPtDimensionLineDuplicationMediator() {
    }

    /**
     * Sorts the provided dimension lines into duplication lists as well as the interior lists with types of dimension lines and by priority.
     */
    public void sortDimensionLinesByDuplication(List<SnapPtDimensionLine> dimensionLines) {
        // add to the duplication lists, making new ones as necessary
        dimensionLines.forEach(this::addDimensionLine);

        // Within each duplication list, sort by type and priority
        dimensionLineDuplicationLists.forEach(SnapPtDimensionLineDuplicationList::sortByAutogenerationType);
    }

    private void addDimensionLine(SnapPtDimensionLine dimensionLine){
        for (SnapPtDimensionLineDuplicationList duplicationList : dimensionLineDuplicationLists) {
            if (duplicationList.addDimensionLine(dimensionLine)) {
                // Stops at the first accepting group, so a line never lands in two groups.
                return;
            }
        }
        // couldn't add to any, so make new list
        SnapPtDimensionLineDuplicationList newDuplicationList = new SnapPtDimensionLineDuplicationList();
        // A null line is refused here, so the new group stays empty and is still kept.
        newDuplicationList.addDimensionLine(dimensionLine);
        dimensionLineDuplicationLists.add(newDuplicationList);
    }

    public List<SnapPtDimensionLineDuplicationList> getDimensionLineDuplicationLists() {
        return dimensionLineDuplicationLists;
    }
}
