package com.melrivel.utils.sort;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;

import java.util.Comparator;

/**
 * Sheet parts sort first; two sheet parts give -1 both ways, so the order is not consistent.
 */
public class SortParts implements Comparator<Part> {

    @Override
    public int compare(Part p1, Part p2) {
        if (ThingInterrogator.isSheetPart(p1)) {
            return -1;
        } else if (ThingInterrogator.isSheetPart(p2)) {
            return 1;
        } else {
            return 0;
        }
    }
}
