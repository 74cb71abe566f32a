/*
 * Turns a click on a straight edge of a thick face into a tack weld that covers that edge. A mouse
 * press makes sure the sketch mode holds a TackWeld as its draw thing, and creates one under the
 * top assembly when none exists. A release reads the current selection, builds an edge interval
 * from it and passes the weld to finishDrawObj. The two handlers share state only through the
 * mode's draw thing, so a release does nothing unless a press has left a weld there.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.tackweld;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.Selectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.segments.SolidPathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.welds.EdgeInterval;
import com.melrivel.things.welds.TackWeld;
import com.melrivel.things.welds.Weld;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.WeldSketchState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Optional;

public class TackWeldCreationState extends WeldSketchState {

  public TackWeldCreationState() {
    super();
  }

  /**
   * Key, display and mouse-move events have no effect in this state; only press and release act.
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
  public void onMouseMoved(MouseActionEvent<MouseEvent> e) {

  }

  @Override
  public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
    // A release with no draw thing is ignored, and so is any selection that is not a straight edge
    // of a thick face; in those cases the weld and the state stay as they were.
    if (null != getSketchMode(evt).getDrawThing() ) {
      TackWeld weld = (TackWeld)getSketchMode(evt).getDrawThing();
      Selectable selection = evt.getSelectionManager().getSelected();
      if (selection instanceof SolidPathSegment) {
        SolidPathSegment solidSegment = (SolidPathSegment) selection;
        Optional<PathSegment> oPathSeg = solidSegment.getPathSegment();
        if ( oPathSeg.isPresent() && oPathSeg.get() instanceof LineSegment ) {
          LineSegment lineSegment = (LineSegment) oPathSeg.get();

          if ( solidSegment.getParent() instanceof ThickFace ) {
            ThickFace mainFace = (ThickFace) solidSegment.getParent();
            Parser p = mainFace.getParser();
            // The tack weld spans the whole selected edge
            EdgeInterval interval = new EdgeInterval();
            // The interval is keyed by the edge's ID string and its face, and its bounds run from
            // 0 to the edge's path length, so an edge with pathLength 1.5 gives bounds 0 and 1.5.
            interval.setEdgeID(lineSegment.getSegID().getIdStr());
            interval.setFaceID(mainFace);
            interval.setBeginning(new Value(0.0,p));
            interval.setEnd(new Value(lineSegment.pathLength(),p));
            weld.setInterval(interval);
            // The weld is finished first, and only then is the mode's state set to TACK_CREATION.
            super.finishDrawObj(evt);
            getSketchMode(evt).setState(WeldSketchMode.WELD_STATE.TACK_CREATION);
          }
        }
      }
    }
  }

  @Override
  public void onMousePressed(MouseActionEvent<MouseEvent> evt) {
    Weld weld = getSketchMode(evt).getDrawThing();
    
    // Any draw thing that is not a TackWeld is cleared from the mode, but the local weld keeps its
    // old value, so the block below creates a weld only when the mode held nothing.
    if (!(weld instanceof TackWeld)) {
      getSketchMode(evt).setDrawThing(null);
    }
    
    if (null == weld) {
      // With no top 3D thing, no weld is created; with no top assembly, the weld is still created
      // but has no parent assembly.
      evt.getTopThing3d().ifPresent( topThing -> {
        Weld newWeld = new TackWeld();
        topThing.getTopAssembly().ifPresent(newWeld::setParentAssembly);
        getSketchMode(evt).setDrawThing(newWeld);
      });
    }
  
  }

}
