/*
 * Answers questions about Thing2D objects from their PathType, their Attachment2D link to a
 * parent, their geometry component and their coordinate transformer, and one method passes a move
 * notice down the child tree. Many methods read the attachment first and turn a missing attachment
 * or parent into false or an empty Optional. PathType checks compare by identity, so a null type
 * takes specific branches: isAssembly counts it as an assembly, while isSameType matches it only
 * against null. The methods keep no state and need no call order.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.config.AdminPreferenceProvider;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.guice.Guicer;
import com.melrivel.logger.Logger;
import com.melrivel.space.Polygon;
import com.melrivel.space.PolygonModifier;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.DesignerColor;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.IsEditorRootThing2D;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.components.Color2DComponent;
import com.melrivel.things.thing2d.draggable.DraggableOrigin;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.PEMInterrogator;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.paths.Ellipse;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.pathtype.PathType;
import com.melrivel.things.thing2d.patterngroup.PatternGroup;
import com.melrivel.things.thing2d.text2d.Text2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.drawOptions.IDrawOptions;
import com.melrivel.workstations.entities.PartTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalDouble;

public class Thing2DInterrogator {
    /**
     * Maps the unit x and y axes through the thing's transformer and measures the angle from the
     * image of x to the image of y. If that angle is still negative after mod360, the thing counts
     * as reversed, for example when y lands at -90 degrees from x instead of +90.
     */
    public static boolean hasReverseCCWOrientation(Thing2D thing2DToCheck) {
        double[] oneZeroVec = thing2DToCheck.getCoordinate2DTransformer().orientToStandardView2DCoords(new double[]{1, 0}, true);
        double[] zeroOneVec = thing2DToCheck.getCoordinate2DTransformer().orientToStandardView2DCoords(new double[]{0, 1}, true);
        double rawAngle = VecMath.angle2DDegrees(oneZeroVec, zeroOneVec);
        double modAngle = Conversions.mod360(rawAngle, false);

        // The eps tolerance keeps an angle that is only slightly below zero from counting as
        // negative.
        return (ScalarMath.isNegative(modAngle, Constants.eps));
    }

    public static boolean hasEmptyArea(Thing2D thing2DToCheck, IDrawOptions drawOptions) {
        // Things that opt out of the check report false without consulting their geometry.
        if (!thing2DToCheck.isValidForEmptyAreaCheck()) {
            return false;
        }

        return thing2DToCheck.getLocalGeometryComponent().hasEmptyArea(drawOptions);
    }

    public static Optional<double[]> getScaleFactors(Thing2D thing) {
        Attachment2D attachment = thing.getAttach2D();
        if (attachment != null) {
            // Reads the X and Y scale values from the attachment. An unattached thing has no scale
            // and gives an empty result.
            return Optional.of(new double[]{attachment.getScaleFactor().getX().getVal(), attachment.getScaleFactor().getY().getVal()});
        } else {
            return Optional.empty();
        }
    }

    public static OptionalDouble getRotationDoubleVal(Thing2D thing){
        final Attachment2D attach2D = thing.getAttach2D();
        if (null != attach2D) {
            return OptionalDouble.of(attach2D.getDRotCCW());
        } else {
            return OptionalDouble.empty();
        }
    }

    /**
     * Non-template things count as customer-added and FaceFlats never do. A template inherits the
     * answer from its attachment parent, walking up until a non-template or FaceFlats ancestor
     * decides it. A template with no attachment or no parent gives false, while a template
     * attached under a non-template parent gives true.
     */
    public static boolean wasAddedByCustomer(Thing2D thing){
        if (thing instanceof FaceFlats){
            return false;
        }
        if (thing.getDesignTraits().isTemplate()){
            Attachment2D attachment = thing.getAttach2D();
            if (attachment == null) {
                return false;
            } else {
                Thing2D parent = attachment.getParent();
                if (null == parent) {
                    return false;
                } else {
                    return wasAddedByCustomer(attachment.getParent());
                }

            }
        } else {
            return true;
        }
    }

    public static List<double[]> get3DCornersInRootCoords(Thing2D thing, boolean onBottom) {
        // The polygon for the chosen side is converted in place to adjusted root 2D coordinates
        // before its vertices are used.
        Polygon poly = thing.getLocalGeometryComponent().getPolygon(onBottom);
        PolygonModifier.toAdjustedRoot2DCoords(thing, poly);
        if (!onBottom) {
            // For the top side, the z of every vertex is set to the metal thickness before
            // copying, so the returned list carries it. For the bottom side, z stays as the
            // polygon supplied it.
            double thickness = thing.getMetalThickness();
            poly.getVertices().forEach(e -> e[2] = thickness);
        }

        List<double[]> verts = poly.getCopyOfVertices();
        // Drops the closing vertex when the first and last points coincide in 2D within 1e-8, so a
        // square listed as five points with the first repeated returns four corners. Lists of two
        // or fewer points are returned unchanged.
        if (verts.size() > 2) {
            double[] startVert = verts.get(0);
            double[] endVert = verts.get(verts.size() - 1);
            if (VecMath.equal2D(startVert, endVert, 1E-8)) {
                verts.remove(verts.size() - 1);
            }
        }
        return verts;
    }

    public static boolean isNotRestricted(Thing2D t) {
        // Mechanical admins are never restricted. For everyone else, only things that isWIThing
        // rejects pass. The preference provider is fetched from Guicer on each call.
        return (Guicer.make(AdminPreferenceProvider.class).isMechanicalAdmin() || !ThingInterrogator.isWIThing(t));
    }

    public static boolean isGroupIncludingTemplates(Thing2D thing) {
        // Unlike isGroup, this does not exclude templates and has no PatternGroup shortcut.
        boolean ans = isAssembly(thing) && hasNonTransientChildren(thing);
        return ans;
    }

    public static boolean isSameType(Thing2D thing, PathType type) {
        PathType thingType = thing.getType();
        // A null type matches only a null argument. Otherwise the check is reference equality on
        // the enum.
        if (thingType == null) {
            return type == null;
        }

        return thingType == type;
    }

    public static boolean hasDrawObjType(Thing2D thing){
        if (null == thing) {
            return false;
        }
        PathType type = thing.getType();
        return (type != null && (type == PathType.DRAW_OBJ
                || type == PathType.SELECTION_RECT));
    }

    public static boolean isWIType(Thing2D thing){
        // The thing must be non-null here, because getType is called without a guard.
        PathType type = thing.getType();
        return type == PathType.CALLOUT
         || type == PathType.DIMENSION_LINES
         || type == PathType.DIMENSION_TO_BEND
         || type == PathType.TAG
         || type == PathType.GRAIN_DIRECTION
         || type == PathType.BEND_LINE_TEXT;
    }

    public static boolean isGraphicType(Thing2D thing){
        PathType type = thing.getType();
        return type == PathType.GRAPHIC || type == PathType.MANUAL_PROCESS_GRAPHIC;
    }

    public static boolean hasGraphicType(Thing2D thing, ThickFace.SIDE_SEARCH_FLAG flag){
        // The side-search flag is passed through to hasType for both graphic types.
        return thing.hasType(PathType.GRAPHIC, flag) || thing.hasType(PathType.MANUAL_PROCESS_GRAPHIC, flag);
    }

    public static boolean isEphemeral(Thing2D thing){
        PathType type = thing.getType();
        return type != null  && type.isEphemeral();
    }

    public static List<Selectable2D> getRootDraggables(Thing2D thing) {
        // Arrays.asList gives a fixed-size list holding the single origin handle.
        return Arrays.asList(new Selectable2D[]{new DraggableOrigin(thing)});
    }

    public static Optional<Thing2D> getParent2D(Thing2D thing){
        Attachment2D attachment = thing.getAttach2D();
        if (attachment == null) {
            return Optional.empty();
        } else {
            // ofNullable turns an attachment whose parent is null into an empty result.
            return Optional.ofNullable(attachment.getParent());
        }
    }

    public static boolean hasNonTransientChildren(Thing2D thing) {
        // Transient attachments and attachments without a child are ignored, so a thing whose only
        // links are transient is not counted as having children.
        return thing.getAttachment2Ds().stream()
                .anyMatch(e -> (!e.isTransientAttachment() && e.getChild() != null));
    }

    public static boolean isAssembly(Thing2D thing){
        // A null type counts as an assembly, as do the two root marker types whatever their type.
        return (thing.getType() == null
                || thing instanceof IsRootThing2DForDXFExport
                || thing instanceof IsEditorRootThing2D);
    }

    public static boolean hasChildWithID(Thing2D thing, String id){
        // Compares each child's ID from Thing2DExplorer.getAllChildren with equals on the given
        // id.
        return Thing2DExplorer.getAllChildren(thing).stream()
                .map(Thing::getID)
                .anyMatch(id::equals);
    }

    public static boolean isTransient(Thing2D thing) {
        final Attachment2D attach2D = thing.getAttach2D();
        if (null == attach2D) {
            return false;
        }
        return attach2D.isTransientAttachment();
    }

    public static boolean hasAttach2D(Thing2D t) {
        return null != t && null != t.getAttach2D();
    }

    public static boolean isPlacedFromBottom(Thing2D thing){
        // A null thing is treated as placed from the bottom. PEMs use their own placement rule
        // instead of isOnBottom.
        if (null == thing){
            return true;
        }
        if (thing instanceof PEM){
            return PEMInterrogator.isPlacedFromBottom((PEM) thing);
        } else {
            return thing.isOnBottom();
        }
    }

    public static boolean isPEMHole(Circle circle) {
        Attachment2D attach2D = circle.getAttach2D();
        if (null == attach2D) {
            return false;
        }
        // The circle counts as a PEM hole only when its direct attachment parent is a PEM.
        return attach2D.getParent() instanceof PEM;
    }

    /**
     * Every adjusted segment must be an arc, the absolute value of the summed signed sweeps must
     * approximately equal 360, and all radii must approximately equal the first one. Two arcs of
     * 180 with radius 5 pass. Sweeps of 180 and -180 sum to 0 and fail. An empty path also sums to
     * 0 and returns false, so radii.get(0) is never reached on an empty list.
     */
    public static boolean isCircle(CompositePath path) {
        Parser parser = path.getParser();
        Value actualAngle = Value.zero(parser);
        List<Value> radii = new ArrayList<>();
        for (PathSegment segment : path.getAdjustedSegments()) {
            if (!(segment instanceof ArcSegment)) {
                return false;
            }
            ArcSegment arcSegment = (ArcSegment) segment;
            actualAngle = actualAngle.add(arcSegment.getTheta());
            // Each radius is wrapped in a Value with the path's parser so that approxEquals can
            // compare them.
            radii.add(new Value(arcSegment.getRadiusD(false), parser));
        }
        Value circleAngle = new Value(360.0, parser);
        actualAngle = actualAngle.abs();
        if (!actualAngle.approxEquals(circleAngle)) {
            return false;
        }
        return radii.stream().allMatch(radius -> radius.approxEquals(radii.get(0)));
    }

    public static boolean isCircle(Ellipse ellipse) {
        return ellipse.getRadiusX().approxEquals(ellipse.getRadiusY());
    }

    public static boolean isTexturable(Thing2D t) {
        // A thing that does not exist is never texturable. Otherwise, any existing thing from
        // streamExistingIn2D with one of the five listed types is enough.
        if (!t.isExist()) {
            return false;
        }
        List<PathType> types = Arrays.asList(PathType.GRAPHIC,
                PathType.MANUAL_PROCESS_GRAPHIC,
                PathType.TAG,
                PathType.PART_MARKING,
                PathType.MASKING);
        return t.streamExistingIn2D().map(Thing2D::getType).anyMatch(type -> types.contains(type));
    }

    public static boolean isGroup(Thing2D thing) {
        // A PatternGroup is always a group. Other things must be non-template assemblies with at
        // least one non-transient child.
        if (thing instanceof PatternGroup) {
            return true;
        }
        return (!thing.getDesignTraits().isTemplate()
                && isAssembly(thing) && hasNonTransientChildren(thing));
    }

    /**
     * Runs depth-first through the direct children from Thing2DExplorer.getChildren, so a Text2D
     * at any depth clears its parent callout's element paths.
     */
    public static void wasMoved(Thing2D thing){
        //a moved text clears the element paths of its parent callout
        if (thing instanceof Text2D) {
            getParent2D(thing)
                    .filter(Callout.class::isInstance)
                    .map(Callout.class::cast)
                    .ifPresent(Callout::doClearOnCalloutElementPaths);
        }
        List<Thing2D> children = Thing2DExplorer.getChildren(thing);
        children.stream().forEach(Thing2DInterrogator::wasMoved);
    }

    public static boolean isRelativeToVisual(Thing2D thing) {
        // Every non-PathObject thing counts as relative to the visual.
        return !(thing instanceof PathObject);
    }

    public static Optional<ThickFace> getContainingFaceViaAttachment(Thing2D thing) {
        Attachment2D attach2D = thing.getAttach2D();
        if (attach2D != null) {
            if (attach2D.getParent() == null) {
                return Optional.empty();
            } else {
                // The face is taken from the attachment parent, not from the thing itself.
                return Optional.ofNullable(attach2D.getParent().getContainingFace());
            }
        } else {
            return Optional.empty();
        }
    }

    public static Optional<ThingPlanarFace> getContainingPlanarFaceViaAttachment(Thing2D thing) {
        Attachment2D attach2D = thing.getAttach2D();
        if (attach2D != null) {
            if (attach2D.getParent() == null) {
                return Optional.empty();
            } else {
                // Same parent lookup as the ThickFace variant, but asks for the planar face.
                return Optional.ofNullable(attach2D.getParent().getContainingPlanarFace());
            }
        } else {
            return Optional.empty();
        }
    }

    public static Optional<Thing2D> getCloneWithAttach2D(Thing2D thing){
        try {
            // The attachment is cloned separately and set on the copy. A
            // CloneNotSupportedException is logged and yields an empty result.
            Thing2D clonedThing2D = thing.clone();
            Attachment2D attachment = thing.getAttach2D();
            if (null != attachment) {
                clonedThing2D.setAttach2D(attachment.clone());
            }
            return Optional.of(clonedThing2D);
        } catch (CloneNotSupportedException ex) {
            Logger.getInstance().addEntry("silly", ex.getMessage());
            return Optional.empty();
        }
    }

    public static boolean isGreenPartTag(PartTag partTag) {
        final Color2DComponent component = partTag.getColorComponent();
        // A color component decides whenever one is present. The tag text is compared only when
        // there is no component.
        if (null != component) {
            return partTag.getColorComponent().getColor().equals(DesignerColor.GREEN);
        } else {
            return partTag.getText().equals("GREEN");
        }
    }

    public static boolean isRedPartTag(PartTag partTag) {
        final Color2DComponent component = partTag.getColorComponent();
        // Same precedence as isGreenPartTag: the component color first, otherwise the exact text.
        if (null != component) {
            return partTag.getColorComponent().getColor().equals(DesignerColor.RED);
        } else {
            return partTag.getText().equals("RED");
        }
    }

    public static boolean isMasking(Thing2D thing2D) {
        final PathType pathType = thing2D.getType();
        return null != pathType && pathType == PathType.MASKING;
    }
}
