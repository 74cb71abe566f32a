/*
 * Holds a list of projected snap points for one group. Nulls are refused on add, and copies are
 * deep per entry. The two "height" getters read index 0 as the greatest and the last entry as the
 * least. That reading matches the heights only after sortProjectedSnapPts has run.
 */
package com.melrivel.things.snappoints;

import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectedSnapPts {
    private final List<ProjectedSnapPt> projectedSnapPts;

    public ProjectedSnapPts() {
        projectedSnapPts = new ArrayList<>();
    }

    public ProjectedSnapPts(ProjectedSnapPts other) {
        this.projectedSnapPts = new ArrayList<>();
        // Each entry is copied through ProjectedSnapPt.copy, so the new list shares no entries
        // with the source.
        for (ProjectedSnapPt projectedSnapPt : other.projectedSnapPts) {
            projectedSnapPts.add(projectedSnapPt.copy());
        }
    }

    public ProjectedSnapPts copy() {
        return new ProjectedSnapPts(this);
    }

    public List<ProjectedSnapPt> getProjectedSnapPts() {
        // Returns the live list, so changes made through it alter this object.
        return projectedSnapPts;
    }

    public SnapPoint2D getProjectedSnapPtAtLeastHeight() {
        // Unlike the getter below, this one has no empty-list check.
        return ListHelpers.getLast(projectedSnapPts).getProjectedSnapPt2D();
    }

    public SnapPoint2D getProjectedSnapPtAtGreatestHeight() {
        if (!projectedSnapPts.isEmpty()) {
            return projectedSnapPts.get(0).getProjectedSnapPt2D();
        }
        // Returns null when the list is empty.
        return null;
    }

    public void addProjectedSnapPt(ProjectedSnapPt projectedSnapPt) {
        if (projectedSnapPt != null) {
            projectedSnapPts.add(projectedSnapPt);
        }
    }

    public void sortProjectedSnapPts() {
        // The SortByProjectedHeight(false) ordering is what the two height getters depend on.
        Collections.sort(projectedSnapPts, new SortByProjectedHeight(false));
    }
}
