package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.utils.StreamFilters;

import java.util.function.Predicate;

/** @see #fixBitmapInContainingFace */
public class CheckAndFixCloseBackgroundColorsVisitor {

  public static void performOn(Thing3D topLevelThing) {
    if (topLevelThing == null) {
      return;
    }
    // Only existing, non-transient bitmaps anywhere under the top-level thing are checked.
    Predicate<Thing> bitmapFilter = StreamFilters.isAssignableFromThingClassFilter(Bitmap.class);
    topLevelThing.streamExistingNonTransient()
        .filter(bitmapFilter)
        .map(child -> (Bitmap) child)
        .forEach(bitmap -> fixBitmapInContainingFace(bitmap));
  }

  /**
   * Fixes the bitmap's background colour against the containing face's metal colour,
   * but only when the face has direct colour printing OFF and a metal is set.
   *
   * @param bitmap the bitmap to check
   */
  private static void fixBitmapInContainingFace(Bitmap bitmap) {
    ThickFace f = bitmap.getContainingFace();
    if (null == f) {
      return;
    }
    // The colour is fixed only when direct colour printing is off on the bitmap's side (top or
    // bottom) and the face has a metal.
    if (!f.isDirectColorPrinting(bitmap.isOnBottom())) {
      MetalInfo metal = f.getMetal();
      if (null != metal) {
        bitmap.fixBackgroundColor(metal.getColor());
      }
    }
  }
}
