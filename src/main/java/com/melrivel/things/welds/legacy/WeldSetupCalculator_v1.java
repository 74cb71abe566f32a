/*
 * Turns a part into a weld setup count using its parent assembly. The count is 0 when the part has
 * no assembly, when the assembly holds no welds, or when its design ID contains none of the known
 * keys.
 */
package com.melrivel.things.welds.legacy;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;

import java.util.HashMap;
import java.util.Map;

public class WeldSetupCalculator_v1 {
  
  
  //number of weld setups for each designID
  private static final Map<String, Integer> setupsForDesignID = new HashMap<>();
  
  static {
    
    //Template
    setupsForDesignID.put("5-Sided Enclosure Template", 1);
    
    setupsForDesignID.put("5-Sided Enclosure Template", 1);
    
    setupsForDesignID.put("L-Shape", 1);
  }
  
  /**
   * A part with no parent assembly yields 0 through orElse.
   */
  public static int getSetups(Part part){
    return part.getParentAssembly()
            .filter((Assembly assembly) -> WeldCollector_v1.hasWelds(assembly))
            .map((Assembly assembly) -> {
              for (Map.Entry<String, Integer> entry : setupsForDesignID.entrySet()) {
                if (assembly.getDesignID().contains(entry.getKey())) {
                  return entry.getValue();
                }
              }
              return 0;
            }).orElse(0);
  }
}
