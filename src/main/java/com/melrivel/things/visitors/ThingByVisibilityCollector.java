/*
 * Builds lists of the existing Things under a top-level Thing whose visibility matches a
 * VisibilityList, optionally narrowed by class and by a snap-point predicate. The public overloads
 * wrap a single Visibility into a VisibilityList, dispatch on whether the top is a Thing2D, and
 * end in one of the stream pipelines. For a 2D top that pipeline streams streamExistingIn2D; for a
 * 3D top it streams streamExistingNonTransient. A null top yields a new empty ArrayList.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.utils.StreamFilters;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer.utils.visibility.VisibilityList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/*
 * A static utility class that collects the existing Things under a top-level Thing
 * that have the given Visibility.
 */
public class ThingByVisibilityCollector<T extends Thing>
{
  //
  // Gets all existing Things in 2D that have the given visibility,
  // optionally including snap points.
  public static <T extends Thing> List<T> getThingsByVisibility(Thing2D topLevelThing, 
          VisibilityList visibilityToFind, boolean includeSnapPts)
  {
    if (null == topLevelThing)
      return new ArrayList<T>();
    
    // The snap-point predicate is built from includeSnapPts and applied before the visibility
    // test.
    Predicate<Thing> onlyNonSnapPt = StreamFilters.snapPtFilter(includeSnapPts);
    
    Predicate<Thing> onlyVisibility = StreamFilters.visibilityFilter(visibilityToFind);

    return topLevelThing.streamExistingIn2D()
            .filter(onlyNonSnapPt)
            .filter(onlyVisibility)
            .map(thing -> (T)thing)
            .collect(Collectors.toList());
  }
  
  /**
   * Reached through the dispatching overload below when the top is a Thing2D; unlike the public 2D
   * overloads, it applies no snap-point predicate.
   */
  private static <T extends Thing> List<T> getThingsByVisibility(Thing2D topLevelThing,
          VisibilityList visibilityToFind, Class<? extends Thing> classToCollect)
  {
    if (null == topLevelThing) return new ArrayList<>();
    
    Predicate<Thing> onlyVisibility = StreamFilters.visibilityFilter(visibilityToFind);
    Predicate<Thing> onlyClass = StreamFilters.isAssignableFromThingClassFilter(classToCollect);
    
    return topLevelThing.streamExistingIn2D()
            .filter(onlyVisibility)
            .filter(onlyClass)
            .map(thing -> (T)thing)
            .collect(Collectors.toList());
  }
  
  public static <T extends Thing> List<T> getThingsByVisibility(Thing2D topLevelThing, 
          VisibilityList visibilityToFind, Class<T> classToCollect, boolean includeSnapPts)
  {
    if (null == topLevelThing)
      return new ArrayList<>();
    
    Predicate<Thing> onlyNonSnapPt = StreamFilters.snapPtFilter(includeSnapPts);
    
    Predicate<Thing> onlyVisibility = StreamFilters.visibilityFilter(visibilityToFind);
    
    Predicate<Thing> onlyClass = StreamFilters.isAssignableFromThingClassFilter(classToCollect);

    return topLevelThing.streamExistingIn2D()
            .filter(onlyNonSnapPt)
            .filter(onlyVisibility)
            .filter(onlyClass)
            .map(thing -> (T)thing)
            .collect(Collectors.toList());
  }
  
  public static <T extends Thing> List<T> getThingsByVisibility(Thing topLevelThing, 
          VisibilityList visibilityToFind)
  {
    // A null class resolves this call to the Thing, VisibilityList, Class overload, which
    // dispatches on the type of the top.
    return ThingByVisibilityCollector.getThingsByVisibility(topLevelThing, visibilityToFind, null);
  }
  
  public static <T extends Thing> List<T> getThingsByVisibility(Thing topLevelThing, 
          Visibility visibilityToFind, Class classToCollect)
  {
    // The single Visibility is wrapped in a VisibilityList so that the list-based pipelines can be
    // reused.
    VisibilityList visibilityList = new VisibilityList(visibilityToFind);
    
    return getThingsByVisibility(topLevelThing, visibilityList, classToCollect);
  }
  
  public static <T extends Thing> List<T> getThingsByVisibility(Thing2D topLevelThing, 
          Visibility visibilityToFind, Class<T> classToCollect, boolean includeSnapPts)
  {
    VisibilityList visibilityList = new VisibilityList(visibilityToFind);
    
    // Resolves to the Thing2D overload that also applies the snap-point predicate.
    return getThingsByVisibility(topLevelThing, visibilityList, classToCollect, includeSnapPts);
  }
  
  public static <T extends Thing> List<T> getThingsByVisibility(Thing topLevelThing, 
          VisibilityList visibilityToFind, Class classToCollect)
  {
    if (topLevelThing instanceof Thing2D)
    {
      // The Thing2D cast selects the private 2D overload, which is more specific than this one, so
      // this call does not recurse.
      return getThingsByVisibility((Thing2D)topLevelThing, visibilityToFind, classToCollect);
    }
    
    // Anything else, including null, is cast to Thing3D and sent to the 3D pipeline, where a null
    // top gives an empty list.
    return getThingsByVisibility((Thing3D)topLevelThing, visibilityToFind, classToCollect);
    
  }
  
  private static <T extends Thing> List<T> getThingsByVisibility(Thing3D topLevelThing, 
          VisibilityList visibilityToFind, Class classToCollect)
  {
    if (null == topLevelThing) return new ArrayList<>();
    
    Predicate<Thing> onlyVisibility = StreamFilters.visibilityFilter(visibilityToFind);
    Predicate<Thing> onlyClass = StreamFilters.isAssignableFromThingClassFilter(classToCollect);
    
    // 3D tops use the existing non-transient stream, while the 2D pipelines above use
    // streamExistingIn2D.
    return topLevelThing.streamExistingNonTransient()
            .filter(onlyVisibility)
            .filter(onlyClass)
            .map(thing -> (T)thing)
            .collect(Collectors.toList());
  }
  
}
