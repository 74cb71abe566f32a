package com.melrivel.space;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.SolidEdgeTypeStruct;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.dimensionedviews.IsDimensionedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class Subspace2DBuilder {

    public static Plane2D makeEditorFrontOnPlane2DForBend(Seam seam, PathBend bend, Solid.EDGE_TYPE edgeType) {
        List<Transform3D> transforms;
        double[] normal;

        // Only when the bend is the seam's parent are the child's normal and the seam's
        // orientation transforms used; otherwise the parent's normal is used as it is, with no
        // transforms.
        if (seam.isParent(bend)) {
            transforms = seam.getOrientationTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
            normal = ((ThickFace) seam.getChild()).getNormalVector(edgeType);
        } else {
            transforms = new ArrayList<>();
            normal = ((ThickFace) seam.getParent()).getNormalVector(edgeType);
        }
        double [] frontUpDir = new double[] {0.0, 1.0, 0.0};
        // The normal and the up direction are both passed through the same transforms, so they
        // stay in one frame before the cross product.
        for (Transform3D transform : transforms) {
            normal = transform.applyToVector(normal);
            frontUpDir = transform.applyToVector(frontUpDir);
        }
        final double[] frontLeftDir;
        // The cross product order is swapped for BOTTOM, so the bottom view's left axis points the
        // other way and the view is mirrored as seen from below.
        if (edgeType == Solid.EDGE_TYPE.BOTTOM) {
            frontLeftDir = VecMath.cross(normal, frontUpDir);
        } else {
            frontLeftDir = VecMath.cross(frontUpDir, normal);
        }
        return new Plane2D(frontLeftDir,frontUpDir);
    }

    /**
     * builds a 2D subspace relative to an assembly up direction of the face view direction for the given edge type of the given face.
     * The subspace vector [0, 1] is the face up direction; the vector [1, 0] is derived from the up direction and the
     * normal, with the cross product order reversed for the BOTTOM view.
     * @param face the face in the assembly whose features are described by the subspace
     * @param edgeType the desired view (TOP, BOTTOM, SIDE) for the given face.
     * @return 2D subspace in the assembly view coordinates for this face.
     */
    public static Subspace2D makeSubspace2DForFaceInAssemblyViewCoords(ThickFace face, Solid.EDGE_TYPE edgeType)
    {
        // The up axis starts as a 3D vector and is only changed when the face has a parent
        // assembly; without an assembly it stays in the face frame, as does the normal.
        double[] upAxis = new double[] { 0.0, 1.0, 0.0 };
        Optional<Assembly> a = face.getParentAssembly();

        if (a.isPresent()) {
            // Up and normal are both taken into the assembly frame so the cross product below
            // mixes vectors from the same frame.
            upAxis = face.getCoordinateTransformerD().getOrientationRelativeTo(upAxis, a.get(), Connectable.CONNECTION_TYPE.AS_IS, true);
        }

        double[] normal = face.getNormalVector(edgeType);
        if (a.isPresent()) {
            normal = face.getCoordinateTransformerD().getOrientationRelativeTo(normal, a.get(), Connectable.CONNECTION_TYPE.AS_IS, true);
        }

        final double[] leftAxis;
        if (edgeType == Solid.EDGE_TYPE.BOTTOM) {
            leftAxis = VecMath.cross(normal, upAxis);
        } else {
            leftAxis = VecMath.cross(upAxis, normal);
        }
        return new Subspace2D(leftAxis, upAxis);
    }

    /** Returns a plane embedded in 3D built from the face normal and the face up-direction, both expressed
     * in the coordinates of the face's parent assembly when it has one.
     *
     * @param face the face whose plane is built
     * @param onBottom if true, use the BOTTOM view of the face; else, the TOP view.
     * @return the plane in the assembly view coordinates for this face.
     */
    public static Plane2D makePlane2DForFaceInAssemblyViewCoords(ThickFace face, boolean onBottom)
    {
        return makePlane2DForFaceInAssemblyViewCoords(face, onBottom ? Solid.EDGE_TYPE.BOTTOM : Solid.EDGE_TYPE.TOP);
    }

    public static Plane2D makePlane2DForFaceInAssemblyViewCoords(ThickFace face, Solid.EDGE_TYPE edgeType)
    {
        double[] upDir = new double[] { 0.0, 1.0, 0.0 };
        Optional<Assembly> a = face.getParentAssembly();

        if (a.isPresent()) {
            upDir = face.getCoordinateTransformerD().getOrientationRelativeTo(upDir, a.get(), Connectable.CONNECTION_TYPE.AS_IS, true);
        }

        double[] normal = face.getNormalVector(edgeType);
        if (a.isPresent()) {
            normal = face.getCoordinateTransformerD().getOrientationRelativeTo(normal, a.get(), Connectable.CONNECTION_TYPE.AS_IS, true);
        }
        return Plane2D.makePlane(normal, upDir);
    }

    /**
     * Builds a plane for each face for each of the BOTTOM, TOP and SIDE views, keyed by face and
     * view.
     */
    public static Map<SolidEdgeTypeStruct, Plane2D> makePlane2DForFacesInAssemblyViewCoords(Part part) {

        Map<SolidEdgeTypeStruct, Plane2D> solidEdgeTypeToPlaneMap = new HashMap<>();
        for (ThickFace f : ThingExplorer.getFaces(part)) {
            addPlane(solidEdgeTypeToPlaneMap, f, Solid.EDGE_TYPE.BOTTOM);
            addPlane(solidEdgeTypeToPlaneMap, f, Solid.EDGE_TYPE.TOP);
            addPlane(solidEdgeTypeToPlaneMap, f, Solid.EDGE_TYPE.SIDE);
        }
        return solidEdgeTypeToPlaneMap;
    }

    private static void addPlane(Map<SolidEdgeTypeStruct, Plane2D> solidEdgeTypeToPlaneMap, ThickFace f, Solid.EDGE_TYPE edgeType) {
        SolidEdgeTypeStruct solidEdgeTypeStruct = new SolidEdgeTypeStruct(f, edgeType);
        // If a face and view pair is already in the map, the first plane built for it is kept.
        if (!solidEdgeTypeToPlaneMap.containsKey(solidEdgeTypeStruct)) {
            solidEdgeTypeToPlaneMap.put(solidEdgeTypeStruct, Subspace2DBuilder.makePlane2DForFaceInAssemblyViewCoords(f, edgeType));
        }
    }

    public static Plane2D makePlane2DForDimensionedView(IsDimensionedView dimensionedView) {
        double[] upAxis = dimensionedView.getUpDir();
        double[] normal = dimensionedView.getNormal();
        // Always uses up cross normal, with no BOTTOM reversal, unlike the face builders.
        double[] leftAxis = VecMath.cross(upAxis, normal);
        return new Plane2D(leftAxis, upAxis);
    }
}
