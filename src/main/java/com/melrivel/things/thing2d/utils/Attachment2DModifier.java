/*
 * Rewrites a 2D thing's attachment (location, counter-clockwise rotation, scale signs, side flag
 * and parents) when the thing moves to another place in the attachment hierarchy. Ascending
 * re-expresses the thing relative to a higher ancestor: one level at a time through
 * getNextDestination, all the way through a recursion strategy, or directly to a given reference.
 * Descending re-expresses it relative to a sibling destination under the same parent. Every
 * orientation path reduces the mapped x and y unit axes to a rotation angle, an x scale of 1 and a
 * y scale of 1 or -1. The reflection helpers negate one scale component in place.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.recursion.AscendAttachment2DRecursionStrategy;

import java.util.List;

public class Attachment2DModifier  {

  public Attachment2DModifier() {
  }

  /**
   * fromFace and toFace do the same thing: they negate the chosen scale components, so applying
   * either twice with the same flags restores the attachment.
   */
  public void fromFace(Thing2D thing, boolean invertX, boolean invertY) {
    Attachment2D attachment = thing.getAttach2D();
    if (null != attachment) {
      if (invertX) {
        reflectX(attachment);
      }
      if (invertY) {
        reflectY(attachment);
      }
    }
  }

  public static void toFace(Thing2D thing, boolean invertX, boolean invertY) {
    Attachment2D attachment = thing.getAttach2D();
    if (null != attachment) {
      if (invertX) {
        reflectX(attachment);
      }
      if (invertY) {
        reflectY(attachment);
      }
    }
  }

  /**
   * Scales the formula by the string "-1", not by a number, so the negation is applied to the
   * formula form of the X scale.
   */
  public static void reflectFormulaX(Thing2D thing) throws BadFormulaException {
    Attachment2D attachment = thing.getAttach2D();
    if (null != attachment) {
      attachment.getScaleFactor().getX().scale("-1");
    }
  }

  public static void reflectFormulaY(Thing2D thing) throws BadFormulaException {
    Attachment2D attachment = thing.getAttach2D();
    if (null != attachment) {
      attachment.getScaleFactor().getY().scale("-1");
    }
  }
  
  public static void reflectX(Attachment2D attachment) {
    if (null != attachment) {
      attachment.getScaleFactor().getX().scale(-1.0);
    }
  }

  public static void reflectY(Attachment2D attachment) {
    if (null != attachment) {
      attachment.getScaleFactor().getY().scale(-1.0);
    }
  }
  
  /**
   * The side flag is taken from isOnBottom. Location is computed before orientation because the
   * orientation step ends by reparenting the child to the reference.
   */
  public static Thing2D ascendThing2DGeometryNoRecursion(Thing2D child, Thing reference) {
    Thing2D ascendedChild = child;
    if (Thing2DInterrogator.hasAttach2D(child)) {
      child.getAttach2D().setOnSameSide(child.isOnBottom());
      ascendThing2DLocation(child, reference);
      ascendThing2DOrientation(child, reference);
    }
    return ascendedChild;
  }
  
  /**
   * Instead of coordinate transformers, this overload composes the transforms between the child
   * and the reference directly, starting from unit axes and the origin.
   */
  public static Thing2D ascendThing2DGeometryNoRecursion(Thing2D child, Thing reference, boolean onBottom) {
      Thing2D ascendedChild = child;
      if (Thing2DInterrogator.hasAttach2D(child)) {
        double[] ascendedXDir = new double[]{1.0, 0.0};
        double[] ascendedYDir = new double[]{0.0, 1.0};

        List<Transform3D> transforms = child.getTransformationComponent().getTransformsBetween(reference);
        // The list runs from the reference down to the child's own placement, so the child's
        // origin is carried up from the last transform to the first, each step on the last result.
        double[] location = new double[]{0.0, 0.0, 0.0};

        for (int idx = transforms.size() - 1; idx >= 0; idx--) {
          Transform3D transform = transforms.get(idx);
          location = transform.applyToVector(location);
          // Every transform moves the location, so translations count, but only transforms that
          // affect orientation are applied to the axis directions.
          if (transform.affectsOrientation()) {
            ascendedXDir = transform.applyToVector(ascendedXDir);
            ascendedYDir = transform.applyToVector(ascendedYDir);
          }
        }
        child.getAttach2D().setLocation(location);

        // The x axis gives the rotation; the y axis, turned back by that angle, shows whether y is
        // mirrored. For example, x mapped to (0,1) gives 90, and y mapped to (1,0) turned by -90
        // becomes (0,-1) at 270, which lies between 180 and 360, so y scale is -1. A y mapped to
        // (-1,0) ends at 90 and keeps scale 1.
        double angleX = Conversions.mod360(VecMath.angle2DDegrees(ascendedXDir), true);
        Attachment2D thingToAscendAttachment = child.getAttach2D();
        thingToAscendAttachment.getRotCCW().setValStr(angleX);
        ascendedYDir = VecMath.apply2DRotationDegrees(-angleX, ascendedYDir);
        double angleY = Conversions.mod360(VecMath.angle2DDegrees(ascendedYDir), true);
        // Strictly between with a tolerance, so angles within eps of 180 or 360 count as not
        // mirrored.
        boolean flipY = ScalarMath.isStrictlyBetween(angleY, 180.0, 360.0, Constants.eps);
        thingToAscendAttachment.getScaleFactor().getX().setValStr(1.0);
        thingToAscendAttachment.getScaleFactor().getY().setValStr(flipY ? -1.0 : 1.0);     
        
        // Here the side flag comes from the caller, and reparenting happens only after location
        // and orientation are written.
        child.getAttach2D().setOnSameSide(onBottom);
        setParent(reference, child);
      }
      return ascendedChild;
    }
  
  /**
   * The recursion strategy does the whole climb and may return a different object than the child
   * passed in, so callers should use the returned value.
   */
  public static Thing2D ascendThing2DGeometry(Thing2D child, Thing reference) {
    Thing2D ascendedChild = child;
    if (Thing2DInterrogator.hasAttach2D(child)) {
      AscendAttachment2DRecursionStrategy strategy = new AscendAttachment2DRecursionStrategy(child, reference);
      strategy.recurse();
      ascendedChild = strategy.getReturnObject();
    }
    return ascendedChild;
  }
    
  /**
   * Does nothing when no destination exists. The side flag is updated first because it reads the
   * current parent, which the orientation step then replaces with the destination.
   */
  public static void ascendThing2DGeometryOneLevel(Thing2D thingToAscend) {
    if (Thing2DInterrogator.hasAttach2D(thingToAscend)) {
      Thing destination = getNextDestination(thingToAscend);
      if (null != destination) {
        ascendOnSameSideOneLevel(thingToAscend);
        ascendThing2DLocation(thingToAscend, destination);
        ascendThing2DOrientation(thingToAscend, destination);
      }
    }
  }
  
  /**
   * With a 3D parent the destination is that parent's parent. With only a 2D parent the
   * destination is its containing face when the parent is a FaceFlats, else the parent's own 2D
   * parent. It logs an error and returns null when the 2D parent has no attachment.
   */
  private static Thing getNextDestination(Thing2D thingToAscend) {
    Attachment2D thingToAscendAttachment = thingToAscend.getAttach2D();
    Thing3D parent3D = thingToAscendAttachment.getParent3D();
    if (null != parent3D) {  // three-dimensional
      return parent3D.getParent();
    }
    else {  // two-dimensional
      Thing2D throughThing = thingToAscendAttachment.getParent();
      if (Thing2DInterrogator.hasAttach2D(throughThing)) {
        Attachment2D throughAttachment = throughThing.getAttach2D();
        if (throughThing instanceof FaceFlats) {
          return throughThing.getContainingFace();
        }
        else {
          return throughAttachment.getParent();
        }
      }
      else {
        Logger.getInstance().addEntry("error", "No toThing to ascend to here!");
        return null;
      }
    }
  }
  
  /**
   * The child's origin (0,0) is mapped into the destination's flat frame and written as the new
   * location.
   */
  private static void ascendThing2DLocation(Thing2D thingToAscend, Thing destination) {
    double[] ascendedOrigin = thingToAscend.getCoordinateTransformerD().getLocationRelativeTo(
            new double[]{0.0, 0.0}, destination,
            Connectable.CONNECTION_TYPE.FLAT);
    thingToAscend.updateLocation(ascendedOrigin[0], ascendedOrigin[1]);
  }
  
  private static void ascendThing2DOrientation(Thing2D thingToAscend, Thing destination) {
    double[] ascendedXDir = 
            thingToAscend.getCoordinateTransformerD().getOrientationRelativeTo(
                    new double[]{1.0, 0.0}, 
                    destination, Connectable.CONNECTION_TYPE.FLAT);
    
    double[] ascendedYDir = 
            thingToAscend.getCoordinateTransformerD().getOrientationRelativeTo(
                    new double[]{0.0, 1.0}, 
                    destination, Connectable.CONNECTION_TYPE.FLAT);
    
    // Same angle and mirror decomposition as in the transform-walk overload, but with axes mapped
    // by the coordinate transformer into the destination's frame.
    double angleX = Conversions.mod360(VecMath.angle2DDegrees(ascendedXDir), true);
    Attachment2D thingToAscendAttachment = thingToAscend.getAttach2D();
    thingToAscendAttachment.getRotCCW().setValStr(angleX);
    ascendedYDir = VecMath.apply2DRotationDegrees(-angleX, ascendedYDir);
    double angleY = Conversions.mod360(VecMath.angle2DDegrees(ascendedYDir), true);
    boolean flipY = ScalarMath.isStrictlyBetween(angleY, 180.0, 360.0, Constants.eps);
    thingToAscendAttachment.getScaleFactor().getX().setValStr(1.0);
    thingToAscendAttachment.getScaleFactor().getY().setValStr(flipY ? -1.0 : 1.0);

    setParent(destination, thingToAscend);
  }
  
  /**
   * For a 2D destination the 3D parent becomes the containing face when it is a FaceFlats and is
   * cleared otherwise. For a 3D destination the 2D parent is set to its flats only for a ThickFace
   * and is otherwise left unchanged. Any other destination changes nothing.
   */
  private static void setParent(Thing destination, Thing2D thingToAscend) {
    Attachment2D thingToAscendAttachment = thingToAscend.getAttach2D();
    if (destination instanceof Thing2D) {
      Thing2D destination2D = (Thing2D) destination;
      thingToAscendAttachment.setParent(destination2D);
      if (destination instanceof FaceFlats) {
        thingToAscendAttachment.setParent3D(destination2D.getContainingFace());
      }
      else {
        thingToAscendAttachment.setParent3D(null);
      }
    }
    else if (destination instanceof Thing3D) {
      thingToAscendAttachment.setParent3D((Thing3D) destination);
      if (destination instanceof ThickFace) {
        thingToAscendAttachment.setParent(((ThickFace) destination).getFlats());
      }
    }
  }

  /**
   * The result is true only when both flags agree, so two "opposite side" steps cancel: false with
   * false gives true. With no attachment on the parent the flag is kept.
   */
  protected static void ascendOnSameSideOneLevel(Thing2D thingToAscend) {
    Attachment2D thingToAscendAttachment = thingToAscend.getAttach2D();
    Thing2D throughThing = thingToAscendAttachment.getParent();
    boolean onSameSide = thingToAscendAttachment.isOnSameSide();
    if (Thing2DInterrogator.hasAttach2D(throughThing)) {
      onSameSide = (onSameSide == throughThing.getAttach2D().isOnSameSide());
    }
    thingToAscendAttachment.setOnSameSide(onSameSide);
  }

  /**
   * Runs only when both attachments exist; location, orientation and then side are rewritten, and
   * no parent link is changed here.
   */
  public static void descendThing2DGeometry(Thing2D thingToDescend, Thing2D destination) {
    Attachment2D childAttachment = thingToDescend.getAttach2D();
    if (null != childAttachment && null != destination && null != destination.getAttach2D()) {
      descendThing2DLocation(thingToDescend, destination);
      descendThing2DOrientation(thingToDescend, destination);
      descendOnSameSide(thingToDescend, destination);
    }
  }

  /**
   * Both origins are measured in the destination's parent frame, subtracted, then rotated into the
   * destination's frame. For example, a destination at (10,0) and a child at (12,3) give (2,3)
   * before that rotation. Nothing happens when the destination has no parent.
   */
  private static void descendThing2DLocation(Thing2D thingToDescend, Thing2D destination) {
    Attachment2D destinationAttach2D = destination.getAttach2D();
    if (null != destinationAttach2D && destinationAttach2D.hasParent()) {
      Thing2D destinationParent = destinationAttach2D.getParent();
      
      double[] destinationOrigin = destination.getCoordinateTransformerD().getLocationRelativeTo(
              new double[]{0.0, 0.0}, destinationParent,
              Connectable.CONNECTION_TYPE.FLAT);
      
      double[] thingToDescendOrigin = thingToDescend.getCoordinateTransformerD().getLocationRelativeTo(
              new double[]{0.0, 0.0}, destinationParent,
              Connectable.CONNECTION_TYPE.FLAT);
      
      double[] newOrigin = VecMath.subtract(thingToDescendOrigin, destinationOrigin);
      
      // orient the difference according to the orientation of the descendant/destination
      newOrigin = destinationParent.getCoordinateTransformerD().getOrientationRelativeTo(
              newOrigin, destination, 
              Connectable.CONNECTION_TYPE.FLAT);
      
      Thing2DModifier.updateLocation(thingToDescend, newOrigin);
    }
  }

  /**
   * Each unit axis is mapped up into the shared parent's frame and then down into the
   * destination's frame, then decomposed into a rotation and a y mirror as in the ascending paths.
   */
  private static void descendThing2DOrientation(Thing2D thingToDescend, Thing2D destination) {
    Attachment2D destinationAttachment = destination.getAttach2D();
    if (null != destinationAttachment && destinationAttachment.hasParent()) {
      Thing2D destinationParent = destinationAttachment.getParent();

      double[] ascendedXDir = 
              thingToDescend.getCoordinateTransformerD().getOrientationRelativeTo(
                      new double[]{1.0, 0.0}, 
                      destinationParent, 
                      Connectable.CONNECTION_TYPE.FLAT);
      
      double[] ascendedYDir = 
              thingToDescend.getCoordinateTransformerD().getOrientationRelativeTo(
                      new double[]{0.0, 1.0}, 
                      destinationParent, 
                      Connectable.CONNECTION_TYPE.FLAT);
      
      double[] descendedXDir =
              destinationParent.getCoordinateTransformerD().getOrientationRelativeTo(
                      ascendedXDir, 
                      destination, 
                      Connectable.CONNECTION_TYPE.FLAT);
 
      double[] descendedYDir =
              destinationParent.getCoordinateTransformerD().getOrientationRelativeTo(
                      ascendedYDir, 
                      destination, 
                      Connectable.CONNECTION_TYPE.FLAT);
      
      double angleX = Conversions.mod360(VecMath.angle2DDegrees(descendedXDir), true);
      Attachment2D thingToDescendAttachment = thingToDescend.getAttach2D();
      thingToDescendAttachment.getRotCCW().setValStr(angleX);
      descendedYDir = VecMath.apply2DRotationDegrees(-angleX, descendedYDir);
      double angleY = Conversions.mod360(VecMath.angle2DDegrees(descendedYDir), true);
      boolean flipY = ScalarMath.isStrictlyBetween(angleY, 180.0, 360.0, Constants.eps);
      thingToDescendAttachment.getScaleFactor().getX().setValStr(1.0);
      thingToDescendAttachment.getScaleFactor().getY().setValStr(flipY ? -1.0 : 1.0);     
    }
  }

  /**
   * Combines the child's flag with the destination's in the same agree-means-true way as when
   * ascending.
   */
  protected static void descendOnSameSide(Thing2D thingToDescend, Thing2D destination) {
    Attachment2D thingToDescendAttachment = thingToDescend.getAttach2D();
    boolean onSameSide = thingToDescendAttachment.isOnSameSide();
    if (null != destination.getAttach2D()) {
      onSameSide = (onSameSide == destination.getAttach2D().isOnSameSide());
    }
    thingToDescendAttachment.setOnSameSide(onSameSide);
  }

}
