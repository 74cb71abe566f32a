/*
 * Maps a root 2D thing's inch coordinates to part 3D or DXF orientation for DXF export, and
 * reports attached edges.
 */
package com.melrivel.things.thing2d;

import com.melrivel.things.attachments.Connectable;

public interface IsRootThing2DForDXFExport {
    public double[] toPart3DCoords(double[] inchCoords, double[] dims, boolean leftFaceToFront, Connectable.CONNECTION_TYPE connectionType);
    public double[] orientPointForDXF(double[] inchCoords, boolean leftFaceToFront);
    public boolean isEdgeAttached(int edgeID);
}
