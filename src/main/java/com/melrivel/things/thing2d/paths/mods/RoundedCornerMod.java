package com.melrivel.things.thing2d.paths.mods;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.io.YAMLPersisterFactory;
import com.melrivel.logger.Logger;
import com.melrivel.space.DoubleValue;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValueChangedListener;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.paths.PathIDReference;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.utils.Constants;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Persisted modification that replaces the corner between two referenced line segments with a
 * tangent arc of the given radius, shortening both lines to make room.
 */
@Persist
public class RoundedCornerMod implements PathModification {
   // this is the radius to use for the new segment
   @Persist
   private DoubleValue radius;
   // references to the two segments that meet at the corner
   @Persist
   private PathIDReference firstPathSeg;
   @Persist
   private PathIDReference secondPathSeg;


   public RoundedCornerMod() {
      super();
      radius = null;
      firstPathSeg = null;
      secondPathSeg = null;
   }

   public RoundedCornerMod(RoundedCornerMod otherRoundedCorner) {
      super();
      if (null != otherRoundedCorner.radius)
			radius = otherRoundedCorner.radius.copy();
      if (null != otherRoundedCorner.firstPathSeg)
         firstPathSeg = otherRoundedCorner.firstPathSeg.copy();
      if (null != otherRoundedCorner.secondPathSeg)
         secondPathSeg = otherRoundedCorner.secondPathSeg.copy();
   }

   @Override
   public RoundedCornerMod clone() throws CloneNotSupportedException {
      RoundedCornerMod clone = (RoundedCornerMod) super.clone();
      clone.firstPathSeg = null == firstPathSeg ? null : firstPathSeg.copy();
      clone.secondPathSeg = null == secondPathSeg ? null : secondPathSeg.copy();
      clone.radius = null == radius ? null : radius.clone();
      return clone;
   }

   @Override
   public void unClone(Object copy) {
      if (!(copy instanceof RoundedCornerMod)) {
         Logger.getInstance().addEntry("error", "Trying to unclone a RoundedCornerMod from a non-RoundedCornerMod");
         return;
      }
      RoundedCornerMod mod = (RoundedCornerMod)copy;
      this.radius = mod.radius;
      this.firstPathSeg = mod.firstPathSeg;
      this.secondPathSeg = mod.secondPathSeg;
   }

   @Override
   public PathModification copy() {
      return new RoundedCornerMod(this);
   }

   @Override
   public void setParentThing(Thing parentThing) {
      if (null != parentThing) {
         if (null != firstPathSeg)
            firstPathSeg.setParentThing(parentThing);
         if (null != secondPathSeg)
            secondPathSeg.setParentThing(parentThing);
      }
   }

   @Override
   public Map<String, Object> exportPD() {
      return YAMLPersisterFactory.Instance().exportToYAML(this);
   }

   @Override
   public void importYAML(Map<String, Object> modMap, Parser funcParser) {
   }


   public static RoundedCornerMod importYaml(Map<String, Object> pathModMap) {
		// the instance of the yaml persister
		List<Object> importedObjects = YAMLPersisterFactory.Instance().importFromYAML(pathModMap);

      if (importedObjects.size() == 1 && importedObjects.get(0) instanceof RoundedCornerMod) {
         return (RoundedCornerMod)importedObjects.get(0);
      }
      return null;
	}

   @Override
   public void modifyPath(CompositePath path) {
      if (!validateMod()) {
         // Missing radius or segment references leave the path unchanged.
         Logger.getInstance().addEntry("silly", "Invalid RoundedCornerMod");
         return;
      }

      List<PathSegment> segmentsToModify = path.getAdjustedSegments();
      // Deep copies are kept so the whole segment list can be restored if the new arc crosses
      // another segment.
      List<PathSegment> oldSegments = path.getAdjustedSegments().stream().map((seg) -> seg.copy()).collect(Collectors.toList());
      PathSegment firstPathSeg = getFirstPathSegment(segmentsToModify);
      PathSegment secondPathSeg = getSecondPathSegment(segmentsToModify);

      if (!validateSegments(firstPathSeg, secondPathSeg, segmentsToModify)) {
         return;
      }

      LineSegment firstLineSeg = (LineSegment)firstPathSeg;
      LineSegment secondLineSeg = (LineSegment)secondPathSeg;
      // The two segments may be referenced in either order. Store them in path
      // order so the angle and translation math below works; when the first
      // segment actually follows the second one (including the wrap from the
      // last to the first segment), swap them.
      if (reversePathSegmentOrder(firstPathSeg, secondPathSeg, segmentsToModify)) {
         firstLineSeg = (LineSegment)secondPathSeg;
         secondLineSeg = (LineSegment)firstPathSeg;
      }

      // Both points are read before any segment is shortened, since the geometry below depends on
      // the unmodified ends.
      double[] firstEndPtBeforeMod = firstLineSeg.getEnd().getPt(); 
      // this end point is for the two line segments is "absolute" to the line and not the path itself
      // since the line could have a translation relative to the path it is on.
      double[] secondStartPtBeforeMod = secondLineSeg.getEnd().getPt();
      // angle between the two segments
      double angleBetween = secondLineSeg.calcInnerAngle(firstLineSeg);
      // if there is no angle between the two we won't try this operation
      if (ScalarMath.isZero(angleBetween, Constants.eps)) {
         return;
      }

      // Find the amount to move based on the size of the radius
      // If the angle between is say 90 and the radius is 10 then we move each
      // arm 10 mm (lengthToRemove) then change the end of one arm and start of
      // the other to help define the end of the arc.
      boolean ccw = path.isCCW();
      // Tangent length from the corner is r / tan(angle/2); for a 90 degree inner angle and radius
      // 10 that is 10 / tan(45) = 10 along each arm.
      double lengthToRemove = getRadius().getVal() / Math.tan(Math.toRadians((angleBetween/2.0)));
      lengthToRemove = ccw ? lengthToRemove : -lengthToRemove;
      // Both lines must be longer than the tangent length removed from them.
      if (firstLineSeg.pathLength() - Math.abs(lengthToRemove) < Constants.eps ||
          secondLineSeg.pathLength() - Math.abs(lengthToRemove) < Constants.eps) {
         return;
      }

      // The sign of the cut and the arc direction are flipped when the path's winding and a reflex
      // angle (above 180 after modulo) agree, so the arc bends toward the inside of the corner
      // either way.
      if (ccw == (ScalarMath.modulo(angleBetween, 360.0) > 180.0)) {
         lengthToRemove = -lengthToRemove;
         ccw = !ccw;
      }

      // calculate the change in the end point of path 1
      double[] moveToEnd = VecMath.nScale( secondStartPtBeforeMod, lengthToRemove);
      // calculate the absolute end of the arc
      double[] arcAbsoluteEnd = VecMath.add( firstEndPtBeforeMod, moveToEnd);
      // update line segment ends and translations
      firstLineSeg.subtractFromEnd(
         VecMath.nScale(firstEndPtBeforeMod, lengthToRemove)
      );
      // The second line is shortened by the same offset vector that defines where the arc ends.
      secondLineSeg.subtractFromEnd(moveToEnd);

      // calculate the new arc for this corner
      ArcSegment arcSegment = createCornerArc(arcAbsoluteEnd, firstLineSeg, ccw);
      // make sure the segment is the right type
      arcSegment.setSegType(firstLineSeg.getSegType());

      // Need to update this path's translation if the line we are adjusting is
      // the first or last line in the path to preserve the path's total
      // movement.
      if (secondLineSeg.getID().equals(path.getFirst().getID()) && firstLineSeg.getID().equals(path.getLast().getID())) {
         path.setAdjustedTranslation(VecMath.nScale(secondLineSeg.getEndInParentPath(), lengthToRemove));
      } else if (firstLineSeg.getID().equals(path.getFirst().getID()) && secondLineSeg.getID().equals(path.getLast().getID())) {
         path.setAdjustedTranslation(VecMath.nScale(secondLineSeg.getEndInParentPath(), lengthToRemove));
      }

      updateSegmentsList(
         segmentsToModify, 
         firstLineSeg,
         arcSegment,
         secondLineSeg
      );

      // If the arc drawn is nontrivially intersecting any segment in the
      // path, then undo the change.
      List<PathSegmentAbsolute> absPaths = segmentsToModify.stream().map((seg) -> seg.makeAbsoluteSegment()).collect(Collectors.toList());
      // On a crossing the translation is reset to zero and the list is rebuilt from the saved
      // copies, relinking prev/next and parent in order.
      if (PathSegmentAbsolutesManager.intersectsNontrivially(absPaths)) {
         // Change the translation and reset the segs to their original states.
         path.setAdjustedTranslation(new double[]{0.0, 0.0});
         path.getAdjustedSegments().clear();
         for (PathSegment p : oldSegments) {
            if (path.getAdjustedSegments().size() > 0) {
               PathSegment last = path.getAdjustedSegments().get(path.getAdjustedSegments().size() - 1);
               p.setPrev(last);
               last.setNext(p);
            }
            p.setParent(path);
            path.getAdjustedSegments().add(p);
         }
      }
   }

   /**
    * Inserts the arc directly after the first line in the shared list and links it between the two
    * lines.
    */
   private void updateSegmentsList(List<PathSegment> segmentsToModify, LineSegment firstLineSeg,
                                   ArcSegment arcSegment, LineSegment secondLineSeg) {
      // Update the list of segments to reflect the underlying CompositePath's
      // adjusted segment list. This is need so for low level operations
      // like the final results can be calculated later.
      segmentsToModify.add( 
         segmentsToModify.indexOf(firstLineSeg)+1, arcSegment
      );
      // Update the segments to have the new segment between them.
      firstLineSeg.setNext(arcSegment);
      arcSegment.setPrev(firstLineSeg);
      // If the second segment has no previous segment (it starts the path),
      // its link is left as it is.
      if (null != secondLineSeg.getPrev()) {
         secondLineSeg.setPrev(arcSegment);
         arcSegment.setNext(secondLineSeg);
      }
   }

   /**
    * The arc is built relative to the trimmed end of the first line: both its end and midpoint are
    * offsets from that point.
    */
   private ArcSegment createCornerArc(double[] arcAbsoluteEnd, LineSegment firstLineSeg, boolean ccw) {
      // calculate the middle of the arc
      double[] absoluteMidPt = ArcSegment.calcMidPt(firstLineSeg.getEnd().getPt(), arcAbsoluteEnd, getRadius().getVal(), ccw);
      // create a new arc, with the ends and midpoint specified
      ArcSegment arcSegment = new ArcSegment(
         VecMath.subtract(arcAbsoluteEnd, firstLineSeg.getEnd().getPt()),
         VecMath.subtract(absoluteMidPt, firstLineSeg.getEnd().getPt()),
         firstLineSeg.getParent().getParser()
      );
      // Make sure the arc segment is tied to the parent of this modification,
      // otherwise this path will be dropped from the drawing list. The drawing
      // list reflects the parents of all the resulting mod paths.
      arcSegment.setParent(firstLineSeg.getParent());

      return arcSegment;
   }


   /**
    * Rejects anything but two lines that are neighbours (or the first/last pair), and lines whose
    * length does not exceed the radius by at least Constants.eps.
    */
   private boolean validateSegments(PathSegment firstPathSeg,
                                    PathSegment secondPathSeg,
                                    List<PathSegment> segmentsToModify){
      // Make sure the path segments are valid
      if (badSegmentType(firstPathSeg, secondPathSeg)) { return false; }
      if (badSegmentOrder(firstPathSeg, secondPathSeg, segmentsToModify)) { return false; }
      // Validate the lines are long enough for the radial cut-in
      if ((firstPathSeg instanceof LineSegment) &&
          (firstPathSeg.pathLength() - getRadius().getVal() < Constants.eps)) { return false; }
      if ((secondPathSeg instanceof LineSegment) &&
          (secondPathSeg.pathLength() - getRadius().getVal() < Constants.eps)) { return false; }

      return true;
   }

   @Override
   public boolean validateMod() {
      return null != radius && null != firstPathSeg && null != secondPathSeg;
   }

   private static boolean badSegmentType(PathSegment firstPathSeg, PathSegment secondPathSeg) {
      // Bad segment type if the segments are not both lines
      return !(firstPathSeg instanceof LineSegment) ||
              !(secondPathSeg instanceof LineSegment);
   }

   /**
    * Besides directly linked segments, any pair where either one sits at the first or last index
    * is accepted, to allow the wrap-around corner of a closed path.
    */
   private static boolean badSegmentOrder(PathSegment firstPathSeg,
                                          PathSegment secondPathSeg,
                                          List<PathSegment> segmentsToModify) {
      // The order is bad when the segments are not linked to each other and
      // neither of them is at the start or end of the segment list.
      return firstPathSeg.getNext() != secondPathSeg &&
             firstPathSeg.getPrev() != secondPathSeg &&
             segmentsToModify.indexOf(firstPathSeg) != segmentsToModify.size()-1 &&
             segmentsToModify.indexOf(secondPathSeg) != 0 &&
             segmentsToModify.indexOf(firstPathSeg) != 0 &&
             segmentsToModify.indexOf(secondPathSeg) != segmentsToModify.size()-1;
   }

   /**
    * True when the referenced first segment actually comes after the second in path order,
    * including first-and-last, so the two are swapped before the math.
    */
   private static boolean reversePathSegmentOrder(PathSegment firstPathSeg,
                                                  PathSegment secondPathSeg,
                                                  List<PathSegment> segmentsToModify) {
      // The first segment is actually stored after the second one in the path
      // or is the first and last segement in the path which are connected.
      return (firstPathSeg.getPrev() == secondPathSeg) ||
             (segmentsToModify.indexOf(firstPathSeg) == 0 &&
              segmentsToModify.indexOf(secondPathSeg) == segmentsToModify.size()-1);
   }

   /**
    * Returns the segment whose ID matches the stored reference, or null if none does; a null later
    * fails badSegmentType.
    */
   private PathSegment getFirstPathSegment(List<PathSegment> pathSegmentsToModfify) {
      for (PathSegment segment : pathSegmentsToModfify){
			if (segment.getSegID().isId(firstPathSeg.getIdStr()))
            return segment;
		}
      return null;
   }


   private PathSegment getSecondPathSegment(List<PathSegment> pathSegmentsToModfify){
      for(PathSegment segment : pathSegmentsToModfify){
         if(segment.getSegID().isId(secondPathSeg.getIdStr()))
            return segment;
      }
      return null;
   }

   
   public DoubleValue getRadius() {
		if (null == radius)
			radius = new DoubleValue(0.0);
		return radius;
	}


	public void setRadius(DoubleValue radius) {
		this.radius = radius;
	}

   /**
    * Reuses the existing value object when present so registered listeners keep seeing changes.
    */
   public void setRadius(double radius) {
      if (null == this.radius) {
         this.radius = new DoubleValue(radius);
      } else {
         this.radius.setVal(radius);
      }
	}

	/**
	 * Replaces the radius object with a snapshot of r, so listeners added to the old object no
	 * longer fire.
	 */
	public void setRadius(Value r) {
		radius = new DoubleValue(r.getVal().doubleValue());
	}


   public PathIDReference getFirstPathSeg() {
      return firstPathSeg;
   }


   public void setFirstPathSeg(PathIDReference newRef) {
      firstPathSeg = newRef;
   }


   public PathIDReference getSecondPathSeg() {
      return secondPathSeg;
   }


   public void setSecondPathSeg(PathIDReference newRef) {
      secondPathSeg = newRef;
   }


   @Override
	public void addValueChangedListener(ValueChangedListener valueChangedListener) {
		getRadius().addValueChangedListener(valueChangedListener);
   }
}
