/*
 * Finds BendLine instances under a Thing3D or a Thing2D by class lookup through ClassCollector,
 * and counts them. Each count runs a full collection and takes its size.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.utils.collections.ListHelpers;

import java.util.ArrayList;
import java.util.List;

public class BendLineCollector {

    //3D
    public static List<BendLine> getBendLinesInThing3D(Thing3D topLevelThing3D) {
        // The class lookup result is returned as a list through ListHelpers.asArrayList.
        return ListHelpers.asArrayList(ClassCollector.getThingsByClassIn(topLevelThing3D, BendLine.class));
    }

    public static int getQuantityInThing3D(Thing3D topLevelThing3D) {
        return getBendLinesInThing3D(topLevelThing3D).size();
    }

    // 2D
    public static List<BendLine> getBendLinesInThing2D(Thing2D topLevelThing2D) {
        // The 2D result is copied into a new ArrayList.
        return new ArrayList<>(ClassCollector.getThingsByClassIn(topLevelThing2D, BendLine.class));
    }

    /**
     * Each call repeats the whole search, so callers that need both the list and its size can call
     * getBendLinesInThing2D once and use its size.
     */
    public static int getQuantityInThing2D(Thing2D topLevelThing2D) {
        return getBendLinesInThing2D(topLevelThing2D).size();
    }
}
