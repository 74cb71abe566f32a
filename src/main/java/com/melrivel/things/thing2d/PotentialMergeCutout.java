/*
 * Pairs a cutout with its bounding rectangle and a merge flag. The rectangle is read once, at
 * construction, from the cutout's relative boundary component. The flag starts false and only
 * callers set it.
 */
package com.melrivel.things.thing2d;

import java.awt.geom.Rectangle2D;

class PotentialMergeCutout {
  private final Thing2D cutout;
  private final Rectangle2D.Double rectBounds;
  private boolean hasMergePotential;
  
  public PotentialMergeCutout( Thing2D cutout ) {
    this.cutout = cutout;
    this.rectBounds = cutout.getRelativeBoundaryComponent().getFromLocalRect();
    this.hasMergePotential = false;
  }

  public Thing2D getCutout() {
    return cutout;
  }

  public Rectangle2D.Double getRectBounds() {
    return rectBounds;
  }

  public boolean hasMergePotential() {
    return hasMergePotential;
  }

  public void setHasMergePotential(boolean hasMergePotential) {
    this.hasMergePotential = hasMergePotential;
  }
}
