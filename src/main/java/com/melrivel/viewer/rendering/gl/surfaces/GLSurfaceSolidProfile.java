/*
 * Holds the outer outline of a surface as a live (dynamic) vertex list that is drawn, plus the
 * segment curves its points came from. Transforms read a lazily taken xyz snapshot of that list,
 * multiply each point, and write the result to the snapshot and into the live vertex at the same
 * index. Vertices may have three components or six (position, then normal).
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import Jama.Matrix;

import com.melrivel.logger.Logger;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GLSurfaceSolidProfile
{
  private final Thing3D parent;
  private final List<double[]> dynamicProfile;
  private final List<PathSegmentCurve> segmentCurves;
  /**
   * Covers only the vertices present when it is first built; vertices added afterwards are not
   * moved by updateSurfaceProfile until clearStaticProfile is called.
   */
  private List<double[]> staticProfile;

  public Thing3D getParent()
  {
    return this.parent;
  }

  public List<double[]> getDynamicProfile()
  {
    return dynamicProfile;
  }

  public List<float[]> getDynamicProfileF()
  {
    List<float[]> dynamicProfileF = new ArrayList<>();
    for (double[] prof : dynamicProfile) {
      // Only x, y and z are narrowed to float, into a new list on each call.
      dynamicProfileF.add(new float[]{(float) prof[0], (float) prof[1], (float) prof[2]});
    }
    return dynamicProfileF;
  }

  public void addDynamicVert(double[] vert)
  {
    if (null != vert) {
      dynamicProfile.add(vert);
    }
  }

  public void addDynamicVerts(List<double[]> verts)
  {
    verts.forEach((vert) -> {
      addDynamicVert(vert);
    });
  }

  /**
   * A six-component vertex replaces the entry; a shorter one overwrites x, y and z in place,
   * keeping a stored normal. Null is ignored.
   */
  public void modifyDynamicVertAt(int idx, double[] vert)
  {
    if (null != vert) {
      if (vert.length == 6) {
        dynamicProfile.set(idx, vert);
      } else {
        double[] currentVert = dynamicProfile.get(idx);
        currentVert[0] = vert[0];
        currentVert[1] = vert[1];
        currentVert[2] = vert[2];
      }
    }
  }

  public List<double[]> getStaticProfile()
  {
    if (this.staticProfile == null) {
      this.staticProfile = new ArrayList<>();
      // just deep copy the dynamic profile
      dynamicProfile.forEach((profileVert) -> {
        staticProfile.add(Arrays.copyOf(profileVert, 3));
      });
    }
    return staticProfile;
  }

  /**
   * The list is rebuilt on the next getStaticProfile call.
   */
  public void clearStaticProfile()
  {
    staticProfile = null;
  }

  public GLSurfaceSolidProfile(Thing3D parent)
  {
    this.parent = parent;
    this.dynamicProfile = new ArrayList<>();
    this.staticProfile = null; // produced only upon demand
    this.segmentCurves = new ArrayList<>();
  }

  public GLSurfaceSolidProfile(Thing3D parent, List<double[]> profile)
  {
    this.parent = parent;
    this.dynamicProfile = profile;
    this.staticProfile = null; // produced only upon demand
    this.segmentCurves = new ArrayList<>();
  }

  // precondition, void if null verts
  public void ensureOrderOfPoints(boolean CCW, GLSurface.PolyType polyType)
  {
    // Null only when the two-argument constructor was given a null list.
    if (dynamicProfile == null) {
      Logger.getInstance().addEntry("minor", "Tried to order non-existent boundary");
      return;
    }
    // For strips the vertex order encodes the bottom and top pairing that getProfileVerts unzips,
    // so strips are left in their order.
    if (polyType.equals((GLSurface.PolyType.QUADSTRIP)) || polyType.equals((GLSurface.PolyType.TRISTRIP))) {
      return;
    } else {
      try {
        // An IndexOutOfBoundsException from isCCW with two or fewer points is logged, and the
        // order is left as it is.
        if (CCW != VecMath.isCCW(dynamicProfile)) {
          int i = dynamicProfile.size();
          // Reverses in place by moving each element, from the back of the original range, to the
          // end: [a,b,c] becomes [a,b,c], then [a,c,b], then [c,b,a].
          while (--i >= 0) { // reverse order
            dynamicProfile.add(dynamicProfile.remove(i));
          }
        }
      } catch (IndexOutOfBoundsException ex) {
        // if any of the orderings are only 2 points, just ignore it and move on
        Logger.getInstance().addEntry("minor", "Trying to order a set of 2 or less points");
      }
    }
  }

  public void updateSurfaceProfile(Matrix M)
  {
    List<double[]> staticVerts = getStaticProfile();
    for (int i = 0; i < staticVerts.size(); i++) {
      double[] staticVert = staticVerts.get(i);
      double[] v;
      // Same matrix handling as for cutouts: four columns mean w = 1, and results have three
      // components, so six-component vertices keep their normal.
      if (M.getColumnDimension() == 4) {
        v = new double[]{staticVert[0], staticVert[1], staticVert[2], 1.0};
        v = Arrays.copyOf(MatrixMath.multiply(M.getArray(), v), 3);
      } else {
        v = MatrixMath.multiply(M.getArray(), staticVert);
      }
      staticVerts.set(i, v);
      modifyDynamicVertAt(i, v);
    }
  }

  public List<PathSegmentCurve> getSegmentCurves()
  {
    return segmentCurves;
  }

  /**
   * The curve keeps the same list whose arrays are appended to the outline, so in-place xyz edits
   * show in both places.
   */
  public void addToSegmentCurves(PathSegment curve, List<double[]> curvePts)
  {
    segmentCurves.add(new PathSegmentCurve(curve, curvePts));
    addDynamicVerts(curvePts);
  }
}
