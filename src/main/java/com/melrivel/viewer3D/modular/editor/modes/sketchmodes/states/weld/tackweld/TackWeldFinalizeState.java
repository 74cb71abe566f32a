/*
 * Completes a tack weld by recording which other part it joins. On release, when exactly two 3D
 * items are selected, validSelection checks the second one against the weld's own edge interval.
 * If it passes, the ID of its parent part is stored on the weld. The draw thing must already be a
 * TackWeld with an EdgeInterval, because the release casts it and the check reads that interval.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.tackweld;

import com.melrivel.things.Part;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.segments.SolidPathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.welds.EdgeInterval;
import com.melrivel.things.welds.TackWeld;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.WeldSketchState;

import java.awt.event.KeyEvent;
import java.util.Optional;

public class TackWeldFinalizeState extends WeldSketchState {
  
  public TackWeldFinalizeState() {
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
    // Any other selection count skips the part lookup, but the weld is still finished below.
    if (evt.getSelectionManager().getSelected3Ds().size() == 2) {
      // Index 1 is the second of the two selected items; the first is not read here.
      Selectable3D selection = evt.getSelectionManager().getSelected3Ds().get(1);
      
      TackWeld weld = (TackWeld) getSketchMode(evt).getDrawThing();
      if (validSelection(selection,weld)) {
        ((Solid)selection).getParentPart().map(Thing::getID).ifPresent(weld::setOtherPartID);
        getSketchMode(evt).setState(WeldSketchMode.WELD_STATE.TACK_CREATION);
        super.finishDrawObj(evt);
      }
    }

    // These lines run whether or not a valid second edge was found, so the weld is finished with
    // or without an other-part ID.
    getSketchMode(evt).setState(WeldSketchMode.WELD_STATE.TACK_CREATION);
    super.finishDrawObj(evt);
  }
  
  // The other edge must be a straight edge on a different part than the weld's own edge
  public boolean validSelection(Selectable3D selection, TackWeld weld) {
    // Each check must hold in turn: a straight segment, a weld whose interval is an EdgeInterval,
    // a weld part that exists and differs by reference from the segment's part, and a segment ID
    // that does not match the weld's edge ID. Any failure falls through to false.
    if (selection instanceof SolidPathSegment) {
      SolidPathSegment solidSegment = (SolidPathSegment) selection;
      Optional<PathSegment> oPathSeg = solidSegment.getPathSegment();
      if ( oPathSeg.isPresent() && oPathSeg.get() instanceof LineSegment) {
        if (weld.getInterval().isPresent() && weld.getInterval().get() instanceof EdgeInterval) {
          EdgeInterval mainWeldEdge = (EdgeInterval) weld.getInterval().get();
          Optional<Part> oMainPart = weld.getPart();
          Part otherPart = solidSegment.getParentPart().orElse(null);
          // A segment with no parent part gives null here, which never equals the present main
          // part, so it passes this check.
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
