/*
 * Strategy whose two methods ignore their arguments and return a new WeldSetupConfiguration built
 * with no setups passed in.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.things.welds.Weld;

import java.util.List;

public class WeldSetupsCreatorConstructiveStrategy implements WeldSetupsCreatorStrategy {

    @Override
    public WeldSetupConfiguration calcMinimalSetupConfiguration(List<? extends Weld> welds) {
        return new WeldSetupConfiguration();
    }

    @Override
    public WeldSetupConfiguration calcSetupConfigurationForViewPoint(List<? extends Weld> welds, WeldViewPoint viewPoint) {
        return new WeldSetupConfiguration();
    }
    
    
    
}
