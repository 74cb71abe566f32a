/*
 * Orders Integers ascending; a null element throws NullPointerException on unboxing.
 */
package com.melrivel.utils.sort;

import java.util.Comparator;

public class SortSideNumbers implements Comparator<Integer> {

@Override
public int compare(Integer o1, Integer o2) {
    if(o1 < o2) return -1;
    if(o1 > o2) return 1;
    return 0;
}

}
