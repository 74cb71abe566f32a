/*
 * Contract for strategies that group welds into a configuration of setups, either the minimal one
 * overall or one for a given view point.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.things.welds.Weld;

import java.util.List;

public interface WeldSetupsCreatorStrategy {
    WeldSetupConfiguration calcMinimalSetupConfiguration(List<? extends Weld> welds);
    WeldSetupConfiguration calcSetupConfigurationForViewPoint(List<? extends Weld> welds, WeldViewPoint viewPoint);
}
