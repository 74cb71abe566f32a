/*
 * Maps an angle and a model string to a top diameter and a body diameter from two fixed tables
 * filled once in the static block. Each instance is both the query and the map key: a getter asks
 * its table for an entry equal to itself, so hashCode and equals decide every lookup, and a pair
 * absent from a table yields NaN.
 */
package com.melrivel.space;

import java.util.concurrent.ConcurrentHashMap;

class AngleModelPair {
  private static final ConcurrentHashMap<AngleModelPair, Double> topDiameters =  new ConcurrentHashMap<>();
  private static final ConcurrentHashMap<AngleModelPair, Double> bodyDiameters = new ConcurrentHashMap<>();


  static {
    // The 82 rows use imperial model names, the 90 rows only metric names with an M, and 100 has
    // no #10, so (90, "#2") or (100, "#10") finds nothing.
    topDiameters.put(new AngleModelPair(82d, "#2"), 0.1870);
    topDiameters.put(new AngleModelPair(82d, "#4"), 0.2320);
    topDiameters.put(new AngleModelPair(82d, "#6"), 0.2910);
    topDiameters.put(new AngleModelPair(82d, "#8"), 0.3420);
    topDiameters.put(new AngleModelPair(82d, "#10"), 0.4050);
    topDiameters.put(new AngleModelPair(90d, "#M3"), 0.2570);
    topDiameters.put(new AngleModelPair(90d, "#M4"), 0.3350);
    topDiameters.put(new AngleModelPair(90d, "#M5"), 0.4000);
    topDiameters.put(new AngleModelPair(90d, "#M6"), 0.5050);
    topDiameters.put(new AngleModelPair(100d, "#2"), 0.1840);
    topDiameters.put(new AngleModelPair(100d, "#4"), 0.241d);
    topDiameters.put(new AngleModelPair(100d, "#6"), 0.295d);
    topDiameters.put(new AngleModelPair(100d, "#8"), 0.3460);

    bodyDiameters.put(new AngleModelPair(82d, "#2"), 0.0960);
    bodyDiameters.put(new AngleModelPair(82d, "#4"), 0.1285);
    bodyDiameters.put(new AngleModelPair(82d, "#6"), 0.1495);
    bodyDiameters.put(new AngleModelPair(82d, "#8"), 0.1770);
    bodyDiameters.put(new AngleModelPair(82d, "#10"), 0.2010);

    bodyDiameters.put(new AngleModelPair(90d, "#M3"), 0.13386);
    bodyDiameters.put(new AngleModelPair(90d, "#M4"), 0.17717);
    bodyDiameters.put(new AngleModelPair(90d, "#M5"), 0.21654);
    bodyDiameters.put(new AngleModelPair(90d, "#M6"), 0.25984);

    // Body diameters at 100 repeat the 82 values for the same model.
    bodyDiameters.put(new AngleModelPair(100d,"#2"), 0.0960);
    bodyDiameters.put(new AngleModelPair(100d,"#4"), 0.1285);
    bodyDiameters.put(new AngleModelPair(100d,"#6"), 0.1495);
    bodyDiameters.put(new AngleModelPair(100d,"#8"), 0.1770);
  }

  private final Double angle;
  private final String model;

  public AngleModelPair(Double angle, String model) {
    this.angle = angle;
    this.model = model;
  }

  public Double getAngle() {
    return angle;
  }

  public String getModel() {
    return model;
  }

  public Double getTopDiameter(){
    if(topDiameters.containsKey(this)){
      return topDiameters.get(this);
    }
    return Double.NaN;
  }

  public Double getBodyDiameter(){
    if (bodyDiameters.containsKey(this)) {
      return bodyDiameters.get(this);
    }
    return Double.NaN;
  }

  @Override
  public int hashCode() {
    // Hashes the text form, e.g. 82.0 and "#2" give "82.0:#2", so a key is found only when the
    // angle prints the same as the stored one, before equals is consulted.
    return (this.angle + ":" + this.model).hashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    if (getClass() != other.getClass()) {
      return false;
    }
    final AngleModelPair otherPair = (AngleModelPair) other;
    // Angles are compared through ScalarMath.equal with 1E-08 and models by exact, case-sensitive
    // string equality, so "#m3" does not match "#M3".
    return ScalarMath.equal(this.angle, otherPair.angle, 1E-08d) && this.model.equals(otherPair.model);
  }

  @Override
  public String toString() {
    return "AngleModelPair{" + "angle=" + angle + ", model=" + model + '}';
  }
  
  
}
