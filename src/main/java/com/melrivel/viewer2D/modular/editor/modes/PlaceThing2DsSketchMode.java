/*
 * Lets the user stamp copies of one or more prepared Thing2D objects onto the editor's face with
 * mouse clicks. The constructor readies each template. It borrows the editor's parser when the
 * template has none, attaches it at the origin when it is unattached, and sets its side,
 * optionally reorienting it to the standard view. Mouse moves drag all templates together, and
 * each press copies every template with fresh IDs, records an undo, and places and design-checks
 * the copy. Toolbar side changes reset and re-side the templates, and exiting detaches them from
 * their parent.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;
import com.melrivel.things.thing2d.visitors.ResetIDsVisitor;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.gui.SubassemblyAttachController;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.draw.CanvasDrawAction;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.listeners.EditorSideChangedListener;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PlaceThing2DsSketchMode extends EditorSketchMode implements EditorSideChangedListener {

    /**
     * Templates that follow the mouse. Only copies of them are placed, on each press. A list
     * passed in is kept as the same object, so the caller's list is the one moved and detached.
     */
    private final List<Thing2D> thingsToPlace;
    /**
     * When true, a placed copy that is a subassembly opens the subassembly attach view.
     */
    private boolean doSubAssemblyAttachment = true;

    public PlaceThing2DsSketchMode(Editor editor, Thing2D thing) {
        // Arrays.asList gives a fixed-size list, which is enough here because the mode only reads
        // and iterates the list.
        this(editor, Arrays.asList(thing));
    }

    private PlaceThing2DsSketchMode(Editor editor, List<Thing2D> thingsToPlace) {
        // Delegates with placement corrections on, so the templates are reoriented to the standard
        // view.
        this(editor, thingsToPlace, true);
    }

    public PlaceThing2DsSketchMode(Editor editor, List<Thing2D> thingsToPlace, boolean doPlacementCorrections) {
        super(editor);
        // Registers the mode so that onSideChanged runs whenever the toolbar side flips.
        editor.getToolBar().addSideChangedListener(this);
        // A null list gives an empty mode, so moves, presses, draws and exit then touch no thing.
        if (thingsToPlace == null) {
            this.thingsToPlace = new ArrayList<>();
        } else {
            this.thingsToPlace = thingsToPlace;
        }
        // Every template gets a parser and an attachment here, before mouseMoved, draw and
        // mousePressed call getAttach2D on it.
        this.thingsToPlace.stream().forEachOrdered((thingToPlace) -> {
            this.prepThingForPlacement(thingToPlace, doPlacementCorrections);
        });
        editor.getSelectionManager().clearSelectionQuietly();
    }

    public void setDoSubAssemblyAttachment(boolean doSubAssemblyAttachment) {
        this.doSubAssemblyAttachment = doSubAssemblyAttachment;
    }

    /**
     * Fills in what placement needs, in this order: the parser first, because the default
     * attachment is built with the thing's parser, then the attachment, then its side.
     */
    private void prepThingForPlacement(Thing2D thingToPlace, boolean doPlacementCorrections) {
        // if there is no parser, use the Editor's Thing2D's
        if (thingToPlace.getParser() == null) {
            thingToPlace.setParser(editor.getThing2DToDraw().getParser(), true);
        }
        // if the thing is currently unattached, attach it at the origin of the 
        // face.
        if (thingToPlace.getAttach2D() == null) {
            thingToPlace.setAttach2D(new Attachment2D(0, 0, 0, thingToPlace.getParser()));
        }
        setOnRightSide(thingToPlace, doPlacementCorrections);
    }

    /**
     * Picks the same-side value for a PEM from its head type and the face's settings.
     */
    private void setPEMOnRightSide(Attachment2D attachment, PEM pem) {
        boolean sameSide;
        // a concealed-head PEM, or one with no face, stays on the same side
        if (PEMInterrogator.isConcealedHead(pem) || (null == editor.getFace())) {
            sameSide = true;
        } else { // the PEM has a visible head; follow the face's PEMOnTop setting
            // Inverts PEMOnTop and treats a missing value as true. PEMOnTop true or absent gives
            // false, and PEMOnTop false gives true.
            sameSide = !editor.getFace().getProperties()
                    .getValueFor("PEMOnTop", Boolean.class)
                    .orElse(true);
        }
        attachment.setOnSameSide(sameSide);
    }

    /**
     * Non-PEM things use the editor's showingBottom flag directly, so viewing the bottom gives
     * true. mousePressed passes false for corrections, so there only the side is refreshed.
     */
    private void setOnRightSide(Thing2D thing, boolean doPlacementCorrections) {
        Attachment2D attachment = thing.getAttach2D();
        if (thing instanceof PEM) {
            setPEMOnRightSide(attachment, (PEM) thing);
        } else {
            attachment.setOnSameSide(editor.showingBottom());
        }
        if (doPlacementCorrections) {
            EditorPlacementUtils.presentAttachmentOrientedToStandardView(attachment, editor.getFaceTrans());
        }
    }

    @Override
    public void onSideChanged(boolean showingBottom) {
        // Replaces each template's attachment with a fresh one at the origin with zero rotation
        // before re-siding it, which drops its position and any earlier reorientation. The next
        // mouseMoved brings the group back under the cursor.
        thingsToPlace.forEach((item) -> {
            item.setAttach2D(new Attachment2D(0, 0, 0, item.getParser()));
        });
        // Corrections are applied here whatever flag the constructor was given.
        thingsToPlace.forEach((item) -> {
            setOnRightSide(item, true);
        });
    }

    public List<Thing2D> getThingsToPlace() {
        return thingsToPlace;
    }

    // *********************************************************************************************
    // mouse events
    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        // Passes true for quietly whatever the caller asked, and this method repaints at its end.
        super.mouseMoved(mousePosInches, true);
        if (!thingsToPlace.isEmpty()) {
            // Measures the delta from the first template only and applies it to all of them, so
            // the group moves rigidly and the first template lands on the cursor. For example,
            // with the first template at (1, 2) and the cursor at (4, 3), the delta is (3, 1), and
            // a second template at (2, 2) moves to (5, 3).
            double[] dLoc = VecMath.subtract(correctedMousePos, thingsToPlace.get(0).getDLocation());
            for (Thing2D thing : thingsToPlace) {
                thing.getAttach2D().moveDelta(dLoc[0], dLoc[1]);
            }
        }
        editor.repaint();
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
        editor.getSelectionManager().clearSelectionQuietly();
        for (Thing2D thing : thingsToPlace) {
            // The templates stay in the mode for further clicks. Each copy gets its own IDs from
            // ResetIDsVisitor.
            Thing2D newThing = thing.copy();
            ResetIDsVisitor.performOn(newThing);
            // The copy takes the template's attachment as it stands. The side refresh on the next
            // line changes only the template, for later clicks.
            Attachment2D attachment2D = new Attachment2D(thing.getAttach2D());
            setOnRightSide(thing, false);
            newThing.setAttach2D(attachment2D);
            if (newThing.isSubassembly() && doSubAssemblyAttachment) {
                new SubassemblyAttachController(newThing).showView();
            }
            // The copy is recorded as added before placement, and checkPlacementAndDealWithUndo
            // later receives the check results together with that copy.
            editor.addUndo(newThing, UndoItem.UNDO_ACTION_TYPE.ADDED);
            // Layer assignment happens only when a face is open.
            if (editor.getFace() != null) {
                newThing.setLayerName(editor.getCanvas().getCurrentLayer());
            }
            DesignCheckResults designCheckResults = editor.placeAttachment2D(newThing.getAttach2D());
            // When placement already reported issues and another object is selected, that object
            // is checked again and its results are merged in.
            if (!designCheckResults.isEmpty() && editor.getSelectionManager().hasSelectedOther()) {
                Thing2D selectedOther = editor.getSelectionManager().getSelectedOther().getThing2DOfInterest();
                designCheckResults.addResults(Thing2DDesignChecker.doInteractiveEditorPlacementCheckOnOneThing2D(editor, selectedOther, false));
            }
            Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, designCheckResults, newThing);
            newThing.onPlacementInFace();
        }
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        editor.checkContext();
    }

    @Override
    public void draw(CanvasDrawAction drawAction) {
        for (Thing2D thing : thingsToPlace) {
            if (thing != null) {
                // Swaps in a mode-specific copy of the draw options for each template and restores
                // the originals afterwards, so later canvas drawing is unaffected.
                LayerDrawOptions oldDrawOptions = drawAction.getDrawOptions();
                drawAction.setDrawOptions(getDrawOptionsCopyForModeDraw(oldDrawOptions));
                thing.getAttach2D().draw(drawAction);
                drawAction.setDrawOptions(oldDrawOptions);
            }
        }
    }

    @Override
    public boolean onExitMode() {
        for (Thing2D thing : thingsToPlace) {
            if (thing != null) {
                // Detaches the templates on exit, since only their copies belong in the face.
                thing.removeFromParent();
            }
        }
        return true;
    }

    // ***************************************************************************
    // properties
    @Override
    public boolean isPotentiallyFillable() {
        // Reported as neither fillable nor line-sizable.
        return false;
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public String getModeName() {
        return "Library";
    }
}
