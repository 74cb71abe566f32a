/*
 * Keeps hover, staged and committed selection state for a 3D GL viewer, together with mouse, world
 * and face positions from the current and previous update. updateMousePosition and
 * updateWorldPositions move current values into the "last" arrays before storing new ones.
 * updateHovered records the hovered surface, its edge type and its Selectable3D parent.
 * setPossiblySelected stages one candidate per kind, and addPossibleSelection commits a staged
 * candidate only when it matches the hover or nothing is hovered. Changes are announced through
 * the ActionEventNotifier; the "Quietly"/"Quitly" variants make the same change without notifying.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.IDisposable;
import com.melrivel.space.VecMath;
import com.melrivel.things.ScreenSelectable3D;
import com.melrivel.things.Selectable;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.svg.TaskScheduler;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.WeakObservers;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.ISelectionManager;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.surfaces.GLSelectableSurface;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer2D.SelectionChangedListener;
import com.melrivel.viewer2D.modular.editor.toolbar.Selectable2DAddedListenerForToolbar;
import com.melrivel.viewer2D.modular.editor.toolbar.Selectable2DRemovedListenerForToolbar;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Holds three parallel groups of state: committed selections per kind (3D, screen, 2D), a single
 * staged candidate per kind, and paired current/last position arrays whose deltas callers read.
 */
public class Selection3DManager implements ISelectionManager, IHover, IDisposable {

    private final ActionEventNotifier notifier;

    /**
     * Committed 3D selections; add marks entries with setSelected(true), and the clear methods
     * mark them false before emptying the container.
     */
    private final WeakObservers<Selectable3D> selected3Ds;
    /**
     * The single Selectable3D under the cursor; setHoverThing switches setHovered off on the old
     * one and on for the new one.
     */
    private WeakObserver<Selectable3D> hovered = new WeakObserver<>();
    private WeakObserver<GLSurface> hoverSurface = new WeakObserver<>();
    /**
     * Edge type taken from the last hovered surface; getHoverSolidEdge may replace it for
     * ThickFace hovers.
     */
    private Solid.EDGE_TYPE hoverSolidEdge = null;
    /**
     * Staged by setPossiblySelected and moved into selected3Ds by addPossibleSelection.
     */
    private WeakObserver<Selectable3D> possiblySelected3D = new WeakObserver<>();
    /**
     * Objects that setPossiblySelected refuses to stage; add does not consult this set, so direct
     * adds still succeed.
     */
    private final Set<Selectable3D> nonSelectable3Ds;

    private final WeakObservers<ScreenSelectable3D> screenThingSelections;
    private WeakObserver<ScreenSelectable3D> possiblySelectedScreenThing = new WeakObserver<>();

    /**
     * 2D selections are kept apart: getAllSelections, hasSelections and clearSelections never look
     * at this container.
     */
    private final WeakObservers<Thing2D> thing2DSelections;
    private WeakObserver<Thing2D> possiblySelectedThing2D = new WeakObserver<>();

    /**
     * Mouse arrays hold x,y and the others hold x,y,z; getters hand out these same arrays, so
     * callers see later updates in place.
     */
    private final double[] currentObjectPosition;
    private final int[] currentMousePosition;
    private final double[] currentFacePosition;
    private final double[] lastObjectPosition;
    private final int[] lastMousePosition;
    private final double[] lastFacePosition;

    /**
     * Created with the manager and only shut down in dispose.
     */
    private final TaskScheduler taskScheduler;

    public Selection3DManager(ActionEventNotifier notifier) {
        selected3Ds = new WeakObservers<>();
        nonSelectable3Ds = new HashSet<>();
        screenThingSelections = new WeakObservers<>();
        thing2DSelections = new WeakObservers<>();

        currentMousePosition = new int[2];
        currentObjectPosition = new double[3];
        currentFacePosition = new double[3];
        lastMousePosition = new int[2];
        lastObjectPosition = new double[3];
        lastFacePosition = new double[3];

        this.notifier = notifier;
        this.taskScheduler = new TaskScheduler();
    }

    /**
     * Example: if current is (10,20), calling this with (15,18) leaves last at (10,20) and current
     * at (15,18).
     */
    public void updateMousePosition(int mouseX, int mouseY) {
        //store old mouse info
        lastMousePosition[0] = currentMousePosition[0];
        lastMousePosition[1] = currentMousePosition[1];
        //store new mouse pos
        currentMousePosition[0] = mouseX;
        currentMousePosition[1] = mouseY;
    }

    /**
     * Stores edge type and surface first, then derives the hovered object from the stored surface;
     * a parent that is not a Selectable3D makes the hover null. surf must be non-null because its
     * edge type is read directly.
     */
    public void updateHovered(Thing3D topThingToRender, double[] worldPosition, GLSelectableSurface surf) {
        setHoverSolidEdge(surf.getEdgeType());
        setHoverSurface(surf);
        Selectable3D thing3d = hoverSurface
                .getObserver()
                .map(GLSurface::getParent)
                .filter(Selectable3D.class::isInstance)
                .map(Selectable3D.class::cast)
                .orElse(null);
        setHoverThing(thing3d);

        if (null != thing3d) {
            // Expresses worldPosition in the hovered thing's coordinates via the top thing's
            // transformer; the Selectable3D is cast to Thing3D. When nothing is hovered, the face
            // position keeps its previous value.
            double[] facePosition = topThingToRender.getCoordinateTransformer().getLocationRelativeTo(worldPosition, (Thing3D) thing3d);
            // Copied element by element so that the array returned by getCurrentFacePosition stays
            // the same object.
            currentFacePosition[0] = facePosition[0];
            currentFacePosition[1] = facePosition[1];
            currentFacePosition[2] = facePosition[2];
        }
    }

    private WeakObserver<GLSurface> setHoverSurface(GLSelectableSurface selecactableSurf) {
        return hoverSurface.setObserver(selecactableSurf);
    }

    /**
     * Only the current face position is written by updateHovered, so this must run before
     * updateHovered in each update, or lastFacePosition would receive the new value and the face
     * delta would be zero.
     */
    public void updateWorldPositions(double[] worldPosition) {
        //store old object position
        lastObjectPosition[0] = currentObjectPosition[0];
        lastObjectPosition[1] = currentObjectPosition[1];
        lastObjectPosition[2] = currentObjectPosition[2];

        //store face info
        lastFacePosition[0] = currentFacePosition[0];
        lastFacePosition[1] = currentFacePosition[1];
        lastFacePosition[2] = currentFacePosition[2];

        //store new object position
        currentObjectPosition[0] = worldPosition[0];
        currentObjectPosition[1] = worldPosition[1];
        currentObjectPosition[2] = worldPosition[2];
    }

    /**
     * Does nothing unless isNewHoverable3D reports a change. Passing null while something is
     * hovered clears the hover and still notifies.
     */
    @Override
    public void setHoverThing(Selectable hoverThing) {
        if (!isNewHoverable3D(hoverThing)) {
            return;
        }
        if (hovered.observerExists()) {
            hovered.getObserver().get().setHovered(false);
        }

        hovered.setObserver((Selectable3D) hoverThing);

        if (hovered.observerExists()) {
            hovered.getObserver().get().setHovered(true);
        }

        notifier.onHoverObjChangedNotification();
    }

    /**
     * True when nothing is hovered and the argument is a Selectable3D, or when something is
     * hovered and the argument differs from it (including null). A non-3D argument with no current
     * hover gives false.
     */
    private boolean isNewHoverable3D(Selectable hoverThing) {
        return (!hovered.observerExists() && hoverThing instanceof Selectable3D) || (hovered.observerExists() && !hovered.getObserver().get().equals(hoverThing));
    }

    /**
     * Staged candidates count too, so one staged item with no committed selections gives true.
     */
    public boolean has1Selected() {
        return this.getAllSelections().size() == 1;
    }

    /**
     * Order: staged screen thing, staged 3D, committed 3D, committed screen things. There is no
     * deduplication, so an item that is both staged and committed appears twice.
     */
    @Override
    public List<Selectable> getAllSelections() {
        ArrayList<Selectable> selections = new ArrayList<Selectable>();
        if (possiblySelectedScreenThing.observerExists()) {
            selections.add(possiblySelectedScreenThing.getObserver().get());
        }
        if (possiblySelected3D.observerExists()) {
            selections.add(possiblySelected3D.getObserver().get());
        }
        selections.addAll(selected3Ds.getObservers());
        selections.addAll(screenThingSelections.getObservers());
        return selections;
    }

    @Override
    public Stream<Thing> getSelectedThings() {
        return this.getAllSelections().stream()
                .filter(Thing.class::isInstance)
                .map(Thing.class::cast);
    }

    @Override
    public void addSelectionChangedListener(SelectionChangedListener listener) {

    }

    @Override
    public void addAddedListener(Selectable2DAddedListenerForToolbar listener) {

    }

    @Override
    public void addRemovedListener(Selectable2DRemovedListenerForToolbar listener) {

    }

    @Override
    public boolean hasPossibleSelection() {
        return possiblySelectedScreenThing.observerExists() || possiblySelected3D.observerExists();
    }

    @Override
    public final boolean hasSelections() {
        return hasScreenThingSelections() || hasSelection3Ds();
    }

    //only return true if there was actually something cleared
    @Override
    public final boolean clearSelections() {
        boolean clearSelection3Ds = clearSelection3Ds();
        boolean clearScreenThingSelections = clearScreenThingSelections();
        return clearSelection3Ds || clearScreenThingSelections;
    }

    @Override
    public final boolean clearSelectionsQuietly() {
        boolean clearSelection3DsQuitly = clearSelection3DsQuitly();
        boolean clearScreenThingSelectionsQuitely = clearScreenThingSelectionsQuitely();
        return clearSelection3DsQuitly || clearScreenThingSelectionsQuitely;
    }

    @Override
    public final boolean addPossibleSelection() {
        if (possiblySelected3D.observerExists()) {
            Selectable3D selectable3D = possiblySelected3D.getObserver().get();
            if (selectable3D.isSelectable()) {
                if (!hovered.observerExists()) {
                    add(selectable3D);
                    possiblySelected3D.clearObserver();
                    return true;
                }
                if (hovered.getObserver().get().equals(selectable3D)) {
                    add(selectable3D);
                    possiblySelected3D.clearObserver();
                    return true;
                }
            }
        }
        if (possiblySelectedScreenThing.observerExists()) {
            ScreenSelectable3D selectable = possiblySelectedScreenThing.getObserver().get();
            if (!hovered.observerExists()) {
                addScreenSelection(selectable);
                possiblySelectedScreenThing.clearObserver();
                return true;
            }
            if (hovered.getObserver().get().equals(selectable)) {
                addScreenSelection(selectable);
                possiblySelectedScreenThing.clearObserver();
                return true;
            }
        }
        // When neither candidate commits, both are dropped; the staged 2D candidate is left
        // untouched.
        possiblySelected3D.clearObserver();
        possiblySelectedScreenThing.clearObserver();
        return false;
    }

    @Override
    public final void setPossiblySelected(Optional<Selectable> selectable) {
        if (selectable.isPresent() && selectable.get() instanceof Selectable3D) {
            setPossiblySelected((Selectable3D) selectable.get());
        }
    }

    @Override
    public final void setPossiblySelected(Selectable hoverThing) {
        if (null == hoverThing) {
            return;
        }
        boolean possibleSelectionChanged = false;

        // Tested before Selectable3D, so an object implementing both is staged only in the screen
        // slot.
        if (hoverThing instanceof ScreenSelectable3D) {
            setPossiblySelectedScreenThing((ScreenSelectable3D) hoverThing);
            possibleSelectionChanged = true;
        } else if (hoverThing instanceof Selectable3D) {
            Selectable3D selectable3D = (Selectable3D) hoverThing;
            if (selectable3D.isSelectable() && !isNonSelectable3D(selectable3D)) {
                setPossiblySelected3D(selectable3D);
                possibleSelectionChanged = true;
            }
        } else if (hoverThing instanceof Thing2D) {
            setPossiblySelectedThing2D((Thing2D) hoverThing);
            possibleSelectionChanged = true;
        }

        //if we did not change the possiblySelectedThing, then we should clear them all.
        if (!possibleSelectionChanged) {
            possiblySelectedScreenThing.clearObserver();
            possiblySelected3D.clearObserver();
            possiblySelectedThing2D.clearObserver();
        }
    }

    @Override
    public final Optional<double[]> getSnapPointLocation(Thing thing) {
        return hovered.getObserver()
                .filter(SnapPt3D.class::isInstance)
                .map(selectable -> (SnapPt3D) selectable)
                .map(snapPt -> {
                    return snapPt.getCoordinateTransformer().getLocationRelativeTo(new double[3], thing, Connectable.CONNECTION_TYPE.AS_IS, true);
                });
    }

    @Override
    public final Selectable3D getSelected() {
        if (hasSelection3Ds()) {
            return (Selectable3D) selected3Ds.getObservers().stream().findFirst().get();
        }
        if (hasScreenThingSelections()) {
            return (Selectable3D) screenThingSelections.getObservers().stream().findFirst().get();
        }
        return null;
    }

    @Override
    public void setSelectedObjectsQuietly(List<Selectable> selectables) {
        selected3Ds.clearObservers();
        selected3Ds.addObservers(
                selectables.stream()
                        .filter(Solid.class::isInstance)
                        .map(Solid.class::cast)
                        .collect(Collectors.toCollection(HashSet::new))
        );
        screenThingSelections.clearObservers();
        screenThingSelections.addObservers(
                selectables.stream()
                        .filter(ScreenSelectable3D.class::isInstance)
                        .map(ScreenSelectable3D.class::cast)
                        .collect(Collectors.toCollection(HashSet::new))
        );
        thing2DSelections.clearObservers();
        thing2DSelections.addObservers(
                selectables.stream()
                        .filter(Thing2D.class::isInstance)
                        .map(Thing2D.class::cast)
                        .collect(Collectors.toCollection(HashSet::new))
        );
    }

    @Override
    public void setSelectedObjects(List<Selectable> selectables) {
        //ids selected before the change
        List<String> beforeSelections = new ArrayList<>();
        selected3Ds.streamObservers()
                .filter(Thing.class::isInstance)
                .map(Thing.class::cast)
                .map(Thing::getID)
                .forEach(beforeSelections::add);
        screenThingSelections.streamObservers()
                .map(Selectable::getSelectableID)
                .forEach(beforeSelections::add);
        thing2DSelections.streamObservers()
                .map(Thing::getID)
                .forEach(beforeSelections::add);

        setSelectedObjectsQuietly(selectables);

        //ids selected after the change
        List<String> afterSelections = new ArrayList<>();
        selected3Ds.streamObservers()
                .filter(Thing.class::isInstance)
                .map(Thing.class::cast)
                .map(Thing::getID)
                .forEach(afterSelections::add);
        screenThingSelections.streamObservers()
                .map(Selectable::getSelectableID)
                .forEach(afterSelections::add);
        thing2DSelections.streamObservers()
                .map(Thing::getID)
                .forEach(afterSelections::add);

        //if they are not the same, then notify someone
        if (!ListHelpers.unorderEquals(beforeSelections, afterSelections)) {
            notifier.onSelectionChangedNotification();
        }
    }

    public boolean hasSelection3Ds() {
        return !selected3Ds.getObservers().isEmpty();
    }

    @Override
    public List<Selectable3D> getSelectable3Ds() {
        return new ArrayList<>(selected3Ds.getObservers());
    }

    @Override
    public ArrayList<Selectable3D> getSelected3Ds() {
        return new ArrayList<>(selected3Ds.getObservers());
    }

    //only return true if something was actually cleared.
    public boolean clearSelection3Ds() {
        if (clearSelection3DsQuitly()) {
            notifier.onSelectionChangedNotification();
            return true;
        }
        return false;
    }

    //only return true if something was actually cleared.
    public final boolean clearSelection3DsQuitly() {
        List<Selectable3D> selectionObservees = selected3Ds.getObservers();
        if (!selectionObservees.isEmpty()) {
            selectionObservees.stream()
                    .filter(Selectable3D.class::isInstance)
                    .map(Selectable3D.class::cast)
                    .forEach(selection -> selection.setSelected(false));
            selected3Ds.clearObservers();
            return true;
        }
        return false;
    }

    /**
     * Null or non-selectable input is ignored; nothing is sent to the notifier, so callers such as
     * addSelection3Ds notify themselves.
     */
    public void add(Selectable3D selection) {
        if (null != selection && selection.isSelectable()) {
            selected3Ds.addObserver(selection);
            selection.setSelected(true);
        }
    }

    /**
     * Each element is removed separately, so removing three selected items can send three
     * notifications.
     */
    public void remove(List<? extends Selectable> selection) {
        selection.forEach((sel) -> remove(sel));
    }

    /**
     * A Selectable3D that reports itself as not selectable is neither removed nor unflagged. A
     * selectable one is always marked unselected, even if it was not in the container; a
     * notification is sent only when something was removed.
     */
    public void remove(Selectable selection) {
        boolean removedSomething = false;
        if (selection instanceof Selectable3D) {
            Selectable3D selectable3D = (Selectable3D) selection;
            if (selectable3D.isSelectable()) {
                removedSomething = selected3Ds.removeObserver(selectable3D);
                selectable3D.setSelected(false);
            }
        } else if (selection instanceof Selectable2D) {
            // The Selectable2D is cast to Thing2D because the 2D container holds Thing2D.
            removedSomething = thing2DSelections.removeObserver((Thing2D) selection);
        }

        if (removedSomething) {
            notifier.onSelectionChangedNotification();
        }
    }

    /**
     * Notifies on every non-null call, even when the item was already selected.
     */
    public void addThing2D(Thing2D selection) {
        if (null != selection) {
            thing2DSelections.addObserver(selection);
            notifier.onSelectionChangedNotification();
        }
    }

    /**
     * Sends exactly one notification for the whole list, even when it is empty or every item was
     * rejected by add.
     */
    public void addSelection3Ds(List<? extends Selectable3D> selections) {
        selections.forEach(sel -> add(sel));
        notifier.onSelectionChangedNotification();
    }

    @Override
    public Optional<Selectable3D> getPossiblySelected3D() {
        return possiblySelected3D.getObserver();
    }

    private void setPossiblySelected3D(Selectable3D possiblySelected3D) {
        this.possiblySelected3D.setObserver(possiblySelected3D);
    }

    //only return true if something was actually cleared.
    public boolean clearScreenThingSelections() {
        if (clearScreenThingSelectionsQuitely()) {
            notifier.onSelectionChangedNotification();
            return true;
        }
        return false;
    }

    //only return true if something was actually cleared.
    public boolean clearScreenThingSelectionsQuitely() {
        List<ScreenSelectable3D> screenThings = screenThingSelections.getObservers();
        if (!screenThings.isEmpty()) {
            screenThings.stream()
                    .filter(Selectable3D.class::isInstance)
                    .map(Selectable3D.class::cast)
                    .forEach(selection -> selection.setSelected(false));
            screenThingSelections.clearObservers();
            return true;
        }
        return false;
    }

    /**
     * Marks the item selected even if it is already present; containsObservee prevents a second
     * entry. Nothing is sent to the notifier.
     */
    public void addScreenSelection(ScreenSelectable3D selection) {
        if (null != selection) {
            selection.setSelected(true);
            if (!screenThingSelections.containsObservee(selection)) {
                screenThingSelections.addObserver(selection);
            }
        }
    }

    @Override
    public Optional<ScreenSelectable3D> getPossiblySelectedScreenThing() {
        return possiblySelectedScreenThing.getObserver();
    }

    private void setPossiblySelectedScreenThing(ScreenSelectable3D possiblySelectedScreenThing) {
        this.possiblySelectedScreenThing.setObserver(possiblySelectedScreenThing);
    }

    @Override
    public Collection<ScreenSelectable3D> getScreenThingSelections() {
        return new ArrayList<>(screenThingSelections.getObservers());
    }

    public boolean hasScreenThingSelections() {
        return !screenThingSelections.getObservers().isEmpty();
    }

    /**
     * Returns the live array, so its contents change with later mouse updates.
     */
    @Override
    public int[] getCurrentMousePosition() {
        return currentMousePosition;
    }

    public int[] getLastMousePosition() {
        return lastMousePosition;
    }

    @Override
    public double[] getCurrentObjectPosition() {
        return currentObjectPosition;
    }

    /**
     * Computed from the current and last arrays on each call, so it reflects only the most recent
     * updateMousePosition.
     */
    @Override
    public int[] getMousePositionDelta() {
        return VecMath.subtract(currentMousePosition, lastMousePosition);
    }

    @Override
    public double[] getLastObjectPosition() {
        return lastObjectPosition;
    }

    /**
     * Depends on updateWorldPositions having shifted current into last before storing the new
     * position.
     */
    @Override
    public double[] getObjectPositionDelta() {
        return VecMath.subtract(currentObjectPosition, lastObjectPosition);
    }

    @Override
    public double[] getCurrentFacePosition() {
        return currentFacePosition;
    }

    public double[] getLastFacePosition() {
        return lastFacePosition;
    }

    /**
     * Meaningful only when updateWorldPositions ran before updateHovered in the same update.
     */
    @Override
    public double[] getFacePositionDelta() {
        return VecMath.subtract(currentFacePosition, lastFacePosition);
    }

    @Override
    public Optional<Selectable> getHoverThing() {
        if (hovered.getObserver().isPresent()) {
            return Optional.of(hovered.getObserver().get());
        }
        return Optional.empty();
    }

    @Override
    public Solid.EDGE_TYPE getHoverSolidEdge() {
        if (getHoverThing().isPresent() && getHoverThing().get() instanceof ThickFace && hoverSurface.observerExists()) {
            return calcCorrectSolidEdge(hoverSurface.getObserver().get());
        }
        return hoverSolidEdge;
    }

    /**
     * A planar surface whose average normal is the negative Z vector maps to BOTTOM and one whose
     * normal is the positive Z vector maps to TOP; any other surface falls back to the stored
     * edge.
     */
    private Solid.EDGE_TYPE calcCorrectSolidEdge(GLSurface surface) {
        if (surface.isPlanar()) {
            if (VecMath.isNegZVector(surface.averageNormal())) {
                return Solid.EDGE_TYPE.BOTTOM;
            } else if (VecMath.isZVector(surface.averageNormal())) {
                return Solid.EDGE_TYPE.TOP;
            }
        }
        return hoverSolidEdge;
    }

    public void setHoverSolidEdge(Solid.EDGE_TYPE hoverSolidEdge) {
        this.hoverSolidEdge = hoverSolidEdge;
    }

    @Override
    public void addHoverObjectChangedListener(HoverObjectChangedListener statusBar) {
    }

    @Override
    public Optional<? extends Selectable> getTopHover() {
        return Optional.empty();
    }

    @Override
    public void check(double[] uncorrectedMousePos) {
    }

    @Override
    public void setIncludeSnapPts(boolean drawsSnapPts) {
    }

    @Override
    public void draw(Graphics2D g2) {
    }

    @Override
    public void dispose() {
        taskScheduler.shutDown();
        selected3Ds.clearObservers();
        hovered.clearObserver();
        hoverSolidEdge = null;
        possiblySelected3D.clearObserver();
        screenThingSelections.clearObservers();
        possiblySelectedScreenThing.clearObserver();
        thing2DSelections.clearObservers();
        possiblySelectedThing2D.clearObserver();
    }

    private void setPossiblySelectedThing2D(Thing2D thing2D) {
        this.possiblySelectedThing2D.setObserver(thing2D);
    }

    /**
     * Returns the live container rather than a copy, unlike getSelected3Ds.
     */
    public WeakObservers<Thing2D> getThing2DSelections() {
        return thing2DSelections;
    }

    public WeakObserver<Thing2D> getPossiblySelectedThing2D() {
        return possiblySelectedThing2D;
    }

    /**
     * Returns the live set, so changes a caller makes to it affect what setPossiblySelected will
     * stage.
     */
    public Set<Selectable3D> getNonSelectable3Ds() {
        return nonSelectable3Ds;
    }

    /**
     * Empties the set before adding, so only the given objects stay excluded.
     */
    public void setNonSelectableSolids(Collection<? extends Selectable3D> nonSelectable3Ds) {
        this.clearNonSelectable3Ds();
        this.addNonSelectable3Ds(nonSelectable3Ds);
    }

    /**
     * Consumes the stream, so it cannot be reused afterward.
     */
    public void setNonSelectable3Ds(Stream<Selectable3D> nonSelectable3Ds) {
        this.clearNonSelectable3Ds();
        nonSelectable3Ds.forEach(this::addNonSelectable3D);
    }

    /**
     * Null entries are skipped; duplicates collapse because the store is a HashSet.
     */
    public void addNonSelectable3D(Selectable3D nonSelectable3D) {
        if (null != nonSelectable3D) {
            nonSelectable3Ds.add(nonSelectable3D);
        }
    }

    public void addNonSelectable3Ds(Collection<? extends Selectable3D> nonSelectable3Ds) {
        nonSelectable3Ds.forEach(this::addNonSelectable3D);
    }

    public void clearNonSelectable3Ds() {
        nonSelectable3Ds.clear();
    }

    public boolean isNonSelectable3D(Selectable3D selectable) {
        return nonSelectable3Ds.contains(selectable);
    }

}
