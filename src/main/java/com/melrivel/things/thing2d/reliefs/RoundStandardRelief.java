/*
 * Round variant of StandardRelief. It is not flat, creates a RoundStandardReliefFaceOp, and copies
 * through the StandardRelief copy constructor. It returns an empty general path and reports no
 * consecutive lines.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.things.solids.faces.faceoperations.RoundStandardReliefFaceOp;

import java.awt.geom.Path2D;

public class RoundStandardRelief extends StandardRelief {

  public RoundStandardRelief() {
    super();
  }

  public RoundStandardRelief(RoundStandardRelief roundStandardRelief) {
    super(roundStandardRelief);
  }

  @Override
  public boolean isFlat() {
    return false;
  }  
  
  @Override
  public RoundStandardReliefFaceOp createBendReliefFaceOp() {
    return new RoundStandardReliefFaceOp(this);
  }

  @Override
  public RoundStandardRelief copy() {
    return new RoundStandardRelief(this);
  }

  public boolean hasConsecutiveLines() {
    return false;
  }
  
  @Override
  protected Path2D.Double makeGeneralPath() {
    return new Path2D.Double();
  }
}
