/*
 * Orders lists of bend lines by their size, largest list first; the size is the only rating used.
 */
package com.melrivel.utils.sort;

import com.melrivel.things.thing2d.paths.BendLine;

import java.util.Comparator;
import java.util.List;

public class SortListOfBendLinesByCollinearityRating implements Comparator<List<BendLine>> {

    @Override
    public int compare(List<BendLine> t1, List<BendLine> t2) {
        int size1 = t1.size();
        int size2 = t2.size();
        if (size1 < size2)
            return 1;
        else if (size1 > size2)
            return -1;
        else
            return 0;
    }
}
