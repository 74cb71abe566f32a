/*
 * Answers ancestry questions between two Thing3D objects by searching the 3D child tree
 * depth-first. isParentOf just swaps the arguments of isChildOf.
 */
package com.melrivel.designerAPI;

import com.melrivel.things.Thing3D;

import java.util.Iterator;

public class HeirarchyInterrogator {

    /**
     * Matches any descendant of t2, not only direct children, comparing with equals.
     */
    public static boolean isChildOf(Thing3D t1, Thing3D t2) {
        Iterator<Thing3D> i = t2.get3DChildren().iterator();

        while (i.hasNext())
        {
            Thing3D child = i.next();
            if (child.equals(t1))
            {
                return true;
            }
            else if (isChildOf(t1, child))
            {
                return true;
            }
        }

        return false;
    }

    public static boolean isParentOf(Thing3D t1, Thing3D t2) {
        return isChildOf(t2, t1);
    }

}
