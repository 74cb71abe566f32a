/*
 * Handles the first phase of a note callout. A mouse press creates an empty callout at the cursor.
 * Each release rebuilds the things the callout points to and records their parent parts. Display
 * redraws the callout at the mouse. A release without Shift, once targets exist, switches the mode
 * to text entry. On release, the targets come from the current 3D selection plus a hovered
 * snap-point solid. For each target, the sheet part holding it inside the rendered top thing is
 * recorded on the sketch mode.
 */
package com.melrivel.viewer3D.modular.editor.modes.sketchmodes.states.notecallout;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Selectable;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.annotation.NoteCallout3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.IThingRenderer;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.Callout3DSketchMode;

import java.util.Optional;

public class Editor3DCalloutSelectionState extends Editor3DCalloutState {

    @Override
    public void keyTyped(DesignerActionEvent evt) {
        
    }
    @Override
    public void keyPressed(DesignerActionEvent evt) {
        
    }
    @Override
    public void onDisplay(DesignerActionEvent evt) {
        // Nothing is drawn until a mouse press has created the callout.
        NoteCallout3D callout = getSketchMode(evt).getDrawThing();
        if (null != callout) {
            // Moves the callout to the mouse on every frame before drawing it.
            getSketchMode(evt).setCalloutToCurrentMousePos(evt);
            IThingRenderer renderer = evt.getCanvas().getRenderer();
            callout.draw(renderer.getGLInstance(), renderer.isSelectionRenderState());
        }
    }
    @Override
    public void onMouseMoved(MouseActionEvent evt
    ) {
        
    }
    @Override
    public void onMouseReleased(MouseActionEvent evt
    ) {
        NoteCallout3D callout = getSketchMode(evt).getDrawThing();
        if (null == callout) {
            return;
        }
        // While Shift is held, selection goes on so more things can be added. Without Shift, a
        // callout that already has targets moves to text entry, and this release changes nothing
        // else.
        if (callout.hasThingsToCallout() && !getSketchMode(evt).isShiftDown()) {
            getSketchMode(evt).setState(Callout3DSketchMode.CALLOUT_STATE.ENTERING_TEXT);
            return;
        }
        Optional<Thing3D> topThing = evt.getSource().getCanvas().getRenderer().getThingToRender().filter(Thing3D.class::isInstance).map(t -> (Thing3D) t);
        // Targets are cleared and rebuilt from the whole selection, so they follow the current
        // selection instead of piling up.
        callout.clearThingToCalloutIDs();
        for (Selectable3D selected : evt.getSelectionManager().getSelected3Ds()) {
            callout.addThingToCallout((Thing3D) selected);
            // Parent parts are recorded only when the renderer holds a Thing3D top thing.
            // Finishing later needs exactly one recorded part.
            if (topThing.isPresent()) {
                getSketchMode(evt).addParentSheetPart(ThingInterrogator.getParentSheetPart(topThing.get(), (Thing3D) selected));
            }
        }
        Optional<Selectable> oHoverObj = evt.getHover().getHoverThing();
        // A hovered solid counts only if its selectable ID contains "SnapPt". This adds snap
        // points that are hovered but not selected.
        if (oHoverObj.isPresent() && oHoverObj.get() instanceof Solid && oHoverObj.get().getSelectableID().contains("SnapPt")) {
            Solid solid = (Solid) oHoverObj.get();
            callout.addThingToCallout(solid);
            if (topThing.isPresent()) {
                getSketchMode(evt).addParentSheetPart(ThingInterrogator.getParentSheetPart(topThing.get(), solid));
            }

        }
    }
    @Override
    public void onMousePressed(MouseActionEvent evt
    ) {
        NoteCallout3D callout = getSketchMode(evt).getDrawThing();
        // A press creates the callout only once, and only when something is being rendered. Its
        // text starts empty, and its parser comes from that rendered thing.
        if (null == callout && evt.getCanvas().getRenderer().getThingToRender().isPresent()) {
            Thing thingToRender = evt.getCanvas().getRenderer().getThingToRender().get();
            getSketchMode(evt).setDrawThing(new NoteCallout3D("", getSketchMode(evt).getDefaultModeFont(), thingToRender.getParser()));
            // Anchors the new callout at the press position, given in pixels, relative to the
            // camera.
            getSketchMode(evt).getDrawThing().setScreenPositionRatios(evt.getSource().getCamera(), 
                    evt.getCurrentMousePosPixels());
        }
    }
}
