/*
 * Edits a part's flat pattern on a FlatpatternCanvas, where the part is wrapped in a
 * FlatpatternEditorRootThing held by the canvas. Every getter reaches the part and its 2D thing
 * through that root thing. Bend lines drawn on the canvas become part operations. The part's and
 * its initial face's state is recorded for undo first; then reliefs on both sides of the line are
 * placed, and then the bend operation itself, always with the FLAT connection type. Undo and redo
 * rebuild the flat pattern afterwards.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.partoperations.BendLinePartOp;
import com.melrivel.things.partoperations.BendReliefPartOp;
import com.melrivel.things.partoperations.PartOperation;
import com.melrivel.things.solids.cutnbend.CutNBendFactory;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.PlacementInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.reliefs.BendRelief;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.canvas.FlatpatternCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.FlatpatternEditorRootThing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FlatpatternEditor extends Editor {

    @Override
    public FlatpatternCanvas getCanvas() {
        return (FlatpatternCanvas)canvas;
    }
    
    @Override
    public FlatpatternEditorRootThing getEditorRootThing() {
        // Returns null while no canvas is set, so the getters below also return null in that case.
        if (null != canvas) {
            return (FlatpatternEditorRootThing)canvas.getEditorRootThing();
        } else {
            return null;
        }
    }
    
    @Override
    public Part getThingToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThingToDraw();
        }
        return null;
    }
    
    @Override
    public FlatpatternThing2D getThing2DToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }
    
    @Override
    public boolean canHandleRootThing2DCuts() {
        return true;
    }

    /**
     * A null part is ignored and keeps the current root thing. The canvas is switched to show the
     * bottom before the new root thing replaces the old one, and then the part is registered for
     * design-modified notices.
     */
    public void drawFlatpattern(Part flatpatternPart) {
        if (flatpatternPart != null) {

            FlatpatternCanvas canvas = getCanvas();

            if (canvas != null) {
                canvas.setShowingBottom(true);
            }

            FlatpatternEditorRootThing newEditorThing = new FlatpatternEditorRootThing(flatpatternPart);
            setEditorRootThing(newEditorThing);
            
            addDesignModifiedListener(flatpatternPart);

        }
    }
    
    @Override
    public void updateThingToDrawAfterPlace(Collection<? extends Thing2D> thingsPlaced) {
        Part flatpattern = getThingToDraw();
        if (flatpattern != null) {
            // An undoable edit means the placement changed something, so the drawn part is
            // refreshed and the base update runs. Without one, the parent is told with
            // onCloseNoEdit instead.
            if (undoManager.canUndo()) {
                if (hasViewer2DParent()) {
                    updateThingToDraw(true);
                }
                super.updateThingToDrawAfterPlace(thingsPlaced);
            } else {
                if (hasViewer2DParent()) {
                    viewer2DParent.onCloseNoEdit(flatpattern);
                }
            }
        }
    }
    
    /**
     * Undo and redo can take a bend off the part or put it back, so the flat pattern is rebuilt.
     */
    @Override
    public void undo() {
        super.undo();
        // This expects a part to be showing, since getThingToDraw is used without a null check.
        getThingToDraw().rebuildFlatpattern();
    }

    @Override
    public void redo() {
        super.redo();
        getThingToDraw().rebuildFlatpattern();
    }

    @Override
    public void updateThingToDrawAfterCut() {
        Part flatpattern = getThingToDraw();
        if (flatpattern != null) {
            flatpattern.getDimensionedViewManager().clearFullyDimensionedViews();
        }
    }

    /**
     * Expects a part to be showing. The returned PlacementInfo is the one from placing the bend
     * operation, after its reliefs are already on the part.
     */
    public PlacementInfo processBendLineInCanvas(BendLine bendLine) {
        Part part = getThingToDraw();
        // The part operations are stored first and the face states are added next, so the whole
        // bend can be undone at once.
        storeUndo(part.getPartOperationsManager(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
        // The bend rewrites the face it splits: outline, connections, face operations and cutouts.
        ThickFace initialFace = part.getInitialFace();
        addUndo(initialFace, UndoItem.UNDO_ACTION_TYPE.STATIONARY);
        addUndo(initialFace.getFaceOpsManager(), UndoItem.UNDO_ACTION_TYPE.CUT);
        addUndo(initialFace.getFlats(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);

        // The copy is what goes into the part and gets attached to the 2D thing and the 3D face.
        // The caller's bendLine only keeps a link to the new operation.
        BendLine bendLineCopy = bendLine.copyWithAttach2D();

        bendLineCopy.getAttach2D().setParent(getThing2DToDraw());
        bendLineCopy.getAttach2D().setParent3D(getFace());
        bendLineCopy.initCenterLine();
        bendLineCopy.setIncomingAndOutgoing();

        Connectable.CONNECTION_TYPE connectionType = Connectable.CONNECTION_TYPE.FLAT;

        BendLinePartOp bendLinePartOp = new BendLinePartOp(part, bendLineCopy, connectionType);
        bendLine.setBendLinePartOp(bendLinePartOp);

        List<PartOperation> bendReliefOperations = new ArrayList<PartOperation>();

        // Reliefs on both sides of the bend line
        bendReliefOperations.addAll(placeBendReliefsInCanvas(bendLine, true, connectionType));
        bendReliefOperations.addAll(placeBendReliefsInCanvas(bendLine, false, connectionType));

        // The reliefs were already placed by placeBendReliefsInCanvas; here they are only linked
        // to the bend operation as its dependents.
        bendLinePartOp.setDependentPartOperations(bendReliefOperations);

        return placePartOperationInCanvas(bendLinePartOp);
    }

    /**
     * createFace1 picks the side of the line to search. Each relief found becomes one
     * BendReliefPartOp, they are placed as a batch, and the list is returned even when empty.
     */
    public List<PartOperation> placeBendReliefsInCanvas(BendLine bendLine, boolean createFace1, Connectable.CONNECTION_TYPE connectionType) {

        List<BendRelief> allBendRelief = detectBendReliefsInCanvas(bendLine, createFace1);
        List<PartOperation> partOps = new ArrayList<PartOperation>();
        for (BendRelief currentBendRelief : allBendRelief) {
            partOps.add(new BendReliefPartOp(getThingToDraw(), currentBendRelief, connectionType));
        }

        if (!partOps.isEmpty()) {
            placePartOperationsInCanvas(partOps);
        }
        return partOps;
    }

    /**
     * Returns an empty list, not null, when no part is showing.
     */
    public List<BendRelief> detectBendReliefsInCanvas(BendLine bendLine, boolean createFace1) {
        List<BendRelief> bendReliefList = new ArrayList<BendRelief>();
        Part part = getThingToDraw();
        if (part != null) {
            bendReliefList.addAll(CutNBendFactory.detectBendReliefsInPart(part, bendLine, createFace1));
        }
        return bendReliefList;
    }

    /**
     * With no part showing, a fresh PlacementInfo is returned and nothing is placed.
     */
    public PlacementInfo placePartOperationInCanvas(PartOperation partOp) {
        PlacementInfo pi = new PlacementInfo();
        Part part = getThingToDraw();
        if (part != null) {
            pi = part.placePartOperationInPart(Connectable.CONNECTION_TYPE.FLAT, partOp);
        }
        return pi;
    }

    /**
     * Only the last operation's PlacementInfo is kept. An empty list or no part gives a fresh one.
     */
    public PlacementInfo placePartOperationsInCanvas(List<PartOperation> partOps) {
        PlacementInfo pi = new PlacementInfo();
        Part part = getThingToDraw();
        if (part != null) {
            for (PartOperation partOp : partOps) {
                pi = part.placePartOperationInPart(Connectable.CONNECTION_TYPE.FLAT, partOp);
            }
        }
        return pi;
    }

    /**
     * Removal uses the FLAT connection type, matching how the methods above place operations.
     */
    public void removePartOpBySubject(Thing2D subject) {
        Part part = getThingToDraw();
        if (part != null) {
            part.getPartOperationsManager().removePartOpBySubject(Connectable.CONNECTION_TYPE.FLAT, subject);
        }
    }
}
