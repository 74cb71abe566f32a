/*
 * Collects Thing2Ds whose class is assignable to a given class while walking a 3D tree, and turns
 * them into hardware counts. The instance walker adds each visited Thing2D through add and also
 * pulls in matching things from a footprint's assembly. The static helpers either stream a subtree
 * directly or run a fresh collector, then tally the results into maps keyed by part number or by a
 * built screw description. Screw lengths for an ordinary part depend on its own metal thickness
 * plus the thickest sibling in the same parent assembly, while extruded side parts get one fixed
 * entry.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Screw;
import com.melrivel.things.thing2d.footprints.Footprint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 *
 * @param <T> The class of Thing2D to be collected.
 */
@Deprecated
public class Class2DCollector<T extends Thing2D> extends AbstractTopDownThing2DVisitor {

  /**
   * A HashSet, so a thing reached twice, for example directly and through a footprint's assembly,
   * is stored once according to its equals and hashCode.
   */
  private final Set<T> instances;
  private final Class classToCollect;

  /**
   *
   * @return the instances
   */
  public Set<T> getInstances() {
    return instances;
  }

  public void add(Thing2D t) {
    // In add, a null class lets every Thing2D through.
    if (classToCollect == null || classToCollect.isAssignableFrom(t.getClass())) {
      instances.add((T) t);
    }
  }

  public void addAll(Set<Thing2D> thing2Ds) {
    for (Thing2D t : thing2Ds) {
      add(t);
    }
  }

  public void remove(Thing2D t) {
    if (classToCollect.isAssignableFrom(t.getClass())) {
      instances.remove((T) t);
    }
  }

  public void clear() {
    instances.clear();
  }

  public boolean contains(Thing2D t) {
    if (classToCollect.isAssignableFrom(t.getClass())) {
      return instances.contains((T) t);
    }
    return false;
  }

  /**
   * Creates a collector for visited Thing2Ds. Only collects instances of the supplied class (of interest).
   * @param classToCollect the class to collect (generic class type)
   */
  public Class2DCollector(Class classToCollect) {
    super(true, false);
    this.classToCollect = classToCollect;
    this.instances = new HashSet<T>();
  }

  public Class2DCollector(Class classToCollect, boolean partOnly) {
    // partOnly is passed on to the base walker unchanged.
    super(true, false, partOnly);
    this.classToCollect = classToCollect;
    this.instances = new HashSet<T>();
  }

  @Override
  protected void visitOneThing2D(Thing2D thing2DToVisit) {
    add(thing2DToVisit);
    if (thing2DToVisit instanceof Footprint) {
      Footprint footprint = (Footprint) thing2DToVisit;
      if (footprint.getAssembly() != null) {
        // Matching things inside a footprint's assembly are found by a separate query and merged
        // into the same set.
        addAll(getThing2DsByClassIn(footprint.getAssembly(), classToCollect));
      }
    }

  }

  /**
   * Collects the existing Thing2Ds of the given class type under the top-level node.
   *
   * @param topLevelThing
   * @param classType
   * @return A set of Thing2Ds of the given class type from the subtree rooted at
   * topLevelThing
   */
  public static <TYPE extends Thing2D> Set<TYPE> getThing2DsByClassIn(Thing topLevelThing, Class classType) {
    if (topLevelThing instanceof Thing2D) { // don't use streamExistingNonTransient(), child must satisfy streamExisting2D()
      return ((Thing2D) topLevelThing).streamExistingIn2D()
          .filter(t -> classType.isAssignableFrom(t.getClass()))
          .map(t -> (TYPE)t)
          .collect(Collectors.toSet());
    } else {
      // Any other top node, including a Thing3D passed in as a plain Thing, streams its existing
      // non-transient descendants.
      return topLevelThing.streamExistingNonTransient()
          .filter(t -> classType.isAssignableFrom(t.getClass()))
          .map(t -> (TYPE)t)
          .collect(Collectors.toSet());
    }
  }

  /**
   * Inside this class, calls that pass a Thing3D or a Part pick this more specific overload, so
   * they use a fresh collector's walk and attachment rules instead of streaming.
   */
  private static <T extends Thing2D> Set<T> getThing2DsByClassIn(Thing3D topLevelThing3D, Class classType) {
    Class2DCollector collector = new Class2DCollector<T>(classType);
    collector.visitThing3Ds(topLevelThing3D);
    return collector.getInstances();
  }


  public static <T extends Thing2D> Set<T> getThing2DsByClassInPartOnly(Part part, Class classType) {
    Class2DCollector collector = new Class2DCollector<T>(classType, true);
    collector.visitThing3Ds(part);
    return collector.getInstances();
  }

  public static Map<String, Integer> getPemsByPartnumber(Thing3D topLevelThing3D, Class classType) {
    Map<String, Integer> quantityMap = new HashMap<>();

    // Counts one per collected thing, keyed by part number. Things with a null part number are
    // counted together under the null key, which HashMap allows.
    for (Thing2D t : getThing2DsByClassIn(topLevelThing3D, classType)) {
      int num = 1;
      if (quantityMap.containsKey(t.getPartnumber())) {
        num = quantityMap.get(t.getPartnumber()) + 1;
      }
      quantityMap.put(t.getPartnumber(), num);
    }
    return quantityMap;
  }

  public static Map<String, Integer> getPemsByPartnumberInPartOnly(Part part, Class classType) {
    Map<String, Integer> quantityMap = new HashMap<>();

    for (Thing2D t : getThing2DsByClassInPartOnly(part, classType)) {
      int num = 1;
      if (quantityMap.containsKey(t.getPartnumber())) {
        num = quantityMap.get(t.getPartnumber()) + 1;
      }
      quantityMap.put(t.getPartnumber(), num);
    }
    return quantityMap;
  }

  public static Map<String, Integer> getLooseNutQuantityByPartnumber(Thing3D topLevelThing3D) {
    Map<String, Integer> quantityMap = new HashMap<>();
    for (Thing2D t : getThing2DsByClassIn(topLevelThing3D, PEM.class)) {
      PEM p = (PEM) t;
      try {
        // The screw type is read again for each PEM. Only its first space-separated word is used,
        // so "Zinc Plated" becomes "Zinc". If it cannot be parsed, that PEM is left out of the
        // counts.
        String screwType = topLevelThing3D.getParser().getRootParser().getLastParameterSubSet().parseString("Screw Type");
        String screwTypeFinish = screwType.split(" ")[0];
        StringBuilder sb = new StringBuilder();
        // Example key: thread "6-32" with finish "Zinc" gives "6-32 Zinc"; a missing or empty
        // thread gives "No Thread Zinc".
        if (p.getThread() != null && !p.getThread().isEmpty()) {
          sb.append(p.getThread());
        } else {
          sb.append("No Thread");
        }

        // add in the screw type finish
        sb.append(" ");
        sb.append(screwTypeFinish);

        // Placeholders are logged and not counted. Of the remaining PEMs, only template PEMs of
        // type STUD are counted.
        if (p.isPlaceholder()) {
          Logger.getInstance().addEntry("minor", "a placeholder is left when it should not be: " + p.partnumber().toString());
        } else {
          if (p.getDesignTraits().isTemplate()) {
            if (p.getPEMType() == PEM.PEM_TYPE.STUD) {
              int num = 1;
              if (quantityMap.containsKey(sb.toString())) {
                num = quantityMap.get(sb.toString()) + 1;
              }
              quantityMap.put(sb.toString(), num);
            }
          }
        }

      } catch (BadFormulaException ex) {
        Logger.getInstance().addEntry("silly", "couldn't find screw type in parser");
      }

    }
    return quantityMap;
  }

  public static Map<String, Integer> getScrewFromPemInfo(Assembly topLevelThing3D) {
    Map<String, Integer> screwMap = new HashMap<>();
    // Only direct children are read. Nested assemblies are logged and skipped, and children that
    // are neither an Assembly nor a Part add nothing.
    for (Thing3D thing3D : topLevelThing3D.get3DChildren()) {
      int result;
      if (thing3D instanceof Assembly) {
        Logger.getInstance().addEntry("minor", "found an assembly when expected a part");
      } else if (thing3D instanceof Part) {
        Part p = (Part) thing3D;
        Map<String, Integer> subMap = getScrewFromPemInfo(p);


        // The per-part counts are summed into the totals. Example: parts giving {A:2} and {A:3,
        // B:1} produce {A:5, B:1}.
        for (Map.Entry<String, Integer> entry : subMap.entrySet()) {

          if (screwMap.containsKey(entry.getKey())) {
            int existing = screwMap.get(entry.getKey());
            int toAdd = entry.getValue();
            result = existing + toAdd;
          } else {
            result = entry.getValue();
          }
          screwMap.put(entry.getKey(), result);
        }
      }
    }
    return screwMap;
  }

  public static Map<String, Integer> getNonTemplateScrews(Assembly topLevelThing3D) {
    Map<String, Integer> screwMap = new HashMap<>();
    for (Thing3D thing3D : topLevelThing3D.get3DChildren()) {
      int result;
      // Every child that is not an Assembly is treated as a Part here.
      if (thing3D instanceof Assembly) {
        Logger.getInstance().addEntry("minor", "found an assembly when expected a part");
      } else {
        Part p = (Part) thing3D;
        Map<String, Integer> subMap = getNonTemplateScrews(p);

        for (Map.Entry<String, Integer> entry : subMap.entrySet()) {
          if (screwMap.containsKey(entry.getKey())) {
            int existing = screwMap.get(entry.getKey());
            int toAdd = entry.getValue();
            result = existing + toAdd;
          } else {
            result = entry.getValue();
          }

          screwMap.put(entry.getKey(), result);
        }
      }
    }
    return screwMap;
  }

  /**
   * Thickness is the sum that getMaxScrewThickness returns. Example: 0.06 + 0.06 = 0.12 falls in
   * [0.11, 0.15) and gives "3/8in". A NaN thickness fails every comparison and leaves "error".
   */
  private static String getScrewLengthString(double thickness) {
    String length = "error";
    if (thickness < 0.11) {
      length = "1/4in";
    } else if (0.11 <= thickness && thickness < 0.15) {
      length = "3/8in";
    } else if (0.15 <= thickness) {
      length = "1/2in";
    }
    return length;
  }

  public static Map<String, Integer> getScrewFromPemInfo(Part part) {
    Map<String, Integer> screwMap = new HashMap<>();

    if (ThingInterrogator.isExtrudedSidePart(part)) {
      return getScrewFromPemInfoForExtrudedPart(part);

    } else {
      // The length is worked out once per part, from this part plus its thickest sibling, and
      // shared by all of its PEMs.
      String screwLength = getScrewLengthString(getMaxScrewThickness(part));
      String screwNaturalOrNotString = ThingInterrogator.getScrewSelectionString(part);
      String screwString = null;
      for (PEM p : Class2DCollector.<PEM>getThing2DsByClassIn(part, PEM.class)) {
        // Only template PEMs of type NUT produce screws, one screw per PEM.
        if (p.getDesignTraits().isTemplate() && p.getPEMType() == PEM.PEM_TYPE.NUT) {
          int num = 1;
          String pemScrewLength = screwLength;

          // Metric conversion applies to this PEM only; a metric PEM turns
          // "1/4in" into "6mm", and a later imperial PEM in the same part keeps "1/4in".
          if (p.isMetric()) {
            if (screwLength.equals("1/4in")) {
              pemScrewLength = "6mm";
            } else if (screwLength.equals("3/8in")) {
              pemScrewLength = "8mm";
            } else if (screwLength.equals("1/2in")) {
              pemScrewLength = "8mm";
            }
          }

          // Example: thread "6-32", length "3/8in" and selection "stainless" give the key "6-32
          // 3/8in stainless screw". Equal keys add up.
          screwString = String.format(
              "%s %s %s screw",
              p.getThread(),
              pemScrewLength,
              screwNaturalOrNotString);
          if (screwMap.containsKey(screwString)) {
            num = screwMap.get(screwString) + 1;
          }
          screwMap.put(screwString, num);
        }

      }
      return screwMap;
    }
  }

  public static Map<String, Integer> getNonTemplateScrews(Part part) {
    Map<String, Integer> screwMap = new HashMap<>();
    String screwString;
    int num;
    // Non-template screws are counted by their own part number rather than by a built description.
    for (Screw s : Class2DCollector.<Screw>getThing2DsByClassIn(part, Screw.class)) {
      if (!s.getDesignTraits().isTemplate()) {
        num = 1;
        screwString = s.getPartnumber();
        if (screwMap.containsKey(screwString)) {
          num = screwMap.get(screwString) + 1;
        }
        screwMap.put(screwString, num);
      }
    }
    return screwMap;
  }

  private static Map<String, Integer> getScrewFromPemInfoForExtrudedPart(Part part) {
    Map<String, Integer> screwMap = new HashMap<>();
    // always use 3/8in length screw
    // also always use 6-32 screw with a 3/8in screw length and ALWAYS 4 of them
    String screwThread = "6-32";
    String screwLength = "3/8in";
    // The selection text is lowercased before "natural" is replaced, so "Natural" also becomes
    // "stainless". The single key is then "6-32 3/8in stainless thread forming screw" with a count
    // of 4.
    String screwNaturalOrNotString = ThingInterrogator.getScrewSelectionString(part).toLowerCase();
    screwNaturalOrNotString = screwNaturalOrNotString.replaceAll("natural", "stainless");
    int num = 4; //(always 4!)

    String screwString = String.format(
        "%s %s %s thread forming screw",
        screwThread,
        screwLength,
        screwNaturalOrNotString);

    screwMap.put(screwString, num);


    return screwMap;
  }

  private static double getMaxScrewThickness(Part part) {
    double partThickness = part.getMetal().getThickness();
    // Starting at zero means a part with no siblings uses only its own thickness. Example: 0.06
    // alone gives 0.06, which maps to "1/4in".
    double maxPartThickness = 0.0d;
    List<Part> siblings = getSiblings(part);
    for (Part sibling : siblings) {
      if (sibling.getMetal().getThickness() > maxPartThickness) {
        maxPartThickness = sibling.getMetal().getThickness();
      }
    }
    return partThickness + maxPartThickness;
  }

  private static List<Part> getSiblings(Part part) {
    List<Part> siblings = new ArrayList<>();
    // A part with no parent assembly has no siblings. Otherwise every other Part child of the
    // parent counts as a sibling; other Thing3D types are ignored, and the part itself is left out
    // by equals.
    part.getParentAssembly().ifPresent(assem -> {
      List<Thing3D> parentsChildren = assem.get3DChildren();
      for (Thing3D t : parentsChildren) {
        if (t instanceof Part) {
          Part p = (Part) t;
          if (!p.equals(part)) {
            siblings.add(p);
          }
        }
      }
    });
    return siblings;
  }
}
