/*
 * Builds an OpenCascade face on a given surface, optionally bounded by a wire that is projected
 * onto that face, and optionally reversed. Callers set surface, boundary and reverse through
 * chained setters, then call build.
 */
package com.melrivel.occjava;

import com.melrivel.occjava.model.OccExplorer;

import org.welvalix.opencascade.jni.BRepBuilderAPI_MakeWire;
import org.welvalix.opencascade.jni.BRepOffsetAPI_NormalProjection;
import org.welvalix.opencascade.jni.BRep_Builder;
import org.welvalix.opencascade.jni.Geom_Surface;
import org.welvalix.opencascade.jni.TopoDS_Edge;
import org.welvalix.opencascade.jni.TopoDS_Face;
import org.welvalix.opencascade.jni.TopoDS_Shape;
import org.welvalix.opencascade.jni.TopoDS_Wire;

public class FaceBuilder {
    private Geom_Surface surface;
    private TopoDS_Wire boundary;
    private boolean reverse;

    public FaceBuilder surface(Geom_Surface surface) {
        this.surface = surface;
        return this;
    }

    public FaceBuilder boundary(TopoDS_Wire boundary) {
        this.boundary = boundary;
        return this;
    }

    public FaceBuilder reverse(boolean reverse) {
        this.reverse = reverse;
        return this;
    }

    public TopoDS_Face build() {

        TopoDS_Face face = new TopoDS_Face ();
        BRep_Builder aBuilder = new BRep_Builder ();

        // Creates an unbounded face on the surface with a tolerance of 1e-7; the boundary is
        // attached afterwards.
        aBuilder.MakeFace(face, surface, 1.e-7);

        performFaceBoundaryCreation (face, aBuilder);

        // Reversal happens after the boundary is added, so the boundary's orientation flips
        // together with the face.
        if (reverse) {
            face.reverse();
        }

        return face;
    }

    private void performFaceBoundaryCreation(TopoDS_Face face1, BRep_Builder aBuilder) {
        if (null == boundary) {
            return;
        }

        do {

            if (null == boundary) {
                break;
            }

            // project the boundary onto the face
            BRepOffsetAPI_NormalProjection aProjector = new BRepOffsetAPI_NormalProjection (face1);
            aProjector.add(boundary);

            aProjector.build();

            // The boundary field is overwritten with the projected wire, so a second build() call
            // projects that projected wire rather than the one originally set.
            boundary = wireFromCompound(aProjector.shape());

            // add the wire to the face
            aBuilder.add(face1, boundary);

        } while (false);
    }

    private static TopoDS_Wire wireFromCompound(TopoDS_Shape comp) {
        BRepBuilderAPI_MakeWire mw = new BRepBuilderAPI_MakeWire();
        // Edges are added to the wire in the order the explorer streams them from the projection
        // result.
        OccExplorer.streamShapesIn(comp, TopoDS_Edge.class)
                .forEach(ed -> mw.add(ed));
        return (TopoDS_Wire) mw.shape();
    }
}
