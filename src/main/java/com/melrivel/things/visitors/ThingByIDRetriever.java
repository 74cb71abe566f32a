/*
 * Finds Things by ID under a top-level Thing, in either the 2D or the 3D structure. The public
 * entry points dispatch on whether the top is a Thing2D. The chosen private method then streams
 * its things (existing ones by default, or all of them), keeps those passing the ID's own
 * predicate and a class predicate, and returns the first as an Optional. getThingsByIDs repeats
 * the single lookup once per ID.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.id.ID;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.utils.StreamFilters;

import java.util.Collection;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class ThingByIDRetriever<T extends Thing> 
{
  public static <T extends Thing> Optional<T> getThingByID(Thing topLevelThing, 
          ID idToFind, Class<T> classToCollect)
  {
    // Defaults to searching existing things only.
    return ThingByIDRetriever.getThingByID(topLevelThing, idToFind, classToCollect, true);
  }
  
  public static <T extends Thing> Optional<T> getThingByID(Thing topLevelThing, 
          ID idToFind, Class<T> classToCollect, boolean existsOnly)
  {
    if (topLevelThing instanceof Thing2D)
    {
      return ThingByIDRetriever.getThingByID((Thing2D)topLevelThing, idToFind, classToCollect, existsOnly);
    }
    
    // Any Thing that is not a Thing2D is cast to Thing3D here; a null top passes the cast, and the
    // Thing3D overload returns empty.
    return ThingByIDRetriever.getThingByID((Thing3D)topLevelThing, idToFind, classToCollect, existsOnly);
    
  }
  
  //
  // Finds the first Thing under the top-level Thing3D that has the given ID
  // and is of the given class.
  private static <T extends Thing> Optional<T> getThingByID(Thing3D topLevelThing,
          ID id, Class<T> classToCollect, boolean existsOnly)
  {
    if (null == topLevelThing) return Optional.empty();
    
    // The ID supplies its own predicate, so how IDs are compared is decided by the ID type.
    Predicate<Thing> onlyID = id.getIdFilter();
    Predicate<Thing> onlyClass = StreamFilters.isAssignableFromThingClassFilter(classToCollect);
    
    Stream<Thing> stream = existsOnly ? topLevelThing.streamExistingNonTransient()
            : topLevelThing.streamAllNonTransient();
    
    return stream
            .filter(onlyID)
            .filter(onlyClass)
            .map(thing -> (T)thing)
            .findFirst();
  }
  
  private static <T extends Thing> Optional<T> getThingByID(Thing2D topLevelThing,
          ID id, Class<T> classToCollect, boolean existsOnly)
  {
    if (null == topLevelThing) return Optional.empty();
    
    Predicate<Thing> onlyID = id.getIdFilter();
    Predicate<Thing> onlyClass = StreamFilters.isAssignableFromThingClassFilter(classToCollect);
    
    // Unlike getNonTransientThingByID below, this uses streamExistingIn2D or streamAllIn2D rather
    // than the NonTransient 2D streams.
    Stream<Thing2D> stream = existsOnly ? topLevelThing.streamExistingIn2D()
            : topLevelThing.streamAllIn2D();
    
    return stream
            .filter(onlyID)
            .filter(onlyClass)
            .map(thing -> (T)thing)
            .findFirst();
  }
  
  public static <T extends Thing> Optional<T> getNonTransientThingByID(Thing2D topLevelThing,
          ID id, Class<T> classToCollect, boolean existsOnly)
  {
    if (null == topLevelThing) return Optional.empty();
    
    Predicate<Thing> onlyID = id.getIdFilter();
    Predicate<Thing> onlyClass = StreamFilters.isAssignableFromThingClassFilter(classToCollect);
    
    Stream<Thing2D> stream = existsOnly ? topLevelThing.streamExistingNonTransientIn2D()
            : topLevelThing.streamNonTransientIn2D();
    
    return stream
            .filter(onlyID)
            .filter(onlyClass)
            .map(thing -> (T)thing)
            .findFirst();
  }
  
  //
  // Gets multiple things
  public static <T extends Thing> Stream<T> getThingsByIDs(Thing topLevelThing, Collection<ID> idToFind)
  {
    // Each ID gets its own full search, so n IDs mean n walks of the tree. The parallel stream may
    // run these lookups on several threads at once. IDs with no match are dropped, so the result
    // can be shorter than the collection.
    return idToFind.stream()
            .parallel()
            .map(id -> ThingByIDRetriever.getThingByID(topLevelThing, id, null, true))
            .filter(opThing -> opThing.isPresent())
            .map(opThing -> (T)opThing.get());
  }
  
  public static <T extends Thing> Optional<T> getThingByID(Thing topLevelThing, ID id)
  {
    return getThingByID(topLevelThing, id, true);
  }
  
  public static <T extends Thing> Optional<T> getNonTransientThingByID(Thing2D topLevelThing, ID id)
  {
    return getNonTransientThingByID(topLevelThing, id, null, true);
  }
  
  public static <T extends Thing> Optional<T> getThingByID(Thing topLevelThing, ID id, boolean existsOnly)
  {
    if (topLevelThing instanceof Thing2D)
    {
      return getThingByID((Thing2D)topLevelThing, id, null, existsOnly);
    }
    
    return getThingByID((Thing3D)topLevelThing, id, null, existsOnly);
  }
  
}
