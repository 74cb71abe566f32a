/*
 * Specializes the corner relief to a round shape: it reports ROUND, is not flat, and creates a
 * RoundCornerReliefFaceOp for the face. Copies go through the CornerRelief copy constructor. It
 * has no outline of its own, so makeGeneralPath gives an empty path and hasConsecutiveLines is
 * false.
 */
package com.melrivel.things.thing2d.reliefs;

import com.melrivel.formula.Parser;
import com.melrivel.things.solids.faces.faceoperations.RoundCornerReliefFaceOp;

import java.awt.geom.Path2D;

public class RoundCornerRelief extends CornerRelief {

  
  @Override
  public RELIEF_SHAPE getReliefShape() {
    return RELIEF_SHAPE.ROUND;
  }
  
  public RoundCornerRelief() {
    super();
  }

  public RoundCornerRelief(String s, Parser p) {
    super(s, p);
  }

  public RoundCornerRelief(CornerRelief cornerRelief) {
    super(cornerRelief);
  }
  
  @Override
  public boolean isFlat() {
    return false;
  }  
  
  @Override
  public RoundCornerReliefFaceOp createBendReliefFaceOp() {
    return new RoundCornerReliefFaceOp(this);
  }

  @Override
  public RoundCornerRelief copy() {
    return new RoundCornerRelief(this);
  }

  public boolean hasConsecutiveLines() {
    return false;
  }

  /**
   * Round reliefs do not use a general path.
   * @return an empty path
   */
  @Override
  protected Path2D.Double makeGeneralPath() {
    return new Path2D.Double();
  }
}
