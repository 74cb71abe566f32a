/*
 * Describes one renderable surface of a 3D thing. A GLSurfaceProfile holds the outer vertex list
 * and any cutouts, and this abstract class adds drawing attributes on top of it: color, edge type,
 * OpenGL primitive type and normal. Most vertex and cutout calls forward to that profile, which
 * forwards on to its solid and cutout parts. Transforms go through applyTransform or
 * applyMatrixTransform, which rewrite the profile's static copy and the live vertices together.
 * The normal is read from the outer vertices at construction and refreshed only by updateNormal;
 * planarity and average normal are computed from them on first use and then cached.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import Jama.Matrix;

import com.melrivel.geom.twodimensional.Plane;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.utils.Constants;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public abstract class GLSurface
{
  protected final GLSurfaceProfile surfaceProfile;
  private Solid.EDGE_TYPE edgeType;
  private Thing3D parent; // 3d thing
  private final GLSurface.PolyType type;
  /**
   * Cached planarity; null means not yet computed, and setPlanar(null) makes isPlanar compute it
   * again.
   */
  private Boolean planar;
  /**
   * Set by averageNormal on first call and never reset in this class, so it does not follow later
   * vertex changes.
   */
  private double[] averageNormal;
  protected double[] normal;

  public enum PolyType
  {
    POLYGON, QUADSTRIP, TRISTRIP, TRIFAN, LINE, TRIANGLES, POINTS;

    /**
     * These are the OpenGL primitive mode constants (GL_POLYGON 9, GL_QUAD_STRIP 8,
     * GL_TRIANGLE_STRIP 5, GL_TRIANGLE_FAN 6, GL_LINES 1, GL_POINTS 0, GL_TRIANGLES 4); any unlisted type falls
     * through to triangles.
     */
    public Integer getGLType()
    {
      switch (this) {
        case POLYGON:
          return 9;
        case QUADSTRIP:
          return 8;
        case TRISTRIP:
          return 5;
        case TRIFAN:
          return 6;
        case LINE:
          return 1;
        case POINTS:
          return 0;
        default:
          // triangles
          return 4;
      }
    }
  }

  /**
   * Copies the attributes and the normal array reference; planar and averageNormal stay null, so
   * the copy computes them on demand.
   */
  public GLSurface(GLSurface other)
  {
    // The profile object is shared, not copied, so a copy and its source see the same vertices and
    // cutouts.
    this.surfaceProfile = other.surfaceProfile;
    this.color = other.color;
    this.edgeType = other.edgeType;
    this.parent = other.parent;
    this.type = other.type;
    this.normal = other.normal;
  }

  public abstract GLSurface copy();

  /**
   * Takes the normal from the first outer vertex when it has six components (position, then normal
   * at indices 3 to 5); with no vertices or shorter ones the -z default stays.
   */
  private void initNormal()
  {
    normal = new double[]{0.0, 0.0, -1.0}; // default
    List<double[]> outerVerts = getOuterVerts();
    if (!outerVerts.isEmpty()) {
      double[] outerVert = outerVerts.get(0);
      if (outerVert.length == 6) {
        normal = Arrays.copyOfRange(outerVert, 3, 6);
      }
    }
  }

  public void updateNormal()
  {
    if (null != surfaceProfile) {
      initNormal();
    }
  }

  public double[] getNormal()
  {
    return normal;
  }

  public void setNormal(double[] normal)
  {
    this.normal = normal;
  }

  public boolean isPlanar()
  {
    if (null == planar) {
      // Only x, y and z are kept so six-component vertices fit the plane math; the plane goes
      // through the centroid with the vertices' computed normal.
      List<double[]> points = surfaceProfile.getSolidVerts().stream().map(vert -> new double[]{vert[0], vert[1], vert[2]}).collect(Collectors.toList()); // planes need 3
      Plane plane = new Plane(VecMath.centroid(points), VecMath.normalOf(points));
      // Planar only when every vertex lies on that plane within Constants.eps.
      planar = points.stream().allMatch(point -> plane.classifyPoint(point, Constants.eps) == Plane.POINT_CLASSIFIER.ON_PLANE);
    }
    return planar;
  }

  public void setPlanar(Boolean planar)
  {
    this.planar = planar;
  }

  public double[] averageNormal()
  {
    // cache it
    if (null == averageNormal) {
      averageNormal = VecMath.normalOf(surfaceProfile.getSolidVerts());
    }
    return averageNormal;
  }

  public Solid.EDGE_TYPE getEdgeType()
  {
    return edgeType;
  }

  public void setEdgeType(Solid.EDGE_TYPE edgeType)
  {
    this.edgeType = edgeType;
  }

  private Color color;

  public Color getColor()
  {
    return color;
  }

  public void setColor(Color color)
  {
    this.color = color;
  }

  public List<List<double[]>> getCutoutVerts()
  {
    return surfaceProfile.getCutoutVerts();
  }

  public List<GLSurfacePathProfile> getCutoutProfileList()
  {
    return surfaceProfile.getCutoutProfileList();
  }

  public java.util.Optional<GLSurfacePathProfile> getCutoutProfileByCutout(Thing2D cutout)
  {
    // Profiles whose weakly held cutout has been reclaimed are skipped; the first remaining one
    // equal to the given cutout is returned, or empty if there is none.
    return getCutoutProfileList()
        .stream()
        .filter(cutoutProfile -> cutoutProfile.getCutout().isPresent())
        .filter(cutoutProfile -> cutoutProfile.getCutout().get().equals(cutout))
        .findFirst();
  }

  public void addCutoutVerts(List<double[]> cutoutVerts)
  {
    // This list form ignores null or empty lists; the GLSurfaceCutoutVerts form below adds
    // whatever it is given.
    surfaceProfile.getCutoutProfiles().addCutoutVerts(cutoutVerts);
  }

  public void addCutoutVerts(GLSurfaceCutoutVerts cutoutVerts)
  {
    surfaceProfile.getCutoutProfiles().addCutoutVerts(cutoutVerts);
  }

  public void addGLSurfaceCutoutProfile(GLSurfacePathProfile profile)
  {
    // Also appends the profile's vertices to the plain cutout vertex lists.
    surfaceProfile.addGLSurfaceCutoutProfile(profile);
  }

  public void addGLSurfaceCutoutProfile(java.util.Optional<GLSurfacePathProfile> profile)
  {
    if (profile.isPresent()) {
      addGLSurfaceCutoutProfile(profile.get());
    }
  }

  public List<double[]> getOuterVerts()
  {
    return surfaceProfile.getSolidVerts();
  }

  public List<float[]> getOuterVertsF()
  {
    return surfaceProfile.getSolidVertsF();
  }

  public void addOuterVert(double[] outerVert)
  {
    surfaceProfile.addSolidVert(outerVert);
  }

  public void addSegmentCurve(PathSegment segment, List<double[]> segmentVerts)
  {
    surfaceProfile.addSegmentCurve(segment, segmentVerts);
  }

  public List<PathSegmentCurve> getSegmentCurves()
  {
    return surfaceProfile.getSegmentCurves();
  }

  public List<double[]> getProfileVerts()
  {
    // Strip vertices alternate bottom, top, bottom, top; unzipping them and walking the top row
    // backwards gives a closed outline. For b0,t0,b1,t1,b2,t2 the result is b0,b1,b2,t2,t1,t0,
    // each trimmed to x, y, z.
    if (type == GLSurface.PolyType.QUADSTRIP || type == GLSurface.PolyType.TRISTRIP) {
      List<double[]> bottomVerts = new ArrayList<>();
      List<double[]> topVerts = new ArrayList<>();
      List<double[]> outerVerts = getOuterVerts();
      // separate into two sets of points
      for (int i = 0; i < outerVerts.size(); i++) {
        if (i % 2 == 0) {
          bottomVerts.add(Arrays.copyOf(outerVerts.get(i), 3));
        } else {
          topVerts.add(Arrays.copyOf(outerVerts.get(i), 3));
        }
      }
      List<double[]> profileVerts = new ArrayList<>();
      bottomVerts.forEach((vert) -> {
        profileVerts.add(vert);
      });
      Collections.reverse(topVerts);
      topVerts.forEach((vert) -> {
        profileVerts.add(vert);
      });
      return profileVerts;
    } else {
      // Other types return the live outer vertex list itself, so edits to the result change the
      // surface.
      return getOuterVerts();
    }

  }

  public Thing3D getParent()
  {
    return parent;
  }

  public void setParent(Thing3D parent)
  {
    this.parent = parent;
  }

  public GLSurface.PolyType getType()
  {
    return type;
  }

  public List<float[]> getProfileVertsF()
  {
    return getProfileVerts().stream().map((vert) -> {
      return ArrayHelpers.asFloatArray(vert);
    }).collect(Collectors.toList());
  }

  /**
   * The given list becomes the live outline (GLSurfaceSolidProfile keeps the reference), and the
   * normal is read from its first vertex.
   */
  public GLSurface(List<double[]> outerVerts, Thing3D parent, Solid.EDGE_TYPE edgeType, Color color, GLSurface.PolyType type)
  {
    surfaceProfile = new GLSurfaceProfile(parent, outerVerts);
    this.color = color;
    this.edgeType = edgeType;
    this.parent = parent;
    this.type = type;
    initNormal();
  }

  /**
   * Starts with no vertices, so the normal is the -z default until updateNormal is called.
   */
  public GLSurface(Thing3D parent, Solid.EDGE_TYPE edgeType, Color color, GLSurface.PolyType type)
  {
    surfaceProfile = new GLSurfaceProfile(parent);
    this.color = color;
    this.edgeType = edgeType;
    this.parent = parent;
    this.type = type;
    initNormal();
  }

  public void ensureOrderOfPoints(boolean CCW)
  {
    surfaceProfile.ensureOrderOfPoints(CCW, type);
  }

  public void updateSurfaceProfiles(Matrix M)
  {
    surfaceProfile.updateSurfaceProfiles(M);
  }

  public abstract boolean isDynamic();

  public void applyTransform(Transform3D transform)
  {
    applyMatrixTransform(transform.getMatrix());
  }

  /**
   * Transforms go from the cached static copy of the verts, and each result is written back to it,
   * so repeated calls stack.
   */
  public void applyMatrixTransform(Matrix mat)
  {
    surfaceProfile.updateSurfaceProfiles(mat);
  }

  public abstract boolean isExportableToIges();
}
// GLSurface
