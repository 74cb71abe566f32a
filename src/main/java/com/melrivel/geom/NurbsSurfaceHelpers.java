package com.melrivel.geom;

import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.util.List;

import javax.vecmath.Point3f;

/**
 * Point nets for NURBS surfaces from strip surfaces, whose vertices come in pairs across the
 * strip: row 0 holds the first of each pair, row 1 the second.
 */
public final class NurbsSurfaceHelpers {

    private NurbsSurfaceHelpers() {
    }

    /** The surface's outer vertices as a net of two rows. */
    public static Point3f[][] createNet(GLSurface surface) {
        List<float[]> verts = surface.getOuterVertsF();
        // An odd count drops the last vertex: 5 vertices give 2 columns.
        int columns = verts.size() / 2;
        Point3f[][] net = new Point3f[2][columns];
        for (int i = 0; i < columns; i++) {
            float[] first = verts.get(2 * i);
            float[] second = verts.get(2 * i + 1);
            net[0][i] = new Point3f(first[0], first[1], first[2]);
            net[1][i] = new Point3f(second[0], second[1], second[2]);
        }
        return net;
    }

    /**
     * Whether the strip spans a surface: at least two pairs, and its two rows apart somewhere (a
     * strip whose pairs coincide is only a curve).
     */
    public static boolean isSurf(List<float[]> verts) {
        // Fewer than four vertices means fewer than two pairs.
        if (null == verts || verts.size() < 4) {
            return false;
        }
        // i + 1 < size skips an unpaired last vertex.
        for (int i = 0; i + 1 < verts.size(); i += 2) {
            float[] first = verts.get(i);
            float[] second = verts.get(i + 1);
            double d = Math.sqrt(Math.pow(first[0] - second[0], 2) + Math.pow(first[1] - second[1], 2) + Math.pow(first[2] - second[2], 2));
            // One pair apart by more than epsF is enough.
            if (d > com.melrivel.utils.Constants.epsF) {
                return true;
            }
        }
        return false;
    }
}
