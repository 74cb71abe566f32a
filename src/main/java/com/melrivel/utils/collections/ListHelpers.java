/*
 * Static helpers for copying, querying and comparing lists and collections. Elements can be
 * matched by exact runtime class, by class simple name, by Thing ID or by 2D path type, and lists
 * can be compared with or without regard to order. The methods are independent of each other
 * except in two places: unorderThingEquals checks each direction through allListInListThing, which
 * calls containsThingByID, and findFirstOfClassInList filters with the predicate built by
 * getFirstClassFilter. No state is shared between calls.
 */
package com.melrivel.utils.collections;

import com.google.common.collect.Sets;
import com.melrivel.config.Config;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.ClassUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BinaryOperator;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ListHelpers 
{

    public static <T> List<T> asArrayList(Set<T> set) {
        return new ArrayList<T>(set);
    }
    
    public static <T> List<T> asArrayList(Collection<T> set) {
        return new ArrayList<T>(set);
    }
    
    /**
     * Arrays.asList gives a fixed-size view of the varargs array, so it is copied into a new
     * ArrayList to get a list that can grow and is detached from the array.
     */
    public static <T> List<T> asArrayList(T... ts) {
        return new ArrayList<T>(Arrays.asList(ts));
    }
    
    public static <T> List<T> asLinkedList(Set<T> set) {
        return new LinkedList<T>(set);
    }
    
    public static <T> List<T> asLinkedList(Collection<T> set) {
        return new LinkedList<T>(set);
    }
    
    public static <T> List<T> asLinkedList(T... ts) {
        return new LinkedList<T>(Arrays.asList(ts));
    }
    
    /**
     * A null or empty list gives false. Otherwise the last element is compared with equals, not by
     * reference.
     */
    public static boolean isLast(List list, Object object) {
        if(list != null && !list.isEmpty()) {
            Object lastObject = list.get(list.size() - 1);
            return lastObject.equals(object);
        }
        return false;
    }
    
    /**
     * An empty list makes get(-1) throw IndexOutOfBoundsException.
     */
    public static <T> T getLast(List<T> list) {
        return list.get(list.size() - 1);
    }

    /**
     * Walks the whole iterator, so it costs O(n). An empty collection throws
     * NoSuchElementException on the first next().
     */
    public static <T> T getLast(Collection<T> collection) {
        Iterator<T> iterator = collection.iterator();

        T last = iterator.next();

        while (iterator.hasNext()) {
            last = iterator.next();
        }

        return last;
    }

    public static <T> T removeLast(List<T> list) {
        return list.remove(list.size() - 1);
    }

    public static <T> List<T> copy(List<T> list) {
        return new ArrayList<T>(list);
    }
    
    public static boolean containsClass(Collection collection, Class classToCheck) {
        return collection.stream().anyMatch(object -> ClassUtils.areSameClasses(object.getClass(), classToCheck));
    }
    
    /**
     * Only elements whose runtime class is exactly classToCheck match, so subclass instances are
     * skipped. The result is an empty Optional when nothing matches.
     */
    public static Optional findFirstOfClassInList(List list, Class classToCheck) {
        return list.stream()
                   .filter(getFirstClassFilter(classToCheck))
                   .findFirst();
    }
    
    /**
     * Both the class name and the Class object itself must match, so an instance of a subclass
     * never passes.
     */
    private static Predicate<Object> getFirstClassFilter(Class classToFind) {
        return object -> object.getClass().getName().equals(classToFind.getName()) && object.getClass().equals(classToFind);
    }
        
    /**
     * Compares by identity (==) rather than equals, so every occurrence of this exact instance is
     * removed and equal but distinct objects stay.
     */
    public static void removeByReference(Collection list, Object thingToRemove) {
        list.removeIf(obj -> obj == thingToRemove);
    }
    
    public static boolean containsThingByID(Collection<? extends Thing> things, String id) {
        for(Thing thing : things) {
            if(thing.getID().equals(id)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Elements that are not Thing2D are skipped. A match must have a non-null type that is the
     * given PathType by reference, and it must not be a group.
     */
    public static boolean containsThing2DType(List list, PathType pathType) {
        for(Object object : list) {
            if(object instanceof Thing2D) {
                Thing2D thing2D = (Thing2D)object;
                if(thing2D.getType() != null && !Thing2DInterrogator.isGroup(thing2D) && thing2D.getType() == pathType) {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    /**
     * containsAll in both directions ignores counts, so [a, a, b] and [a, b] count as equal. When
     * the config is in testing mode, a mismatch prints every element missing from either side to
     * stderr.
     */
    public static <T> boolean unorderEquals(Collection<T> list1, Collection<T> list2) {
        if(list1.containsAll(list2) && list2.containsAll(list1)){
            return true;
        }
        
        if(Config.Instance().isTesting()){
            for(Object o1 : list1)
            {
                if(!list2.contains(o1)){
                    System.err.println(o1 + " is in list 1 but not list 2");
                }
            }
            for(Object o2 : list2)
            {
                if(!list1.contains(o2)){
                    System.err.println(o2 + " is in list 2 but not list 1");
                }
            }
        }
        return false;
    }
    
    /**
     * Sizes must match first. Elements are then compared pairwise with equals in index order.
     */
    public static <T> boolean orderedEquals(List<T> list1, List<T> list2) {
        int size1 = list1.size();
        int size2 = list2.size();

        if(size1 != size2) {
            return false;
        }

        for(int i=0; i<size1; i++) {
            if(!list1.get(i).equals(list2.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compares by ID only. The size check plus mutual ID containment still ignores counts: [A, A,
     * B] and [A, B, B] have the same size and share IDs, so the result is true.
     */
    public static <T extends Thing> boolean unorderThingEquals(Collection<T> list1, Collection<T> list2) {
        if(list1.size() != list2.size())
            return false;
        
        return allListInListThing(list1, list2) && allListInListThing(list2, list1);
    }
    
    /**
     * True when every thing in the first argument has an ID present in the second argument.
     */
    private static <T extends Thing> boolean allListInListThing(Collection<T> list2, Collection<T> list1) {
        return list2.stream().allMatch(thing -> containsThingByID(list1, thing.getID()));
    }
    
    /**
     * Matches by simple name, so same-named classes from other packages are removed too. The loop
     * walks backwards, so removing an index never shifts elements not yet checked.
     */
    public static <T extends Thing2D> void removeThing2DsByClass(List<T> list, Class clazz) {
        String simpleName = clazz.getSimpleName();

        int idx = list.size();
        while(--idx >= 0) {
            if (list.get(idx).getClass().getSimpleName().equals(simpleName)) {
                list.remove(idx);
            }
        }
    }
    
    /**
     * Uses the same simple-name rule as removeThing2DsByClass and only counts, leaving the list
     * unchanged.
     */
    public static <T> int getNumberOf(List<T> list, Class clazz){
        int countClass = 0;
        String simpleName = clazz.getSimpleName();

        int idx = list.size();
        while(--idx >= 0) {
            if (list.get(idx).getClass().getSimpleName().equals(simpleName)) {
                countClass++;
            }
        }
        
        return countClass;  
    }
    
    /**
     * The backward loop puts the result in reverse list order: [a1, b, a2] filtered for a's class
     * gives [a2, a1].
     */
    public static <T> List<T> getThingsByType(List<T> list, Class clazz){
        List<T> thingByClass = new ArrayList<>();

        String simpleName = clazz.getSimpleName();

        int idx = list.size();
        while(--idx >= 0) {
            if (list.get(idx).getClass().getSimpleName().equals(simpleName)) {
                thingByClass.add(list.get(idx));
            }
        }
        
        return thingByClass;  
    }
    
    public static <T> Stream<T> createFilteredStream(List<T> list, Predicate<T> predicate) {
        return list.stream().filter(predicate);
    }
    
    /**
     * Duplicates collapse in the HashSet, so n distinct elements give 2^n lists, the empty list
     * included. Guava's powerSet rejects sets of more than 30 elements. The raw cast turns the
     * stream's list of ArrayLists into List<List<T>>.
     */
    public static <T> List<List<T>> createPowerSet(List<T> list) {
        return (List) Sets.powerSet(new HashSet<T>(list))
                                   .stream()
                                   .map(set -> new ArrayList<T>(set))
                                   .collect(Collectors.toList());
    }
    
    public static boolean isNonEmpty(List list) {
        return !list.isEmpty();
    }
    
    /**
     * The reducer appends the second list into the first and returns the first, so the first list
     * must be modifiable.
     */
    public static <T> BinaryOperator<List<T>> combineLists() {
        return (list1, list2) -> {
            list1.addAll(list2);
            return list1;
        };
    }
    
    /**
     * Builds a new list, so neither input is changed.
     */
    public static <T> List<T> concatLists(List<T> list1, List<T> list2) {
        List<T> combinedList = new ArrayList<T>();
        combinedList.addAll(list1);
        combinedList.addAll(list2);
        return combinedList;
    }
    
}
