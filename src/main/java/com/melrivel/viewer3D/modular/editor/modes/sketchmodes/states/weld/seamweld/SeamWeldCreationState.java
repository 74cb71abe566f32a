/*
 * Handles the first step of drawing a seam weld in the weld sketch mode: choosing the straight
 * edge the weld runs along. A press makes sure the mode's draw thing is a SeamWeld, creating one
 * under the hovered object's top assembly when none is set. A release reads the current selection
 * and acts only when it is a straight segment of a ThickFace. It then gives the weld an edge
 * interval spanning that whole edge and finishes the draw object. Key, display and move events are
 * ignored.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.seamweld;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.solids.segments.SolidPathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.welds.EdgeInterval;
import com.melrivel.things.welds.SeamWeld;
import com.melrivel.things.welds.Weld;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.WeldSketchState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Optional;

public class SeamWeldCreationState extends WeldSketchState{

    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {}

    @Override
    public void keyPressed(DesignerActionEvent<KeyEvent> evt) {}

    @Override
    public void onDisplay(DesignerActionEvent evt) {}

    @Override
    public void onMouseMoved(MouseActionEvent<MouseEvent> evt) {}

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        if (null != getSketchMode(evt).getDrawThing()) {
            // The cast relies on the press handler having cleared any draw thing that is not a
            // SeamWeld.
            SeamWeld weld=(SeamWeld)getSketchMode(evt).getDrawThing();
            Selectable selection=evt.getSelectionManager().getSelected();

            // Anything other than a solid path segment, such as a face or a whole solid, is
            // ignored.
            if (selection instanceof SolidPathSegment) {
                SolidPathSegment solidSegment=(SolidPathSegment)selection;
                Optional<PathSegment> oPathSeg=solidSegment.getPathSegment();
                // Curved or other non-line segments are rejected, so only straight edges can carry
                // a seam.
                if (oPathSeg.isPresent() && oPathSeg.get() instanceof LineSegment) {
                    LineSegment lineSegment=(LineSegment)oPathSeg.get();

                    // got an edge
                    if (solidSegment.getParent() instanceof ThickFace) {
                        // The segment's parent must be a ThickFace because the interval is stored
                        // against that face and uses its parser.
                        ThickFace mainFace=(ThickFace)solidSegment.getParent();
                        Parser p = mainFace.getParser();
                        EdgeInterval interval=new EdgeInterval();
                        // The edge is stored by its segment ID string, which the finalize state
                        // later compares against to reject picking the same edge twice.
                        interval.setEdgeID(lineSegment.getSegID().getIdStr());
                        interval.setFaceID(mainFace);
                        // The interval covers the full edge: for a line of path length 2.5 it runs
                        // from 0.0 to 2.5.
                        interval.setBeginning(new Value(0.0,p));
                        interval.setEnd(new Value(lineSegment.pathLength(),p));
                        weld.setInterval(interval);
                        finishDrawObj(evt);
                        // Unlike the spot and plug array states, the state is reset after
                        // finishDrawObj rather than before it.
                        getSketchMode(evt).setState(WeldSketchMode.WELD_STATE.SEAM_CREATION);
                    }
                }

            }            
        }
    }

    @Override
    public void onMousePressed(MouseActionEvent<MouseEvent> evt) {
        Weld weld=getSketchMode(evt).getDrawThing();

        // A draw thing of another weld type is cleared so the release handler never casts it to
        // SeamWeld.
        if (!(weld instanceof SeamWeld)) {
            getSketchMode(evt).setDrawThing(null);
        }

        // A new weld is created only when the hover yields a top object, and it gets a parent
        // assembly only if that object has one.
        if (null==weld) {
            Optional<Thing3D> otopThing=evt.getTopThing3d();
            otopThing.ifPresent(topThing->{
                Weld newWeld = new SeamWeld();
                topThing.getTopAssembly().ifPresent(newWeld::setParentAssembly);
                getSketchMode(evt).setDrawThing(newWeld);
            });
        }
    }
}
