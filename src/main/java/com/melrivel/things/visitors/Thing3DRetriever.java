/*
 * Looks up a single Thing3D under a top-level Thing3D by name, display name, part number, class or
 * pickability. Each method streams the non-transient things reachable from the top, chains
 * predicates built by StreamFilters, and returns the first survivor as an Optional. Only existing
 * things are searched unless a flag asks for all of them. A null top-level Thing3D always yields
 * an empty Optional. The casts to T are unchecked, so a caller that picks the wrong T only gets a
 * ClassCastException where it uses the result.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.utils.StreamFilters;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class Thing3DRetriever<T extends Thing3D>
{
  public static <T extends Thing3D> Optional<T> findThing3DByNameIn(Thing3D topLevelThing3D, String name)
  {
    if (null == topLevelThing3D)
      return Optional.empty();
    
    // No class predicate is applied, so the first thing of any type carrying this name is
    // returned, in the order the stream yields them.
    Predicate<Thing> onlyName = StreamFilters.nameFilter(name);
    
    return topLevelThing3D.streamExistingNonTransient()
            .filter(onlyName)
            .map(t -> (T)t)
            .findFirst();
  }
  
  public static <T extends Thing3D> Optional<T> findThing3DByClassAndNameIn(Thing3D topLevelThing3D,  
          Class<? extends T> classToCollect, String name)
  {
    if (null == topLevelThing3D)
      return Optional.empty();
    
    Predicate<Thing> onlyName = StreamFilters.nameFilter(name);
    Predicate<Thing> onlyClass = StreamFilters.isAssignableFromThingClassFilter(classToCollect);
    
    return topLevelThing3D.streamExistingNonTransient()
            .filter(onlyName)
            .filter(onlyClass)
            .map(t -> (T)t)
            .findFirst();
  }
  
  /**
   * Like findThing3DByClassAndNameIn, but matches the display name.
   */
  public static <T extends Thing3D> Optional<T> findThing3DByClassAndDisplayNameIn(Thing3D topLevelThing3D,
          Class<? extends T> classToCollect, String displayName)
  {
    if (null == topLevelThing3D)
      return Optional.empty();

    // Same pipeline as the class-and-name lookup, except that the first predicate compares the
    // display name instead of the name.
    return topLevelThing3D.streamExistingNonTransient()
            .filter(StreamFilters.displayNameFilter(displayName))
            .filter(StreamFilters.isAssignableFromThingClassFilter(classToCollect))
            .map(t -> (T)t)
            .findFirst();
  }

  public static <T extends Thing3D> Optional<T> findThing3DByClassAndNameIn(Thing3D topLevelThing3D,  
          Class classToCollect, String name, boolean visitSubAssemblies)
  {
    if (null == topLevelThing3D)
      return Optional.empty();
    
    Predicate<Thing> onlyName = StreamFilters.nameFilter(name);
    Predicate<Thing> onlyClass = StreamFilters.isAssignableFromThingClassFilter(classToCollect);
    // The sub-assembly predicate is handed to the stream itself rather than applied to its output,
    // so it steers which attachments are walked instead of filtering the things found.
    Predicate<IsAttachment> subAssemblyFilter = StreamFilters.subAssemblyFilter(visitSubAssemblies);
    
    return topLevelThing3D.streamExistingNonTransient(subAssemblyFilter)
            .filter(onlyName)
            .filter(onlyClass)
            .map(t -> (T)t)
            .findFirst();
  }
  
  public static Optional<Solid> findPickableSolidByNameIn(Thing3D topLevelThing3D, String name)
  {
    if (null == topLevelThing3D)
      return Optional.empty();
    
    Predicate<Thing> onlyName = StreamFilters.nameFilter(name);
    Predicate<Solid> onlyPickableSolids = StreamFilters.pickableSolidFilter();
    
    topLevelThing3D.getExistingNonTransient();
    
    // Non-Solids are dropped and the rest are cast before the Predicate<Solid> can be applied;
    // pickability is then tested before the name.
    return topLevelThing3D.streamExistingNonTransient()
            .filter(t -> t instanceof Solid)
            .map(t -> (Solid)t)
            .filter(onlyPickableSolids)
            .filter(onlyName)
            .findFirst();
  }
  
  public static Optional<ThickFace> findFaceByNameIn(Thing3D topLevelThing3D, String name)
  {
    // Resolves to the three-argument class-and-name lookup, so only existing, non-transient things
    // are searched.
    return findThing3DByClassAndNameIn(topLevelThing3D, ThickFace.class, name);
  }
  
  public static Optional<ThickFace> findFaceByNameIn(Thing3D topLevelThing3D, String name, boolean visitSubAssemblies)
  {
    // Resolves to the overload taking visitSubAssemblies, which turns the flag into an attachment
    // predicate for the stream.
    return findThing3DByClassAndNameIn(topLevelThing3D, ThickFace.class, name, visitSubAssemblies);
  }
  
  public static Optional<ThickFace> findPickableFaceByNameIn(Thing3D topLevelThing3D, String name)
  {
    if (null == topLevelThing3D)
      return Optional.empty();
    
    Predicate<Thing> onlyName = StreamFilters.nameFilter(name);
    Predicate<Solid> onlyPickableSolids = StreamFilters.pickableSolidFilter();
    
    // For this to compile, ThickFace must be a Solid subtype, so faces are tested for pickability
    // with the same predicate as solids.
    return topLevelThing3D.streamExistingNonTransient()
            .filter(t -> t instanceof ThickFace)
            .map(t -> (ThickFace)t)
            .filter(onlyPickableSolids)
            .filter(onlyName)
            .findFirst();
  }
  
  public static <T extends Thing3D> Optional<T> findThing3DByPartnumber(Thing3D topLevelThing3D, String partnumber)
  {
    if (null == topLevelThing3D)
      return Optional.empty();

    // Matches on part number only, so a thing of any type with that part number can be returned.
    Predicate<Thing> onlyPartNumber = StreamFilters.partnumberFilter(partnumber);

    return topLevelThing3D.streamExistingNonTransient().filter(onlyPartNumber).map(t -> (T)t).findFirst();
  }

  public static <T extends Thing3D> Optional<T> findThing3DByClassAndPartnumber(Thing3D topLevelThing3D,
          Class classToCollect, String partnumber)
  {
    if (null == topLevelThing3D)
      return Optional.empty();

    Predicate<Thing> onlyPartNumber = StreamFilters.partnumberFilter(partnumber);
    Predicate<Thing> onlyClass = StreamFilters.isAssignableFromThingClassFilter(classToCollect);

    return topLevelThing3D.streamExistingNonTransient().filter(onlyPartNumber).filter(onlyClass).map(t -> (T)t)
            .findFirst();
  }
  
  public static <T extends Thing3D> Optional<T> findThing3DByClassAndPartnumber(Thing3D topLevelThing3D,
          Class classToCollect, String partnumber, boolean existsOnly)
  {
    if (null == topLevelThing3D)
      return Optional.empty();

    Predicate<Thing> onlyPartNumber = StreamFilters.partnumberFilter(partnumber);
    Predicate<Thing> onlyClass = StreamFilters.isAssignableFromThingClassFilter(classToCollect);
    
    // When existsOnly is true, the search covers existing things only, as the other lookups do.
    // When it is false, streamAllNonTransient is used, so things that the existing-only stream
    // skips are searched as well.
    Stream<Thing> things = existsOnly ? topLevelThing3D.streamExistingNonTransient() 
            : topLevelThing3D.streamAllNonTransient();

    return things.filter(onlyPartNumber).filter(onlyClass).map(t -> (T)t)
            .findFirst();
  }
}
