/*
 * Tracks what the mouse hovers over in a GL editor view, which items are candidates for selection,
 * and which are selected, and reports changes through an action notifier. A hover check reads the
 * mouse position and first tests screen-space things against their screen bounds. If none contains
 * the pointer, it matches the picked pixel colour against the rendered graphics components to find
 * a surface and its 3D parent. setPossiblySelected records a candidate, addPossibleSelection
 * promotes it into the selected sets, and setSelectedObjects can replace those sets wholesale.
 * Current and previous mouse, world and face positions are kept side by side so callers can read
 * movement deltas between hover checks.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.IDisposable;
import com.melrivel.config.Config;
import com.melrivel.space.VecMath;
import com.melrivel.things.ScreenSelectable3D;
import com.melrivel.things.Selectable;
import com.melrivel.things.Selectable3D;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.components.OpenGLGraphicsComponent;
import com.melrivel.things.solids.SnapPt3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.svg.TaskScheduler;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.WeakObservers;
import com.melrivel.utils.collections.ListHelpers;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.ISelectionManager;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;
import com.melrivel.viewer3D.modular.editor.Editor3D;

import java.awt.Color;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GLSelectionManager implements ISelectionManager, IHover, IDisposable {

    private final ActionEventNotifier notifier;
    /**
     * Holder for the single item under the mouse. setHoverThing is the only method here that fills
     * it, and it keeps that item's hovered flag in step.
     */
    private WeakObserver<Selectable3D> hovered = new WeakObserver<>();
    /**
     * Candidate for selection recorded by setPossiblySelected; addPossibleSelection either moves
     * it into selected3Ds or drops it.
     */
    private WeakObserver<Selectable3D> possiblySelected3D = new WeakObserver<>();
    private WeakObserver<GLSurface> hoverSurface = new WeakObserver<>();

    /**
     * Confirmed 3D selections. add and addScreenSelection set each item's selected flag, while
     * setSelectedObjectsQuietly fills the container without touching any flags.
     */
    private final WeakObservers<Selectable3D> selected3Ds = new WeakObservers<>();
    /**
     * Items that setPossiblySelected refuses as candidates. Membership depends on the items'
     * equals and hashCode, and add does not consult this set.
     */
    private final Set<Selectable3D> nonSelectable3Ds = new HashSet<>();

    /**
     * Edge category from the last colour match; getHoverSolidEdge may override it for planar faces
     * facing straight up or down.
     */
    private Solid.EDGE_TYPE hoverSolidEdge = null;

    /**
     * Selected screen-space things. These are also Selectable3D, since getSelected returns them
     * under that type.
     */
    private final WeakObservers<ScreenSelectable3D> screenThingSelections = new WeakObservers<>();
    private WeakObserver<ScreenSelectable3D> possiblySelectedScreenThing = new WeakObserver<>();

    /**
     * Selected 2D things. They are not part of getAllSelections, but setSelectedObjects counts
     * them when it compares IDs.
     */
    private final WeakObservers<Thing2D> thing2DSelections = new WeakObservers<>();
    private WeakObserver<Thing2D> possiblySelectedThing2D = new WeakObserver<>();

    /**
     * Each current array is copied into its last partner before being overwritten, so current
     * minus last gives the change since the previous update. The getters return these arrays by
     * reference, so a caller must copy one to keep its value past the next hover check.
     */
    private final double[] currentObjectPosition = new double[3];
    private final int[] currentMousePosition = new int[2];
    private final double[] currentFacePosition = new double[3];
    private final double[] lastObjectPosition = new double[3];
    private final int[] lastMousePosition = new int[2];
    private final double[] lastFacePosition = new double[3];

    /**
     * Created per manager and shut down in dispose.
     */
    private final TaskScheduler taskScheduler;

    public GLSelectionManager(ActionEventNotifier notifier) {
        this.notifier = notifier;
        taskScheduler = new TaskScheduler();
    }

    /**
     * pixelColor is compared with the background colour and with the components' fill colours; on
     * a hit, modelPosition becomes the current object position.
     */
    public void checkHover(Editor3D canvas, Color pixelColor, double[] modelPosition) {
        runHoverCheck(canvas, pixelColor, modelPosition);
    }

    private void runHoverCheck(Editor3D editor3D, Color pixelColor, double[] modelPosition) throws HeadlessException {
        // getMousePosition yields null when the pointer is outside the canvas, and then no
        // position or hover state changes.
        Point b = editor3D.getCanvas().getMousePosition();
        if (null!= b) { // mouse is over canvas
            final int mouseX = b.x;
            final int mouseY = b.y;

            // The previous mouse sample is saved on every check made with the pointer over the
            // canvas, even when nothing is hovered, so getMousePositionDelta measures movement
            // between consecutive checks.
            lastMousePosition[0] = currentMousePosition[0];
            lastMousePosition[1] = currentMousePosition[1];

            currentMousePosition[0] = mouseX;
            currentMousePosition[1] = mouseY;

            // Without a thing to render, only the mouse positions are updated. Screen-space things
            // take priority, and colour picking runs only when none of them contains the pointer.
            if (editor3D.getThing3DToRender().isPresent()) {
                if (!checkHoverScreenThings(editor3D)) {
                    checkHover(editor3D.getRenderer().getGLInstance().getRenderedGraphicComponents(),
                            editor3D.getThing3DToRender().get(),
                            pixelColor,
                            modelPosition);
                }
            }
        }
    }

    /**
     * Hovers the first drawn screen-selectable thing whose screen bounds contain the pointer and
     * returns true. When none match it returns false and leaves the hover alone, so colour picking
     * can decide it. Things are visited in the iteration order of the rendered component set, so
     * this code does not fix which of two overlapping things wins.
     */
    private boolean checkHoverScreenThings(Editor3D editor3D) {
        List<ScreenSelectable3D> selectable3Ds = new ArrayList<>();
        final Set<OpenGLGraphicsComponent> graphicsComponents = editor3D.getRenderer().getGLInstance().getRenderedGraphicComponents();
        graphicsComponents
                .stream()
                .filter((graphicComponent) -> graphicComponent.getThing() instanceof ScreenSelectable3D)
                .map( graphics -> (ScreenSelectable3D)graphics.getThing())
                .forEachOrdered((screenSelectable3D) -> {
            selectable3Ds.add(screenSelectable3D);

        });
        for (ScreenSelectable3D selectable3D : selectable3Ds) {
            // Things the draw options hide are skipped, so an undrawn marker cannot catch the
            // pointer.
            if (editor3D.getGLDrawOptions().doDraw((Thing3D) selectable3D)) {
                // The y coordinate is flipped to count up from the bottom of the canvas: on a
                // canvas 600 pixels high with the mouse at y = 100, the point tested is y = 500.
                if (contains(
                        selectable3D.getScreenBounds(),
                        currentMousePosition[0],
                        editor3D.getCanvas().getHeight() - currentMousePosition[1])) {
                    setHoverThing(selectable3D);
                    return true;
                }
            }
        }
        return false;
    }

    public boolean contains(Rectangle2D rect, double x, double y) {
        double x0 = rect.getX();
        double y0 = rect.getY();
        double rectH = rect.getHeight();
        double rectW = rect.getWidth();
        if (rectH > 0 && rectW > 0) {
            // Half-open test: for rect (10, 20, 30, 40), the point (10, 20) is inside but (40, 20)
            // is outside, because x must be below 10 + 30.
            return x >= x0 &&
                    y >= y0 &&
                    x < x0 + rect.getWidth() &&
                    y < y0 + rect.getHeight();
        } else {
            // With a negative height, y must lie at or below y0 and above y0 + height, so the box
            // runs downward from y0. A zero height matches nothing here.
            return x >= x0 && y <= y0 && x < (x0 + rectW) && y > (y0 + rectH);
        }
    }

    private void checkHover(Set<OpenGLGraphicsComponent> graphicsComponents, Thing3D topThingToRender, Color color, double[] worldPosition) {
        // A background-coloured pixel means empty space, so hover and edge are cleared.
        // hoverSurface keeps its value, but getHoverSolidEdge only reads it while something is
        // hovered.
        if (!Config.Instance().getBackgroundColor().equals(color)) {
            processHits(graphicsComponents, topThingToRender, color, worldPosition);
        } else {
            setHoverThing(null);
            setHoverSolidEdge(null);
        }
    }

    /**
     * Shifts the current world and face positions into the last slots, stores the new world
     * position, then scans for a component whose solid fill matches the colour. If no component
     * matches, hover thing, surface and edge keep their previous values, but the position history
     * has still advanced.
     */
    private void processHits(Set<OpenGLGraphicsComponent> graphicsComponents, Thing3D topThingToRender, Color color, double[] worldPosition) {
        lastObjectPosition[0] = currentObjectPosition[0];
        lastObjectPosition[1] = currentObjectPosition[1];
        lastObjectPosition[2] = currentObjectPosition[2];

        lastFacePosition[0] = currentFacePosition[0];
        lastFacePosition[1] = currentFacePosition[1];
        lastFacePosition[2] = currentFacePosition[2];

        currentObjectPosition[0] = worldPosition[0];
        currentObjectPosition[1] = worldPosition[1];
        currentObjectPosition[2] = worldPosition[2];

        for (OpenGLGraphicsComponent graphicComponent : graphicsComponents) {
            Optional<Solid.EDGE_TYPE> oEdgeType = graphicComponent.findSolidFillEdgeMatch(color);

            if (oEdgeType.isPresent()) {
                setHoverSolidEdge(oEdgeType.get());

                // If no selectable surface has this colour, orElse(null) empties hoverSurface, and
                // the hover set below becomes null as well.
                hoverSurface.setObserver(graphicComponent.findSelectableSurfWith(color).orElse(null));

                // Only a surface whose parent is a Selectable3D yields a hover thing; any other
                // parent clears the hover.
                Selectable3D thing3d = hoverSurface.getObserver()
                        .map(GLSurface::getParent)
                        .filter(Selectable3D.class::isInstance)
                        .map(Selectable3D.class::cast)
                        .orElse(null);
                setHoverThing(thing3d);
                // The face position is the hit point in the hovered thing's own coordinates. When
                // no thing is found it is not written, so current and last face positions are
                // equal and getFacePositionDelta returns zeros.
                if(null!=thing3d) {
                    double[] facePosition = topThingToRender
                            .getCoordinateTransformerD()
                            .getLocationRelativeTo(worldPosition, (Thing3D) thing3d);

                    currentFacePosition[0] = facePosition[0];
                    currentFacePosition[1] = facePosition[1];
                    currentFacePosition[2] = facePosition[2];
                }
                // the first graphic component matching the colour wins
                break;
            }
        }
    }

    /**
     * Acts only on a real change: from nothing to a non-null Selectable3D, or from a hovered item
     * to anything not equal to it, including null. Snap points are shown while hovered and hidden
     * when the hover leaves them. The old item's hovered flag is cleared before the new one's is
     * set, and then one hover-changed notification is sent. A non-3D selectable passed while
     * nothing is hovered is ignored.
     */
    @Override
    public void setHoverThing(Selectable hoverThing) {
        if ((!hovered.observerExists() && hoverThing != null && (hoverThing instanceof Selectable3D)) ||

                (hovered.observerExists() &&
                !hovered.getObserver().get().equals(hoverThing))
                ) {

            if(hoverThing instanceof SnapPt3D) {
                ((SnapPt3D)hoverThing).setVisible(true);
            }
            if(hovered.observerExists()) {
                Selectable3D hoverSelectable3D = hovered.getObserver().get();
                if(hoverSelectable3D instanceof SnapPt3D) {
                    ((SnapPt3D)hoverSelectable3D).setVisible(false);
                }
                hoverSelectable3D.setHovered(false);
            }
            hovered.setObserver((Selectable3D) hoverThing);
            if(hovered.observerExists()) {
                Selectable3D hoverSelectable3D = hovered.getObserver().get();
                hoverSelectable3D.setHovered(true);
            }
            notifier.onHoverObjChangedNotification();
        }
    }

    /**
     * Candidates count as well as confirmed selections, so a single candidate with nothing
     * selected also returns true.
     */
    public boolean has1Selected() {
        return (getAllSelections().size()==1);
    }

    /**
     * Order is candidate screen thing, candidate 3D item, selected 3D items, selected screen
     * things. 2D selections are left out, and an item that is both a candidate and selected
     * appears twice.
     */
    @Override
    public List<Selectable> getAllSelections() {
        ArrayList<Selectable> selections = new ArrayList<>();
        if (possiblySelectedScreenThing.observerExists())
            selections.add(possiblySelectedScreenThing.getObserver().get());
        if (possiblySelected3D.observerExists())
            selections.add(possiblySelected3D.getObserver().get());
        selections.addAll(selected3Ds.getObservers());
        selections.addAll(screenThingSelections.getObservers());
        return selections;
    }

    /**
     * Keeps only the selections that are also Things.
     */
    @Override
    public Stream<Thing> getSelectedThings() {
        return getAllSelections()
                .stream()
                .filter(Thing.class::isInstance)
                .map(Thing.class::cast);
    }

    @Override
    public boolean hasPossibleSelection() {
        return possiblySelectedScreenThing.observerExists() ||
                possiblySelected3D.observerExists();
    }

    @Override
    public final boolean hasSelections() {
        return hasScreenThingSelections() || hasSelection3Ds();
    }

    /**
     * Each clear call notifies on its own when it removed something, so one call can send zero,
     * one or two selection-changed notifications.
     */
    @Override
    public final boolean clearSelections() {
        // Uses non-short-circuit OR so that both 3D and screen selections are cleared on this call.
        return clearSelection3Ds() | clearScreenThingSelections();
    }

    /**
     * The 3D candidate is tried before the screen candidate. It is promoted only if it is still
     * selectable and either nothing is hovered or it is the hovered item, so a candidate the
     * pointer has left is dropped. No notification is sent here.
     */
    @Override
    public final boolean addPossibleSelection() {
        if (possiblySelected3D.observerExists()) {
            Selectable3D selectable3D = possiblySelected3D.getObserver().get();
            if (selectable3D.isSelectable() && (!hovered.observerExists() || hovered.getObserver().get().equals(selectable3D))) {
                add(selectable3D);
                possiblySelected3D.clearObserver();
                return true;
            }
        }
        // Reached when there is no 3D candidate or it was refused; the screen candidate needs no
        // selectable check.
        if (possiblySelectedScreenThing.observerExists()) {
            ScreenSelectable3D selectable = possiblySelectedScreenThing.getObserver().get();
            if (!hovered.observerExists() || hovered.getObserver().get().equals(selectable)) {
                addScreenSelection(selectable);
                possiblySelectedScreenThing.clearObserver();
                return true;
            }
        }
        // Neither candidate was promoted, so both are discarded and a refused candidate does not
        // carry over to the next call.
        possiblySelected3D.clearObserver();
        possiblySelectedScreenThing.clearObserver();
        return false;
    }

    /**
     * Only Selectable3D values are passed on, screen things included, and the other overload
     * routes those to the screen candidate. An empty Optional or any other selectable leaves the
     * candidates unchanged.
     */
    @Override
    public final void setPossiblySelected(Optional<Selectable> selectable) {
        if (selectable.isPresent() && selectable.get() instanceof Selectable3D) {
            setPossiblySelected((Selectable3D) selectable.get());
        }
    }

    /**
     * The ScreenSelectable3D test must stay ahead of the Selectable3D test, because screen things
     * are Selectable3D too and would otherwise become 3D candidates. Setting one kind of candidate
     * leaves the other kinds as they were, and null changes nothing.
     */
    @Override
    public final void setPossiblySelected(Selectable hoverThing) {
        if (null==hoverThing) {
            return;
        }
        boolean possibleSelectionChanged = false;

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
        // A refused 3D item (not selectable, or listed as non-selectable) or an unknown type
        // clears all three candidates.
        if (!possibleSelectionChanged) {
            possiblySelectedScreenThing.clearObserver();
            possiblySelected3D.clearObserver();
            possiblySelectedThing2D.clearObserver();
        }
    }

    /**
     * Transforms the snap point's own origin (0, 0, 0) into the given thing's coordinates, taken
     * as-is. The result is empty unless the hovered item is a snap point.
     */
    @Override
    public final Optional<double[]> getSnapPointLocation(Thing thing) {
        return hovered.getObserver()
                .filter(SnapPt3D.class::isInstance)
                .map(selectable -> (SnapPt3D) selectable)
                .map(snapPt ->
                            snapPt.getCoordinateTransformerD().getLocationRelativeTo(
                                new double[3], thing, Connectable.CONNECTION_TYPE.AS_IS, true));
    }

    /**
     * 3D selections take precedence over screen selections, and "first" follows each container's
     * own order. get() cannot fail because emptiness is checked first; the result is null when
     * nothing is selected.
     */
    @Override
    public final Selectable3D getSelected() {
        if (hasSelection3Ds()) {
            return selected3Ds.getObservers().stream().findFirst().get();
        } else if (hasScreenThingSelections()) {
            return screenThingSelections.getObservers().stream().findFirst().get();
        }
        return null;
    }

    /**
     * Replaces all three containers without notifying and without changing any item's selected
     * flag. Only Solid instances enter the 3D container, so other Selectable3D kinds in the list
     * are dropped from it. An item that matches several types lands in several containers.
     */
    @Override
    public void setSelectedObjectsQuietly(List<Selectable> selectables) {
        selected3Ds.clearObservers();
        selected3Ds.addObservers(selectables.stream()
                .filter(Solid.class::isInstance)
                .map(Solid.class::cast)
                .collect(Collectors.toCollection(HashSet::new)));

        screenThingSelections.clearObservers();
        screenThingSelections.addObservers(selectables.stream()
                .filter(ScreenSelectable3D.class::isInstance)
                .map(ScreenSelectable3D.class::cast)
                .collect(Collectors.toCollection(HashSet::new)));

        thing2DSelections.clearObservers();
        thing2DSelections.addObservers(selectables.stream()
                .filter(Thing2D.class::isInstance)
                .map(Thing2D.class::cast)
                .collect(Collectors.toCollection(HashSet::new)));
    }

    /**
     * Collects IDs before and after the replacement and notifies only when the two lists differ as
     * unordered lists, so re-setting the same items sends nothing. 3D selections that are not
     * Things are left out of the comparison.
     */
    @Override
    public void setSelectedObjects(List<Selectable> selectables) {
        List<String> beforeSelections = new ArrayList<>();
        selected3Ds.streamObservers().filter(Thing.class::isInstance).map(Thing.class::cast).map(Thing::getID).forEach(beforeSelections::add);
        screenThingSelections.streamObservers().map(Selectable::getSelectableID).forEach(beforeSelections::add);
        thing2DSelections.streamObservers().map(Thing::getID).forEach(beforeSelections::add);

        setSelectedObjectsQuietly(selectables);

        List<String> afterSelections = new ArrayList<>();
        selected3Ds.streamObservers().filter(Thing.class::isInstance).map(Thing.class::cast).map(Thing::getID).forEach(afterSelections::add);
        screenThingSelections.streamObservers().map(Selectable::getSelectableID).forEach(afterSelections::add);
        thing2DSelections.streamObservers().map(Thing::getID).forEach(afterSelections::add);

        if (!ListHelpers.unorderEquals(beforeSelections, afterSelections)) {
            notifier.onSelectionChangedNotification();
        }
    }

    public boolean hasSelection3Ds() {
        return !selected3Ds.getObservers().isEmpty();
    }

    /**
     * Both getters return fresh lists, so callers can change them without touching the selection.
     */
    @Override
    public List<Selectable3D> getSelectable3Ds() {
        return new ArrayList<>(selected3Ds.getObservers());
    }

    @Override
    public ArrayList<Selectable3D> getSelected3Ds() {
        return new ArrayList<>(selected3Ds.getObservers());
    }

    public boolean clearSelection3Ds() {
        // Notifies only when something was actually cleared.
        if (clearSelection3DsQuitly()) {
            notifier.onSelectionChangedNotification();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the 3D selections without notifying; true when something was cleared.
     */
    public boolean clearSelection3DsQuitly() {
        // Each item's selected flag is cleared before the container is emptied, so no removed item
        // still reports itself as selected.
        List<Selectable3D> selectionObservees = selected3Ds.getObservers();
        if (!selectionObservees.isEmpty()) {
            selectionObservees.stream()
                    .filter(Selectable3D.class::isInstance)
                    .map(Selectable3D.class::cast)
                    .forEach((selection) -> selection.setSelected(false));

            selected3Ds.clearObservers();
            return true;
        } else {
            return false;
        }
    }

    public void add(Selectable3D selection) {
        // Refuses null and items that are not currently selectable. It does not consult the
        // non-selectable set and sends no notification, leaving that to callers such as
        // addSelection3Ds.
        if (null!=selection && selection.isSelectable()) {
            selected3Ds.addObserver(selection);
            selection.setSelected(true);
        }
    }

    public void remove(List<? extends Selectable> selections) {
        // Each element goes through remove(Selectable), so removing n items can send up to n
        // notifications.
        selections.forEach(this::remove);
    }

    /**
     * Unselects one thing; notifies only when it was selected.
     */
    public void remove(Selectable selection) {
        boolean removedSomething = false;
        // Screen things, being Selectable3D, take this branch. The selected flag is cleared even
        // when the item was not in the container, while an item that reports not selectable keeps
        // both its membership and its flag.
        if (selection instanceof Selectable3D && ((Selectable3D) selection).isSelectable()) {
            removedSomething = selected3Ds.removeObserver((Selectable3D) selection);
            ((Selectable3D) selection).setSelected(false);
        } else if (selection instanceof Thing2D) {
            removedSomething = thing2DSelections.removeObserver((Thing2D) selection);
        }
        if (removedSomething) {
            notifier.onSelectionChangedNotification();
        }
    }

    public void addThing2D(Thing2D selection) {
        if (null!=selection) {
            // Notifies even when the thing was already held.
            thing2DSelections.addObserver(selection);
            notifier.onSelectionChangedNotification();
        }
    }

    public void addSelection3Ds(List<? extends Selectable3D> selections) {
        // Sends one notification for the whole list, even when the list is empty or add refused
        // every item.
        selections.stream().forEach(this::add);
        notifier.onSelectionChangedNotification();
    }

    @Override
    public Optional<Selectable3D> getPossiblySelected3D() {
        return possiblySelected3D.getObserver();
    }

    private void setPossiblySelected3D(Selectable3D possiblySelected3D) {
        this.possiblySelected3D.setObserver(possiblySelected3D);
    }



    public boolean clearScreenThingSelections() {
        List<ScreenSelectable3D> screenThings = screenThingSelections.getObservers();
        // Clears the flags, empties the container and notifies, but only when it held something.
        if (!screenThings.isEmpty()) {
            screenThings.stream()
                    .filter(Selectable3D.class::isInstance)
                    .map(Selectable3D.class::cast)
                        .forEach((selection) -> selection.setSelected(false));

            screenThingSelections.clearObservers();
            notifier.onSelectionChangedNotification();
            return true;
        } else {
            return false;
        }
    }

    public void addScreenSelection(ScreenSelectable3D selection ) {
        if (null!=selection) {
            // The flag is set on every call, but the containsObservee check keeps the item from
            // being added twice. No notification is sent.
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
        return  !screenThingSelections.getObservers().isEmpty();
    }

    /**
     * Mouse positions are canvas pixels with y growing downward; only the screen-bounds test flips
     * y.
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
     * Computed fresh from the shared arrays: last (100, 200) and current (110, 195) give (10, -5).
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
     * Object positions change only on checks that hit a non-background pixel, so this delta spans
     * the last two hits, not the last two checks.
     */
    @Override
    public double[] getObjectPositionDelta() {
        return VecMath.subtract(currentObjectPosition,lastObjectPosition);
    }

    @Override
    public double[] getCurrentFacePosition() {
        return currentFacePosition;
    }

    public double[] getLastFacePosition() {
        return lastFacePosition;
    }

    /**
     * Face positions advance only on hits that found a hovered 3D thing; processHits shows when
     * this delta is zero.
     */
    @Override
    public double[] getFacePositionDelta() {
        return VecMath.subtract(currentFacePosition, lastFacePosition);
    }

    @Override
    public Optional<Selectable> getHoverThing() {
        if (hovered.getObserver().isPresent()) {
            return Optional.of(hovered.getObserver().get());
        } else {
            return Optional.empty();
        }
    }

    /**
     * For a hovered thick face, the edge comes from the hovered surface's orientation rather than
     * from the stored colour match; every other hover returns the stored edge.
     */
    @Override
    public Solid.EDGE_TYPE getHoverSolidEdge() {
        if (getHoverThing().isPresent() && getHoverThing().get() instanceof ThickFace) {
            if (hoverSurface.observerExists()) {
                return calcCorrectSolidEdge(hoverSurface.getObserver().get());
            }
        }
        return hoverSolidEdge;
    }

    private Solid.EDGE_TYPE calcCorrectSolidEdge(GLSurface surface) {
        // A planar surface whose average normal points along -Z counts as BOTTOM and one along +Z
        // as TOP; sloped or non-planar surfaces fall back to the stored edge.
        if(surface.isPlanar()) {
            if(VecMath.isNegZVector(surface.averageNormal())) {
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

    //Implements IDisposable
    @Override
    public void dispose() {
        // Shuts down the scheduler and empties hover, candidates and selections without changing
        // any item's flags or notifying. The non-selectable set and the position arrays keep their
        // contents.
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
        possiblySelectedThing2D.setObserver(thing2D);
    }

    public WeakObservers<Thing2D> getThing2DSelections() {
        // Returns the live container, so changes made through it do not send the notifications
        // that addThing2D and remove send.
        return thing2DSelections;
    }

    public WeakObserver<Thing2D> getPossiblySelectedThing2D() {
        return possiblySelectedThing2D;
    }

    public Set<Selectable3D> getNonSelectable3Ds() {
        // Live set: changes made through it affect the next isNonSelectable3D check.
        return nonSelectable3Ds;
    }

    public void setNonSelectableSolids(Collection<? extends Selectable3D> nonSelectable3Ds) {
        // Replaces rather than merges: the set is emptied first, then every non-null item from the
        // argument is added. The Stream variant below works the same way and consumes the stream.
        clearNonSelectable3Ds();
        addNonSelectable3Ds(nonSelectable3Ds);
    }

    public void setNonSelectable3Ds(Stream<Selectable3D> nonSelectable3Ds) {
        clearNonSelectable3Ds();
        nonSelectable3Ds.forEach(this::addNonSelectable3D);
    }

    public void addNonSelectable3D(Selectable3D nonSelectable3D) {
        if (null!=nonSelectable3D) {
            nonSelectable3Ds.add(nonSelectable3D);
        }
    }

    public void addNonSelectable3Ds(Collection<? extends Selectable3D> nonSelectable3Ds) {
        // The parameter shadows the field. The loop reads the argument, and addNonSelectable3D
        // writes into the field, skipping nulls.
        nonSelectable3Ds.forEach(this::addNonSelectable3D);
    }

    public void clearNonSelectable3Ds() {
        nonSelectable3Ds.clear();
    }

    public boolean isNonSelectable3D(Selectable3D selectable) {
        return nonSelectable3Ds.contains(selectable);
    }
}
