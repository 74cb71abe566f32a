/*
 * Flat-pattern editor that also lets part-marking paths be selected and starts with free editing
 * turned off.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.viewer2D.modular.canvas.WIFlatpatternCanvas;

public class WIFlatpatternEditor extends FlatpatternEditor {

   public WIFlatpatternEditor() {
      this.allowedSelectablePathTypes.add(PathType.PART_MARKING);
      setFreeEditable(false);
   }
   
   @Override
   public WIFlatpatternCanvas getCanvas() {
      // The cast fails with ClassCastException if the inherited canvas field holds any other
      // canvas type.
      return (WIFlatpatternCanvas)this.canvas;
   }
}
