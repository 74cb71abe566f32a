/*
 * Turns a click on a straight edge of a thick face into a tack weld array laid along that edge. A
 * mouse press makes sure the sketch mode holds a TackWeldArray as its draw thing, and creates one
 * under the top assembly when none exists. A release builds a TackEdgeArray from the selected
 * edge, sets it as the weld's interval and calls finishDrawObj. The two handlers communicate only
 * through the mode's draw thing.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.tackweldarray;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.Selectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.segments.SolidPathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.welds.TackEdgeArray;
import com.melrivel.things.welds.TackWeldArray;
import com.melrivel.things.welds.Weld;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.WeldSketchState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Optional;

public class TackWeldArrayCreationState extends WeldSketchState {
  
  public TackWeldArrayCreationState() {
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
    // of a thick face; the weld and the state then stay unchanged.
    if (null != getSketchMode(evt).getDrawThing() ) {
      TackWeldArray weld = (TackWeldArray)getSketchMode(evt).getDrawThing();
      Selectable selection = evt.getSelectionManager().getSelected();
      if (selection instanceof SolidPathSegment) {
        SolidPathSegment solidSegment = (SolidPathSegment) selection;
        Optional<PathSegment> oPathSeg = solidSegment.getPathSegment();
        if ( oPathSeg.isPresent() && oPathSeg.get() instanceof LineSegment ) {
          LineSegment lineSegment = (LineSegment) oPathSeg.get();
          
          if ( solidSegment.getParent() instanceof ThickFace ) {
            ThickFace mainFace = (ThickFace) solidSegment.getParent();
            Parser p = mainFace.getParser();
            // Default array of tacks along the whole selected edge
            TackEdgeArray array = new TackEdgeArray();
            // The defaults are all built with the face's parser: spacing 0.2, tack length 0.1,
            // beginning at 0 and length equal to the edge's path length. An edge of length 2.0
            // therefore gives an array starting at 0 with length 2.0.
            array.setSpacing(new Value(.2,p));
            array.setFaceID(mainFace);
            array.setBeginning(new Value(0d,p));
            array.setEdgeID(lineSegment.getSegID().getIdStr());
            array.setLength(new Value(lineSegment.pathLength(),p));
            array.setTackLength(new Value(.1,p));
            weld.setInterval(array);
            // The weld is finished first, and only then is the mode's state set to
            // TACK_ARRAY_CREATION.
            super.finishDrawObj(evt);
            getSketchMode(evt).setState(WeldSketchMode.WELD_STATE.TACK_ARRAY_CREATION);
          }
        }
      }
    }
  }
  
  @Override
  public void onMousePressed(MouseActionEvent<MouseEvent> evt) {
    Weld weld = getSketchMode(evt).getDrawThing();
  
    // A draw thing of any other weld type is cleared, but the local weld keeps its old value, so
    // the block below creates an array only when the mode held nothing.
    if (!(weld instanceof TackWeldArray)) {
      getSketchMode(evt).setDrawThing(null);
    }
  
    if (null == weld) {
      // With no top 3D thing, nothing is created; with no top assembly, the array weld has no
      // parent assembly.
      evt.getTopThing3d().ifPresent( topThing -> {
        Weld newWeld = new TackWeldArray();
        topThing.getTopAssembly().ifPresent(newWeld::setParentAssembly);
        getSketchMode(evt).setDrawThing(newWeld);
      });
    }
    
  }
  
}
