/*
 * Picks the first end of a simple dimension line. This happens on a Shift plus left-button release
 * over a solid while a Thing3D is rendered. The state finds the sheet part holding that solid and
 * creates the line if needed, with the placeholder text "0.00". It records the part and the part's
 * initial solid on the mode, then attaches the line to that solid at the clicked location. When
 * the mode reports a snap, the first end is stored as the hovered solid's ID; otherwise it is
 * stored as a point relative to the parent solid. The mode then moves to the second point state.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.simpledimension;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Parser;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.SimpleDimensionLine3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.SimpleDimension3DSketchMode;

import java.awt.event.MouseEvent;
import java.util.Optional;

public class SimpleDimensionFirstPointState extends SimpleDimension3DState {
    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        //if shift is down and event is left mouse button
        SimpleDimension3DSketchMode dimSketchMode = getSketchMode(evt);
        // Both Shift and the left button (BUTTON1) are needed. Any other release leaves the state
        // unchanged.
        boolean properMouseEvent = evt.getSourceEvent().filter(mouseEvent -> null != mouseEvent)
                .filter(mosueEvent -> dimSketchMode.isShiftDown()
                && mosueEvent.getButton() == MouseEvent.BUTTON1).isPresent();

        Optional<Solid> opHoverSolid = evt.getHover().getHoverThing().filter(Solid.class::isInstance).map(solid -> (Solid) solid);
        Optional<Thing3D> opTopThing = evt.getCanvas().getRenderer().getThingToRender().filter(Thing3D.class::isInstance).map(thing3d -> (Thing3D) thing3d);

        // All three checks must hold, so a release away from any solid, or with nothing rendered,
        // does nothing.
        if (properMouseEvent && opHoverSolid.isPresent() && opTopThing.isPresent()) {

            Solid hoverSolid = opHoverSolid.get();
            Thing3D topThing = opTopThing.get();
            
            Part parentSheetPart = ThingInterrogator.getParentSheetPart(topThing, hoverSolid);
            // A solid with no parent sheet part under the top thing is ignored, and the click is
            // not taken.
            if(null != parentSheetPart){
                SimpleDimensionLine3D dimLine = dimSketchMode.getDrawThing();
                // An existing draw thing is reused rather than replaced.
                if (null == dimLine) {
                    dimLine = new SimpleDimensionLine3D("0.00", dimSketchMode.getDefaultModeFont(), parentSheetPart.getParser());
                    dimSketchMode.setDrawThing(dimLine);
                }
                // The parent solid must be set before the location transform and
                // attachDimensionLine run, because both read it back from the mode.
                dimSketchMode.setParentSolid(parentSheetPart.getInitialSolid());
                dimSketchMode.addParentSheetPart(parentSheetPart);
                // Takes the corrected cursor location from the mode in root coordinates. The next
                // step converts it into coordinates relative to the parent solid.
                double[] rootStartPoint = dimSketchMode.getCorrectedLocation(evt.getSelectionManager());

                double[] attachLocation = topThing.getCoordinateTransformerD().getLocationRelativeTo(
                        rootStartPoint, getSketchMode(evt).getParentSolid(),
                        Connectable.CONNECTION_TYPE.AS_IS, true);

                //make new attach points for the parent and for the line
                attachDimensionLine(evt, parentSheetPart, attachLocation, dimLine);
                // When snapped, the first end follows the hovered solid by its ID instead of a
                // fixed point.
                if(dimSketchMode.isSnapped()){
                    dimLine.setFirstSnapID(hoverSolid.getID());
                } else {
                    dimLine.setFirstPoint(new Point3D(attachLocation));
                }
                dimSketchMode.setState(SimpleDimension3DSketchMode.DIMENSION_STATE.SECOND_POINT);
            }
        }
    }
    
     /**
      * Ties the line to the parent solid. A mate point at the line's origin and a mate point on
      * the parent solid at attachLocation are joined by a RelativePlace built with a zero value.
      * All six rotations are zero, and both mate points allow overlay. Afterwards the solids are
      * flagged for regeneration.
      */
     private void attachDimensionLine(MouseActionEvent evt, Part parentSheetPart, double[] attachLocation, SimpleDimensionLine3D dimLine){
      Parser p = parentSheetPart.getParser();
       // attachLocation holds x, y and z at indexes 0 to 2, already relative to the parent solid.
       ValuePoint3D parentPoint = new ValuePoint3D(attachLocation[0], attachLocation[1],attachLocation[2], p);
            ValuePoint3D basePoint = new ValuePoint3D(0.0, 0.0, 0.0, p);
            Value rotationX1 = new Value(0.0, p);
            Value rotationY1 = new Value(0.0, p);
            Value rotationZ1 = new Value(0.0, p);
            Value rotationX2 = new Value(0.0, p);
            Value rotationY2 = new Value(0.0, p);
            Value rotationZ2 = new Value(0.0, p);
            SolidMatePt dimensionBasePt = new SolidMatePt(dimLine,//solid
                true,//overlayAllowed
                basePoint,
                "SimpleDimensionLine Pt " + dimLine.getID(),
                rotationX1, rotationY1, rotationZ1);
            dimLine.addAttachPt(dimensionBasePt);
            // The mate point is named from the line's ID, so each line gets its own pair of names
            // on the line and the parent.
            SolidMatePt tempPoint = new SolidMatePt(getSketchMode(evt).getParentSolid(),//solid
                true,//overlayAllowed
                parentPoint,
                "parent Pt " + dimLine.getID(),
                rotationX2, rotationY2, rotationZ2);
            // The point is added to the parent solid read from the mode, which onMouseReleased set
            // to the part's initial solid.
            getSketchMode(evt).getParentSolid().addAttachPt(tempPoint);
            new RelativePlace(tempPoint, //part attach point
                dimensionBasePt, //the simpleDimensionLine attach point
                parentSheetPart.getInitialSolid(),
                dimLine,
                new Value(0.0, p),
                null);
            // Requests regeneration of the solids so the new attachment is taken into account on
            // the next draw.
            evt.getCanvas().getRenderer().getGLInstance().getGlDrawOptions().doRegenOnSolids();
    }
}
