/*
 * Turns a JCSG cube measuring 2 by 3 by 4 into a CSGSolid and checks that all of its polygons
 * become six planar faces, with no leftover polygon data. It then checks that the top face's
 * surface reports its normal, size, centre and single boundary loop.
 */
package com.melrivel.geom;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.melrivel.things.Face;
import com.melrivel.things.ThingPlanarFace;
import com.melrivel.things.solids.CSGSolid;

import eu.mihosoft.jcsg.Cube;

class SurfaceGraphTest {

    @Test
    void aCsgBoxBecomesSixFlatFacesMeasuredInTheirOwnPlanes() {
        CSGSolid solid = CSGSolid.fromCsg(new Cube(2, 3, 4).toCSG());
        List<Face> faces = solid.getFaces();
        assertEquals(6, faces.size());
        assertFalse(solid.getNonThingSurfaceData().hasPolygons());

        // The top face is picked by getNormalVector(false) having a z above 0.5, yet
        // getNormalVector(true) is asserted as (0, 0, -1), so for this face the flag gives the
        // opposite direction.
        PlanarSurface top = faces.stream()
                .map(face -> (PlanarSurface) ((ThingPlanarFace) face).getSurface())
                .filter(surface -> surface.getNormalVector(false)[2] > 0.5)
                .findFirst().get();
        assertArrayEquals(new double[]{0, 0, -1}, top.getNormalVector(true), 1e-9);
        // A JCSG cube is centred on the origin, so its top spans 2 in x and 3 in y and sits at z =
        // 4 / 2 = 2, which gives the expected width, height and centre.
        assertEquals(2, top.getWidth(), 1e-9);
        assertEquals(3, top.getHeight(), 1e-9);
        assertArrayEquals(new double[]{0, 0, 2}, top.getCenter(), 1e-9);
        // the face's boundary is one loop of four corners
        assertEquals(1, top.getEdgeGraph().getLoops().size());
    }
}
