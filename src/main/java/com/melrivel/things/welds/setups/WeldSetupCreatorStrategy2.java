/*
 * Contract for turning a list of welds into a pool of weld setup configurations.
 */
package com.melrivel.things.welds.setups;

import com.melrivel.things.welds.Weld;

import java.util.List;

public interface WeldSetupCreatorStrategy2 {
  public WeldSetupConfigurations getAllValidWeldSetupConfigurations(List<? extends Weld> allWelds);
}
