/*
 * Footprint built from a Sweep. On construction it creates an upper and a lower AxisConstraint,
 * each over a fresh default Axis3D and the ParameterSet from getParser(). It reports itself as not
 * a subassembly.
 */
package com.melrivel.things.thing2d.footprints;

import com.melrivel.formula.ParameterSet;
import com.melrivel.space.axis.Axis3D;
import com.melrivel.space.axis.AxisConstraint;
import com.melrivel.things.solids.Sweep;

public class Handle extends Footprint {

  Sweep sweep;
  AxisConstraint upperConstraint, lowerConstraint;

  public Handle(Sweep sweep) {
    this.sweep = sweep;
    // Runs after the sweep is stored, though the constraints built there do not read it.
    generateConstraints();
  }

  private final void generateConstraints() {
    ParameterSet ps = getParser().getParameterSet();
    Axis3D topAxis = new Axis3D();
    Axis3D lowerAxis = new Axis3D();
    this.upperConstraint = new AxisConstraint(ps, "UpperConstraint", topAxis);
    this.lowerConstraint = new AxisConstraint(ps, "LowerConstraint", lowerAxis);
  }

  @Override
  public boolean isSubassembly() {
    return false;
  }
}
