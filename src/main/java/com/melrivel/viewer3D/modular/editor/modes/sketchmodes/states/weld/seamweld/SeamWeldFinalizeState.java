/*
 * Completes a seam weld by choosing the edge on the other part it joins. A release acts only when
 * exactly two 3D objects are selected, and it treats the second as the candidate edge.
 * validSelection accepts it only if it is a straight segment on a different part from a different
 * edge. On success, the other part's ID is stored on the weld, the weld is finished, and the mode
 * returns to seam creation for the next weld.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.seamweld;

import com.melrivel.things.Part;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.segments.SolidPathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.welds.EdgeInterval;
import com.melrivel.things.welds.SeamWeld;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.WeldSketchState;

import java.awt.event.KeyEvent;
import java.util.Optional;

public class SeamWeldFinalizeState extends WeldSketchState{
    @Override public void keyTyped(DesignerActionEvent<KeyEvent> evt) {             }
    @Override public void keyPressed(DesignerActionEvent<KeyEvent> evt) {    }       
    @Override public void onDisplay(DesignerActionEvent evt) {}
    @Override public void onMouseMoved(MouseActionEvent evt) {}
    @Override public void onMousePressed(MouseActionEvent evt) {}


    @Override
    public void onMouseReleased(MouseActionEvent evt) {
        if (evt.getSelectionManager().getSelected3Ds().size()==2) {
            // Index 1 is the second selection; the first is not read here.
            Selectable3D selection=evt.getSelectionManager().getSelected3Ds().get(1);
            // The cast assumes the draw thing is a SeamWeld left by the creation state.
            SeamWeld weld=(SeamWeld)getSketchMode(evt).getDrawThing();
            if (validSelection(selection,weld)) {
                ((Solid)selection).getParentPart().map(Thing::getID).ifPresent(weld::setOtherPartID);
                finishDrawObj(evt);
                getSketchMode(evt).setState(WeldSketchMode.WELD_STATE.SEAM_CREATION);
            }
        }
    }

    /**
     * Returns true only when every check passes; any failed check falls through to false.
     */
    public boolean validSelection(Selectable3D selection, SeamWeld weld) {
        if (selection instanceof SolidPathSegment) {
            SolidPathSegment solidSegment=(SolidPathSegment)selection;
            
            Optional<PathSegment> oPathSeg=solidSegment.getPathSegment();
            // The weld must already hold an EdgeInterval from the creation step, otherwise there
            // is no main edge to compare against.
            if (oPathSeg.isPresent() && oPathSeg.get() instanceof LineSegment && 
                    weld.getInterval().isPresent() && weld.getInterval().get() instanceof EdgeInterval) {
                EdgeInterval mainWeldEdge=(EdgeInterval)weld.getInterval().get();

                Optional<Part> oMainPart=weld.getPart();
                // A segment with no parent part yields null here, which never equals the main
                // part, so it passes the part check.
                Part otherPart=solidSegment.getParentPart().orElse(null);
                // Parts are compared by reference, and a weld whose own part is unknown is always
                // rejected.
                if (oMainPart.isPresent() && otherPart != oMainPart.get()) {
                   // Rejects the very edge the weld was started on, matched by its stored ID
                   // string.
                   if (!oPathSeg.get().getSegID().isId(mainWeldEdge.getEdgeID())) {
                        return true;
                    }
                }
            }
        }        
        return false;
    }
}
