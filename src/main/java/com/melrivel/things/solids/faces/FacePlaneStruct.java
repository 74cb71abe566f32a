/*
 * Pairs a thick face with a 2D plane in one mutable holder so both can be passed or returned
 * together; neither field is checked for null.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.space.Plane2D;

public class FacePlaneStruct
{
  private ThickFace f;
  private Plane2D plane;

  public FacePlaneStruct(ThickFace f, Plane2D plane)
  {
    this.f = f;
    this.plane = plane;
  }

  public ThickFace getFace()
  {
    return f;
  }

  public void setFace(ThickFace f)
  {
    this.f = f;
  }

  public Plane2D getPlane()
  {
    return plane;
  }

  public void setPlane(Plane2D plane)
  {
    this.plane = plane;
  }
}
