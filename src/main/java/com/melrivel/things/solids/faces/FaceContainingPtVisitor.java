/*
 * Searches a tree of 3D things for a face that contains a given point or has it on its boundary.
 * visitThing3Ds walks depth-first from the top thing, testing each node before its children and
 * following each existing, non-virtual child connection. Before descending it translates the point
 * through the connection into the child's coordinates, and it restores the point afterwards. The
 * first match ends the search, because every later recursive call returns at once.
 * getFaceContainingPt then reads the result, or null if nothing matched.
 */
package com.melrivel.things.solids.faces;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

import java.util.Arrays;
import java.util.List;

public class FaceContainingPtVisitor
{
  /**
   * Stays null until a match; once set it is never replaced, because visitThing3Ds skips all
   * further nodes.
   */
  private ThickFace faceContainingPt = null;
  private double[] pt;
  private final Connectable.CONNECTION_TYPE type;
  private final boolean allowBends;

  public FaceContainingPtVisitor(double[] pt, Connectable.CONNECTION_TYPE type)
  {
    this.pt = pt;
    this.type = type;
    this.allowBends = false;
  }

  public FaceContainingPtVisitor(double[] pt, Connectable.CONNECTION_TYPE type, boolean allowBends)
  {
    this.pt = pt;
    this.type = type;
    this.allowBends = allowBends;
  }

  /**
   * Without allowBends only PathFace instances qualify; a point on the face's boundary counts the
   * same as one inside it.
   */
  protected void visitOneThing3D(Thing3D thing3DToVisit)
  {
    if (thing3DToVisit instanceof ThickFace)
    {
      ThickFace f = (ThickFace) thing3DToVisit;
      if (allowBends || (f instanceof PathFace))
        if (f.containsPoint(pt, type) || f.hasPointOnBoundary(pt, true, type))
          faceContainingPt = f;
    }
  }

  public void visitThing3Ds(Thing3D topLevelThing3D)
  {
    if (faceContainingPt == null && topLevelThing3D.isExist())
    {
      visitOneThing3D(topLevelThing3D);
      // Holds the point in this node's coordinates so each child starts from it, not from a
      // sibling's translated point.
      double[] loc = Arrays.copyOf(pt, 3);
      List<Connectable> childConnections = topLevelThing3D.getChildConnections();
      for (Connectable childConnection : childConnections)
      {
        if (followThisConnection(childConnection))
        {
          pt = childConnection.translateCoordinatesThrough(loc, type);
          visitThing3Ds(childConnection.getChild());
          pt = Arrays.copyOf(loc, 3);
        }
      }
    }
  }

  /**
   * Being public and non-final, this can be overridden to change which connections the walk
   * follows.
   */
  public boolean followThisConnection(Connectable connection)
  {
    return connection != null && connection.isExist() && !connection.isVirtual();
  }

  public ThickFace getFaceContainingPt()
  {
    return faceContainingPt;
  }

  public static ThickFace getFaceAtPointIn(Thing3D thing3DToCheckIn, double[] pt, Connectable.CONNECTION_TYPE type)
  {
    FaceContainingPtVisitor visitor = new FaceContainingPtVisitor(pt,type);
    visitor.visitThing3Ds(thing3DToCheckIn);
    return visitor.getFaceContainingPt();
  }

  public static ThickFace getFaceAtPointIn(Thing3D thing3DToCheckIn, double[] pt, Connectable.CONNECTION_TYPE type, boolean allowBends)
  {
    FaceContainingPtVisitor visitor = new FaceContainingPtVisitor(pt,type, allowBends);
    visitor.visitThing3Ds(thing3DToCheckIn);
    return visitor.getFaceContainingPt();
  }
}
