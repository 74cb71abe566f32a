/*
 * Builds and holds the segment-by-segment outline of one cutout path, placed at height z on either
 * the bottom or the top face of a solid. The cutout is held only weakly, and its display name is
 * copied at construction so the name outlives it. The profile is an empty GLPathBySegmentProfile
 * until makeProfileFor or setProfile fills it.
 */
package com.melrivel.viewer.rendering.gl.surfaces;

import com.melrivel.things.thing2d.paths.PathIDReference;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.WeakObserver;

import java.util.List;
import java.util.Optional;

public class GLSurfacePathProfile
{
  private final String name;
  // weakly held cutout
  private final WeakObserver<PathObject> cutout;
  private GLPathBySegmentProfile profile = new GLPathBySegmentProfile();
  private CompositePath cutoutPath;
  private double z;
  private final double[] normal;
  private final boolean forBottomSurf;

  public GLSurfacePathProfile(PathObject cutout, double z, boolean forBottomSurf)
  {
    this.cutout = (new WeakObserver()).setObserver(cutout);
    this.name = cutout.getDisplayName();
    this.z = z;
    // Bottom faces look down -z and top faces up +z; this normal is fixed once built and is handed
    // to the profile builder.
    this.normal = forBottomSurf ? new double[]{0, 0, -1} : new double[]{0, 0, 1};
    this.forBottomSurf = forBottomSurf;
  }

  public void makeProfileFor(PathObject cutout)
  {
    // Builds from the cutout passed in, not the weakly held one; a new z from setZ takes effect
    // only on the next call here.
    this.cutoutPath = cutout.makeCompositePathBySide(forBottomSurf);
    this.cutoutPath.setType(cutout.getType());
    setSegmentIDs(cutout, cutoutPath);
    this.profile = this.cutoutPath.getBySegmentProfile(this.z, this.normal);
  }

  private void setSegmentIDs(PathObject cutout, CompositePath cutoutPath)
  {
    // cutout path has two sets of segments, adjusted and base
    List<PathSegment> segments = cutoutPath.getBaseSegments();
    for (int i = 0; i < segments.size(); i++) {
      // Base and adjusted segments at the same index get the same ID text, built from the cutout
      // ID and the index, so each base segment can be matched to its adjusted counterpart.
      segments.get(i).setSegID(new PathIDReference("GLSurfacePathProfile Segment, CutoutID: " + cutout.getID() + ", index: " + i));
    }
    segments = cutoutPath.getAdjustedSegments();
    for (int i = 0; i < segments.size(); i++) {
      segments.get(i).setSegID(new PathIDReference("GLSurfacePathProfile Segment, CutoutID: " + cutout.getID() + ", index: " + i));
    }
  }

  // empty once the cutout has been reclaimed
  public Optional<PathObject> getCutout()
  {
    return this.cutout.getObserver();
  }

  public CompositePath getCutoutPath()
  {
    return cutoutPath;
  }

  public String getName()
  {
    return name;
  }

  public GLPathBySegmentProfile getProfile()
  {
    return profile;
  }

  public void setProfile(GLPathBySegmentProfile profile)
  {
    this.profile = profile;
  }

  public void setZ(double z)
  {
    this.z = z;
  }

  public double getZ()
  {
    return this.z;
  }

  public double[] getNormal()
  {
    return this.normal;
  }

  public boolean isCCW()
  {
    return this.profile.isCCW();
  }

  public boolean isForBottomSurf()
  {
    return forBottomSurf;
  }
}
