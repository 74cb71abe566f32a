/*
 * Handles mouse input for placing a plug weld array while in the weld sketch mode. A press makes
 * sure the mode's draw thing is a PlugWeldArray, creating one under the hovered object's top
 * assembly when none is set. A release over a face builds a linear array of circular cutouts
 * starting at the clicked point, attaches it to the weld, and hands the weld to finishDrawObj.
 * Key, display and move events are ignored. The release handler casts the draw thing to
 * PlugWeldArray, so it relies on the press handler having cleared any other weld type.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.plugweldarray;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2DArray;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.welds.CircleArray;
import com.melrivel.things.welds.PlugWeldArray;
import com.melrivel.things.welds.Weld;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.WeldSketchMode;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.weld.WeldSketchState;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Optional;

public class PlugWeldArrayCreationState extends WeldSketchState{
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
        // Without a draw thing, set up by a prior press, the release does nothing.
        if (null != getSketchMode(evt).getDrawThing()) {
            PlugWeldArray weld = (PlugWeldArray) getSketchMode(evt).getDrawThing();

            // Only a release over a face places the array; releasing over empty space leaves the
            // weld unfinished.
            Optional<ThickFace> oMainFace = evt.getHoverFace();
            if (oMainFace.isPresent()) {
                ThickFace mainFace = oMainFace.get();
                tryToUpdatePlugWeldOnFace(weld, mainFace, evt);
            }
        }
    }

    /**
     * Builds the array geometry in the face's flats frame at the cursor position, links it to the
     * weld, and then finishes the weld. Values are bound to the face's formula parser.
     */
    private void tryToUpdatePlugWeldOnFace(PlugWeldArray weld, ThickFace mainFace, MouseActionEvent evt) {
        try {
            Parser p = mainFace.getParser();
            double[] faceCoord = evt.getSelectionManager().getCurrentFacePosition();
            // Maps the 3D cursor position on the face into the face's flats coordinates; only the
            // first two components are read below.
            double[] faceFlatsCoord = mainFace.getCoordinateTransformerD().getLocationRelativeTo(faceCoord,mainFace.getFlats(), Connectable.CONNECTION_TYPE.AS_IS);

            CircleArray array=new CircleArray();
            array.setFaceID(mainFace);

            Thing2DArray plugArray=new Thing2DArray();
            
            // The array runs in a straight line with spacing 0.3, toward the point (1.0, 0.0).
            plugArray.setPathShape(Thing2DArray.PATH_SHAPE.LINEAR);
            plugArray.setSpacing(new Value(0.3,p));
            plugArray.setEnd(new ValuePoint2D(1.0,0.0,p));
            // The circle is made on the face through the template helper and then detached on the
            // next line, so it survives only as the shape each array element copies.
            Circle cutout=TemplateBuilder.addCircle(mainFace,PathType.CUTOUT,faceFlatsCoord,0.1,true); // used as circle prototype
            cutout.removeFromParent();
            plugArray.getInnerShapePrototype().setProtoShape(cutout);
            
            // Records whether the cursor is on the bottom edge of the solid, which decides which
            // side of the flats the attachment uses.
            boolean onBottom = evt.getHover().getHoverSolidEdge().equals(Solid.EDGE_TYPE.BOTTOM);
            Attachment2D parentAtt=new Attachment2D(mainFace.getFlats(),plugArray,faceFlatsCoord[0],faceFlatsCoord[1],0.0,p);
            parentAtt.setOnSameSide(onBottom);

            // The circle array refers to the plug array by ID, not by holding the object.
            array.setPlugsID(new DesignerID(plugArray.getID()));
            // The other part ID is set only when the face belongs to a part; otherwise the weld
            // keeps whatever it had.
            mainFace.getParentPart().ifPresent(part->weld.setOtherPartID(part.getID()));


            weld.setArray(array);
            // The state is set back to plug array creation before finishing, so the next press
            // starts a fresh weld.
            getSketchMode(evt).setState(WeldSketchMode.WELD_STATE.PLUG_ARRAY_CREATION);
            finishDrawObj(evt);
            mainFace.makeNewVersionID();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", "Unable to add a circle for plug weld.");
        }
    }



    @Override
    public void onMousePressed(MouseActionEvent<MouseEvent> evt) {
        Weld weld=getSketchMode(evt).getDrawThing();

        // A draw thing of another weld type is cleared so the release handler never casts it to
        // PlugWeldArray.
        if (!(weld instanceof PlugWeldArray)) {
            getSketchMode(evt).setDrawThing(null);
        }

        // A new weld is made only when the hover yields a top object, and it gets a parent
        // assembly only if that object has one.
        if (null==weld) {
            Optional<Thing3D> otopThing=evt.getTopThing3d();
            otopThing.ifPresent(topThing->{
                Weld newWeld = new PlugWeldArray();
                topThing.getTopAssembly().ifPresent(newWeld::setParentAssembly);
                getSketchMode(evt).setDrawThing(newWeld);
            });
        }
    }	
}
