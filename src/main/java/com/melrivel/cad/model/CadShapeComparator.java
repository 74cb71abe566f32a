/*
 * Classifies two shapes as EXACT, SIMILAR or DIFFERENT, going from cheap to costly checks. compare
 * matches bounding boxes, then vertex and edge counts, then looks up each vertex and edge position
 * within Constants.eps; the first failed step hands over to a fallback. compareForSimilar tests
 * whether either shape's vertices all occur in the other before computing a boolean common volume.
 */
package com.melrivel.cad.model;

import com.melrivel.utils.Constants;

import java.util.Set;

public class CadShapeComparator {
    public enum RESULT
    {
        DUPLICATE,
        SIMILAR,
        EXACT,
        DIFFERENT
    }

    public CadShapeComparator.RESULT compare(CadShape shape,CadShape other) {
        // TODO build a more sophisticated structure vertices edges depth conains and check the structure if found
        var boundingBox = shape.getBounds();
        var otherBoundingBox = other.getBounds();
        // Bounding boxes that disagree beyond the 0.01 tolerance end the comparison as DIFFERENT
        // with no further checks.
        if (!boundingBox.equals(otherBoundingBox,0.01)) return compareForDuplicate();
        var vs = shape.getVertices();
        var ovs = other.getVertices();
        if (vs.size()!=ovs.size()) return compareForSimilar(shape,other);
        var es = shape.getEdges();
        var oes = other.getEdges();
        if (es.size()!=oes.size()) return compareForSimilar(shape,other);
        // Only shape's vertices and edges are looked up in other; together with the equal counts
        // this stands for a full match.
        if (!vs.stream().allMatch(v -> containsGeometry(ovs,v))) return compareForSimilar(shape,other);
        if (!es.stream().allMatch(e -> containsGeometry(oes,e))) return compareForSimilar(shape,other);
        return RESULT.EXACT;
    }

    private RESULT compareForDuplicate() {
        return RESULT.DIFFERENT;
    }

    private RESULT compareForSimilar(CadShape shape,CadShape other) {
        var vs = shape.getVertices();
        var ovs = other.getVertices();
        var hasOwnGeom = vs.stream().allMatch(v -> containsGeometry(ovs,v));
        if (hasOwnGeom) return RESULT.SIMILAR;
        var hasOtherGeom = ovs.stream().allMatch(v -> containsGeometry(vs,v));
        if (hasOtherGeom) return RESULT.SIMILAR;
        // Otherwise this builds the boolean intersection, which is costly, and treats a near-empty
        // overlap as DIFFERENT.
        var intersectionVolume = other.common(shape).volume();
        if (intersectionVolume<Constants.eps) return RESULT.DIFFERENT;
        return RESULT.SIMILAR;
    }

    public boolean containsGeometry(Set<CadVertex> set,CadVertex vertex) {
        return set.stream().anyMatch(v -> geometryEqual(v,vertex));
    }

    public boolean geometryEqual(CadVertex v,CadVertex other) {
        return v.pnt().eq(other.pnt(),Constants.eps);
    }

    public boolean containsGeometry(Set<CadEdge> set,CadEdge edge) {
        return set.stream().anyMatch(e -> geometryEqual(e,edge));
    }

    /**
     * Edges match regardless of direction: one from (0,0,0) to (1,0,0) equals one from (1,0,0) to
     * (0,0,0), since each end may match either end of the other.
     */
    public boolean geometryEqual(CadEdge e,CadEdge other) {
        return (geometryEqual(e.firstVert(),other.firstVert()) || geometryEqual(e.firstVert(),other.lastVert()))
            && (geometryEqual(e.lastVert(),other.firstVert()) || geometryEqual(e.lastVert(),other.lastVert()));
    }
}
