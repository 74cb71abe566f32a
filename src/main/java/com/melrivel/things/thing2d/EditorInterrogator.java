/*
 * Answers hit-testing questions for the 2D editor: which selectable object lies under a point,
 * which objects fall near a rectangle, and which movers (draggables) of a selected thing sit under
 * the cursor. A point given relative to the root is passed through each candidate's descendFrom
 * before its shape or boundary is tested. Candidates are filtered by the draw options (board side,
 * creation visibility list), by the selection manager's hoverable rule, and by a
 * bounding-rectangle overlap padded by the snap-point shape size. When several objects match a
 * point, Selectable2DSorter decides which one is reported.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.draggable.Selectable2DSorter;
import com.melrivel.things.thing2d.footprints.SnapPtFootprint;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.utils.RectangleMath;
import com.melrivel.things.thing2d.utils.Thing2DExplorer;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A utility class that figures out whats what in the Editor.
 */
public class EditorInterrogator {

    /**
     * Gathers every hit among the given hoverables plus, when the root itself is drawn, the root's
     * own draggables whose intersection shape contains (x, y); those root draggables are tested
     * with the raw point, not a descended one. The combined list is sorted with Selectable2DSorter
     * and its first element returned, or null when nothing matched.
     */
    public static Selectable2D getTopSelectableContainingPt(Thing2D root, Stream<Selectable2D> hoverables, LayerDrawOptions drawOptions, DisplayManager displayManager, SelectionManager selectionManager, double x, double y, boolean includeSnapPts) {
        List<Selectable2D> movers = hoverables
                .flatMap(hoverable -> getHoverablesContainingPt(root, hoverable, drawOptions, selectionManager, displayManager, x, y).stream())
                .collect(Collectors.toList());
        if (drawOptions.doDraw(root)) {
            Thing2DInterrogator.getRootDraggables(root).forEach(sd -> {
                Shape s = sd.getShapeForIntersection(displayManager);
                if (s.contains(x, y)) {
                    movers.add(sd);
                }
            });
        }
        if (!movers.isEmpty()) {
            Collections.sort(movers, new Selectable2DSorter());
            return movers.get(0);
        }
        return null;
    }

    /**
     * Collecting into a HashSet means candidates that are equal by equals() appear once.
     */
    public static Set<Selectable2D> getNearHoverables(Thing2D root, LayerDrawOptions drawOptions, DisplayManager displayManager, SelectionManager selectionManager, Rectangle2D nearRect, boolean includeSnapPts) {
        return streamNearHoverables(root, drawOptions, displayManager, selectionManager, nearRect, includeSnapPts)
                .collect(Collectors.toCollection(HashSet::new));
    }

    /**
     * Narrows streamHoverables to the things the selection manager reports as hoverable.
     */
    public static Stream<Selectable2D> streamNearHoverables(Thing2D root, LayerDrawOptions drawOptions, DisplayManager displayManager, SelectionManager selectionManager, Rectangle2D nearRect, boolean includeSnapPts) {
        return streamHoverables(root, drawOptions, displayManager, nearRect, includeSnapPts)
                .filter(nearThing -> selectionManager.getKnowsIfThing2DCanBeSelected().isHoverable(nearThing))
                .filter(hoverable -> hoverable instanceof Selectable2D)
                .map(hoverable -> hoverable);
    }

    /**
     * The point is first mapped through hoverable.descendFrom relative to root, and the result is
     * what the shape and boundary tests see.
     */
    private static List<Selectable2D> getHoverablesContainingPt(Thing2D root, Selectable2D hoverable, LayerDrawOptions drawOptions, SelectionManager selectionManager, DisplayManager displayManager, double x, double y) {
        double[] pt = hoverable.descendFrom(new double[]{x, y}, root);
        return getSelectablesContainingPt(drawOptions, displayManager, selectionManager, hoverable, pt);
    }

    /**
     * Candidates come from two sources: non-transient 2D children whose attachments pass the
     * near-rectangle filter and, when includeSnapPts is true, the root's snap points tested the
     * same way. Both are filtered by side and by the creation visibility list. The root itself and
     * SnapPtFootprint instances are dropped at the end, so neither source can return them.
     */
    private static Stream<Selectable2D> streamHoverables(Thing2D root, LayerDrawOptions drawOptions, DisplayManager displayManager, Rectangle2D nearRect, boolean includeSnapPts) {
        Predicate<Attachment2D> nearHoverFilter = getNearHoverObjFilter(root, displayManager, drawOptions, nearRect);

        Stream<Selectable2D> childrenStream = root.streamExistingNonTransientIn2D(nearHoverFilter)
                .filter(child -> sideCheck(child, drawOptions))
                .filter(child -> child.getThingOfInterestVisibilityList().satisfies(drawOptions.creationVisibilityList))
                .map(Selectable2D.class::cast);

        if (includeSnapPts) {
            Stream<Selectable2D> snapPts = root.streamSnapPts()
                    .filter(child -> sideCheck(child, drawOptions))
                    .filter(child -> child.getThingOfInterestVisibilityList().satisfies(drawOptions.creationVisibilityList))
                    .filter(snapPt -> checkIfIntersect(root, snapPt, displayManager, drawOptions, nearRect))
                    .map(Selectable2D.class::cast);

            childrenStream = Stream.concat(
                    childrenStream,
                    snapPts
            );
        }

        return childrenStream
                .filter(f -> f != root)
                .filter(child -> !(child instanceof SnapPtFootprint));
    }

    /**
     * Passes when side checking is off, when the child's bottom flag matches the side being shown,
     * or when its thing of interest lies on both sides. Example: side checking on, bottom shown,
     * child on top and not on both sides, so it is rejected.
     */
    private static boolean sideCheck(Selectable2D child, LayerDrawOptions drawOptions) {
        return !drawOptions.doSideCheck || child.isOnBottom() == drawOptions.isShowingBottom() || PathType.isOnBothSidesWithNullCheck(child.getThing2DOfInterest());
    }

    /**
     * Adapts checkIfIntersect to attachments by testing each attachment's child.
     */
    private static Predicate<Attachment2D> getNearHoverObjFilter(Thing2D root, DisplayManager displayManager, LayerDrawOptions drawOptions, Rectangle2D nearRect) {
        return a -> checkIfIntersect(root, a.getChild(), displayManager, drawOptions, nearRect);
    }

    /**
     * Re-centres a rectangle of nearRect's size on the descended centre point, then delegates to
     * passesRectBoundsCheck. Example: nearRect (0,0,10,4) has centre (5,2); if descending gives
     * (1,1) the tested rect is (-4,-1,10,4).
     */
    private static boolean checkIfIntersect(Thing2D root, Selectable2D child, DisplayManager displayManager, LayerDrawOptions drawOptions, Rectangle2D nearRect) {
        double[] c = new double[]{nearRect.getCenterX(), nearRect.getCenterY()};
        double[] pt = child.descendFrom(c, root);
        double w = nearRect.getWidth();
        double h = nearRect.getHeight();
        Rectangle2D r = new Rectangle2D.Double(pt[0] - w / 2, pt[1] - h / 2, w, h);
        return passesRectBoundsCheck(child, drawOptions, displayManager, r);
    }

    /**
     * Finds all the Selectable2D objects that correspond to the editor point
     * <code>pt</code>. If <code>thingToCheck</code> is selected then the
     * result includes the movers that are attached to it.
     *
     * @param pt editor location as {x, y}
     * @return list of the movers that correspond to the editor point
     */
    public static List<Selectable2D> getSelectablesContainingPt(LayerDrawOptions drawOptions, DisplayManager displayManager, SelectionManager selectionManager, Selectable2D thingToCheck, double[] pt) {
        return getSelectablesContainingPt(drawOptions, displayManager, selectionManager, thingToCheck, pt[0], pt[1]);
    }

    /**
     * t is reported when hoverable and its intersection shape contains the point, or under the
     * boundary-rect fallback below. If t is currently selected, its draggables near the point are
     * appended after it, so one call can return t and its movers.
     */
    private static List<Selectable2D> getSelectablesContainingPt(LayerDrawOptions drawOptions, DisplayManager displayManager, SelectionManager selectionManager, Selectable2D t, double x, double y) {
        List<Selectable2D> movers = new ArrayList<>();
        boolean canAddMover;
        Shape s = t.getShapeForIntersection(displayManager);
        if (!selectionManager.getKnowsIfThing2DCanBeSelected().isHoverable(t)) {
            // This is the section that doesn't allow items in a closed group to be detected
            canAddMover = false;
        } else {
            // The fallback applies only to non-groups whose shape encloses no area, such as a
            // line, which never contains a point; for those the local boundary rect stands in for
            // the shape.
            canAddMover = s.contains(x, y)
                    || (!Thing2DInterrogator.isGroup(t.getThing2DOfInterest())
                    && new Area(s).isEmpty()
                    && t.getThing2DOfInterest().getLocalBoundaryComponent().getRect(drawOptions).contains(x, y)); // This is the section that allows items in a closed group to be selected
        }
        if (canAddMover) {
            movers.add(t);
        }

        // Independent of canAddMover: a selected t contributes its movers under the point even
        // when t itself missed.
        if (selectionManager.hasSelectable(t)) {
            movers.addAll(getDraggablesContainingEditorPt(displayManager, t, x, y));
        }

        return movers;
    }

    /**
     * Turns the point into an eps-by-eps square centred on it so the rectangle-overlap test can be
     * reused for a point.
     */
    private static boolean passesPointBoundsCheck(Thing2D t, LayerDrawOptions drawOptions, DisplayManager displayManager, double x, double y) {
        double eps = Constants.eps;
        return passesRectBoundsCheck(t, drawOptions, displayManager, new Rectangle2D.Double(x - eps / 2, y - eps / 2, eps, eps));
    }

    /**
     * Snap points use the bounds of their displayed intersection shape; anything else uses its
     * local boundary rect grown by half the snap-point shape's width and height on each side.
     * Example: boundary (0,0,10,10) with a 2×2 snap-point shape becomes (-1,-1,12,12).
     */
    private static boolean passesRectBoundsCheck(Selectable2D t, LayerDrawOptions drawOptions, DisplayManager displayManager, Rectangle2D rect) {
        Rectangle2D thingRect;

        if (t instanceof IsSnapPt) {
            thingRect = t.getShapeForIntersection(displayManager).getBounds2D();
        } else {
            Rectangle2D snapPtRect = displayManager.getShapeForSnapPoint().getBounds2D();
            double snapPtHalfWidth = snapPtRect.getWidth() / 2;
            double snapPtHalfheight = snapPtRect.getHeight() / 2;
            thingRect = t.getThing2DOfInterest().getLocalBoundaryComponent().getRect(drawOptions);
            thingRect = new Rectangle2D.Double(thingRect.getX() - snapPtHalfWidth, thingRect.getY() - snapPtHalfheight,
                    thingRect.getWidth() + snapPtRect.getWidth(), thingRect.getHeight() + snapPtRect.getHeight());
        }
        return RectangleMath.doRectsIntersect(thingRect, rect);

    }

    /**
     * Gets all the Thing2D objects that correspond to the editor point
     * (<code>x</code>, <code>y</code>)
     *
     * @param x editor x location
     * @param y editor y location
     * @return list of the Thing2D objects that correspond to the editor point
     */
    public static List<Thing2D> getAllObjectsContainingPt(Editor editor, double x, double y) {
        // Tests the fundamental children of the drawn thing, excluding that thing itself and
        // nulls, and keeps those drawn under the editor's options whose containsPt accepts (x, y);
        // no descendFrom mapping or sorting is applied here.
        Thing2D thingToDraw = editor.getThing2DToDraw();
        return Thing2DExplorer.getFundamentalChildren(thingToDraw).stream()
                .filter(child -> !thingToDraw.equals(child))
                .filter(child -> null != child && child.isDrawn(editor.getDrawOptions()) && child.containsPt(x, y))
                .collect(Collectors.toList());
    }

    /**
     * Returns the movers for this shape that correspond to the given point
     * (<code>x</code>, <code>y</code>)
     *
     * @param x editor x location
     * @param y editor y location
     * @return list of the Selectable2D objects that correspond to the
     * editor point
     */
    private static List<Selectable2D> getDraggablesContainingEditorPt(DisplayManager displayManager, Selectable2D t, double x, double y) {
        // Builds a square one mover wide, converted from pixels to inches and centred on (x, y),
        // and reports each draggable whose non-null intersection shape overlaps it.
        List<Selectable2D> intersectedMovers = new ArrayList<>();
        DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
        double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels) / 2;
        Rectangle2D.Double rect = new Rectangle2D.Double(x - r, y - r, 2 * r, 2 * r);
        Rectangle2D.Double bounds = t.getThing2DOfInterest().getLocalBoundaryComponent().getRect();

        // This limits depends on the size of a mover
        double minimumSize = 3 * resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
        // Movers are searched only when the thing is wider or taller than three mover sizes.
        // Example: with a 0.1 in mover, a 0.25 × 0.2 in thing yields none, while 0.35 × 0.1 in
        // passes because one dimension is enough.
        if (bounds.getWidth() > minimumSize || bounds.getHeight() > minimumSize) {
            for (Selectable2D sel : t.getThing2DOfInterest().getDraggables()) {
                Shape shape = sel.getShapeForIntersection(displayManager);
                if (shape != null && shape.intersects(rect)) {
                    intersectedMovers.add(sel);
                }
            }
        }
        return intersectedMovers;
    }

    /**
     * Uses the drawn thing's metal colour, falling back to the editor's own background when no
     * metal is set.
     */
    public static Color getBackGroundMetalColor(Editor editor) {
        Color backgroundColor;
        if (editor.getThing2DToDraw().getMetal() == null) {
            backgroundColor = editor.getBackground();
        } else {
            backgroundColor = editor.getThing2DToDraw().getMetal().getColor();
        }
        return backgroundColor;
    }

}
