/*
 * Pairs the solid outline of one surface with its cutouts, both tied to the same parent thing, and
 * forwards each call to one part or the other. Ordering and transforms go to both parts, outline
 * first and then cutouts, so a single matrix call moves the whole surface.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import Jama.Matrix;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;

import java.util.List;

public class GLSurfaceProfile
{
  private final GLSurfaceSolidProfile soldProfile;
  private final GLSurfaceCutoutProfiles cutoutProfiles;

  public GLSurfaceSolidProfile getSolidProfile()
  {
    return soldProfile;
  }

  public List<double[]> getSolidVerts()
  {
    return soldProfile.getDynamicProfile();
  }

  public List<float[]> getSolidVertsF()
  {
    return soldProfile.getDynamicProfileF();
  }

  public void addSolidVert(double[] solidVert)
  {
    soldProfile.addDynamicVert(solidVert);
  }

  public void addSegmentCurve(PathSegment segment, List<double[]> segmentVerts)
  {
    soldProfile.addToSegmentCurves(segment, segmentVerts);
  }

  public List<PathSegmentCurve> getSegmentCurves()
  {
    return soldProfile.getSegmentCurves();
  }

  public GLSurfaceCutoutProfiles getCutoutProfiles()
  {
    return cutoutProfiles;
  }

  public List<List<double[]>> getCutoutVerts()
  {
    return cutoutProfiles.getCutoutVerts();
  }

  public List<GLSurfacePathProfile> getCutoutProfileList()
  {
    return cutoutProfiles.getCutoutProfiles();
  }

  public void addGLSurfaceCutoutProfile(GLSurfacePathProfile profile)
  {
    cutoutProfiles.addGLSurfaceCutoutProfile(profile);
  }

  public GLSurfaceProfile(Thing3D parent)
  {
    soldProfile = new GLSurfaceSolidProfile(parent);
    cutoutProfiles = new GLSurfaceCutoutProfiles(parent);
  }

  /**
   * The given list is kept by reference as the live outline, so edits made to it elsewhere show
   * here and the other way round.
   */
  public GLSurfaceProfile(Thing3D parent, List<double[]> solidProfile)
  {
    soldProfile = new GLSurfaceSolidProfile(parent, solidProfile);
    cutoutProfiles = new GLSurfaceCutoutProfiles(parent);
  }

  public void ensureOrderOfPoints(boolean CCW, GLSurface.PolyType polyType)
  {
    soldProfile.ensureOrderOfPoints(CCW, polyType);
    cutoutProfiles.ensureOrderOfPoints(CCW, polyType);
  }

  public void updateSurfaceProfiles(Matrix M)
  {
    soldProfile.updateSurfaceProfile(M);
    cutoutProfiles.updateSurfaceProfile(M);
  }
}
