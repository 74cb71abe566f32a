/*
 * Static helpers for tolerant comparison of doubles, angle equality modulo a full turn, rounding,
 * interval tests, modular arithmetic and unit-to-pixel conversion. Most comparisons take an
 * explicit tolerance or default to 1e-8, and the boxed Double overloads check NaN and infinities
 * before subtracting. The angle comparisons snap values near zero or a full turn to zero, reduce
 * them with Conversions, and also accept a difference of about one full turn. Pixel conversions
 * chain millimeters to centimeters to inches and read the display units from Config.
 */
package com.melrivel.space;

import com.melrivel.config.Config;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.things.Units;
import com.melrivel.utils.Constants;

import java.math.BigDecimal;
import java.util.Collection;

public class ScalarMath {

   public static boolean isZero(Value v) {
      return isZero(v.getVal());
   }

   public static boolean isZero(double d) {
      return isZero(new Double(d));
   }

   /**
    * NaN and infinities are rejected before the subtraction-free magnitude test against 1e-8.
    */
   public static boolean isZero(Double d) {
      if (d.isNaN()) {
         return false;
      }
      if (d.isInfinite()) {
         return false;
      }
      return Math.abs(d) < 1.0e-8;
   }

   public static boolean isZero(double d, double tolerance) {
      return Math.abs(d) < tolerance;
   }

   public static boolean isZero(Double d, double tolerance) {
      if (d.isNaN()) {
         return false;
      }
      if (d.isInfinite()) {
         return false;
      }
      return Math.abs(d) < tolerance;
   }
   
   public static boolean isNonZero(double d, double tolerance) {
      return !isZero(d, tolerance);
   }

   public static boolean isExactlyZero(double d) {
      return d == 0;
   }

   public static boolean equalAsPrimitives(double x1, double x2) {
      return equal(x1, x2);
   }

   public static boolean equal(Double x1, Double x2) {
      // Two NaNs compare equal through Double.equals, and two infinities are equal only when they
      // share a sign. If only one value is NaN, the difference is NaN and isZero returns false.
      if ((x1.isNaN() && x2.isNaN())|| (x1.isInfinite() && x2.isInfinite())) {
         return x1.equals(x2);
      }
      return isZero(x1 - x2);
   }

   public static boolean equalAsPrimitives(double x1, double x2, double tolerance) {
      return isZero(x1 - x2, tolerance);
   }

   public static boolean equal(Double x1, Double x2, double tolerance) {
      if ((x1.isNaN() && x2.isNaN())|| (x1.isInfinite() && x2.isInfinite())) {
         return x1.equals(x2);
      }
      return isZero(x1 - x2, tolerance);
   }

   public static boolean equalMod2Pi(double theta1, double theta2) {
      return equalMod2Pi(theta1, theta2, 1.0e-8);
   }

   public static boolean equalMod2Pi(double theta1, double theta2, double tolerance) {
      theta1 = getCorrectedTheta(theta1, 2.0 * Math.PI, tolerance);
      theta2 = getCorrectedTheta(theta2, 2.0 * Math.PI, tolerance);
      theta1 = Conversions.mod2Pi(theta1, true);
      theta2 = Conversions.mod2Pi(theta2, true);
      // The second test catches values landing on opposite sides of the wrap point after
      // reduction, whose difference is about one full turn.
      return equalAsPrimitives(theta1, theta2, tolerance) || equalAsPrimitives(Math.abs(theta1 - theta2), 2.0 * Math.PI, tolerance);
   }

   public static boolean equalMod360(double theta1, double theta2) {
      return equalMod360(theta1, theta2, 1.0e-8);
   }

   public static boolean equalMod360(double theta1, double theta2, double tolerance) {
      theta1 = getCorrectedTheta(theta1, 360, tolerance);
      theta2 = getCorrectedTheta(theta2, 360, tolerance);
      theta1 = Conversions.mod360(theta1, true);
      theta2 = Conversions.mod360(theta2, true);
      return equalAsPrimitives(theta1, theta2, tolerance) || equalAsPrimitives(Math.abs(theta1 - theta2), 360, tolerance);
   }

   private static double getCorrectedTheta(double theta, double modulus, double tolerance) {
      //       snap to zero here so numerical noise near the modulus does not flip theta to a full turn
      if (isZero(theta, tolerance) || equal(theta, modulus, tolerance)) {
         theta = 0.0;
      }
      return theta;
   }

   public static boolean equalMod180(double theta1, double theta2, double tolerance) {
      theta1 = getCorrectedTheta(theta1, 180, tolerance);
      theta2 = getCorrectedTheta(theta2, 180, tolerance);
      theta1 = Conversions.mod180(theta1, true);
      theta2 = Conversions.mod180(theta2, true);
      return equalAsPrimitives(theta1, theta2, tolerance) || equalAsPrimitives(Math.abs(theta1 - theta2), 180.0, tolerance);
   }

   public static double remainder(double a, double b) {
      // BigDecimal.valueOf uses the decimal form of each double, so remainder(0.3, 0.1) gives 0.0,
      // whereas 0.3 % 0.1 gives about 0.09999999999999998. The result has the sign of a.
      BigDecimal x = BigDecimal.valueOf(a);
      BigDecimal y = BigDecimal.valueOf(b);
      return x.remainder(y).doubleValue();
   }

   public static double nonNegativeRemainder(double a, double b) {
      BigDecimal x = BigDecimal.valueOf(a);
      BigDecimal y = BigDecimal.valueOf(b);
      double remainder = x.remainder(y).doubleValue();
      // Any remainder at or within 1e-8 below zero is raised by b, so results fall in about (0,
      // b]: (2.0, 1.0) gives 1.0 and (-0.25, 1.0) gives 0.75. b must be positive for the loop to
      // end.
      while (isNonPositive(remainder)) {
         remainder += b;
      }
      return remainder;
   }

   public static boolean equalSlopes(Double m1, Double m2) {
      // Any two infinite slopes match regardless of sign, since both describe vertical lines; a
      // finite m1 against an infinite m2 gives an infinite difference and fails.
      if (m1.isInfinite()) {
         return m2.isInfinite();
      }
      return equal(m1, m2, 1.0e-4);
   }

   public static boolean isBetween(double x, double k, double K) {
      return isBetween(x, k, K, 1.0e-8);
   }

   public static boolean isBetween(double x, double k, double K, double tolerance) {
      // The bounds may come in either order, so isBetween(5, 10, 0) is true through the second
      // test. A degenerate interval reduces to comparing x with k.
      if (equalAsPrimitives(k, K, 1e-14)) {
         return equalAsPrimitives(x, k, tolerance);	// selectively override the tolerance
      }
      boolean kxK = x >= (k - tolerance) && x <= (K + tolerance);
      boolean Kxk = x >= (K - tolerance) && x <= (k + tolerance);
      return kxK || Kxk;
   }

   public static boolean isStrictlyBetween(double x, double k, double K, double tolerance) {
      if (equalAsPrimitives(k, K, 1e-14)) {
         return false;
      }
      // Points within the tolerance of either bound are excluded before the widened open-interval
      // tests run.
      if (equalAsPrimitives(x, k, tolerance) || equalAsPrimitives(x, K, tolerance)) {
         return false;
      }
      boolean kxK = x > (k - tolerance) && x < (K + tolerance);
      boolean Kxk = x > (K - tolerance) && x < (k + tolerance);
      return kxK || Kxk;
   }

   public static boolean liesInOpenInterval(double x, double k, double K) {
      if (equalAsPrimitives(k, K, 1e-14)) {
         return false;
      }
      // No tolerance is applied and the bounds must be ordered k < K; reversed bounds always give
      // false.
      return (x > k) && (x < K);
   }

   public static boolean liesInClosedInterval(double x, double k, double K, double tolerance) {
      if (equalAsPrimitives(k, K, 1e-14)) {
         return equalAsPrimitives(x, k, tolerance);	// selectively override the tolerance
      }
      // Assumes k <= K, unlike isBetween, and widens both ends by the tolerance.
      return x > (k - tolerance) && x < (K + tolerance);
   }

   public static boolean isWithin(int x, int y, int threshold) {
      return Math.abs(y - x) < threshold;
   }

   public static boolean lessThan(double x, double y) {
      return isPositive(y - x);
   }

   public static boolean lessThan(double x, double y, double tolerance) {
      // y must exceed x by more than the tolerance, so values within the tolerance are not less
      // than each other.
      return isPositive(y - x, tolerance);
   }

   public static boolean lessThanEqual(double x, double y, double tolerance) {
      return equalAsPrimitives(x, y, tolerance) || isPositive(y - x, tolerance);
   }

   public static boolean greaterThan(double x, double y) {
      return isPositive(x - y);
   }

   public static boolean greaterThan(double x, double y, double tolerance) {
      return isPositive(x - y, tolerance);
   }

   public static boolean greaterThanEqual(double x, double y, double tolerance) {
      return equalAsPrimitives(x, y, tolerance) || greaterThan(x, y, tolerance);
   }

   public static boolean isPositive(double d) {
      return d > 0;
   }

   public static boolean isPositive(double d, double tolerance) {
      return d > tolerance;
   }

   public static boolean isPositive(Double d) {
      if (d.isNaN()) {
         return false;
      }
      if (d.isInfinite()) {
         // Positive infinity counts as positive and negative infinity does not; NaN was already
         // rejected.
         return d == Double.POSITIVE_INFINITY;
      }
      return isPositive(d.doubleValue());
   }

   public static boolean isNonPositive(double d) {
      // With the default tolerance, small positives up to 1e-8 count as non-positive.
      return isNonPositive(d, 1.0e-8);
   }

   public static boolean isNonPositive(double d, double tolerance) {
      return isZero(d, tolerance) || d < 0.0;
   }

   public static boolean isNegative(double d) {
      return d < 0.0;
   }

   public static boolean isNegative(double d, double tolerance) {
      if (isZero(d, tolerance)) {
         return false;
      }
      return d < 0.0;
   }

   public static boolean isNonNegative(double d) {
      return isNonNegative(d, 1.0e-8);
   }

   public static boolean isNonNegative(double d, double tolerance) {
      return isZero(d, tolerance) || d > 0.0;
   }

   public static boolean isInfinite(double d) {
      return isInfinite(new Double(d));
   }

   public static boolean isInfinite(Double d) {
      return d.isInfinite();
   }

   public static int signum(double v) {
      // Math.abs maps -0.0 to 0, so both zeros give 0; NaN fails both tests and returns 1.
      if (Math.abs(v) == 0) {
         return 0;
      } else if (v < 0) {
         return -1;
      }
      return 1;
   }

   public static int signum(double v, double tolerance) {
      if (isZero(v, tolerance)) {
         return 0;
      } else if (v < 0) {
         return -1;
      }
      return 1;
   }

   public static int signumNonZero(double v) {
      // Zero is reported as positive.
      return (v < 0)?-1:1;
   }

   public static double max(double[] nums) {
      // An empty array returns negative infinity, while the Collection overload below returns 0.0;
      // any NaN in the array makes the result NaN.
      double max = Double.NEGATIVE_INFINITY;
      for (double num : nums) {
         max = Math.max(max, num);
      }
      return max;
   }

   public static double round(double x) {
      // Because a whole number gives a remainder of 1.0 and a half gives 0.5, values like 2.0 or
      // 2.5 round up: 2.5 goes to 3, and 2.0 stays 2 via ceil.
      double remainder = nonNegativeRemainder(x, 1.0);
      if (ScalarMath.greaterThan(remainder, 0.5) || ScalarMath.equalAsPrimitives(remainder, 0.5, 1.0e-8)) {
         // Halves round toward positive infinity: -2.5 has a non-negative remainder of 0.5, so it
         // goes to ceil(-2.5) = -2.
         return Math.ceil(x);
      }
      return Math.floor(x);
   }

   public static double roundIfNecessary(double x, double dx) {
      //      if x is a multiple of dx or close to one, this function rounds
      double remainder = ScalarMath.remainder(Math.abs(x), dx);
      if (remainder < Constants.eps) {
         return x - signumNonZero(x) * remainder;
      }
      // The gap up to the next multiple is checked too, so 2.9999999999 moves up to 3.0 when 1e-10
      // is below Constants.eps.
      remainder = Math.abs(dx - remainder);
      if (remainder < Constants.eps) {
         return x + signumNonZero(x) * remainder;
      }
      return x;
   }

   public static double round(double unrounded, int precision, int roundingMode) {
      // new BigDecimal(double) keeps the exact binary value, so 2.675 with HALF_UP at precision 2
      // gives 2.67, because the stored double lies slightly below 2.675.
      BigDecimal bd = new BigDecimal(unrounded);
      BigDecimal rounded = bd.setScale(precision, roundingMode);
      return rounded.doubleValue();
   }

   public static float round(float unrounded, int precision, int roundingMode) {
      BigDecimal bd = new BigDecimal(unrounded);
      BigDecimal rounded = bd.setScale(precision, roundingMode);
      return rounded.floatValue();
   }

   public static double roundToPrecision(double d, int precision) {
      double precisionFac = Math.pow(10, precision);
      // Flooring after adding 0.5 rounds to nearest for negative inputs too: -1.26 at precision 1
      // gives -1.3.
      return (long)Math.floor(d * precisionFac + 0.5) / precisionFac;
   }

   public static double pixelsToInches(int numPixels) {
      return numPixels / Constants.ScreenResolution;
   }

   public static double inchesToPixels(double inches, int dpi) {
      return inches * dpi;
   }

   public static double centimetersToPixels(double centimeters, int dpi) {
      // Centimeters become meters through 0.01 and then inches through 39.370078740157 inches per
      // meter, so 2.54 cm is one inch and yields dpi pixels.
      centimeters = centimeters * 0.01 * 39.370078740157;
      return inchesToPixels(centimeters, dpi);
   }

   public static double millimetersToPixels(double millimeters, int dpi) {
      // Millimeters become centimeters, reusing the centimeter path.
      millimeters = millimeters * 0.1;
      return centimetersToPixels(millimeters, dpi);
   }

   public static double convertUserUnitsToPixels(double val, int dpi) {
      if (Config.Instance().getDisplayUnits() == Units.UNITS.INCHES) {
         return inchesToPixels(val, dpi);
      }

      if (Config.Instance().getDisplayUnits() == Units.UNITS.CM) {
         return centimetersToPixels(val, dpi);
      }

      if (Config.Instance().getDisplayUnits() == Units.UNITS.MM) {
         return millimetersToPixels(val, dpi);
      }

      // Any display unit other than the three handled falls back to millimeters after the debug
      // log entry.
      Logger.getInstance().addEntry("debug", "programmer forgot a case");
      return millimetersToPixels(val, dpi);
   }

   public static double modulo(double val, double modulus) {
      // Negative values are shifted up one modulus at a time, so the loop runs about |val|/modulus
      // times and needs a positive modulus. For example, modulo(-450, 360) goes -90, then 270, and
      // returns 270.
      while (isNegative(val)) {
         val += modulus;
      }
      return val % modulus;
   }

   public static int moduloInt(int val, int modulus) {
      while (isNegative(val)) {
         val += modulus;
      }
      return val % modulus;
   }

   public static double max(Collection<Double> values) {
      // Empty collections yield 0.0 for max and min rather than an error or infinity.
      return values.stream().mapToDouble(v -> v).max().orElse(0.0);
   }

   public static double min(Collection<Double> values) {
      return values.stream().mapToDouble(v -> v).min().orElse(0.0);
   }

   public static double sum(Collection<Double> values) {
      return values.stream().mapToDouble(v -> v).sum();
   }

   public static double subtractCCW(double angle1, double angle2) {
//       -- returns the non-negative angle from angle1 to angle2 rotating CCW
      angle1 = Conversions.mod360(angle1, true);
      angle2 = Conversions.mod360(angle2, true);
      // After reduction, angle2 is lifted by full turns until it is at least angle1, so reduced
      // values 350 and 10 give 370 - 350 = 20.
      while (angle2 < angle1) {
         angle2 += 360.0;
      }
      return angle2 - angle1;
   }

   public static int distance(int value1, int value2) {
      // Absolute difference; the int overload can overflow when the operands are far apart.
      return Math.abs(value1 - value2);
   }

   public static float distance(float value1, float value2) {
      return Math.abs(value1 - value2);
   }

   public static double distance(double value1, double value2) {
      return Math.abs(value1 - value2);
   }
}
