/*
 * Static entry points that hand welds to a strategy. One returns a single minimal configuration
 * through WeldSetupsCreatorStrategy, and the others return all valid configurations through
 * WeldSetupCreatorStrategy2. The two assembly variants differ only in which WeldCollector method
 * gathers the assembly's welds before createAllConfigurations is called.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.things.Assembly;
import com.melrivel.things.welds.Weld;
import com.melrivel.things.welds.WeldCollector;

import java.util.List;

public class WeldSetupsCreator {

    public static <WeldExtension extends Weld> WeldSetupConfiguration createMinimalWeldSetupConfiguration(
            List<WeldExtension> welds,
            WeldSetupsCreatorStrategy strategy) {
        return strategy.calcMinimalSetupConfiguration(welds);
    }
    
    public static WeldSetupConfigurations createAllConfigurations(
            List<? extends Weld> welds,
            WeldSetupCreatorStrategy2 strategy) {
        return strategy.getAllValidWeldSetupConfigurations(welds);
    }
    
    public static WeldSetupConfigurations createAllConfigurationsInAssemblyOnly(
            Assembly assembly,
            WeldSetupCreatorStrategy2 strategy) {
        List<Weld> welds = WeldCollector.getAllWeldsInThing3DOnly(assembly);
        return createAllConfigurations(welds, strategy);
    }
    
    public static WeldSetupConfigurations createAllConfigurationsInAssembly(
            Assembly assembly,
            WeldSetupCreatorStrategy2 strategy) {
        List<Weld> welds = WeldCollector.getAllWeldsInThing3D(assembly);
        return createAllConfigurations(welds, strategy);
    }
}
