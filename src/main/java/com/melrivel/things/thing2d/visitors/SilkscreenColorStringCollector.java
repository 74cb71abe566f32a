/*
 * Gathers the distinct silkscreen color names used by 2D graphics on the path faces of a 3D thing.
 * getSilkscreenColorsInThing3D walks every path face, getColorStringsInFace visits each side of a
 * face that is not set to direct color printing, and visitAFace streams that side's graphics and
 * pulls out their color names. getQuantityInThing3D counts the resulting set.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.utils.StreamFilters;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class SilkscreenColorStringCollector {

    public static Set<String> getSilkscreenColorsInThing3D(Thing3D topLevelThing3D){
        // A null thing yields an empty, mutable set rather than an exception.
        if (null == topLevelThing3D) {
            return new HashSet<>();
        }

        return ThingExplorer.getPathFaces(topLevelThing3D).stream()
                .flatMap(face -> getColorStringsInFace(face).stream())
                .collect(Collectors.toCollection(HashSet<String>::new));
    }

    private static Set<String> getColorStringsInFace(ThickFace face){
        Set<String> colorStrings = new HashSet<>();
        // The boolean names the side, true for bottom, and is passed on to visitAFace; a side
        // using direct color printing contributes no silkscreen colors.
        if (!face.isDirectColorPrinting(true))
            colorStrings.addAll(visitAFace(face, true));

        if (!face.isDirectColorPrinting(false))
            colorStrings.addAll(visitAFace(face, false));
        return colorStrings;
    }


    private static Set<String> visitAFace(ThickFace f, boolean bottomSide) {
        Predicate<Thing2D> childFilter = child -> null != child.getType();
        Predicate<Thing2D> graphicFilter = StreamFilters.graphicsFilter();
        Predicate<Thing2D> onBottomFilter = StreamFilters.onBottomFilter(bottomSide);

        // Only children that have a type, are graphics and sit on the requested side count. Null
        // or empty color names are dropped, so a side with colors {"red", ""} yields just {"red"}.
        return f.getFlats().streamExistingIn2D()
                .filter(childFilter)
                .filter(graphicFilter)
                .filter(onBottomFilter)
                .flatMap(child->child.getColorComponent().getColorNames().stream()) // flat map a stream of sets to a stream of strings
                .filter(colorStr -> null != colorStr && !colorStr.isEmpty())
                .collect(Collectors.toCollection(HashSet<String>::new));

    }


    public static int getQuantityInThing3D(Thing3D topLevelThing3D) {
        return getSilkscreenColorsInThing3D(topLevelThing3D).size();
    }
}
