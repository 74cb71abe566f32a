/*
 * Counts stud fasteners in a 3D thing, keyed by thread plus the first word of the root parser's
 * "Screw Type" parameter. PEMs come from the part alone or the whole tree. Placeholders are
 * logged, not counted, and a failed screw type lookup logs and skips that PEM.
 */
package com.melrivel.things.visitors;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.fasteners.PEM;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class LooseNutCollector {
  private LooseNutCollector() {
    throw new IllegalStateException("Utility class");
  }

  public static Map<String, Integer> getLooseNutsIn(Thing3D thing3D, boolean partOnly) {
    Map<String, Integer> quantityMap = new HashMap<String, Integer>();
    LinkedList<PEM> pemsList;
    // If thing3D is not a Part, partOnly is ignored and the full collection is used.
    if (partOnly && thing3D instanceof Part) {
      pemsList = ClassCollector.getThingsByClassInPartOnly((Part) thing3D, PEM.class);
    } else {
      pemsList = ClassCollector.getThingsByClassIn(thing3D, PEM.class);
    }
    for (PEM p : pemsList) {
      try {
        // The screw type is read from thing3D's root parser, not from p, so every key gets the
        // same finish word.
        String screwType = thing3D.getParser().getRootParser().getLastParameterSubSet().parseString("Screw Type");
        // For example, thread "M4" with screw type "Zinc Plated" gives key "M4 Zinc".
        String screwTypeFinish = screwType.split(" ")[0];

        StringBuilder sb = new StringBuilder();
        if (p.getThread() != null && !p.getThread().isEmpty()) {
          sb.append(p.getThread());
        } else {
          sb.append("No Thread");
        }
        sb.append(" ");
        sb.append(screwTypeFinish);

        if (p.isPlaceholder()) {
          Logger.getInstance().addEntry("minor", "a placeholder is left when it should not be: " + p.partnumber().toString());
        } else {
          // only studs from templates or hinges are counted
          if (p.getDesignTraits().isTemplate() || p.getID().toLowerCase().contains("hinge")) {
            if (p.getPEMType() == PEM.PEM_TYPE.STUD) {
              // The first occurrence of a key stores 1, and each later one adds 1.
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

}
