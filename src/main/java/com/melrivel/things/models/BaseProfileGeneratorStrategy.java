/*
 * Gathers the outline of visited solids into one list of absolute path segments in part
 * coordinates. The visitor calls actOn on each thing and asks followThisConnection which
 * attachments to cross. Thick faces and extruded-side sweeps add their base profile segments, each
 * tagged by segment type and linked to the solid's flats. Quiet additions stay unordered until
 * regenerateProfile drops incoming and outgoing pieces, rotates the list and rebuilds it in place
 * as a perimeter.
 */
package com.melrivel.things.models;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.IsAttachment;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.IsArcAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterrogator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class BaseProfileGeneratorStrategy implements Thing3DVisitorStrategy {

  /**
   * getProfile returns this same list, so callers see every later append and every rebuild.
   */
  private final List<PathSegmentAbsolute> profile;
  private final Connectable.CONNECTION_TYPE connectionType;
  /**
   * When true, regenerateProfile merges segments of the rebuilt perimeter.
   */
  private final boolean combineSegments;

  public BaseProfileGeneratorStrategy() {
    this.connectionType = Connectable.CONNECTION_TYPE.AS_IS;
    this.profile = new ArrayList<>();
    this.combineSegments = true;
  }

  public BaseProfileGeneratorStrategy(boolean combineSegments) {
    this.connectionType = Connectable.CONNECTION_TYPE.AS_IS;
    this.profile = new ArrayList<>();
    this.combineSegments = combineSegments;
  }

  public BaseProfileGeneratorStrategy(Connectable.CONNECTION_TYPE connectionType) {
    this.connectionType = connectionType;
    this.profile = new ArrayList<>();
    this.combineSegments = true;
  }

  public BaseProfileGeneratorStrategy(Connectable.CONNECTION_TYPE connectionType, boolean combineSegments) {
    this.connectionType = connectionType;
    this.profile = new ArrayList<>();
    this.combineSegments = combineSegments;
  }

  @Override
  public void actOn(Thing3D thing3DToVisit) {
    // Non-solids, and solids that are neither thick faces nor extruded-side sweeps, leave
    // baseProfile null and add nothing.
    if (thing3DToVisit instanceof Solid) {
      Solid solid = (Solid) thing3DToVisit;
      CompositePath baseProfile = null;
      if (solid instanceof ThickFace) {
        ThickFace f = (ThickFace) thing3DToVisit;
        baseProfile = f.getProfileComponent().getBaseProfile();
      } else if (ThingInterrogator.isExtrudedSideSolid(solid)) {
        Sweep sweep = (Sweep) solid;
        baseProfile = sweep.getArea().makeCompositePath();

      }

      if (baseProfile != null) {
        List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterrogator.makeAbsoluteSegments(baseProfile);

        // handle bend segments before converting to part space and adding to profile
        if (solid instanceof PathBend) {
          PathBend bend = (PathBend) solid;

          boolean incomingSet = false;
          double[] incomingBendEnd = {0, 0, 0};
          try {
            incomingBendEnd = Arrays.copyOf(bend.getIncomingEdge().getEnd().getPt(), 3);
          } catch (NullPointerException ex) {
              // if we don't have the edges for this bend, compute the flat pattern to set them
            bend.setEdgesForThisFlatPattern();
            incomingBendEnd = Arrays.copyOf(bend.getIncomingEdge().getEnd().getPt(), 3);
          }

          // The first segment whose start-to-end vector is parallel, within Constants.eps, to the
          // incoming edge's end point becomes INCOMING, later parallel ones become OUTGOING, and
          // the rest become BENDSEG; both arrays are cut or zero-padded to three components. For
          // example, parallel, parallel, not, parallel gives INCOMING, OUTGOING, BENDSEG,
          // OUTGOING.
          for (PathSegmentAbsolute seg : segments) {
            double[] startToEnd = Arrays.copyOf(VecMath.subtract(seg.getEnd(), seg.getStart()), 3);
            if (VecMath.parallel(incomingBendEnd, startToEnd, Constants.eps)) {
              if (!incomingSet) {
                seg.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
                incomingSet = true;
              } else {
                seg.setSegType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
              }
            } else {
              seg.setSegType(PathSegmentAbsolute.SEG_TYPE.BENDSEG);
            }
          }
        } else {
          PathSegmentAbsoluteInterrogator.setSegmentTypeTo(segments, PathSegmentAbsolute.SEG_TYPE.PROFILE);
        }

        PathSegmentAbsoluteInterrogator.setParentThing2D(segments, solid.getFlats());

        // Appended without a rebuild; regenerateProfile must run after the walk to get a
        // perimeter.
        addToProfileQuietly(solid.toPartCoords(connectionType, segments));
      }
    }

  }

  @Override
  public boolean followThisConnection(IsAttachment connection) {

    // Follows an attachment only when it and its child both exist and it is not virtual.
    return connection.isExist() && connection.getChild().isExist() && !connection.isVirtual();

  }

  public List<PathSegmentAbsolute> getProfile() {
    return this.profile;
  }

  public void addToProfile(PathSegmentAbsolute segment) {
    // Null segments and segments empty within a 1e-08 tolerance are dropped; otherwise the whole
    // profile is rebuilt after every single addition.
    if (segment == null || segment.isEmpty(1e-08)) {
      return;
    }
    this.profile.add(segment);
    regenerateProfile();
  }

  private void addToProfileQuietly(PathSegmentAbsolute segment) {
    if (segment == null || segment.isEmpty(1e-08)) {
      return;
    }
    this.profile.add(segment);
  }

  // add new segments to profile without regenerating the profile
  public void addToProfileAsIs(List<PathSegmentAbsolute> nextSegments) {
    for (PathSegmentAbsolute nextSegment : nextSegments) {
      addToProfileQuietly(nextSegment);
    }
  }

  // requires calling regenerateProfile to finalize the profile correctly everywhere
  public void addToProfileQuietly(List<PathSegmentAbsolute> nextSegments) {
    // Orients the new segments counter-clockwise before appending them, a step the AsIs variant
    // skips.
    PathSegmentAbsoluteInterrogator.orientCCW(nextSegments);
    addToProfileAsIs(nextSegments);
  }

  // for adding profile all at once
  public void addToProfile(List<PathSegmentAbsolute> nextSegments) {
    // Appends every segment first, then rebuilds once rather than once per segment.
    addToProfileAsIs(nextSegments);
    regenerateProfile();
  }

  public void regenerateProfile() {
    if (this.profile.isEmpty()) {
      // cannot regenerate an empty profile
      return;
    }

    // Incoming and outgoing segments are dropped first, so only profile and bend-body segments
    // reach the perimeter builder.
    PathSegmentAbsoluteInterrogator.removeIncomingAndOutgoingSegmentsForBuildingPerimeterFrom(profile);

    // move leading arcs and bend segments to the end before building the perimeter
    for (int i = 0; i < profile.size() && profile.get(0) instanceof IsArcAbsolute; i++) {
      // move to end
      profile.add(profile.remove(0));
    }
    // Leading BENDSEG segments are rotated to the end the same way. Both loops stop after at most
    // size moves, so a list made entirely of arcs or entirely of bend segments comes back to its
    // starting order instead of cycling forever.
    for (int i = 0; i < profile.size() && profile.get(0).getSegType() == PathSegmentAbsolute.SEG_TYPE.BENDSEG; i++) {
      profile.add(profile.remove(0));
    }

    List<PathSegmentAbsolute> newProfile = PathSegmentAbsolutesManager.buildPerimeter(profile);
    PathSegmentAbsoluteInterrogator.orientCCW(this.profile);
    if (combineSegments) {
      PathSegmentAbsoluteInterrogator.combineSegmentsMinusLast(newProfile);
    }
    // Contents are replaced rather than the list swapped, so lists obtained earlier from
    // getProfile show the rebuild.
    this.profile.clear();
    this.profile.addAll(newProfile);
  }

}
