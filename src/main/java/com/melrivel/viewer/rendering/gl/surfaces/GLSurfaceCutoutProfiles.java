/*
 * Keeps the hole outlines cut from one surface in two lists: plain vertex lists that are drawn and
 * transformed, and the path profiles that produced some of them. Adding a path profile also
 * appends its vertices to the plain lists, so the two lists' indices need not line up. Transforms
 * multiply a lazily built xyz snapshot of every cutout by the matrix and write the result both
 * back to the snapshot and into the live vertices.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import Jama.Matrix;

import com.melrivel.logger.Logger;
import com.melrivel.space.MatrixMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class GLSurfaceCutoutProfiles
{
  private final Thing3D parent;
  private final List<GLSurfaceCutoutVerts> cutoutVerts;
  private final List<GLSurfacePathProfile> cutoutProfiles;
  /**
   * Cutouts added after the snapshot is built are missing from it, and so untouched by
   * updateSurfaceProfile, until clearStaticProfile is called.
   */
  private List<List<double[]>> staticProfiles;

  public Thing3D getParent()
  {
    return this.parent;
  }

  public List<List<double[]>> getCutoutVerts()
  {
    return cutoutVerts.stream().map((cutoutProfile) -> cutoutProfile.getCutoutVerts()).collect(Collectors.toList());
  }

  public void addCutoutVerts(List<double[]> cutoutVerts)
  {
    if (null != cutoutVerts && !cutoutVerts.isEmpty()) {
      this.cutoutVerts.add(new GLSurfaceCutoutVerts(cutoutVerts));
    }
  }

  public void addCutoutVerts(GLSurfaceCutoutVerts cutoutVerts)
  {
    this.cutoutVerts.add(cutoutVerts);
  }

  /**
   * A six-component vertex replaces the stored entry; a shorter one overwrites only x, y and z of
   * the stored array, so any normal it carries is kept. Null is ignored.
   */
  public void modifyCutoutVertAt(int outerIdx, int innerIdx, double[] vert)
  {
    if (null != vert) {
      if (vert.length == 6) {
        cutoutVerts.get(outerIdx).setVertAt(innerIdx, vert);
      } else {
        double[] currentVert = cutoutVerts.get(outerIdx).getVertAt(innerIdx);
        currentVert[0] = vert[0];
        currentVert[1] = vert[1];
        currentVert[2] = vert[2];
      }
    }
  }

  public List<List<double[]>> getStaticProfiles()
  {
    if (this.staticProfiles == null) {
      this.staticProfiles = new ArrayList<>();
      // just deep copy the dynamic profile
      for (GLSurfaceCutoutVerts cutoutProfile : cutoutVerts) {
        List<double[]> absoluteProfile = new ArrayList<>();
        for (double[] cutoutVert : cutoutProfile.getCutoutVerts()) {
          absoluteProfile.add(Arrays.copyOf(cutoutVert, 3));
        }
        this.staticProfiles.add(absoluteProfile);
      }
    }
    return staticProfiles;
  }

  public void clearStaticProfile()
  {
    // The list is rebuilt on the next getStaticProfiles call.
    staticProfiles = null;
  }

  public GLSurfaceCutoutProfiles(Thing3D parent)
  {
    this.parent = parent;
    this.cutoutVerts = new ArrayList<>();
    this.staticProfiles = null; // produced only upon demand
    this.cutoutProfiles = new ArrayList<>();
  }

  public void ensureOrderOfPoints(boolean CCW, GLSurface.PolyType polyType)
  {
    int i = cutoutVerts.size();
    // An IndexOutOfBoundsException from isCCW on a cutout of two or fewer points is logged, and
    // the loop goes on with the remaining cutouts.
    while (--i >= 0) {
      GLSurfaceCutoutVerts dynamicProfile = cutoutVerts.get(i);
      try {
        if (CCW == VecMath.isCCW(dynamicProfile.getCutoutVerts())) {
          dynamicProfile.reverseOrder();
        }
      } catch (IndexOutOfBoundsException ex) {
        // if any of the orderings are only 2 points, just ignore it and move on
        Logger.getInstance().addEntry("silly", "found a cutout with 2 or less points, ignoring");
      }
    }
  }

  public void updateSurfaceProfile(Matrix M)
  {
    List<List<double[]>> listOfStaticVerts = getStaticProfiles();
    for (int i = 0; i < listOfStaticVerts.size(); i++) {
      List<double[]> staticVerts = listOfStaticVerts.get(i);
      for (int j = 0; j < staticVerts.size(); j++) {
        double[] staticVert = staticVerts.get(j);
        double[] v;
        // Four columns mean homogeneous coordinates: w = 1 is appended and the first three results
        // kept. A translation by (5, 0, 0) moves (1, 2, 3) to (6, 2, 3), and a second call gives
        // (11, 2, 3), since the snapshot now holds the moved point.
        if (M.getColumnDimension() == 4) {
          v = new double[]{staticVert[0], staticVert[1], staticVert[2], 1.0};
          v = Arrays.copyOf(MatrixMath.multiply(M.getArray(), v), 3);
        } else {
          v = MatrixMath.multiply(M.getArray(), staticVert);
        }
        staticVerts.set(j, v);
        this.modifyCutoutVertAt(i, j, v);
      }
    }
  }

  public List<GLSurfacePathProfile> getCutoutProfiles()
  {
    return cutoutProfiles;
  }

  public void addGLSurfaceCutoutProfile(GLSurfacePathProfile cutoutProfile)
  {
    // add to normal cutout verts as well
    addCutoutVerts(cutoutProfile.getProfile().getAllVerts());
    this.cutoutProfiles.add(cutoutProfile);
  }
}
