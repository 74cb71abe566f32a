package com.melrivel.io.dxf.objects;

import java.util.Comparator;

/**
 * Orders sections for processing: the highest section priority (HEADER) comes first.
 */
public class DXFSectionComparator implements Comparator<DXFSection> {

    @Override
    public int compare(DXFSection s1, DXFSection s2) {
        // The arguments are swapped to sort in descending order; for example, priorities 3 and 1
        // put 3 first.
        return Integer.compare(s2.getSectionName().getSectionPriority(), s1.getSectionName().getSectionPriority());
    }
}
