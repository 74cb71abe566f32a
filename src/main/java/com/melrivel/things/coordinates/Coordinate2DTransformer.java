/*
 * Converts points between a 2D thing's own frame, its 2D root's frame and face view frames, on top
 * of the 3D conversions inherited from CoordinateTransformerD. Each public method first resolves
 * the watched object through thingRef and goes on only when it is a Thing2D. The root leg comes
 * from getTransformsToRoot2D and is run upward by an AscendCoordinateChanger or downward by a
 * DescendCoordinateChanger. View methods chain that root leg with the thing's
 * ToViewCoordinateTransform: to-view runs the root leg first and from-view runs the view step
 * first, so the two mirror each other in order. Orient methods go through attachment orientation
 * instead of the point transform list.
 */
package com.melrivel.things.coordinates;

import com.melrivel.space.Transform3D;
import com.melrivel.space.coordinatesystem.AscendCoordinateChanger;
import com.melrivel.space.coordinatesystem.DescendCoordinateChanger;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.attachments.AttachmentUtils;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Coordinate conversions for a 2D thing, held weakly, with the 3D ones every thing has; when the
 * thing is gone or is not a Thing2D, most 2D methods hand the input back unchanged.
 */
public class Coordinate2DTransformer extends CoordinateTransformerD {

    public Coordinate2DTransformer(Thing2D transformable) {
        super(transformable);
    }

    /**
     * Builds the thing's transform list to its 2D root and applies it upward; with no Thing2D the
     * list is empty. The result is cut to two entries, so any z value is dropped, and an input
     * shorter than two entries is padded with zeros.
     */
    public double[] toRoot2DCoords(double[] pt) {
        List<Transform3D> transforms = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast)
                .map(Coordinate2DTransformer::getTransformsToRoot2D).orElse(new ArrayList<>());

        return Arrays.copyOf(new AscendCoordinateChanger(transforms).applyTo(pt), 2);
    }

    /**
     * Inverse of toRoot2DCoords: the same transform list is applied downward, and the result is
     * also cut to two entries.
     */
    public double[] fromRoot2DCoords(double[] pt) {
        List<Transform3D> transforms = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast)
                .map(Coordinate2DTransformer::getTransformsToRoot2D).orElse(new ArrayList<>());

        return Arrays.copyOf(new DescendCoordinateChanger(transforms).applyTo(pt), 2);
    }

    /**
     * Three cases decide the chain. No 2D attachment means the thing is the top and needs no
     * transforms. An attachment without a 2D parent uses the thing's own FLAT transforms.
     * Otherwise it uses the FLAT transforms between the thing and its 2D root, or none if that
     * root is null.
     */
    private static List<Transform3D> getTransformsToRoot2D(Thing2D thing) {
        Attachment2D attach2D = thing.getAttach2D();
        if (attach2D == null) { // i.e., at the top
            return new ArrayList<>();
        }
        Thing2D parent = attach2D.getParent();
        if (null == parent) {
            return thing.getTransformsTo(Connectable.CONNECTION_TYPE.FLAT);
        }
        Thing2D root = thing.get2DRoot();
        if (null == root) {
            return new ArrayList<>();
        }
        return thing.getTransformationComponent().getTransformsBetween(root, Connectable.CONNECTION_TYPE.FLAT);
    }
    
    /**
     * Uses AS_IS connection transforms.
     */
    public double[] descendPtFrom(Thing parent, double[] pt) {
        return descendPtFrom(parent, pt, Connectable.CONNECTION_TYPE.AS_IS);
    }
    
    /**
     * Applies the transforms between this thing and parent downward. The input array itself comes
     * back when the thing is missing, is not a Thing2D, or has no 2D attachment. Unlike the root
     * methods, the result is not cut to two entries.
     */
    public double[] descendPtFrom(Thing parent, double pt[], Connectable.CONNECTION_TYPE connection) {
        Optional<Thing2D> thingOp = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast);
        if (!thingOp.isPresent()) {
            return pt;
        }
        Thing2D child = thingOp.get();

        Attachment2D attach2D = child.getAttach2D();
        if (attach2D == null) {
            return pt;
        }

        List<Transform3D> transforms = child.getTransformationComponent().getTransformsBetween(parent, connection);
        return new DescendCoordinateChanger(transforms).applyTo(pt);
    }

    public double[] ascendPtTo(Thing parent, double[] pt) {
        return ascendPtTo(parent, pt, Connectable.CONNECTION_TYPE.AS_IS);
    }

    /**
     * Mirror of descendPtFrom over the same transform list, applied upward; the same cases return
     * pt unchanged.
     */
    public double[] ascendPtTo(Thing parent, double[] pt, Connectable.CONNECTION_TYPE connection) {
        Optional<Thing2D> thingOp = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast);
        if (!thingOp.isPresent()) {
            return pt;
        }
        Thing2D child = thingOp.get();

        Attachment2D attach2D = child.getAttach2D();
        if (attach2D == null) {
            return pt;
        }

        List<Transform3D> transforms = child.getTransformationComponent().getTransformsBetween(parent, connection);
        return new AscendCoordinateChanger(transforms).applyTo(pt);
    }

    /**
     * Hands the orientation to AttachmentUtils.pullThroughAttachmentOrientation instead of using a
     * transform list; with no Thing2D, pt comes back as is.
     */
    public double[] orientToRoot2DCoords(double[] pt) {
        return thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast)
                .map(child -> AttachmentUtils.pullThroughAttachmentOrientation(child, pt)).orElse(pt);
    }

    /**
     * Runs the root leg first, then the face's standard view. A thing with no face transform
     * returns plain root coordinates.
     */
    public double[] toStandardView2DCoords(double[] pt, boolean viewingBottom) {
        Optional<Thing2D> thingOp = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast);
        if (!thingOp.isPresent()) {
            return pt;
        }

        //first rotate information back to flat coordinate system
        pt = toRoot2DCoords(pt);

        //now find the thing and convert that rotation
        Thing2D child = thingOp.get();

        ToViewCoordinateTransform faceTrans = child.getFaceTrans();
        if (null != faceTrans) {
            pt = faceTrans.convertCoordinateFromRootToStandardView(pt, viewingBottom);
        }

        return pt;
    }

    /**
     * Orientation version of toStandardView2DCoords: the root leg uses orientToRoot2DCoords and
     * the face step uses its orient method.
     */
    public double[] orientToStandardView2DCoords(double pt[], boolean viewingBottom) {
        Optional<Thing2D> thingOp = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast);
        if (!thingOp.isPresent()) {
            return pt;
        }

        //first rotate information back to flat coordinate system
        pt = orientToRoot2DCoords(pt);

        //now find the thing and convert that rotation
        Thing2D child = thingOp.get();

        ToViewCoordinateTransform faceTrans = child.getFaceTrans();
        if (null != faceTrans) {
            pt = faceTrans.orientCoordinateFromRootToStandardView(pt, viewingBottom);
        }

        return pt;
    }

    /**
     * Looks up the thing only to fetch its face transform; the two-argument overload does the
     * work.
     */
    public double[] toView2DCoords(double[] pt) {
        Optional<Thing2D> thingOp = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast);
        if (!thingOp.isPresent()) {
            return pt;
        }
        Thing2D child = thingOp.get();
        return toView2DCoords(pt, child.getFaceTrans());
    }

    /**
     * Orients before the thing check. If the thing is gone, orientToRoot2DCoords has already
     * returned pt, so the outcome matches the other early returns.
     */
    public double[] orientToView2DCoords(double[] pt) {
        //first rotate information back to flat coordinate system
        pt = orientToRoot2DCoords(pt);

        //now find the thing and convert that rotation
        Optional<Thing2D> thingOp = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast);
        if (!thingOp.isPresent()) {
            return pt;
        }
        Thing2D child = thingOp.get();

        ToViewCoordinateTransform faceTrans = child.getFaceTrans();
        if (null != faceTrans) {
            pt = faceTrans.orientCoordinateFromRootToView(pt);
        }

        return pt;
    }

    /**
     * Takes the face transform from the caller, so no Thing2D check is made here. If the thing is
     * gone, toRoot2DCoords runs an empty transform list and still cuts the point to two entries.
     */
    public double[] toStandardView2DCoords(double pt[], ToViewCoordinateTransform faceTrans, boolean viewingBottom) {
        //first rotate information back to flat coordinate system
        pt = toRoot2DCoords(pt);

        //now apply the view rotation
        if (null != faceTrans) {
            pt = faceTrans.convertCoordinateFromRootToStandardView(pt, viewingBottom);
        }
        return pt;
    }

    /**
     * Same as the standard-view overload, but converts to the face's current view.
     */
    public double[] toView2DCoords(double pt[], ToViewCoordinateTransform faceTrans) {
        //first rotate information back to flat coordinate system
        pt = toRoot2DCoords(pt);

        //now apply the view rotation
        if (null != faceTrans) {
            pt = faceTrans.convertCoordinateFromRootToView(pt);
        }
        return pt;
    }

    /**
     * Reverses toView2DCoords: it goes from the view to the root through the face transform first,
     * then from the root to this thing, so the result has two entries when the thing exists.
     */
    public double[] fromView2DCoords(double[] pt) {
        Optional<Thing2D> thingOp = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast);
        if (!thingOp.isPresent()) {
            return pt;
        }

        //first un-rotate coordinates from the view to the root thing
        Thing2D child = thingOp.get();

        ToViewCoordinateTransform faceTrans = child.getFaceTrans();
        if (null != faceTrans) {
            pt = faceTrans.convertCoordinateFromViewToRoot(pt);
        }

        //now bring coordinates from the root to this thing's coordinates
        pt = fromRoot2DCoords(pt);
        
        return pt;
    }
    
    /**
     * Converts to 2D root coordinates first. If the root is a FaceFlats whose containing face has
     * an adjusted profile with a 2D attachment, the point is then mapped through that attachment's
     * getLocationFromDirectParent. Any null link in that chain leaves the plain root coordinates.
     */
    public double[] toAdjustedRoot2DCoords(double[] v) {
        v = this.toRoot2DCoords(v);
        
        Optional<Thing2D> thingOp = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast);
        if (!thingOp.isPresent()) {
            return v;
        }
        
        Thing2D child = thingOp.get();
        Thing2D t = child.get2DRoot();

        if (t instanceof FaceFlats) {
            ThickFace f = ((FaceFlats) t).getContainingFace();
            if (f != null) {
                CompositePath adjustedProfile = f.getProfileComponent().getAdjustedProfile();
                if (adjustedProfile != null) {
                    Attachment2D faceAttach = adjustedProfile.getAttach2D();
                    if (faceAttach != null) {
                        v = faceAttach.getLocationFromDirectParent(v);
                    }
                }
            }
        }
        return v;
    }

    /**
     * Maps only the min and max corners of the bounds to root coordinates and keeps the smaller
     * value on each axis, because the mapped corners may come out swapped. Example: corners
     * mapping to (0, 0) and (-4, 2) give (-4, 0). Returns (0, 0) when there is no Thing2D.
     */
    public double[] getLowerLeftCornerInRootCoords() {
        //get lower left point of the bounding rectangle in root coordinates
        Optional<Thing2D> thingOp = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast);
        if (!thingOp.isPresent()) {
            return new double[]{0.0, 0.0};
        }
        Thing2D thing = thingOp.get();

        Rectangle2D rOld = thing.getRectBounds();
        double[] lowerLeftOld = this.toRoot2DCoords(new double[]{rOld.getMinX(), rOld.getMinY()});
        double[] upperRight = this.toRoot2DCoords(new double[]{rOld.getMaxX(), rOld.getMaxY()});

        if (upperRight[0] < lowerLeftOld[0]) {
            lowerLeftOld[0] = upperRight[0];
        }
        if (upperRight[1] < lowerLeftOld[1]) {
            lowerLeftOld[1] = upperRight[1];
        }
        return lowerLeftOld;
    }

    /**
     * Takes the local boundary center into the parent assembly's frame with AS_IS transforms,
     * using the thing's 3D transformer. With no parent assembly the local center is used. The
     * result is padded or cut to three entries, but a missing thing gives a two-entry zero.
     */
    public double[] getCenterInAssemblyCoords() {
        Optional<Thing2D> thingOp = thingRef.getObserver().filter(Thing2D.class::isInstance).map(Thing2D.class::cast);
        if (!thingOp.isPresent()) {
            return new double[]{0.0, 0.0};
        }
        Thing2D thing = thingOp.get();
        double[] c = thing.getLocalBoundaryComponent().getCenter();

        double[] center = thing.getParentAssembly()
                .map(a -> thing.getCoordinateTransformerD().getLocationRelativeTo(c, a, Connectable.CONNECTION_TYPE.AS_IS))
                .orElse(c);
        return Arrays.copyOf(center, 3);
    }
}
