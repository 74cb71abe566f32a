/*
 * Lets an aspect ratio be read, possibly absent, and set.
 */
package com.melrivel.viewer.rendering.camera;

import java.util.OptionalDouble;

public interface HasAdjustableAspectRatio {

  OptionalDouble getAdjustableAspectRatio();

  void setAdjustableAspectRatio( double aspectRatio );
}
