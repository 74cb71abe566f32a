package com.melrivel.utils.sort;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;

import java.util.Comparator;

/**
 * Sheet parts sort first; two sheet parts, or two non-sheet parts, compare as equal.
 */
public class SortParts implements Comparator<Part> {

    @Override
    public int compare(Part p1, Part p2) {
        boolean sheet1 = ThingInterrogator.isSheetPart(p1);
        boolean sheet2 = ThingInterrogator.isSheetPart(p2);
        if (sheet1 && !sheet2) {
            return -1;
        } else if (sheet2 && !sheet1) {
            return 1;
        } else {
            return 0;
        }
    }
}
