/*
 * Contract for reading, setting and flipping an arc's Boolean orientation flag.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

public interface IsArcAbsolute {

  public void setOrientation(Boolean ccw);

  public Boolean getOrientation();

  public void reverseOrientation();
}
