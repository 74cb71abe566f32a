/*
 * Declares the contract that CadVertex, CadEdge, CadWire, CadFace, CadShell, CadSolid,
 * CadCompSolid and CadCompound extend. It covers geometric queries such as centre, bounds, volume,
 * area and point tests, plus boolean operations and transforms that return a CadShape. It also
 * covers orientation through the OpenCascade TopAbs_Orientation type, identifiers and extended
 * data, and typed sets of contained subshapes.
 */
package com.melrivel.cad.model;

import java.util.Optional;
import java.util.LinkedHashSet;
import java.util.List;
import com.melrivel.space.Point3D;
import com.melrivel.geom.twodimensional.AxisAlignedBoundingBox;
import com.melrivel.cad.math.OrientatedBoundingBox;
import org.welvalix.opencascade.jni.TopAbs_Orientation;

import com.melrivel.space.Transform3D;

import java.awt.Color;

public interface CadShape
{

    CadPnt getCenter();

    CadShape reversed();

    TopAbs_Orientation orientation();

    boolean isOrientationForward();

    /**
     * Redeclaring equals and hashCode does not force implementers to override them, as Object's
     * inherited versions already satisfy these signatures.
     */
    @Override
    boolean equals(Object other);

    boolean isSame(Object other);

    @Override
    int hashCode();

    CadShape copy();

    CadShape transform(double[][] transform);

    CadShape transform(Transform3D transform);

    CadShape fuse(CadShape other);

    CadShape common(CadShape other);

    CadShape cut(CadShape other);

    CadShape reverse();

    /**
     * The void one-argument orientation pairs with the no-argument form that returns a
     * TopAbs_Orientation.
     */
    void orientation(TopAbs_Orientation orientation);

    String getGeometryID();

    void setGeometryID(String id);

    CadShape transform(double[] tHeadMat);

    CadShape extrude(double[] vector);

    CadShape fillet(List<CadEdge> edges, double radius);

    Optional<CadShapeExtendedData> findExtendedData();

    void setExtendedData(CadShapeExtendedData data);

    Point3D getCenterP();

    /**
     * Each collection method returns a LinkedHashSet, so results keep insertion order and hold no
     * duplicates under the shapes' equals and hashCode.
     */
    LinkedHashSet<CadFace> getFaces();

    LinkedHashSet<CadEdge> getEdges();

    LinkedHashSet<CadVertex> getVertices();

    LinkedHashSet<CadWire> getWires();

    LinkedHashSet<CadSolid> getSolids();

    LinkedHashSet<CadCompSolid> getCompSolids();

    LinkedHashSet<CadShell> getShells();

    LinkedHashSet<CadCompound> getCompounds();

    LinkedHashSet<CadShape> getDirectChildren();

    boolean overlaps(CadShape otherShape);

    boolean isPointOn(CadPnt pt3d);

    boolean boundsIntersects(CadPnt pt3d);

    boolean boundsIntersects(CadShape otherShape);

    AxisAlignedBoundingBox getBounds();

    AxisAlignedBoundingBox getFastBoundBox();

    OrientatedBoundingBox getOrientatedBoundingBox();

    double volume();

    double surfaceArea();

    CadShape clean();

    String getTopologicalName();

    void setTopologicalName(String topologicalName);
}
