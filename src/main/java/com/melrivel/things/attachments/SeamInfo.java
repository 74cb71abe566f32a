package com.melrivel.things.attachments;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.Optional;

/**
 * Records where a seam sits, measured from the initial face of each part, so the seam can be found
 * again later.
 */
public class SeamInfo {

    private Integer parentSide;
    private double[] parentSideStart;

    /**
     * Records the parent side of the seam, where that side starts and where the
     * first edge of the child ends, relative to the initial face of each part.
     */
    public SeamInfo(Seam s, CONNECTION_TYPE c) throws ObjectNotFoundException {

        // Both ends of the seam must be ThickFaces, or these casts fail.
        ThickFace parent = (ThickFace) s.getParent();
        ThickFace child = (ThickFace) s.getChild();

        parentSide = s.getParentSide();

        setParentStartAndChildEnd(parent, child, c);
    }

    public double[] getChildSideEnd() {
        return childSideEnd;
    }

    public void setChildSideEnd(double[] childSideEnd) {
        this.childSideEnd = childSideEnd;
    }

    public Integer getParentSide() {
        return parentSide;
    }

    public void setParentSide(Integer parentSide) {
        this.parentSide = parentSide;
    }

    public double[] getParentSideStart() {
        return parentSideStart;
    }

    public void setParentSideStart(double[] parentSideStart) {
        this.parentSideStart = parentSideStart;
    }
    private double[] childSideEnd;

    private void setParentStartAndChildEnd(ThickFace parent, ThickFace child, CONNECTION_TYPE c) throws ObjectNotFoundException {

        // The start of the parent side is at distance 0 along that edge.
        double[] v = parent.getLocOnEdge(parentSide, 0, true, c);//this gets us a value that only knows that it is part. Now we need to get the root
        Optional<ThickFace> initialFace = parent.getParentPart().map(Thing3D::getInitialFace);
        // With no parent part, parentSideStart keeps its previous value, which is null in a new
        // object.
        if (initialFace.isPresent()) {
            parentSideStart = parent.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(v, initialFace.get(), c);
        }

        // The child's first segment is the edge that joins the seam, and its end is at its full
        // length along that edge.
        PathSegmentAbsolute childSideEdge = child.makeSegmentsInFaceCoords(c).get(0);
        v = child.getLocOnEdge(0, childSideEdge.pathLength(), true, c);//this gets us a value that only knows that it is part. Now we need to get the root
        initialFace = child.getParentPart().map(Thing3D::getInitialFace);
        if (initialFace.isPresent()) {
            childSideEnd = child.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(v, initialFace.get(), c);
        }
    }

    public void recalcSeamInfo(Seam s) throws ObjectNotFoundException {
        ThickFace parent = (ThickFace) s.getParent();
        ThickFace child = (ThickFace) s.getChild();
        // A recalculation always uses flat coordinates, whatever type the object was built with.
        CONNECTION_TYPE c = CONNECTION_TYPE.FLAT;

        parentSide = s.getParentSide();

        setParentStartAndChildEnd(parent, child, c);
    }

}
