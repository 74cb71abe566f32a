/*
 * Holds an optional bend-line visibility override for a canvas; it stays empty until set, so
 * callers can tell "no override" from an explicit false.
 */
package com.melrivel.viewer2D.modular.canvas;

import java.util.Optional;

public class CanvasDrawOverrides {

  private Optional<Boolean> showBendLines;

  public CanvasDrawOverrides() {
    showBendLines = Optional.empty();
  }

  public void setShowBendLines(boolean show) {
    showBendLines = Optional.of(show);
  }

  public Optional<Boolean> isShowBendLines() {
    return showBendLines;
  }
}
