package com.melrivel.viewer2D;

import com.melrivel.things.ScreenSelectable3D;
import com.melrivel.things.Selectable;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.drag.AttachDrag;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.things.visitors.ClassCollector;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.ISelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.KnowsIfThing2DCanBeSelected;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds the 2D selection in three mutually exclusive slots: one single Thing2D, a list of two or
 * more Thing2Ds, or one non-Thing2D selectable. Methods ending in Quietly change state without
 * notifying selection-changed listeners.
 */
public class SelectionManager implements ISelectionManager {

    /**
     * Holds two or more Thing2Ds; a single Thing2D lives in selectedThing2D instead, so the list
     * is either empty or has at least two entries after an unselect.
     */
    private final List<Thing2D> selectedThing2Ds = new ArrayList<Thing2D>();
    private Thing2D selectedThing2D;
    private Selectable2D selectedOther = null;
    private final Set<SelectionChangedListener> selectionChangedListeners;

    private KnowsIfThing2DCanBeSelected knowsIfThing2DCanBeSelected;

    private Set<ISelectable2DAdded> addedListeners;
    private Set<ISelectable2DRemoved> removedListeners;

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("---- Selected Objects ----");
        sb.append(Constants.eol);
        if (selectedOther != null) {
            sb.append(selectedOther.toString());
            sb.append(Constants.eol);
        }
        if (selectedThing2D != null) {
            sb.append(selectedThing2D.toString());
            sb.append(Constants.eol);
        }
        for (Thing2D t : selectedThing2Ds) {
            sb.append(t.toString());
            sb.append(Constants.eol);

        }
        sb.append("--------------------------");
        return sb.toString();
    }

    public void addSelectionChangedListener(SelectionChangedListener selectionChangedListener) {
        if (null != selectionChangedListener) {
            selectionChangedListeners.add(selectionChangedListener);
        }
    }

    public void removeSelectionChangedListener(SelectionChangedListener selectionChangedListener) {
        selectionChangedListeners.remove(selectionChangedListener);
    }

    public void fireSelectionChangedListeners() {
        selectionChangedListeners.stream().forEach(scl -> {
            scl.onSelectionChanged(this);
        });
    }

    public void setSelectedObject(Selectable2D selectable) {
        setSelectedObjectQuietly(selectable);
        fireSelectionChangedListeners();
    }

    /**
     * Template Thing2Ds are never stored as the single selection, and unlike
     * addSelectedObjectQuietly this path skips the selection filter.
     */
    public void setSelectedObjectQuietly(Selectable2D selectable) {
        selectedThing2Ds.clear();
        selectedThing2D = null;
        selectedOther = null;
        // Redundant with the three lines above but keeps the reset in one shared place.
        clearSelectionQuietly();

        if (selectable != null) {
            if (selectable instanceof Thing2D) {
                if (!((Thing2D) selectable).getDesignTraits().isTemplate()) {
                    selectedThing2D = (Thing2D) selectable;
                }
            } else {
                selectedOther = selectable;
            }
        }
    }

    @Override
    public void setSelectedObjects(List<Selectable> selectables) {
        setSelectedObjectsQuietly(selectables);
        fireSelectionChangedListeners();
    }

    @Override
    public void setSelectedObjectsQuietly(List<Selectable> selectables) {
        selectedThing2Ds.clear();
        selectedThing2D = null;
        selectedOther = null;
        clearSelectionQuietly();

        // Each entry passes through the selection filter, so items it rejects, or non-2D items,
        // are dropped silently.
        for (Selectable s : selectables) {
            addSelectedObjectQuietly(s);
        }
    }

    /**
     * Add an object to the selected object or array. OK to pass in null.
     *
     * @param selectable object to be added or object in an array that needs
     * another member.
     */
    public void addSelectedObject(Selectable2D selectable) {
        // Comparing list size before and after detects a list addition; the identity checks cover
        // a change to the single or other slot.
        int selectionCountBefore = selectedThing2Ds.size();
        addSelectedObjectQuietly(selectable);
        int selectionCountAfter = selectedThing2Ds.size();

        if (selectedOther == selectable
                || selectedThing2D == selectable
                || selectionCountAfter != selectionCountBefore) {
            fireSelectionChangedListeners();
        }
    }

    public void addSelectedObjectQuietly(Selectable selectable) {
        if (!(selectable instanceof Selectable2D)) {
            return;
        }

        Selectable2D selectable2D = (Selectable2D) selectable;

        // only add when a selection filter is set and it allows this Thing2D
        if (knowsIfThing2DCanBeSelected != null
                && selectable2D.getThing2DOfInterest() != null
                && knowsIfThing2DCanBeSelected.canSelectThisThing2D(selectable2D.getThing2DOfInterest())) {
            if (selectable instanceof Thing2D) {
                actuallyAddObject(selectable2D);
            } else {
                selectedOther = selectable2D;
            }
        }
    }

    private void actuallyAddObject(Selectable2D selectable) {
        // Promotion rule: the first Thing2D goes to the single slot, the second moves both into
        // the list, so the list never holds exactly one item through this path.
        if (selectedThing2Ds.isEmpty()) {
            // nothing in array, selectedOther must be empty
            selectedOther = null;

            // something selected
            if (selectedThing2D == null) {
                // but single selection empty so we add it there
                selectedThing2D = (Thing2D) selectable;
            } else if (selectedThing2D != selectable) {
                // single selection is full with something different so add both of them to array
                selectedThing2Ds.add(selectedThing2D);
                selectedThing2D = null;
                selectedThing2Ds.add((Thing2D) selectable);
            }

        } else {
            // already have objects in the array

            if (selectedThing2Ds.contains((Thing2D) selectable) == false) {
                selectedThing2Ds.add((Thing2D) selectable);
            }
        }

        // Fires even when the object was already selected.
        fireAddedListeners(selectable);
    }

    public void toggleSelectable(Selectable2D selectable) {
        toggleSelectableQuietly(selectable);
        fireSelectionChangedListeners();
    }

    public void toggleSelectableQuietly(Selectable2D selectable) {
        if (selectable != null) {
            if (hasSelectable(selectable)) {
                unselectObjectQuietly(selectable);
                // Removed and added listeners fire here, but selection-changed listeners only in
                // toggleSelectable.
                fireRemovedListeners(selectable);
            } else {
                addSelectedObjectQuietly(selectable);
                // Fires even if the filter rejected the object and nothing was added.
                fireAddedListeners(selectable);
            }
        }
    }

    public void clearSelection() {
        // Captured before clearing, so removed listeners get the single or other selection; list
        // members are not reported individually.
        Selectable2D selected = getSelected();
        clearSelectionQuietly();
        fireSelectionChangedListeners();
        fireRemovedListeners(selected);
    }

    public void clearSelectionQuietly() {
        selectedThing2Ds.clear();
        selectedThing2D = null;
        selectedOther = null;
    }

    public void unselectObject(Selectable2D selectable) {
        unselectObjectQuietly(selectable);
        fireSelectionChangedListeners();
        fireRemovedListeners(selectable);
    }

    public void unselectObjectQuietly(Selectable2D selectable) {
        if (selectable != null) {
            if (selectable instanceof Thing2D) {
                Thing2D t = (Thing2D) selectable;
                // Any Thing2D unselect also drops the other selection.
                selectedOther = null;

                if (selectedThing2Ds.isEmpty() == false) {
                    if (selectedThing2Ds.contains(t)) {
                        selectedThing2Ds.remove(t);

                        // Demotes the last remaining list item to the single slot, keeping the
                        // list empty or at least two long; e.g. three selected, two unselected
                        // leaves one in selectedThing2D.
                        if (selectedThing2Ds.size() == 1) {
                            // we knock array down to the single selection if there's only one left
                            selectedThing2D = selectedThing2Ds.remove(0);
                        }
                    }
                } else {
                    if (selectedThing2D == selectable) {
                        selectedThing2D = null;
                    }
                }

            } else {
                if (selectedOther == selectable) {
                    selectedOther = null;
                }
            }
        }
    }

    /**
     * If a single Thing2D is selected, returns that thing. Returns null if
     * nothing or a non-Thing2D object is selected, or if several Thing2Ds are
     * selected as a list. Does NOT check to see if that object is checked or
     * not by editor.
     *
     * @return the single selected Thing2D or null.
     */
    public Thing2D getSelectedThing() {
        return selectedThing2D; //could be null
    }

    public Selectable2D getSelectedOther() {
        return selectedOther;
    }

    /**
     * DEPRECATED: try to use the right function specific to the type of object
     * you're looking for.
     *
     * @return the single selected Thing2D, otherwise the selected other object.
     */
    @Override
    final public Selectable2D getSelected() {
        if (null != selectedThing2D) {
            return selectedThing2D;
        } else {
            return selectedOther;
        }
    }

    /**
     * Returns the list of selected Thing2Ds. If a single Thing2D is selected,
     * it is returned in a new list. Does NOT check to see if each object is
     * viewable for manipulation by editor.
     *
     * @return list of selected Thing2Ds.
     */
    public List<Thing2D> getSelectedThing2Ds() {
        if (!selectedThing2Ds.isEmpty()) {
            // Returns the live internal list, so callers that modify it change the selection; only
            // the single-item case returns a copy.
            return selectedThing2Ds;
        } else if (selectedThing2D != null) {
            return new ArrayList<Thing2D>(Arrays.asList(selectedThing2D));
        } else {
            // Empty here, and also the live list.
            return selectedThing2Ds;
        }
    }

    public List<Thing2D> getSelectedThingOfInterest() {
        return getSelectedThing2Ds().stream()
                .map(t -> t.getThing2DOfInterest())
                .collect(Collectors.toList());
    }

    /**
     * Returns the collection of thing2Ds as Things. For some purposes it's
     * easier to work at the higher abstraction.
     *
     * @return - all the thing2Ds as Things
     */
    @Override
    public Stream<Thing> getSelectedThings() {
        if (!selectedThing2Ds.isEmpty()) {
            return selectedThing2Ds.stream().map(Thing.class::cast);
        } else if (selectedThing2D != null) {
            return Stream.of(selectedThing2D);
        } else {
            return Stream.empty();
        }
    }

    public List<PathObject> getSelectedPathObjects() {
        // The field is final and initialised, so this branch never runs.
        if (selectedThing2Ds == null) {
            return new ArrayList<>();
        }

        if (!selectedThing2Ds.isEmpty()) {
            List<PathObject> selectedPathObjects = new ArrayList<>();
            selectedThing2Ds.stream()
                    .flatMap(t -> ClassCollector.getThingsByClassIn(t, PathObject.class).stream())
                    .forEach(t -> selectedPathObjects.add(t));
            return selectedPathObjects;
        } else if (selectedThing2D != null) {
            return new ArrayList<>(ClassCollector.getThingsByClassIn(selectedThing2D, PathObject.class));
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Returns a list of Selectable2Ds. Does NOT check to see if each object is
     * checked for manipulation by editor.
     *
     * @return list of all Selectable2Ds.
     */
    public List<Selectable2D> getSelectable2Ds() {
        List<Selectable2D> s = new ArrayList<Selectable2D>();

        s.addAll(getSelectedThing2Ds());

        if (selectedOther != null) {
            s.add(selectedOther);
        }

        return s;
    }

    /**
     * Detaches the selected Thing2Ds from their parents and clears the
     * selection.
     *
     * @return the Thing2Ds that were selected.
     */
    public List<Thing2D> deleteSelectedObj() {
        // Empty block; the other selection is not deleted.
        if (selectedOther != null) {
        }

        List<Thing2D> retVal = new ArrayList<Thing2D>();

        if (selectedThing2Ds.isEmpty() == false) {
            for (Thing2D t : selectedThing2Ds) {
                retVal.add(t);
                Attachment2D a = t.getAttach2D();
                if (null != a) {
                    Thing2D parent = a.getParent();
                    if (null != parent) {
                        Thing2DModifier.removeAttach2D(parent, a);
                    }
                }
            }
        }

        if (selectedThing2D != null) {
            retVal.add(selectedThing2D);
            Attachment2D a = selectedThing2D.getAttach2D();
            if (null != a) {
                Thing2D parent = a.getParent();
                if (null != parent) {
                    Thing2DModifier.removeAttach2D(parent, a);
                }
            }
        }

        // Fires selection-changed and removed listeners, the latter with null when only list
        // members were selected.
        clearSelection();

        return retVal;

    }

    public boolean hasSelectable(Selectable2D selectable) {
        if (selectable instanceof Thing2D) {
            Thing2D t = (Thing2D) selectable;
            // List members are compared with equals, while the single slot also matches by ID so a
            // different copy of the same Thing2D counts as selected.
            if (selectedThing2D == null) {
                return selectedThing2Ds.contains(t);
            } else {
                //check UUIDs if selectable passed in, because we might have a different copy
                // than is in selection manager
                return selectedThing2D == t || selectedThing2D.getID().equals(t.getID());
            }

        } else {
            return selectedOther == selectable;
        }
    }

    public boolean hasSomethingSelected() {
        return selectedOther != null || selectedThing2D != null || selectedThing2Ds.isEmpty() == false;
    }

    public boolean hasSelectedThing2Ds() {
        return selectedThing2D != null || selectedThing2Ds.isEmpty() == false;
    }

    public boolean has1SelectedThing2D() {
        return selectedThing2D != null;
    }

    public boolean has2SelectedThing2Ds() {
        // True only for exactly two in the list; a single selection never counts.
        return selectedThing2Ds.size() == 2;
    }

    public boolean hasAtLeast2SelectedThing2Ds() {
        // A non-empty list always holds at least two per the promotion rule, so non-empty is
        // enough.
        return selectedThing2Ds.isEmpty() == false;
    }

    public boolean hasSelectedOther() {
        return selectedOther != null;
    }

    public boolean hasSelectedSilkscreen() {
        if (selectedThing2D != null
                && (selectedThing2D.hasType(PathType.GRAPHIC, ThickFace.SIDE_SEARCH_FLAG.BOTH)
                || selectedThing2D.hasType(PathType.MANUAL_PROCESS_GRAPHIC, ThickFace.SIDE_SEARCH_FLAG.BOTH))) {
            return true;
        }

        for (Thing2D t : selectedThing2Ds) {
            if (t.hasType(PathType.GRAPHIC, ThickFace.SIDE_SEARCH_FLAG.BOTH)
                    || t.hasType(PathType.MANUAL_PROCESS_GRAPHIC, ThickFace.SIDE_SEARCH_FLAG.BOTH)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasSelectedPEM() {
        if (selectedThing2D != null
                && selectedThing2D instanceof PEM) {
            return true;
        }

        for (Thing2D t : selectedThing2Ds) {
            if (t instanceof PEM) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether exactly one Thing2D is held as the single selection.
     *
     * @return true if a single Thing2D is selected.
     */
    public boolean isOneThing2DSelected() {
        return selectedThing2D != null;
    }

    public SelectionManager() {
        selectedThing2D = null;
        selectionChangedListeners = new HashSet<>();
        knowsIfThing2DCanBeSelected = null;

        addedListeners = new HashSet<>();
        removedListeners = new HashSet<>();
    }

    /**
     * Add an object that implements ISelectable2DAdded to listen for objects
     * being added to the selection.
     *
     * @param listener - listener to be informed.
     */
    public void addAddedListener(ISelectable2DAdded listener) {
        if (listener != null) {
            addedListeners.add(listener);
        }
    }

    /**
     * Called when a Selectable2D is added to selection. Causes all
     * ISelectable2DAddedListeners to be given the added Selectable2d to inspect
     * and handle if wanted.
     *
     * @param selectable - Selectable2D that was just added to selection.
     */
    public void fireAddedListeners(Selectable2D selectable) {
        addedListeners.stream().forEach((l) -> {
            l.onAdded(selectable);
        });
    }

    /**
     * Called when a Selectable2D is removed from the selection. Causes all
     * ISelectable2DRemoved listeners to be given the removed Selectable2d to
     * inspect and handle if wanted.
     *
     * @param selectable - Selectable2D that was just removed from selection.
     */
    public void fireRemovedListeners(Selectable2D selectable) {
        removedListeners.stream().forEach((l) -> {
            l.onRemoved(selectable);
        });
    }

    /**
     * Add an object that implements ISelectable2DRemoved to listen for objects
     * being removed from the selection.
     *
     * @param listener - listener to be informed.
     */
    public void addRemovedListener(ISelectable2DRemoved listener) {
        if (listener != null) {
            removedListeners.add(listener);
        }
    }

    public void removeAddedListener(ISelectable2DAdded listener) {
        addedListeners.remove(listener);
    }

    public void removeRemovedListener(ISelectable2DRemoved listener) {
        removedListeners.remove(listener);
    }

    public void clearAddedListeners() {
        addedListeners.clear();
    }

    public void clearRemovedListeners() {
        removedListeners.clear();
    }

    public KnowsIfThing2DCanBeSelected getKnowsIfThing2DCanBeSelected() {
        return knowsIfThing2DCanBeSelected;
    }

    public void setKnowsIfThing2DCanBeSelected(KnowsIfThing2DCanBeSelected knowsIfThing2DWillBeDrawn) {
        this.knowsIfThing2DCanBeSelected = knowsIfThing2DWillBeDrawn;
    }

    public Drag createDrag() {
        Drag d = null;

        // Priority order matches DoDrag and OnDoneDrag: other, then single, then list.
        if (selectedOther != null) {
            d = selectedOther.createDrag();
        } else if (selectedThing2D != null) {
            d = selectedThing2D.createDrag();
        } else if (selectedThing2Ds.isEmpty() == false) {
            // several Thing2Ds are dragged together
            d = new AttachDrag();
        }

        return d;
    }

    /**
     * Only list members are dragged; single and other selections are handled by DoDrag.
     */
    public void drag(Drag drag) {
        for (Thing2D t : selectedThing2Ds) {
            t.drag(drag);
        }
    }

    public void DoDrag(Drag drag) {
        if (selectedOther != null) {
            selectedOther.drag(drag);
        } else if (selectedThing2D != null) {
            selectedThing2D.drag(drag);
        } else {
            drag(drag);
        }
    }

    public void OnDoneDrag(Editor editor) {
        if (selectedOther != null) {
            // After finishing, the other selection becomes the single Thing2D it concerns, which
            // may be null and so clear the selection.
            selectedOther.OnDoneDrag(editor);
            // in case the selectedOther changed the selectedThing2D, keep the selected thing consistent
            selectedThing2D = selectedOther.getThing2DOfInterest();
            selectedOther = null;
        } else if (selectedThing2D != null) {
            selectedThing2D.OnDoneDrag(editor);
        } else {
            for (Thing2D t : selectedThing2Ds) {
                t.OnDoneDrag(editor);
            }
        }
    }

    @Override
    public Optional<double[]> getSnapPointLocation(Thing thingToRender) {
        return Optional.empty();
    }

    @Override
    public void setPossiblySelected(Optional<Selectable> selectedThing) {
    }

    @Override
    public boolean hasPossibleSelection() {
        return hasSelectedOther();
    }

    @Override
    public Optional<Selectable3D> getPossiblySelected3D() {
        return Optional.empty();
    }

    @Override
    public Collection<Selectable3D> getSelectable3Ds() {
        return new ArrayList<>();
    }

    @Override
    public Optional<ScreenSelectable3D> getPossiblySelectedScreenThing() {
        return Optional.empty();
    }

    @Override
    public Collection<ScreenSelectable3D> getScreenThingSelections() {
        return new ArrayList<>();
    }

    @Override
    public boolean addPossibleSelection() {
        return false;
    }

    @Override
    public boolean clearSelections() {
        // True when anything was selected; the single, list and other slots are all cleared.
        boolean somethingToClear = hasSomethingSelected();
        clearSelectionQuietly();
        return somethingToClear;
    }

    @Override
    public boolean hasSelections() {
        return this.hasSomethingSelected();
    }

    @Override
    public List<Selectable3D> getSelected3Ds() {
        return new ArrayList<>();
    }

    @Override
    public Collection<? extends Selectable> getAllSelections() {
        return this.getSelectable2Ds();
    }

    @Override
    public double[] getFacePositionDelta() {
        return null;
    }

    @Override
    public int[] getMousePositionDelta() {
        return null;
    }

    @Override
    public void setPossiblySelected(Selectable selectable) {
    }

    @Override
    public double[] getCurrentObjectPosition() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int[] getCurrentMousePosition() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getCurrentFacePosition() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getLastObjectPosition() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public double[] getObjectPositionDelta() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
