/*
 * Static queries that stream a Thing3D's non-transient members, either existing ones only or all
 * of them. The members are filtered by class assignability and by template status, cast to T, and
 * collected into a new LinkedList. Part-only variants hand an attachment predicate built from the
 * part to the part's own stream methods. Name lookup and per-part-number counting are built on top
 * of the list queries. The class's type parameter is not used by any of these static methods.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.utils.StreamFilters;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A visitor to find and collect all Thing3D objects of a given class in a 3D network.
 *
*/
@Deprecated
public class Class3DCollector <T extends Thing3D> {

    /**
     * Keeps templates by passing includeTemplates true to the four-argument form.
     */
    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassIn(boolean existsOnly,
                                                                         Thing3D topLevelThing3D,
                                                                         Class classToCollect){
        return getThing3DsByClassIn(existsOnly, topLevelThing3D, classToCollect, true);
    }

    /**
     * Defaults: existing things only, templates included.
     */
    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassIn(Thing3D topLevelThing3D, Class classToCollect) {
        return getThing3DsByClassIn(true, topLevelThing3D, classToCollect, true);
    }

    /**
     * Part-only shortcut with the same defaults: existing things only, templates included.
     */
    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassInPartOnly(Part part, Class classToCollect) {
        return getThing3DsByClassInPartOnly(true, part, classToCollect, true);
    }

    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassIn(Thing3D topLevelThing3D, Class classToCollect, boolean includeTemplates) {
        return getThing3DsByClassIn(true, topLevelThing3D, classToCollect, includeTemplates);
    }

    /**
     * A null root gives a new empty list, never null, so callers can iterate the result directly.
     */
    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassIn(boolean existsOnly,
                                                                         Thing3D topLevelThing3D,
                                                                         Class classToCollect,
                                                                         boolean includeTemplates) {
        if (topLevelThing3D == null) {
            return new LinkedList<>();
        }

        // A null classToCollect matches everything. Otherwise a thing passes when its runtime
        // class is classToCollect or a subtype of it.
        java.util.function.Predicate<Thing> classFilter = t -> {
            return classToCollect == null ? true : classToCollect.isAssignableFrom(t.getClass());
        };

        // With includeTemplates false, things whose design traits mark them as templates are
        // dropped; with true this filter passes everything.
        java.util.function.Predicate<Thing> templateFilter = t -> {
            return includeTemplates ? true : !t.getDesignTraits().isTemplate();
        };

        // The only place existsOnly is read: it picks which of the root's two stream methods
        // supplies the things.
        Stream<Thing> things = existsOnly ? topLevelThing3D.streamExistingNonTransient() :
                                            topLevelThing3D.streamAllNonTransient();

        // The class filter runs before the template filter. The cast to T is unchecked under
        // erasure, so a mismatch between T and classToCollect shows up only where the caller reads
        // an element.
        return things.filter(classFilter)
                     .filter(templateFilter)
                     .map(t -> (T)t)
                     .collect(Collectors.toCollection(LinkedList<T>::new));
    }

    public static <T extends Thing3D> LinkedList<T> getThing3DsByClassInPartOnly(boolean existsOnly,
                                                                         Part part,
                                                                         Class classToCollect,
                                                                         boolean includeTemplates){

        if (part == null) {
            return new LinkedList<>();
        }

        // Attachment predicate built from this part. It is passed to the part's stream method
        // together with the existsOnly choice.
        Predicate<IsAttachment> partOnlyFilter = com.melrivel.things.utils.StreamFilters.partOnlyFilter(part);

        Stream<Thing> things = existsOnly ? part.streamExistingNonTransient(partOnlyFilter) : part.streamAllNonTransient(partOnlyFilter);

        java.util.function.Predicate<Thing> classFilter = t -> {
            return classToCollect == null ? true : classToCollect.isAssignableFrom(t.getClass());
        };

        java.util.function.Predicate<Thing> templateFilter = t -> {
            return includeTemplates ? true : !t.getDesignTraits().isTemplate();
        };

        return things.filter(classFilter)
                     .filter(templateFilter)
                     .map(t -> (T)t)
                     .collect(Collectors.toCollection(LinkedList<T>::new));
    }

    /**
     * Uses the defaults of existing things only and templates included. Names are compared
     * ignoring case, so "Bolt" matches "BOLT". A null name argument matches nothing, and a thing
     * whose getName returns null throws.
     */
    public static <T extends Thing3D> List<T> findThing3DByClassAndNameIn(Thing3D topLevelThing3D, Class classToCollect, String name) {
        return getThing3DsByClassIn(topLevelThing3D, classToCollect).stream()
                .filter(t -> t.getName().equalsIgnoreCase(name))
                .map(t -> (T) t)
                .collect(Collectors.toList());
    }

    public static Map<String, Integer> getQuantityByPartnumber(Thing3D topLevelThing3D, Class classToCollect) {
        return getQuantityByPartnumber(topLevelThing3D, classToCollect, true);
    }

    /**
     * Counts matches per part number with existsOnly fixed to true: part numbers A, A, B give
     * {A=2, B=1}. HashMap accepts a null part number as its own key.
     */
    public static Map<String, Integer> getQuantityByPartnumber(Thing3D topLevelThing3D, Class classToCollect, boolean includeTemplates) {
        Map<String, Integer> quantityMap = new HashMap<>();

        getThing3DsByClassIn(topLevelThing3D, classToCollect, includeTemplates).forEach(t -> {
            // Starts at one for this thing and adds any earlier count for the same part number
            // before storing the sum.
            int num = 1;

            if(quantityMap.containsKey(t.getPartnumber())) {
                num += quantityMap.get(t.getPartnumber());
            }

            quantityMap.put(t.getPartnumber(), num);
        });

        return quantityMap;
    }
}
