package net.jgeom.nurbs.util;

/** Small working replacement for jgeom's interpolation failure (not served by Maven Central). */
public class InterpolationException extends Exception {
  public InterpolationException(String message) {
    super(message);
  }
}
