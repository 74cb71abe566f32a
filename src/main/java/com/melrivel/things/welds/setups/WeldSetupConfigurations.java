/*
 * Keeps an ordered list of weld setup configurations and admits only non-null configurations that
 * contain at least one setup. Sorting rebuilds the list through setConfigurations, which clears it
 * and re-adds every entry, so that admission filter runs again.
 */
package com.melrivel.things.welds.setups;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * This is just a pool of WeldSetupConfigurations
 */
public class WeldSetupConfigurations {

  private final List<WeldSetupConfiguration> configurations;

  public WeldSetupConfigurations() {
    this.configurations = new ArrayList<>();
  }

  /**
   * The given list is used as-is without filtering, so empty configurations can sit in it until
   * setConfigurations runs.
   */
  public WeldSetupConfigurations(List<WeldSetupConfiguration> configurations) {
    this.configurations = configurations;
  }

  public List<WeldSetupConfiguration> getConfigurations() {
    return this.configurations;
  }

  /**
   * The argument must be a different list from this object's own, because the clear runs before
   * anything is read from it.
   */
  public void setConfigurations(List<WeldSetupConfiguration> configurations) {
    this.clear();
    this.addConfigurations(configurations);
  }

  public void addConfiguration(WeldSetupConfiguration configuration) {
    if (null != configuration && configuration.hasWeldSetups()) {
      this.configurations.add(configuration);
    }
  }

  public void addConfigurations(List<WeldSetupConfiguration> configurationsToAdd) {
    configurationsToAdd.stream()
      .forEach((WeldSetupConfiguration configToAdd) -> addConfiguration(configToAdd));
  }

  public boolean hasConfigurations() {
    return !this.configurations.isEmpty();
  }

  public void clear() {
    this.configurations.clear();
  }
  
  /**
   * Returns the head of the current order; after sortConfigurations that is the configuration with
   * the fewest setups.
   */
  public Optional<WeldSetupConfiguration> getFirst() {
    return configurations.stream().findFirst();
  }

  /**
   * Sorts ascending by setup count, keeping ties in their order. The sorted copy is needed because
   * setConfigurations clears the backing list before re-adding.
   */
  public void sortConfigurations() {
    List<WeldSetupConfiguration> sortedConfigurations = configurations.stream()
      .sorted((c1, c2) -> Integer.compare(c1.size(), c2.size()))
      .collect(Collectors.toList());

    this.setConfigurations(sortedConfigurations);
  }
}
