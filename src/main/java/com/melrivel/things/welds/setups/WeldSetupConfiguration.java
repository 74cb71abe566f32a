package com.melrivel.things.welds.setups;

import com.melrivel.things.welds.Weld;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/**
 * This is just a list of WeldSetup, that's comprised of Welds
 */
public class WeldSetupConfiguration {
  
  private final List<WeldSetup> weldSetups;
  
  public WeldSetupConfiguration() {
    this.weldSetups = new ArrayList<>();
  }
  
  /**
   * The given list is kept as is, not copied, and empty setups are not filtered out here, unlike
   * addWeldSetup.
   */
  public WeldSetupConfiguration(List<WeldSetup> weldSetups) {
    this.weldSetups = weldSetups;
  }
  
  public List<WeldSetup> getWeldSetups() {
    return this.weldSetups;
  }
  
  /**
   * Clearing first would empty the argument too if it were the same list as getWeldSetups.
   */
  public void setWeldSetups(List<WeldSetup> weldSetups) {
    this.clear();
    this.addWeldSetups(weldSetups);
  }
  
  /**
   * Null setups and setups without welds are ignored.
   */
  public void addWeldSetup(WeldSetup weldSetup) {
    if (null != weldSetup && weldSetup.hasWelds()) {
      this.weldSetups.add(weldSetup);
    }
  }

  public void addWeldSetups(List<WeldSetup> setupsToAdd) {
    setupsToAdd.forEach((WeldSetup setupToAdd) -> addWeldSetup(setupToAdd));
  }
  
  public boolean hasWeldSetups() {
    return !this.weldSetups.isEmpty();
  }
  
  public void clear() {
    this.weldSetups.clear();
  }
  
  public int size() {
    return this.weldSetups.size();
  }
  
  public void removeWeldSetup(WeldSetup weldSetup) {
    this.weldSetups.remove(weldSetup);
  }
  
  public Stream<WeldSetup> getStream() {
    return this.weldSetups.stream();
  }

  /**
   * Removes the weld setups that are not valid
   */
  public void validate() {
    weldSetups.removeIf((WeldSetup weldSetup) -> !weldSetup.isValid());
  }

  /**
   * Confirm that each set has unique welds. Two weld setups cannot share the 
   * same weld in each of their sets
   */
  public boolean isValid() {
    for (int i = 0; i < weldSetups.size(); i++) {
      if (!passesSetupValidation(i)) {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * Compares setup i only with the setups after it, so each pair is checked once.
   */
  private boolean passesSetupValidation(int i) {
    WeldSetup setupI = weldSetups.get(i);
    return weldSetups.stream()
      .skip(i + 1)
      .allMatch((WeldSetup setup) -> 
        Collections.disjoint(setupI.getWeldObjects(), setup.getWeldObjects()));
  }

  public void sortSetups() {
    // Ascending by weld count, so the smallest setups come first.
    weldSetups.sort((v1, v2) -> Integer.compare(v1.getNumWelds(), v2.getNumWelds()));
  }

  /**
   * Walks from the end, keeping the last setup that holds a weld and dropping earlier ones that
   * reuse it; welds of a dropped setup are not tagged.
   */
  public void removeSetupDuplication() {
    List<Weld> taggedWelds = new ArrayList<>();
    
    int idx = weldSetups.size();
    while (--idx >= 0) {
      WeldSetup weldSetup = weldSetups.get(idx);

      if (!Collections.disjoint(taggedWelds, weldSetup.getWeldObjects())) {
        // Removing at idx is safe because the walk goes backward.
        weldSetups.remove(idx);
        continue;
      }

      taggedWelds.addAll(weldSetup.getWeldObjects());
    }
  }
}
