/*
 * Contract for a yes/no check over a list of welds; a WeldSetup is checked through its weld
 * objects.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.things.welds.Weld;

import java.util.List;

public interface WeldSetupValidation {
    default boolean validate(WeldSetup weldSetup) {
        return validate(weldSetup.getWeldObjects());
    }
    
    boolean validate(List<? extends Weld> welds);
}
