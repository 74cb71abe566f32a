/*
 * Holds one milling cutter's name and the radius and depth ranges it can cut, with each bound kept
 * in the x of its own Point1D. The getters and setters read and write those x values, and equals
 * compares the name and then the four Point1D objects field by field.
 */
package com.melrivel.things.models;

import com.melrivel.space.Point1D;

import java.util.Objects;

public class CNCMillCutter {

  private String cutterName;
  /**
   * The four Point1D fields are final and created with the object, so the setters change their x
   * and never replace them.
   */
  private final Point1D minCuttingRadius = new Point1D();
  private final Point1D maxCuttingRadius = new Point1D();
  private final Point1D minCuttingDepth = new Point1D();
  private final Point1D maxCuttingDepth = new Point1D();

  public CNCMillCutter() {
  }

  public double getMinCuttingRadius() {
    return minCuttingRadius.getX();
  }

  public void setMinCuttingRadius(double minCuttingRadius) {
    this.minCuttingRadius.setX(minCuttingRadius);
  }

  public double getMaxCuttingRadius() {
    return maxCuttingRadius.getX();
  }

  public void setMaxCuttingRadius(double maxCuttingRadius) {
    this.maxCuttingRadius.setX(maxCuttingRadius);
  }

  public double getMinCuttingDepth() {
    return minCuttingDepth.getX();
  }

  public void setMinCuttingDepth(double minCuttingDepth) {
    this.minCuttingDepth.setX(minCuttingDepth);
  }

  public double getMaxCuttingDepth() {
    return maxCuttingDepth.getX();
  }

  public void setMaxCuttingDepth(double maxCuttingDepth) {
    this.maxCuttingDepth.setX(maxCuttingDepth);
  }

  /**
   * @return the cutterName
   */
  public String getCutterName() {
    return cutterName;
  }

  /**
   * @param name the cutterName to set
   */
  public void setCutterName(String name) {
    this.cutterName = name;
  }

  @Override
  public String toString() {
    // The text is labelled PocketCutter and shows each Point1D through its own toString.
    return "PocketCutter{"
        + "cutterName=" + cutterName
        + ", minCuttingRadius=" + minCuttingRadius
        + ", maxCuttingRadius=" + maxCuttingRadius
        + ", minCuttingDepth=" + minCuttingDepth
        + ", maxCuttingDepth=" + maxCuttingDepth
        + '}';
  }

  /**
   * Every instance gives the same value, which keeps it consistent with equals whatever the fields
   * hold.
   */
  @Override
  public int hashCode() {
    int hash = 7;
    return hash;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Requires the exact same class, so a subclass instance never equals a CNCMillCutter;
    // Objects.equals lets a null name match only another null.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final CNCMillCutter other = (CNCMillCutter) obj;

    if (!Objects.equals(this.cutterName, other.cutterName)) {
      return false;
    }
    if (!Objects.equals(this.minCuttingRadius, other.minCuttingRadius)) {
      return false;
    }
    if (!Objects.equals(this.maxCuttingRadius, other.maxCuttingRadius)) {
      return false;
    }
    if (!Objects.equals(this.minCuttingDepth, other.minCuttingDepth)) {
      return false;
    }
    if (!Objects.equals(this.maxCuttingDepth, other.maxCuttingDepth)) {
      return false;
    }
    return true;
  }

}
