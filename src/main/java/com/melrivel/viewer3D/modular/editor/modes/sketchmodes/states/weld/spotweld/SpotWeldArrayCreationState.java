/*
 * Handles mouse input for placing a spot weld array on a face in the weld sketch mode. A press
 * makes sure the mode's draw thing is a SpotWeldArray, creating one under the hovered object's top
 * assembly when none is set. A release over a face builds a straight array beginning at the
 * clicked point in the face's flats coordinates, with default length and spacing. It then links
 * the array to the weld, sets the other part, and finishes the weld. Key, display and move events
 * are ignored.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.spotweld;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.welds.InFaceArray;
import com.melrivel.things.welds.SpotWeldArray;
import com.melrivel.things.welds.Weld;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.WeldSketchState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Optional;

public class SpotWeldArrayCreationState extends WeldSketchState{
    @Override
    public void keyTyped(DesignerActionEvent<KeyEvent> evt) {}

    @Override
    public void keyPressed(DesignerActionEvent<KeyEvent> evt) {}

    @Override
    public void onDisplay(DesignerActionEvent evt) {}

    @Override
    public void onMouseMoved(MouseActionEvent evt) {}

    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        if (null != getSketchMode(evt).getDrawThing()) {
            // The cast relies on the press handler having cleared any draw thing that is not a
            // SpotWeldArray.
            SpotWeldArray weld=(SpotWeldArray)getSketchMode(evt).getDrawThing(); 
            Optional<ThickFace> oMainFace = evt.getHoverFace();
            if (oMainFace.isPresent()) {
                ThickFace mainFace = oMainFace.get();
                Parser p = mainFace.getParser();
                // True when the cursor is on the solid's bottom edge; stored below as a numeric
                // flag.
                boolean onBottom = evt.getHover().getHoverSolidEdge().equals(Solid.EDGE_TYPE.BOTTOM);
              
                double[] faceCoord = evt.getSelectionManager().getCurrentFacePosition();
                double[] faceFlatsCoord = mainFace.getCoordinateTransformerD().getLocationRelativeTo(faceCoord,mainFace.getFlats(), Connectable.CONNECTION_TYPE.AS_IS);
                // Keeps only the x and y components so the vector math and 2D points below work on
                // two values.
                faceFlatsCoord=new double[]{faceFlatsCoord[0],faceFlatsCoord[1]};

                InFaceArray array=new InFaceArray();
                array.setFaceID(mainFace);
                // The array starts at the click point and ends one unit further along x: a click
                // at (2.0, 3.0) gives an end point of (3.0, 3.0).
                array.setBeginning(new ValuePoint2D(faceFlatsCoord,p));
                array.setEnd(new ValuePoint2D(VecMath.add(faceFlatsCoord,new double[]{1.0,0.0}),p));
                // The bottom-side choice is kept as a formula value, 1.0 for bottom and 0.0
                // otherwise.
                array.setOnBottom(new Value(onBottom?1.0:0.0,p));
                // Default spacing between spots is 0.25.
                array.setSpacing(new Value(0.25,p));
                
                weld.setArray(array);
                // The other part ID is set only when the face belongs to a part.
                mainFace.getParentPart().map(Thing::getID).ifPresent(weld::setOtherPartID);

                // The state is set back to spot array creation before finishing, so the next press
                // starts a fresh weld.
                getSketchMode(evt).setState(WeldSketchMode.WELD_STATE.SPOT_ARRAY_CREATION);
                finishDrawObj(evt);
                
                // The face gets a new version ID after the weld is finished.
                mainFace.makeNewVersionID();
            }
        }
    }



    @Override
    public void onMousePressed(MouseActionEvent<MouseEvent> evt) {
        Weld weld=getSketchMode(evt).getDrawThing();

        // A draw thing of another weld type is cleared so the release handler never casts it to
        // SpotWeldArray.
        if (!(weld instanceof SpotWeldArray)) {
            getSketchMode(evt).setDrawThing(null);
        }

        // A new weld is created only when the hover yields a top object, and it gets a parent
        // assembly only if that object has one.
        if (null==weld) {
            Optional<Thing3D> otopThing=evt.getTopThing3d();
            otopThing.ifPresent(topThing->{
                Weld newWeld = new SpotWeldArray();
                topThing.getTopAssembly().ifPresent(newWeld::setParentAssembly);
                getSketchMode(evt).setDrawThing(newWeld);
            });
        }
    }	
}
