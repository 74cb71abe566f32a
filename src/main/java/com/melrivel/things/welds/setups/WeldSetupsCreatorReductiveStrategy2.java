/*
 * Lists every valid way to group welds into setups. Each non-empty subset of welds that
 * WeldSetupValidator2 accepts becomes a setup. Every subset of those setups becomes a
 * configuration, which is kept if isValid holds and is then sorted and deduplicated inside. All
 * kept configurations are finally sorted together.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.things.welds.Weld;
import com.melrivel.utils.collections.ListHelpers;

import java.util.List;
import java.util.stream.Collectors;

public class WeldSetupsCreatorReductiveStrategy2 implements WeldSetupCreatorStrategy2 {

    @Override
    public WeldSetupConfigurations getAllValidWeldSetupConfigurations(
            List<? extends Weld> welds) {

        List<WeldSetup> validSetups = createAllValidWeldSetupCombinations(welds);

        // A second power set: 3 welds give at most 7 valid setups, so up to 2^7 = 128 candidate
        // configurations, including the empty one, which isValid must judge.
        List<List<WeldSetup>> weldSetupPowerSet = ListHelpers.createPowerSet(validSetups);

        List<WeldSetupConfiguration> validConfigurations
                = weldSetupPowerSet
                .stream()
                .map(weldSetups -> new WeldSetupConfiguration(weldSetups))
                .filter(configuration -> configuration.isValid())
                .collect(Collectors.toList());

        validConfigurations.stream().forEach(configuration -> {
            configuration.sortSetups();
            configuration.removeSetupDuplication();
        });

        WeldSetupConfigurations configurations = new WeldSetupConfigurations(validConfigurations);
        configurations.sortConfigurations();

        return configurations;
    }
    
    private static <WeldExtension extends Weld> List<WeldSetup> createAllValidWeldSetupCombinations(
            List<WeldExtension> welds) {
        List<List<WeldExtension>> weldCombinations = ListHelpers.createPowerSet(welds);

        return weldCombinations
                .stream()
                .filter(weldList -> WeldSetupValidator2.validateSetup(weldList))
                .map(weldList -> new WeldSetup(weldList.stream().map(t -> (Weld) t).collect(Collectors.toList())))
                .collect(Collectors.toList());
    }

}
