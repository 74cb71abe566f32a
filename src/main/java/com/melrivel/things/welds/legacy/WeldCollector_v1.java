/*
 * Walks a Thing3D tree top-down and gathers the weld on each visited object's parent connection,
 * keeping only welds of the requested type, where ANY accepts every type. Each static helper
 * builds a fresh collector through the private constructor, so calls share no state. The collected
 * set then feeds a per-target size total, a summed size, a seam count and a yes/no check. Results
 * are HashSet-backed, and Weld_v1 keeps Object equality, so the same weld object reached twice is
 * counted once.
 */
package com.melrivel.things.welds.legacy;

import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;
import com.melrivel.things.welds.legacy.Weld_v1.WELD_TYPE;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WeldCollector_v1 extends AbstractTopDownThing3DVisitor {

  /**
   * Filled by visitOneThing3D during the walk; getWelds hands out this live set rather than a
   * copy.
   */
  private final Set<Weld_v1> welds;
  private final WELD_TYPE typeToCollect;

  public Set<Weld_v1> getWelds() {
    return welds;
  }

  public WELD_TYPE getTypeToCollect() {
    return typeToCollect;
  }

  private WeldCollector_v1(WELD_TYPE typeToCollect) {
    super(true);
    this.typeToCollect = typeToCollect;
    welds = new HashSet<>();
  }

  @Override
  protected void visitOneThing3D(Thing3D thing3DToVisit) {
    // Objects with no parent connection, and connections with no weld, add nothing.
    if (thing3DToVisit.getParentConnection() != null) {
      Weld_v1 w = thing3DToVisit.getParentConnection().getWeld();
      if (w != null) {
        //if type to collect is ANY, add it. Otherwise, check the type
        if (typeToCollect == WELD_TYPE.ANY || (w.getType() == typeToCollect)) {
          welds.add(w);
        }
      }
    }
  }

  /**
   * Returns every matching weld reachable from topLevelThing3D, or an empty set when none match.
   */
  public static Set<Weld_v1> getWeldsInThing3D(Thing3D topLevelThing3D, WELD_TYPE typeToCollect) {
    WeldCollector_v1 collector = new WeldCollector_v1(typeToCollect);

    //if the top level object is a Part, we need to not keep visiting connected objects.
    collector.setPartOnly(topLevelThing3D instanceof Part);
    collector.visitThing3Ds(topLevelThing3D);
    return collector.getWelds();
  }

  /**
   * Sums weld sizes per Part on the far side of each joint from topLevelThing3D. For example,
   * welds of size 2 and 3 between the top part and part B give B -> 5.0. Welds whose parent is not
   * a RelativePlace are logged and left out.
   */
  public static Map<Part, Double> getWeldsPerTargetInThing3D(Thing3D topLevelThing3D, WELD_TYPE typeToCount) {
    Map<Part, Double> targetWelds = new HashMap<>();
    getWeldsInThing3D(topLevelThing3D, typeToCount)
          .stream()
          .forEach((Weld_v1 weld) -> {
            if (weld.getParent() instanceof RelativePlace) {
              RelativePlace placement = (RelativePlace) weld.getParent();

              //determine the "target" object for this weld
              Part target1 = placement.getParentMatingThing3D().getParentPart().orElse(null);
              Part target2 = placement.getChildMatingThing3D().getParentPart().orElse(null);
              Part target;
              if (target1 == target2) {
                //they are the same.. just use one
                target = target1;
              } else if (target1 == topLevelThing3D) {
                target = target2;
              } else if (target2 == topLevelThing3D) {
                target = target1;
              } else {
                Logger.getInstance().addEntry("debug", "no target found for weld " + weld.toString());
                target = null;
              }

              if (target != null) {
                // The first weld for a target stores its size, and later welds for that target add
                // to the total.
                if (targetWelds.containsKey(target)) {
                  targetWelds.put(target, targetWelds.get(target) + weld.getSizeD());
                } else {
                  targetWelds.put(target, weld.getSizeD());
                }
              }

            } else {
              Logger.getInstance().addEntry("debug", "Welding is only designed for relative placement");
            }

          });

    return targetWelds;
  }

  /**
   * A weld with no size counts as 0 through getSizeD.
   */
  public static double getQuantityInThing3D(Thing3D topLevelThing3D, WELD_TYPE typeToCount) {
    double quantity = 0;
    Set<Weld_v1> welds = getWeldsInThing3D(topLevelThing3D, typeToCount);
    for (Weld_v1 weld : welds) {
      quantity += weld.getSizeD();
    }
    return quantity;
  }

  /**
   * Counts the collected seam welds one at a time; the result equals the size of the collected
   * set.
   */
  public static int getNumberSeamWeldsInThing3D(Thing3D topLevelThing3D) {
    int quantity = 0;
    Set<Weld_v1> welds = getWeldsInThing3D(topLevelThing3D, WELD_TYPE.SEAM);
    for (Weld_v1 w : welds) {
      quantity++;
    }
    return quantity;
  }

  /**
   * True as soon as at least one weld of any type is found.
   */
  public static boolean hasWelds(Thing3D topLevelThing3D) {
    return !getWeldsInThing3D(topLevelThing3D, WELD_TYPE.ANY).isEmpty();
  }
}
