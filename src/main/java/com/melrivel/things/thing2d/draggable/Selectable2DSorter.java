/*
 * Sorts Selectable2D objects by descending getPriority, so priority 10000 comes before 5.
 */
package com.melrivel.things.thing2d.draggable;

import java.util.Comparator;

public class Selectable2DSorter implements Comparator<Selectable2D>{
	@Override
    public int compare(Selectable2D t1, Selectable2D t2) {
		int p1 = t1.getPriority();
		int p2 = t2.getPriority();
	    
		return p2-p1;
	}
}
