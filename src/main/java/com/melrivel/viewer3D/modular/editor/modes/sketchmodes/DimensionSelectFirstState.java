package com.melrivel.viewer3D.modular.editor.modes.sketchmodes;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.fonts.FontSizeCalculator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.things.profiles.Segment3D;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.event.MouseEvent;
import java.util.Optional;

/**
 * First step of a snap point dimension: a left click on a segment or snap point inside a sheet
 * part sets the line's first reference.
 */
public class DimensionSelectFirstState extends Dimension3DState {


    @Override
    public void onMouseReleased(MouseActionEvent<MouseEvent> evt) {
        // check to make sure we are getting a valid point from the model
        final DimensionSketchMode dimSketchMode = getSketchMode(evt);

        // Any other button, or a missing source event, leaves the state unchanged.
        boolean properMouseEvent = evt
            .getSourceEvent()
            .filter(mouseEvent -> null != mouseEvent)
            .filter(mosueEvent -> mosueEvent.getButton() == MouseEvent.BUTTON1)
            .isPresent();


        if (!properMouseEvent) {
            return;
        }

        // get the thing being hovered over
        final Optional<Thing3D> opHoverSolid = evt
            .getHover()
            .getHoverThing()
            .filter(Thing3D.class::isInstance)
            .map(Thing3D.class::cast);

        if (!opHoverSolid.isPresent()) {
            return;
        }

        final Thing3D hoverThing = opHoverSolid.get();

        // an invalid point was passed from model, don't do anything
        if (!(hoverThing instanceof Segment3D) && !(hoverThing instanceof SnapPt3D)) {
            return;
        }

        final Optional<Thing3D> opTopThing = evt
            .getCanvas()
            .getRenderer()
            .getThingToRender()
            .filter(Thing3D.class::isInstance)
            .map(thing3d -> (Thing3D) thing3d);

        if (!opTopThing.isPresent()) {
            return;
        }

        final Thing3D topThing = opTopThing.get();

        // Without a parent sheet part the click is ignored and the state stays on the first thing.
        final Part parentSheetPart = ThingInterrogator.getParentSheetPart(topThing, hoverThing);

        if (null == parentSheetPart) {
            return;
        }

        // grab the line we are currently drawing
        DimensionLine3D dimLine = dimSketchMode.getDrawThing();

        // if we are starting from scratch, create a new dimension line using user font select
        if (null == dimLine) {
            // The font size is fitted to the part and the current camera, starting from the mode's
            // default font.
            Camera camera = evt.getCanvas().getRenderer().getCamera();
            dimLine = new DimensionLine3D(
                FontSizeCalculator.createNewFontWithUpdatedSize(parentSheetPart, camera, dimSketchMode.getDefaultModeFont()),
                parentSheetPart.getParser());

            // set the draw object to the dimension line that was just created
            dimSketchMode.setDrawThing(dimLine);

            // set the user default annotation visibility
            dimLine.setVisibilityToList(evt.getCanvas().getDrawOptions().creationVisibilityList);
        }

        // set the parent sheet part and add to list of parent interactors
        dimSketchMode.setParentSolid(parentSheetPart.getInitialSolid());
        dimSketchMode.addParentSheetPart(parentSheetPart);

        // The reference is stored by id rather than holding the hovered thing directly.
        dimLine.setFirstThingRef(new ThingIDReference<>(hoverThing));

        // advance the state to get the second point
        dimSketchMode.setState(DimensionSketchMode.DIMENSION_STATE.SECOND_THING);
    }

    @Override
    public String getDispalyName() { return "Selected First Thing"; }

}
