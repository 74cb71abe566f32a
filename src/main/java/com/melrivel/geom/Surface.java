package com.melrivel.geom;

import com.melrivel.geom.threedimensional.EulerAngles;
import com.melrivel.space.bounds.Bounds3D;

import eu.mihosoft.jcsg.Polygon;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A piece of a solid's boundary made of CSG polygons, with the edge graph (boundary loops) they
 * form. The graph is built when first asked for and again after the polygons change.
 */
public abstract class Surface {

    private HashSet<Polygon> polygons = new HashSet<>();
    private EdgeGraph edgeGraph;

    public Surface() {
    }

    public Surface(Collection<Polygon> polygons) {
        // A null collection throws here, since HashSet.addAll rejects null.
        addAllPolygons(polygons);
    }

    /** Copies the polygons, so changing the copy's set leaves this one alone. */
    public Surface(Surface other) {
        addAllPolygons(other.polygons);
    }

    public abstract Surface copy();

    /** The turn that takes the z axis onto this surface's orientation. */
    public abstract EulerAngles getRotation();

    public HashSet<Polygon> getPolygons() {
        // This is the live set. Adding to it directly does not clear the edge graph, so use
        // addAllPolygons to keep them in step.
        return polygons;
    }

    public void setPolygons(HashSet<Polygon> polygons) {
        // Null becomes an empty set. A non-null set is kept as is, not copied, so later changes by
        // the caller reach this surface.
        this.polygons = null == polygons ? new HashSet<>() : polygons;
        // Dropping the graph forces a rebuild from the new polygons on the next request.
        edgeGraph = null;
    }

    public void addAllPolygons(Collection<Polygon> morePolygons) {
        polygons.addAll(morePolygons);
        edgeGraph = null;
    }

    public boolean hasPolygons() {
        return !polygons.isEmpty();
    }

    public Stream<Polygon> streamPolygons() {
        return polygons.stream();
    }

    public EdgeGraph getEdgeGraph() {
        if (null == edgeGraph) {
            edgeGraph = new EdgeGraph();
            // Built from the polygons as they are now and cached until they change.
            edgeGraph.addSurface(this);
        }
        return edgeGraph;
    }

    /** Every vertex position of every polygon. */
    protected List<double[]> getVertexPositions() {
        return polygons.stream()
                .flatMap(poly -> poly.vertices.stream())
                .map(vertex -> new double[]{vertex.pos.x(), vertex.pos.y(), vertex.pos.z()})
                .collect(Collectors.toList());
    }

    /** The box around the polygons, along the axes. */
    public Bounds3D getBounds() {
        return Bounds3D.get3DBounds(getVertexPositions());
    }

    public double[] getCenter() {
        return getBounds().getCenterVector();
    }

    public Double getWidth() {
        // Measured along world x from the axis box. PlanarSurface overrides this to measure in its
        // own plane.
        return getBounds().getMaxPt()[0] - getBounds().getMinPt()[0];
    }

    public Double getHeight() {
        return getBounds().getMaxPt()[1] - getBounds().getMinPt()[1];
    }
}
