/*
 * Static queries that walk a Thing network from a root and return the members matching a class
 * rule and a template rule, either as a Stream or as a LinkedList. Shorter overloads fill in the
 * defaults of existing things only and templates included. All predicates come from StreamFilters.
 * Part-only variants limit traversal to attachments accepted by a predicate built from the part.
 * The non-footprint variant passes a sub-assembly attachment predicate and also drops Assembly
 * instances. Name lookup, ID lookup and part-number counting are layered on the list results.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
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
 * A visitor to find and collect all instances of a given class in a 3D network.
 *
*/
public class ClassCollector<T extends Thing>{

    /**
     * Templates included; the four-argument overload does the work.
     */
    public static <T extends Thing> LinkedList<T> getThingsByClassIn(boolean existsOnly,
                                                                     Thing topLevelThing,
                                                                     Class classToCollect){
        return getThingsByClassIn(existsOnly, topLevelThing, classToCollect, true);
    }

    /**
     * Templates included; the four-argument overload does the filtering.
     */
    public static <T extends Thing> LinkedList<T> getNonFootprintThingsByClassIn(boolean existsOnly,
                                                                     Thing topLevelThing,
                                                                     Class classToCollect){
        return getNonFootprintThingsByClassIn(existsOnly, topLevelThing, classToCollect, true);
    }

    /**
     * The Class<T> parameter ties the element type of the result to the class asked for.
     */
    public static <T extends Thing> LinkedList<T> getThingsByClassIn(Thing topLevelThing, Class<T> classToCollect) {
        return getThingsByClassIn(true, topLevelThing, classToCollect, true);
    }

    public static <T extends Thing> LinkedList<T> getThingsByClassIn(Thing topLevelThing, Class classToCollect, boolean includeTemplates) {
        return getThingsByClassIn(true, topLevelThing, classToCollect, includeTemplates);
    }

    /**
     * Collects the stream into a new LinkedList, so a null root yields an empty list rather than
     * null.
     */
    public static <T extends Thing> LinkedList<T> getThingsByClassIn(boolean existsOnly,
                                                                     Thing topLevelThing,
                                                                     Class<T> classToCollect,
                                                                     boolean includeTemplates) {
        return streamThingsByClassIn(existsOnly, topLevelThing, classToCollect, includeTemplates)
                       .collect(Collectors.toCollection(LinkedList<T>::new));
    }

    /**
     * Defaults: existing things only, templates included.
     */
    public static <T extends Thing> java.util.stream.Stream<T> streamThingsByClassIn(Thing topLevelThing, Class classToCollect) {
        return streamThingsByClassIn(true, topLevelThing, classToCollect, true);
    }

    public static <T extends Thing> java.util.stream.Stream<T> streamThingsByClassIn(Thing topLevelThing, Class classToCollect, boolean includeTemplates) {
        return streamThingsByClassIn(true, topLevelThing, classToCollect, includeTemplates);
    }

    /**
     * The returned stream is lazy and can be consumed only once. Filtering happens when the caller
     * runs a terminal operation.
     */
    public static <T extends Thing> java.util.stream.Stream<T> streamThingsByClassIn(boolean existsOnly,
                                                                     Thing topLevelThing,
                                                                     Class<T> classToCollect,
                                                                     boolean includeTemplates) {
        // Stream.empty rather than null, so callers can chain operations without a null check.
        if (topLevelThing == null) {
            return Stream.empty();
        }

        // Filters are applied in order: class first, then template.
        Predicate<Thing> classFilter = StreamFilters.isAssignableFromThingClassFilter(classToCollect);

        Predicate<Thing> templateFilter = StreamFilters.templateFilter(includeTemplates);

        // existsOnly only chooses which of the root's two stream methods is used.
        Stream<Thing> things = existsOnly ? topLevelThing.streamExistingNonTransient() :
                                            topLevelThing.streamAllNonTransient();

        // Unchecked cast under erasure: elements are typed T only as far as classToCollect matches
        // T.
        return things.filter(classFilter)
                     .filter(templateFilter)
                     .map(t -> (T)t);
    }

    /**
     * Always uses existing things. The template rule comes from templateOnlyFilter instead of an
     * includeTemplates flag.
     */
    public static <T extends Thing> java.util.stream.Stream<T> streamExistingTemplateThingsByClassIn(
            Thing topLevelThing,
            Class<T> classToCollect) {

        if (topLevelThing == null) {
            return Stream.empty();
        }

        Predicate<Thing> classFilter = StreamFilters.isAssignableFromThingClassFilter(classToCollect);
        Predicate<Thing> templateFilter = StreamFilters.templateOnlyFilter();
        Stream<Thing> things = topLevelThing.streamExistingNonTransient();
        return things.filter(classFilter)
                .filter(templateFilter)
                .map(t -> (T)t);
    }

    /**
     * Delegates to getThingsByClassIn, so for the same arguments its result equals that method's.
     */
    public static <T extends Thing> LinkedList<T> getTransientThingsByClassIn(boolean existsOnly,
                                                                     Thing topLevelThing,
                                                                     Class classToCollect){
        return getThingsByClassIn(existsOnly, topLevelThing, classToCollect, true);
    }

    public static <T extends Thing> LinkedList<T> getTransientThingsByClassIn(Thing topLevelThing, Class classToCollect) {
        return getTransientThingsByClassIn(true, topLevelThing, classToCollect, true);
    }

    public static <T extends Thing> LinkedList<T> getTransientThingsByClassIn(Thing topLevelThing, Class classToCollect, boolean includeTemplates) {
        return getTransientThingsByClassIn(true, topLevelThing, classToCollect, includeTemplates);
    }

    /**
     * Builds the same stream choice and the same filters as streamThingsByClassIn, then collects
     * into a new LinkedList.
     */
    public static <T extends Thing> LinkedList<T> getTransientThingsByClassIn(boolean existsOnly,
                                                                     Thing topLevelThing,
                                                                     Class classToCollect,
                                                                     boolean includeTemplates) {
        if (topLevelThing == null) {
            return new LinkedList<>();
        }

        Predicate<Thing> classFilter = StreamFilters.isAssignableFromThingClassFilter(classToCollect);

        Predicate<Thing> templateFilter = StreamFilters.templateFilter(includeTemplates);

        Stream<Thing> things = existsOnly ? topLevelThing.streamExistingNonTransient() :
                                            topLevelThing.streamAllNonTransient();

        return things.filter(classFilter)
                     .filter(templateFilter)
                     .map(t -> (T)t)
                     .collect(Collectors.toCollection(LinkedList<T>::new));
    }

    /**
     * Defaults: existing things only, templates included.
     */
    public static <T extends Thing> LinkedList<T> getThingsByClassInPartOnly(Part part, Class classToCollect) {
        return getThingsByClassInPartOnly(true, part, classToCollect, true);
    }

    /**
     * Uses the existsOnly and templateFilter params, but effectively always excludes the subassembly contents
     * of the top level Thing leveraging the subAssemblyFilter.
     */
    public static <T extends Thing> LinkedList<T> getNonFootprintThingsByClassIn(boolean existsOnly,
                                                                                  Thing topLevelThing,
                                                                                  Class classToCollect,
                                                                                  boolean includeTemplates) {
        // A null root yields a new empty list.
        if (topLevelThing == null) {
            return new LinkedList<>();
        }

        Predicate<Thing> classFilter = StreamFilters.isAssignableFromThingClassFilter(classToCollect);
        Predicate<Thing> templateFilter = StreamFilters.templateFilter(includeTemplates);
        // Attachment predicate passed to the root's stream method to shape the walk. The false
        // argument is fixed and does not depend on any parameter.
        Predicate<IsAttachment> subAssemblyFilter = StreamFilters.subAssemblyFilter(false);
        Stream<Thing> things = existsOnly ? topLevelThing.streamExistingNonTransient(subAssemblyFilter) :
                                            topLevelThing.streamAllNonTransient(subAssemblyFilter);

        // Besides the class and template rules, any Assembly is dropped. So asking for Thing still
        // leaves assemblies out of the result.
        return things.filter(classFilter)
                .filter(f -> !(f instanceof Assembly))
                .filter(templateFilter)
                .map(t -> (T)t)
                .collect(Collectors.toCollection(LinkedList<T>::new));
    }

    public static <T extends Thing> LinkedList<T> getThingsByClassInPartOnly(boolean existsOnly,
                                                                     Part part,
                                                                     Class classToCollect,
                                                                     boolean includeTemplates){
        // The explicit <T> witness fixes the stream's element type for the LinkedList collector.
        return ClassCollector.<T>streamThingsByClassInPartOnly(existsOnly, part, classToCollect, includeTemplates)
                       .collect(Collectors.toCollection(LinkedList<T>::new));
    }

    public static <T extends Thing> java.util.stream.Stream<T> streamThingsByClassInPartOnly(Part part, Class classToCollect) {
        return streamThingsByClassInPartOnly(true, part, classToCollect, true);
    }

    public static <T extends Thing> java.util.stream.Stream<T> streamThingsByClassInPartOnly(boolean existsOnly,
                                                                     Part part,
                                                                     Class classToCollect,
                                                                     boolean includeTemplates){
        // A null part yields an empty stream.
        if (part == null) {
            return Stream.empty();
        }

        Predicate<IsAttachment> partOnlyFilter = StreamFilters.partOnlyFilter(part);

        // The part's things are fetched as a List when this method is called; only the filters
        // below run lazily.
        List<Thing> things = existsOnly ? part.getExistingNonTransient(partOnlyFilter) : part.getAllNonTransient(partOnlyFilter);

        Predicate<Thing> classFilter = StreamFilters.isAssignableFromThingClassFilter(classToCollect);

        Predicate<Thing> templateFilter = StreamFilters.templateFilter(includeTemplates);

        return things.stream()
                     .filter(classFilter)
                     .filter(templateFilter)
                     .map(t -> (T)t);
    }

    /**
     * Existing things, templates included. Names match ignoring case. A null name argument matches
     * nothing, and a thing with a null name throws.
     */
    public static <T extends Thing> List<T> findThingByClassAndNameIn(Thing topLevelThing, Class<T> classToCollect, String name) {
        return getThingsByClassIn(topLevelThing, classToCollect).stream()
                .filter(t -> t.getName().equalsIgnoreCase(name))
                .collect(Collectors.toList());
    }

    /**
     * Same as the name lookup but compares getID ignoring case, so "ab1" matches "AB1".
     */
    public static <T extends Thing> List<T> findThingByClassAndIDIn(Thing topLevelThing, Class<T> classToCollect, String id) {
        return getThingsByClassIn(topLevelThing, classToCollect).stream()
                .filter(t -> t.getID().equalsIgnoreCase(id))
                .collect(Collectors.toList());
    }

    /**
     * Goes through getTransientThingsByClassIn with its defaults of existing things only and
     * templates included.
     */
    public static <T extends Thing> List<T> findTransientThingByClassAndIDIn(Thing topLevelThing, Class<T> classToCollect, String id) {
        return getTransientThingsByClassIn(topLevelThing, classToCollect).stream()
                .filter(t -> t.getID().equalsIgnoreCase(id))
                .map(t -> (T) t)
                .collect(Collectors.toList());
    }

    public static Map<String, Integer> getQuantityByPartnumber(Thing topLevelThing, Class classToCollect) {
        return getQuantityByPartnumber(topLevelThing, classToCollect, true);
    }

    /**
     * Counts matches per part number with existsOnly fixed to true: part numbers A, A, B give
     * {A=2, B=1}. A null part number is counted under a null key.
     */
    public static Map<String, Integer> getQuantityByPartnumber(Thing topLevelThing, Class classToCollect, boolean includeTemplates) {
        Map<String, Integer> quantityMap = new HashMap<>();

        getThingsByClassIn(topLevelThing, classToCollect, includeTemplates).forEach(t -> {
            // One for this thing, plus any count already stored for the same part number.
            int num = 1;

            if(quantityMap.containsKey(t.getPartnumber())) {
                num += quantityMap.get(t.getPartnumber());
            }

            quantityMap.put(t.getPartnumber(), num);
        });

        return quantityMap;
    }
}
