/*
 * Completes a tack weld array by recording the other part it attaches to. On release, with exactly
 * two 3D items selected, validSelection tests the second one against the weld's TackEdgeArray.
 * When it passes, its parent part's ID is stored on the weld. The draw thing must already be a
 * TackWeldArray; after that the state returns to TACK_ARRAY_CREATION and the weld is finished
 * either way.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.tackweldarray;

import com.melrivel.things.Part;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.segments.SolidPathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.welds.TackEdgeArray;
import com.melrivel.things.welds.TackWeldArray;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.WeldSketchState;

import java.awt.event.KeyEvent;
import java.util.Optional;

public class TackWeldArrayFinalizeState extends WeldSketchState {
  
  public TackWeldArrayFinalizeState() {
    super();
  }
  
  /**
   * Key, display, mouse-move and press events are ignored in this state; only a release acts.
   */
  @Override
  public void keyTyped(DesignerActionEvent<KeyEvent> dae) {
  
  }
  
  @Override
  public void keyPressed(DesignerActionEvent<KeyEvent> dae) {
  
  }
  
  @Override
  public void onDisplay(DesignerActionEvent dae) {
  
  }
  
  @Override
  public void onMouseMoved(MouseActionEvent e) {
  
  }
  
  @Override
  public void onMousePressed(MouseActionEvent evt) {
  
  }
  
  @Override
  public void onMouseReleased(MouseActionEvent evt) {
    if (evt.getSelectionManager().getSelected3Ds().size() == 2) {
      // Index 1 is the second of the two selected items; the first is not read here.
      Selectable3D selection = evt.getSelectionManager().getSelected3Ds().get(1);
      TackWeldArray weld = (TackWeldArray) getSketchMode(evt).getDrawThing();
      // A selection that passes but has no parent part leaves the weld without an other-part ID.
      if (validSelection(selection, weld)) {
        ((Solid)selection).getParentPart().map(Thing::getID).ifPresent(weld::setOtherPartID);
      }
    }
    // This is reached on every release, valid or not, so a wrong second pick still finishes the
    // weld without an other-part ID.
    getSketchMode(evt).setState(WeldSketchMode.WELD_STATE.TACK_ARRAY_CREATION);
    super.finishDrawObj(evt);
  }
  
  // The other edge must be a straight edge on a different part than the weld's own edge
  public boolean validSelection(Selectable3D selection, TackWeldArray weld) {
    // Each check must hold in turn: a straight segment, a TackEdgeArray interval, a weld part that
    // exists and differs by reference from the segment's part, and a segment ID that differs from
    // the array's edge ID. Any failure returns false.
    if (selection instanceof SolidPathSegment) {
      SolidPathSegment solidSegment = (SolidPathSegment) selection;
      Optional<PathSegment> oPathSeg = solidSegment.getPathSegment();
      if ( oPathSeg.isPresent() && oPathSeg.get() instanceof LineSegment) {
        if (weld.getInterval().isPresent() && weld.getInterval().get() instanceof TackEdgeArray) {
          TackEdgeArray mainWeldEdge = weld.getInterval().get();
          Optional<Part> oMainPart = weld.getPart();
          Part otherPart = solidSegment.getParentPart().orElse(null);
          // A segment without a parent part yields null, which never equals the present main part,
          // so it passes this check.
          if (oMainPart.isPresent() && otherPart != oMainPart.get()) {
            if (!oPathSeg.get().getSegID().isId(mainWeldEdge.getEdgeID())) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }
}
