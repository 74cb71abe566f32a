/*
 * Static helpers for the 2D editor that turn drawn things and attachments between face orientation
 * and view orientation, group and ungroup the selection with undo entries, mirror the selection
 * and then check placement, and swap a placeholder footprint for a real thing at the same
 * placement. They also snap a free dimension line's perpendicular point to an axis and read a
 * thing's view or standard-view bounds. Mirroring several things reuses grouping: they are
 * grouped, mirrored as one unit, then ungrouped and each piece checked. No state is kept here;
 * every method works through the editor's selection manager, undo list and root thing.
 */
package com.melrivel.viewer2D.modular.editor.utils;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Face;
import com.melrivel.things.thing2d.PlaceholderFootprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.utils.GroupFactory;
import com.melrivel.things.thing2d.utils.Thing2DGeometryModifier;
import com.melrivel.things.thing2d.visitors.ResetIDsVisitor;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.IEditor2D;
import com.melrivel.viewer2D.modular.editor.actions.Editor2DUtils;
import com.melrivel.viewer2D.modular.editor.coordinates.EditorCoordinateInterrogator;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class EditorPlacementUtils {
    
    /**
     * Undoes the face-to-view turn on the thing's local geometry by rotating by its negative, then
     * reflects per axis as the transform's flips say. A null transform is replaced by one built
     * from the thing's parser. Rotation runs before the reflections, and the order matters because
     * a rotation and a reflection only commute at 0 or 180 degrees.
     */
    public static void doLocalPresentationCorrections(Thing2D thingDrawn, ToViewCoordinateTransform editorFaceTrans) {
        if(editorFaceTrans == null)
            editorFaceTrans = new ToViewCoordinateTransform(thingDrawn.getParser());
        thingDrawn.getLocalGeometryComponent().getLocalGeometryModifier().rotate(-editorFaceTrans.getFaceToViewRotation());
        // flips[0] drives the X reflection and flips[1] the Y reflection.
        boolean[] flips = editorFaceTrans.getFlipsRelativeTo3D();
        if (flips[0]) {
            thingDrawn.getLocalGeometryComponent().getLocalGeometryModifier().reflectX();
        }
        if (flips[1]) {
            thingDrawn.getLocalGeometryComponent().getLocalGeometryModifier().reflectY();
        }
    }
    
    /**
     * presents the attachment oriented to the view
     * @param attach2D
     * @param faceTrans - the view transform for that face
     */
    public static void presentAttachmentOrientedToView(Attachment2D attach2D, ToViewCoordinateTransform faceTrans) {
        // Nothing changes for an attachment with no child, or for a null or identity transform.
        if(null == attach2D || !attach2D.hasChild()) return;
        if(null == faceTrans || faceTrans.isIdentity()) return;
        
        // The face-to-view rotation is added to the attachment's current rotation and wrapped by
        // mod360, e.g. 30 plus 90 gives 120.
        double rotation = Conversions.mod360(attach2D.getDRotCCW() + faceTrans.getFaceToViewRotation(), true);
        boolean[] flips = faceTrans.getFlipsRelativeTo3D();
        
        attach2D.getRotCCW().setValStr(rotation);
        // A flipped axis negates that scale component, which mirrors the child; negating the same
        // component a second time restores it.
        attach2D.getScaleFactor().getX().scale(flips[0] ? -1.0 : 1.0);
        attach2D.getScaleFactor().getY().scale(flips[1] ? -1.0 : 1.0);
    }
    
    /**
     * removes the view orientation from the attachment
     * @param attach2D
     * @param faceTrans - the view transform for that face
     */
    public static void unpresentAttachmentOrientationFromView(Attachment2D attach2D, ToViewCoordinateTransform faceTrans) {
        if(null == attach2D || !attach2D.hasChild()) return;
        if(null == faceTrans || faceTrans.isIdentity()) return;
        
        // Like presentAttachmentOrientedToView but adds the view-to-face rotation. It applies the
        // same flips, and since a second negation cancels the first, calling this after presenting
        // restores the scale factors.
        double rotation = Conversions.mod360(attach2D.getDRotCCW() + faceTrans.getViewToFaceRotation(), true);
        boolean[] flips = faceTrans.getFlipsRelativeTo3D();
        
        attach2D.getRotCCW().setValStr(rotation);
        attach2D.getScaleFactor().getX().scale(flips[0] ? -1.0 : 1.0);
        attach2D.getScaleFactor().getY().scale(flips[1] ? -1.0 : 1.0);
    }
    
    /**
     * presents the attachment oriented to the standard view
     * @param attach2D
     * @param faceTrans - the view transform for that face
     */
    public static void presentAttachmentOrientedToStandardView(Attachment2D attach2D, ToViewCoordinateTransform faceTrans) {
        if(null == attach2D || !attach2D.hasChild()) return;
        if(null == faceTrans || faceTrans.isIdentity()) return;
        
        double rotation = Conversions.mod360(attach2D.getDRotCCW() + faceTrans.getFaceToViewRotation(), true);
        // The flips come from the standard view for the child's side, top or bottom, rather than
        // from the 3D-relative flips.
        boolean[] flips = faceTrans.getFlipsToStandardView(attach2D.getChild().isOnBottom());
        
        attach2D.getRotCCW().setValStr(rotation);
        attach2D.getScaleFactor().getX().scale(flips[0] ? -1.0 : 1.0);
        attach2D.getScaleFactor().getY().scale(flips[1] ? -1.0 : 1.0);
    }
    
    /**
     * removes the standard view orientation from the attachment
     * @param attach2D
     * @param faceTrans - the view transform for that face
     */
    public static void unpresentAttachmentOrientationFromStandardView(Attachment2D attach2D, ToViewCoordinateTransform faceTrans) {
        if(null == attach2D || !attach2D.hasChild()) return;
        if(null == faceTrans || faceTrans.isIdentity()) return;
        
        double rotation = Conversions.mod360(attach2D.getDRotCCW() + faceTrans.getViewToFaceRotation(), true);
        // Uses the same side-dependent standard-view flips as presenting, so the scale negations
        // cancel when both calls are made.
        boolean[] flips = faceTrans.getFlipsToStandardView(attach2D.getChild().isOnBottom());
        
        attach2D.getRotCCW().setValStr(rotation);
        attach2D.getScaleFactor().getX().scale(flips[0] ? -1.0 : 1.0);
        attach2D.getScaleFactor().getY().scale(flips[1] ? -1.0 : 1.0);
    }
    
    /**
     * Groups the selected editor objects in a group and selects the group.
     */
    public static Thing2D doGroupingInEditor(IEditor2D editor) {
        // get all of the selected Thing2Ds in that editor
        Thing2D root = editor.getThing2DToDraw();
        SelectionManager selectionManager = editor.getSelectionManager();
        List<Thing2D> selectedThing2Ds = selectionManager.getSelectedThing2Ds();
        // The group is built under the root being drawn, with the editor's bottom-side flag passed
        // to the factory.
        Thing2D groupedObject = GroupFactory.groupThing2Ds(selectedThing2Ds, root, editor.showingBottom());
        // The undo entry records the new group as added.
        editor.addUndo(groupedObject, UndoItem.UNDO_ACTION_TYPE.ADDED);
        // Clearing first and then adding leaves the group as the only selected object.
        selectionManager.clearSelectionQuietly();
        selectionManager.addSelectedObject(groupedObject);
        return groupedObject;
    }
    
    /**
     * Ungroups every selected thing, records each released child as added for undo, and leaves
     * exactly those children selected. Selection changes along the way are quiet, and listeners
     * are fired once at the end.
     */
    public static List<Thing2D> doUngroupingInEditor(IEditor2D editor) {
        SelectionManager selectionManager = editor.getSelectionManager();
        List<Thing2D> selectedThing2Ds = selectionManager.getSelectedThing2Ds();
        // Each selected thing is unselected before the ungroup call.
        selectedThing2Ds.forEach((selectedThing) -> {
            selectionManager.unselectObjectQuietly(selectedThing);
        });
        List<Thing2D> ungroupedChildren = GroupFactory.ungroupGroups(selectedThing2Ds, false);
        selectionManager.clearSelectionQuietly();
        ungroupedChildren.forEach((ungroupedChild) -> {
            editor.addUndo(ungroupedChild, UndoItem.UNDO_ACTION_TYPE.ADDED);
            selectionManager.addSelectedObjectQuietly(ungroupedChild);
        });
        // A single notification covers the whole batch of quiet selection changes.
        selectionManager.fireSelectionChangedListeners();
        return ungroupedChildren;
    }
    
    /**
     * Exactly one selected thing is mirrored directly; a larger selection is first grouped so it
     * mirrors as one unit, then ungrouped during the check. Returns true when the placement check
     * finds any error.
     */
    public static boolean mirrorSelectedThingsInX(IEditor2D editor) {
        SelectionManager selectionManager = editor.getSelectionManager();
        boolean noUngroupingNeeded = selectionManager.has1SelectedThing2D();
        Thing2D thingToMirror = getThing2DToMirror(editor, noUngroupingNeeded);
        Thing2DGeometryModifier.mirrorX(thingToMirror);

        return doPlacementCheckAfterMirror(editor, thingToMirror, noUngroupingNeeded);
    }
    
    public static boolean mirrorSelectedThingsInY(IEditor2D editor) {
        SelectionManager selectionManager = editor.getSelectionManager();
        boolean noUngroupingNeeded = selectionManager.has1SelectedThing2D();
        Thing2D thingToMirror = getThing2DToMirror(editor, noUngroupingNeeded);
        Thing2DGeometryModifier.mirrorY(thingToMirror);

        return doPlacementCheckAfterMirror(editor, thingToMirror, noUngroupingNeeded);
    }
    
    /**
     * For one thing, only that thing is checked against the drawn root. Otherwise the group is
     * ungrouped through doUngroupingInEditor, which also adds undo entries and reselects the
     * children, and each child is checked on its own.
     */
    private static boolean doPlacementCheckAfterMirror(IEditor2D editor, Thing2D thingToMirror, boolean noUngroupingNeeded) {
        boolean hasPlacementErrors = false;
        if (noUngroupingNeeded) {
            hasPlacementErrors = !Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), thingToMirror, false).isEmpty();
        } else {
            List<Thing2D> ungroupedThings = EditorPlacementUtils.doUngroupingInEditor(editor);
            // The loop does not stop at the first error, so every ungrouped thing gets checked.
            for (Thing2D ungroupedThing : ungroupedThings) {
                DesignCheckResults placementCheck = Thing2DDesignChecker.doPlacementCheckOnOneThing2D(editor.getThing2DToDraw(), ungroupedThing, false);
                if (!placementCheck.isEmpty()) {
                    hasPlacementErrors = true;
                }
            }
        }
        return hasPlacementErrors;
    }
    
    /**
     * Returns the selected thing, or a new group of all selected things, and makes it the only
     * selection.
     */
    private static Thing2D getThing2DToMirror(IEditor2D editor, boolean noUngroupingNeeded) {
        SelectionManager selectionManager = editor.getSelectionManager();
        Thing2D thingToMirror;
        if (noUngroupingNeeded) {
            thingToMirror = selectionManager.getSelectedThing();
        } else {
            thingToMirror = GroupFactory.groupThing2Ds(selectionManager.getSelectedThing2Ds(), editor.getThing2DToDraw(), editor.showingBottom());
        }
        selectionManager.clearSelectionQuietly();
        selectionManager.addSelectedObject(thingToMirror);
        return thingToMirror;
    }

    /**
     * Takes the minimum corner of the thing's view rectangle and converts it to root coordinates
     * through the editor.
     */
    public static double[] getViewMinInRootCoords(Editor editor, Thing2D thingToCheck) {
        Rectangle2D viewRect = thingToCheck.getRelativeBoundaryComponent().getViewRect();
        double[] viewMin = new double[]{viewRect.getMinX(), viewRect.getMinY()};
        return EditorCoordinateInterrogator.convertToRootCoords(editor, viewMin);
    }

    /**
     * Same as getViewMinInRootCoords but for the maximum corner.
     */
    public static double[] getViewMaxInRootCoords(Editor editor, Thing2D thingToCheck) {
        Rectangle2D viewRect = thingToCheck.getRelativeBoundaryComponent().getViewRect();
        double[] viewMax = new double[]{viewRect.getMaxX(), viewRect.getMaxY()};
        return EditorCoordinateInterrogator.convertToRootCoords(editor, viewMax);
    }
    

    /**
     * replaces a placeholder with the passed in Thing2D
     */
    public static void replacePlaceholderWithThing2D(IEditor2D editor, PlaceholderFootprint placeholder, Thing2D replacement) {
        // Order: attach the editor's parser, reset IDs, record the undo, set the layer, copy the
        // placeholder's placement into a new attachment, delete the placeholder and then its
        // parent if any, and finally place the replacement and run the placement check with undo
        // handling.
        Thing2D root = editor.getThing2DToDraw();

        // enable the new parser
        replacement.setParser(editor.getParser(), true);
        ResetIDsVisitor.performOn(replacement);
        // add an undo for the new Thing2D
        editor.addUndo(replacement, UndoItem.UNDO_ACTION_TYPE.ADDED);
        // place the Thing2D in the right layer
        Face f = editor.getFace();
        // The current canvas layer is used only when the editor has a face; otherwise the
        // replacement keeps its own layer.
        if (null != f) {
            replacement.setLayerName(editor.getCanvas().getCurrentLayer());
        }
        // retain the location of the placeholder, give it to the replacement Thing2D
        Attachment2D placeholderAttach = placeholder.getAttach2D();
        double[] loc = placeholderAttach.getDLocation();
        double[] scale = placeholderAttach.getDScaleFactor();
        double rot = placeholderAttach.getDRotCCW();
        // A new attachment is built, since the placeholder and its attachment are deleted below.
        // Location and rotation go into the constructor, and scale and side are copied after.
        Attachment2D replacementAttach = new Attachment2D(loc[0], loc[1], rot, root.getParser());
        replacementAttach.getScaleFactor().getX().setValStr(scale[0]);
        replacementAttach.getScaleFactor().getY().setValStr(scale[1]);
        // set up its attachments
        replacementAttach.setOnSameSide(placeholderAttach.isOnSameSide());
        replacement.setAttach2D(replacementAttach);

        // delete the placeholder
        Editor2DUtils.doDeletion((Editor) editor, placeholder);

        // delete any parent of the placeholder
        Optional<Thing2D> placeholderParent = placeholder.getParentThing();
        if(placeholderParent.isPresent())
        {
            Editor2DUtils.doDeletion((Editor) editor, placeholderParent.get());
        }
        
        // place the replacement thing
        DesignCheckResults designCheckResults = editor.placeAttachment2D(replacementAttach);
        // The placement results decide what happens to the undo entry for the replacement.
        Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, designCheckResults, replacement);
    }
    
    /**
     * Returns a point relative to the line's origin, snapped onto the axis closest to the mouse
     * offset, measured from whichever end of the line is nearer the mouse. A line with no end logs
     * a message and returns (0, 0), as does the case where no axis is found.
     */
    public static double[] snapPerpPtToClosestAxis(FreeDimensionLine dimensionLine, double[] mousePos) {
        if(dimensionLine.getEnd() == null) {
            Logger.getInstance().addEntry("silly", "Can't calculate perpendicular for null dimension lines");
            return new double[]{0, 0};
        }

        double[] u = dimensionLine.getEnd().getPt();
        double[] o = dimensionLine.getAttach2D().getDLocation();
        double[] s, e, w;

        s = VecMath.subtract(mousePos, o);
        // The end point u is stored in the line's own coordinates, so it is converted to root
        // coordinates before measuring the mouse distance.
        e = VecMath.subtract(mousePos, dimensionLine.getCoordinateTransformer().toRoot2DCoords(u));
        
        // Squared lengths keep the same order as true distances without a square root; on a tie
        // the end branch is taken.
        double magS = VecMath.magnitudeSquared(s);
        double magE = VecMath.magnitudeSquared(e);
        
        w = new double[]{0.0, 0.0};
        if (magS < magE) {     // closer to the start - project onto the axis closest to the mouse offset
            double[] closestAxis = EditorPlacementUtils.getClosestAxisToPoint(dimensionLine, s);
            if (null != closestAxis) {
                w = VecMath.project(s, closestAxis);
            }
        } else {        // closer to the end - project onto the closest axis, after subtracting the end point
            // e.g. with u = (10, 0) and the offset less u equal to (0.5, 3), the closest axis is
            // (0, 1) and the projection is (0, 3). Adding (0, u[1]) then leaves (0, 3).
            s = VecMath.subtract(s, u);
            double[] closestAxis = EditorPlacementUtils.getClosestAxisToPoint(dimensionLine, s);
            if (null != closestAxis) {
                w = VecMath.project(s, closestAxis);
                // add back in the component of the end that the projection onto an x or y axis dropped
                if (ScalarMath.isExactlyZero(closestAxis[0])) {
                    w = VecMath.add(w, new double[]{0.0, u[1]});
                } else if (ScalarMath.isExactlyZero(closestAxis[1])) {
                    w = VecMath.add(w, new double[]{u[0], 0.0});
                }
            }
        }
        return w;
    }
    
    /**
     * Near the start, returns the mouse offset from the origin unchanged. Otherwise it projects
     * the end point, in the line's own coordinates, onto the vector from the root-coordinate end
     * to the mouse. A line with no end logs a message and returns (0, 0).
     */
    public static double[] snapPerpPtToSnapPtAxis(FreeDimensionLine dimensionLine, double[] uncorrectedMousePos) {
        if(dimensionLine.getEnd() == null) {
            Logger.getInstance().addEntry("silly", "Can't calculate perpendicular for null dimension lines");
            return new double[]{0,0};
        }

        double[] w;

        double[] origin = dimensionLine.getAttach2D().getDLocation();
        double[] end = dimensionLine.getCoordinateTransformer().toRoot2DCoords(dimensionLine.getEnd().getPt());
        double[] toStart = VecMath.subtract(uncorrectedMousePos, origin);
        double[] toEnd = VecMath.subtract(uncorrectedMousePos, end);

        double magS = VecMath.magnitudeSquared(toStart);
        double magE = VecMath.magnitudeSquared(toEnd);

        if (magS < magE) {
            w = toStart;
        } else {
            w = VecMath.project(dimensionLine.getEnd().getPt(), toEnd);
        }
        return w;
    }
    
    /**
     * Candidates are plus and minus X, plus and minus Y, and both perpendiculars to the end
     * direction. Any candidate parallel to the end direction within Constants.eps is dropped, and
     * the one at the smallest angle to v is returned. Because of the strict less-than, a tie keeps
     * the earlier axis in the list. If no candidate remains the result is null, and callers then
     * fall back to (0, 0).
     */
    private static double[] getClosestAxisToPoint(FreeDimensionLine dimensionLine, double[] v) {
            double[] endDir = VecMath.normalize(dimensionLine.getEnd().getPt());
            // Rotates the end direction a quarter turn counter-clockwise, e.g. (1, 0) becomes (0,
            // 1).
            double[] perpDir = new double[]{-endDir[1], endDir[0]};
            List<double[]> axes = new ArrayList<>();
            axes.add(new double[]{1.0, 0.0});
            axes.add(new double[]{-1.0, 0.0});
            axes.add(new double[]{0.0, 1.0});
            axes.add(new double[]{0.0, -1.0});
            axes.add(perpDir);
            axes.add(VecMath.scale(perpDir, -1));

            // remove any axes that are parallel to endDir
            int idx = axes.size();
            // Walking backwards means a removal never shifts the indices still to be visited.
            while (--idx >= 0) {
                if (VecMath.parallel(axes.get(idx), endDir, Constants.eps)) {
                    axes.remove(idx);
                }
            }
            Double minAngle = Double.MAX_VALUE;
            double[] closestAxis = null;
            double vAngle = VecMath.angle2DDegrees(v);
            for (double[] axis : axes) {
                double axisAngle = VecMath.angle2DDegrees(axis);
                double diffCCW = VecMath.subtractDegreeThetas(axisAngle, vAngle, true);
                double diffCW = VecMath.subtractDegreeThetas(axisAngle, vAngle, false);
                // The smaller of the counter-clockwise and clockwise differences is used, so the
                // direction the angle is measured in makes no difference.
                double angle = Math.min(Math.abs(diffCCW), Math.abs(diffCW));
                if (angle < minAngle) {
                    minAngle = angle;
                    closestAxis = axis;
                }
            }
            return closestAxis;
    }

    /**
     * Each of these getters rebuilds the standard view rectangle for the given transform and side,
     * then reads one bound from it.
     */
    public static double getStandardViewMinX(Thing2D thing, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
        return thing.getRelativeBoundaryComponent().getStandardViewRect(faceTrans, showingBottom).getMinX();
    }
    
    public static double getStandardViewMaxX(Thing2D thing, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
        return thing.getRelativeBoundaryComponent().getStandardViewRect(faceTrans, showingBottom).getMaxX();
    }
    
    public static double getStandardViewMinY(Thing2D thing, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
        return thing.getRelativeBoundaryComponent().getStandardViewRect(faceTrans, showingBottom).getMinY();
    }
    
    public static double getStandardViewMaxY(Thing2D firstThing, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
        return firstThing.getRelativeBoundaryComponent().getStandardViewRect(faceTrans, showingBottom).getMaxY();
    }
    
    public static double getStandardViewCenterX(Thing2D thing, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
        double max = getStandardViewMaxX(thing, faceTrans, showingBottom);
        double min = getStandardViewMinX(thing, faceTrans, showingBottom);
        // Half the distance is added to the minimum, e.g. min 2 and max 8 give a distance of 6 and
        // a center of 5. Each call builds the rectangle twice.
        return min + ScalarMath.distance(max, min) / 2;
    }

    public static double getStandardViewCenterY(Thing2D firstThing, ToViewCoordinateTransform faceTrans, boolean showingBottom) {
        double max = getStandardViewMaxY(firstThing, faceTrans, showingBottom);
        double min = getStandardViewMinY(firstThing, faceTrans, showingBottom);
        // Same midpoint rule as getStandardViewCenterX, applied to Y.
        return min + ScalarMath.distance(max, min) / 2;
    }
}
