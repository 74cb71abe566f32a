/*
 * Mirrors the rendered thing across a plane. It adds a scale transform to the thing's single
 * AbsolutePlace child connection, then runs the first-render visitor on it. actionPerformed
 * mirrors only when the current selection is not a Thing3D, while the static mirror can be called
 * with any thing and plane.
 */
package com.melrivel.viewer3D.modular.editor.actions;

import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.event.ActionEvent;

public class MirrorThingAction extends Editor3DAction {
  
  private com.melrivel.space.Plane2D mirrorPlane;
  
  public MirrorThingAction(Editor3D editor, com.melrivel.space.Plane2D mirrorPlane) {
    super(editor);
    this.mirrorPlane = mirrorPlane;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    
    Selectable3D selection = this.getEditor().getSelectionManager().getSelected();
    // A selected Thing3D leads to the empty branch, so nothing is mirrored and no observer is
    // notified.
    if (null != selection && selection instanceof Thing3D) {
      // a selected Thing3D is left unchanged
    } else {
      getEditor().getThingToRender().ifPresent(thing3DToRender -> mirror(thing3DToRender, mirrorPlane));
    }
    
  }
  
  public static void mirror(Thing3D thing3D, com.melrivel.space.Plane2D mirrorPlane) {
    if (null == thing3D) {
      com.melrivel.logger.Logger.getInstance().addEntry("silly", "Trying to mirror a null thing3d");
      return;
    }

    // Exactly one child connection is required and it must be an AbsolutePlace, because the
    // transform is attached there; any other case is logged and the thing is left unchanged.
    if (!hasOneAbsoluteChildConnection(thing3D)) {
      com.melrivel.logger.Logger.getInstance().addEntry("silly", "Failed to find a good connection to mirror");
      return;
    }
    double[] scaleDir = mirrorPlane.getNormal();
    scaleDir = com.melrivel.space.VecMath.applyScaleFactors(scaleDir, new double[]{-1d, -1d, -1d});
    scaleDir = com.melrivel.space.VecMath.normalize(scaleDir);
    // Each factor uses only squared components, so for a unit vector m00 = 1 - 2x², and likewise
    // for y and z. For example, a normal of (0, 0, 1) gives factors (1, 1, -1), which flips z
    // only.
    double m00 = -Math.pow(scaleDir[0], 2d) + Math.pow(scaleDir[1], 2d) + Math.pow(scaleDir[2], 2d);
    double m10 = -Math.pow(scaleDir[1], 2d) + Math.pow(scaleDir[0], 2d) + Math.pow(scaleDir[2], 2d);
    double m20 = -Math.pow(scaleDir[2], 2d) + Math.pow(scaleDir[1], 2d) + Math.pow(scaleDir[0], 2d);
    // The factors are wrapped with the thing's own parser before becoming a scale transform.
    com.melrivel.space.ValuePoint3D valueMirrorDir = new com.melrivel.space.ValuePoint3D(m00, m10, m20, thing3D.getParser());
    com.melrivel.space.ValueScale3D valueScale3D = new com.melrivel.space.ValueScale3D(valueMirrorDir);
    // This cast cannot fail, because hasOneAbsoluteChildConnection has already passed.
    com.melrivel.things.attachments.AbsolutePlace connection = (com.melrivel.things.attachments.AbsolutePlace) thing3D.getChildConnections().get(0);
    connection.addTransform(valueScale3D);
    // Runs after the transform is added, so the visitor works on the mirrored placement.
    com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor.performOn(thing3D, false);
  }
  
  private static boolean hasOneAbsoluteChildConnection(Thing3D thing3D) {
    return thing3D.getChildConnections().size() == 1 && thing3D.getChildConnections().get(0) instanceof com.melrivel.things.attachments.AbsolutePlace;
  }
  
}
