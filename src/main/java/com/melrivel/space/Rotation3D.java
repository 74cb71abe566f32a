/*
 * Represents a 3D rotation as an angle in degrees about an axis vector, and applies it to OpenGL
 * state, vectors, 4x4 matrices, 2D affine transforms, 2D attachments and coordinate transforms.
 * Instances are mutable: setRotation, setNormal, invert and combineWith change them in place,
 * while getInverseTransform and copy build new objects. The apply, pull and push methods treat any
 * angle whose magnitude is at most Constants.eps as no rotation and leave their input untouched.
 * Only rotations about ±z become a real AffineTransform, which the Attachment2D pull and push
 * methods use to move a location and adjust its counter-clockwise angle.
 */
package com.melrivel.space;

import com.jogamp.opengl.GL2;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.utils.Constants;

import eu.mihosoft.vvecmath.Transform;
import eu.mihosoft.vvecmath.Vector3d;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.Optional;

public class Rotation3D extends Transform3D {

   /**
    * Axis of rotation, expected to be a unit 3-vector; setNormal stores the array reference it is
    * given rather than a copy.
    */
   private double[] normal;
   /**
    * Angle in degrees, as glRotated and Math.toRadians in getAffineTransform consume it.
    */
   private double rotation;

   @Override
   public Optional<ValueRotation3D> getValueTransform3D(Parser parser) {
      return Optional.of(new ValueRotation3D(new Value(rotation, parser), new ValuePoint3D(normal, parser)));
   }

   @Override
   public boolean equivalent(Transform3D otherTransform, double tolerance) {
      // Angle and axis are compared separately, so 10 degrees about n and -10 degrees about -n are
      // not equivalent even though they describe the same rotation.
      if (otherTransform instanceof Rotation3D) {
         return ScalarMath.equalAsPrimitives(rotation, ((Rotation3D) otherTransform).rotation, tolerance)
            && VecMath.eq(normal, ((Rotation3D) otherTransform).normal, tolerance);
      }
      return false;
   }

   public boolean canCombineWith(Transform3D transform3D) {
      // Two rotations about the same axis (within 1e-12 per component) compose by adding their
      // angles, which combineWith relies on.
      return transform3D instanceof Rotation3D
         && VecMath.eq(normal, ((Rotation3D) transform3D).normal, 1.0e-12);
   }

   public void combineWith(Transform3D transform3D) {
      if (canCombineWith(transform3D)) {
         Rotation3D rotation3D = (Rotation3D) transform3D;
         rotation += rotation3D.rotation;
      }
   }

   /**
    * Returns the angle in degrees, the value getJCSGTransform passes to Transform.rot.
    */
   public double getRotation() {
      return rotation;
   }

   public void setRotation(double rotation) {
      this.rotation = rotation;
      regenMatrix = true;
   }

   public double[] getNormal() {
      return normal;
   }

   /**
    * The normal is stored and the regenMatrix flag is raised even when the checks below fail;
    * those checks only write debug log entries.
    */
   public final void setNormal(double[] normal) {
      this.normal = normal;
      regenMatrix = true;

      if (normal != null && normal.length == 3) {
         // The test uses the squared magnitude, so (0,0,2) gives 4 and is logged, while any vector
         // of length 1 within Constants.eps passes.
         if (Math.abs(VecMath.magnitudeSquared(normal) - 1.0) > Constants.eps) {
            Logger.getInstance().addEntry("debug", "bad normal in rotation");
         }
      } else {
         Logger.getInstance().addEntry("debug", "normal must be 3-vec");
      }
   }

   public Rotation3D(double[] vFrom, double[] vTo) {
      // given two vectors,  set rotation and normal so that
      // applying the rotation to vFrom gives vTo
      double[] v;
      // The comparisons below match only exact angle values, so a result that is near 0 or 180 but
      // not equal to it takes the general cross-product branch.
      rotation = VecMath.angleDegrees(vTo, vFrom);
      if (rotation == 0 || rotation == 360) {
         // With no rotation, the axis is arbitrary and +z is chosen.
         normal = new double[]{0, 0, 1};
      } else if (rotation == 180) {
         // vFrom and vTo are opposite here, so their cross product vanishes; an axis is built
         // instead by crossing vFrom with a helper v whose zero falls on vFrom's largest
         // component, so v is never parallel to it.
         if (Math.abs(vFrom[0]) > Math.abs(vFrom[1])) {
            if (Math.abs(vFrom[0]) > Math.abs(vFrom[2])) {
               v = new double[]{0, 1, 1};
            } else {
               v = new double[]{0, 1, 0};
            }
         } else {
            if (Math.abs(vFrom[1]) > Math.abs(vFrom[2])) {
               v = new double[]{1, 0, 1};
            } else {
               v = new double[]{1, 0, 0};
            }
         }
         // For vFrom (1,0,0) the helper is (0,1,1) and the cross product (0,1,-1) is perpendicular
         // to vFrom, becoming (0, 0.707, -0.707) after normalizing.
         normal = VecMath.cross(v, vFrom);
      } else {
         normal = VecMath.cross(vFrom, vTo);
      }
      // This constructor assigns normal directly, so the length checks and log entries in
      // setNormal are skipped.
      normal = VecMath.normalize(normal);
   }

   public Rotation3D(double rotation, double[] normal) {
      this.rotation = rotation;
      // Going through setNormal runs its length checks and log entries.
      setNormal(normal);
   }

   public void invert() {
      rotation = -rotation;
      regenMatrix = true;
   }

   public Optional<Rotation3D> getInverseTransform() {
      // Copies the axis, so the inverse does not share its normal array with this rotation.
      return Optional.of(new Rotation3D(-rotation, Arrays.copyOf(normal, 3)));
   }

   public boolean isIdentity() {
      // Only an angle of exactly zero counts; 360 is not treated as the identity here, unlike in
      // the tolerant overload.
      return ScalarMath.isExactlyZero(Math.abs(rotation));
   }

   public boolean isIdentity(double tolerance) {
      // The absolute angle is reduced modulo 360 first, so 360 or -720 count as the identity
      // within the tolerance.
      return ScalarMath.isZero(Conversions.mod360(Math.abs(rotation), true), tolerance);
   }

   public void applyToGL(GL2 gl) {
      if (Math.abs(rotation) > Constants.eps) {
         gl.glRotated(rotation, normal[0], normal[1], normal[2]);
      }
   }

   /**
    * Uses the 3x3 matrix from the superclass, whereas the float overload computes the rotation
    * through VecMath; for a near-zero angle the same array instance is returned.
    */
   public double[] applyToVector(double[] v) {
      if (Math.abs(rotation) > Constants.eps) {
         return MatrixMath.multiply(getMatrixArray3x3(), v);
      } else {
         return v;
      }
   }

   public float[] applyToVector(float[] v) {
      if (Math.abs(rotation) > Constants.eps) {
         float[] normalF = ArrayHelpers.asFloatArray(normal);
         return VecMath.applyRotationDegrees((float) rotation, normalF, v);
      } else {
         return v;
      }
   }

   public double[] applyInverseToVector(double[] v) {
      if (Math.abs(rotation) > Constants.eps) {
         // Rotates by the negated angle about the same axis rather than inverting a matrix.
         return VecMath.applyRotationDegrees(-rotation, normal, v);
      } else {
         return v;
      }
   }

   public float[] applyInverseToVector(float[] v) {
      if (Math.abs(rotation) > Constants.eps) {
         float[] normalF = ArrayHelpers.asFloatArray(normal);
         return VecMath.applyRotationDegrees((float) -rotation, normalF, v);
      } else {
         return v;
      }
   }

   public Optional<AffineTransform> getAffineTransform() {
      AffineTransform at = new AffineTransform();
      // A 2D rotation is set only when the axis lies along ±z or the angle is negligible; for any
      // other axis the identity transform is returned, so the Optional is always present.
      if (Math.abs(rotation) <= Constants.eps
         || ((Math.abs(normal[0]) <= Constants.eps)
            && (Math.abs(normal[1]) <= Constants.eps)
            && (Math.abs(Math.abs(normal[2]) - 1.0) <= Constants.eps))) {
         double angle = rotation;
         // Rotating by an angle about -z equals rotating by its negation about +z, so axis
         // (0,0,-1) with 30 degrees becomes a 2D rotation of -30 degrees.
         if (normal[2] < 0) {
            angle *= -1;
         }
         at.setToRotation(Math.toRadians(angle));
      }
      return Optional.of(at);
   }

   @Override
   public double[][] calcTransformationMatrix() {

      // Embeds the 3x3 rotation into a homogeneous 4x4 matrix with no translation component.
      double[][] R = MatrixMath.rotationMatrix(rotation, normal);
      double[][] T = new double[][]
      {
         { R[0][0], R[0][1], R[0][2], 0},
         { R[1][0], R[1][1], R[1][2], 0},
         { R[2][0], R[2][1], R[2][2], 0},
         { 0, 0, 0, 1}
      };
      return T;
   }

   /**
    * Pull applies the forward rotation: the angle and mirroring are updated first, then the
    * location is moved through the 2D transform. A negligible angle leaves the attachment
    * untouched, scales included.
    */
   public void pullAttachment2DThrough(Attachment2D attachment2D) {
      if (Math.abs(rotation) > Constants.eps) {
         updateRotationAndScalesOnPull(attachment2D);

         getAffineTransform().ifPresent((at) -> {
            Point2D loc = attachment2D.getLocation().getPoint2D();
            Point2D locAfter = new Point2D.Double();
            locAfter = at.transform(loc, locAfter);
            attachment2D.getLocation().getX().setValStr(locAfter.getX());
            attachment2D.getLocation().getY().setValStr(locAfter.getY());
         });
      }
   }

   /**
    * Push undoes the rotation on the attachment, using the inverse of the 2D transform for its
    * location and the opposite angle change from pull.
    */
   public void pushAttachment2DThrough(Attachment2D attachment2D) {
      if (Math.abs(rotation) > Constants.eps) {
         updateRotationAndScalesOnPush(attachment2D);

         Optional<AffineTransform> at = getAffineTransform();
         if (at.isPresent()) {
            try {
               AffineTransform inverse = at.get().createInverse();
               Point2D loc = attachment2D.getLocation().getPoint2D();
               Point2D locAfter = new Point2D.Double();
               locAfter = inverse.transform(loc, locAfter);
               attachment2D.getLocation().getX().setValStr(locAfter.getX());
               attachment2D.getLocation().getY().setValStr(locAfter.getY());
            } catch (NoninvertibleTransformException ex) {
               Logger.getInstance().addEntry("debug", "non-invertible rotation?");
            }
         }
      }
   }

   private void updateRotationAndScalesOnPush(Attachment2D attachment2D) {
      double rotChange = getRotationChangeAndUpdateScales(attachment2D, rotation);
      // Subtracting the unflipped rotation lowers rotCCW by the angle, the opposite of pull, where
      // -rotation is passed in and the subtraction raises rotCCW.
      attachment2D.getRotCCW().subtractInPlace(rotChange);
   }

   private void updateRotationAndScalesOnPull(Attachment2D attachment2D) {
      double rotChange = getRotationChangeAndUpdateScales(attachment2D, -rotation);
      attachment2D.getRotCCW().subtractInPlace(rotChange);
   }

   private double getRotationChangeAndUpdateScales(Attachment2D attachment2D, double rotChange) {

      // True only for odd multiples of 90 degrees: 270 gives 0 modulo 90 and 90 modulo 180, while
      // 180 gives 0 for both. It tests the field, not the rotChange argument.
      boolean is90DegreeRot = ScalarMath.isZero(ScalarMath.modulo(rotation, 90), 1.0e-9)
         && !ScalarMath.isZero(ScalarMath.modulo(rotation, 180), 1.0e-9);

      double[] scaleFactors = attachment2D.getDScaleFactor();
      boolean hasXScale = ScalarMath.isNegative(scaleFactors[0]);
      boolean hasYScale = ScalarMath.isNegative(scaleFactors[1]);

      // Exactly one negative scale means the attachment is mirrored, and only one of the two inner
      // branches can then fire. At a quarter turn the call to updateScaleFactors replaces the
      // angle flip; otherwise the angle flips, so pulling a 30-degree rotation through an
      // x-mirrored attachment yields +30 and rotCCW drops by 30.
      if (hasXScale != hasYScale) {
         if (hasXScale) {
            if (is90DegreeRot) {
               attachment2D.updateScaleFactors(1.0, -1.0);
            } else {
               rotChange *= -1;
            }
         }
         if (hasYScale) {
            if (is90DegreeRot) {
               attachment2D.updateScaleFactors(-1.0, 1.0);
            } else {
               rotChange *= -1;
            }
         }
      }
      return rotChange;
   }

   public boolean affectsOrientation() {
      return true;
   }

   public void applyToCoordinateTransform(CoordinateTransform coordinateTransform) {
      // Uses the exact-zero identity test, so even tiny angles are added to the coordinate
      // transform.
      if (!isIdentity()) {
         Value rot = coordinateTransform.getRotation();
         if (rot != null) {
            rot.addInPlace(rotation);
         } else {
            // A coordinate transform with no rotation yet gets a new Value built with its own
            // parser.
            coordinateTransform.setRotation(new Value(rotation, coordinateTransform.getParser()));
         }
      }
   }

   @Override
   public void applyInverseToCoordinateTransform(CoordinateTransform coordinateTransform) {
      if (!isIdentity()) {
         Value rot = coordinateTransform.getRotation();
         if (rot != null) {
            rot.subtractInPlace(rotation);
         } else {
            // Mirrors the forward method with the angle negated.
            coordinateTransform.setRotation(new Value(-rotation, coordinateTransform.getParser()));
         }
      }
   }

   @Override
   public Transform getJCSGTransform() {
      // Builds a rotation about an axis through the origin using the current angle.
      return Transform.unity().rot(Vector3d.ZERO, Vector3d.xyz(normal[0], normal[1], normal[2]), getRotation());
   }

   @Override
   public Rotation3D copy() {
      // Passes the same normal array, so the copy shares it with this rotation, and setNormal runs
      // its checks again.
      return new Rotation3D(rotation, normal);
   }

   @Override
   public String toString() {
      return "Rotation3D{" + "rotation=" + rotation 
         + " normal=[" + normal[0] + "," + normal[1] + "," + normal[2] + "]}";
   }

   @Override
   public int hashCode() {
      int hash = 5;
      // Combines the two 32-bit halves of the angle's bit pattern, the same folding
      // Double.hashCode uses.
      hash = 17 * hash + (int) (Double.doubleToLongBits(this.rotation) ^ (Double.doubleToLongBits(this.rotation) >>> 32));
      hash = 17 * hash + Arrays.hashCode(this.normal);
      return hash;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      final Rotation3D other = (Rotation3D) obj;
      // Bit-level comparison makes equals exact, unlike equivalent: 0.0 and -0.0 differ, and an
      // angle differing by rounding noise is unequal.
      if (Double.doubleToLongBits(this.rotation) != Double.doubleToLongBits(other.rotation)) {
         return false;
      }
      if (!Arrays.equals(this.normal, other.normal)) {
         return false;
      }
      return true;
   }
}
