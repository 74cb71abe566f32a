/*
 * Builds a PolyLine3D through three points on a line with the TRIANGLE line type, then counts the
 * vertices and faces of the TriangleMesh in its first child.
 */
package com.melrivel.designer.client.viewer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javafx.geometry.Point3D;
import javafx.scene.paint.Color;
import javafx.scene.shape.MeshView;
import javafx.scene.shape.TriangleMesh;

import org.junit.jupiter.api.Test;

class PolyLine3DTest {

    @Test
    void aTriangleTubeWithoutNormalsIsBuilt() {
        List<Point3D> points = List.of(new Point3D(0, 0, 0), new Point3D(1, 0, 0), new Point3D(2, 0, 0));
        PolyLine3D line = new PolyLine3D(points, 2, Color.BLACK, PolyLine3D.LineType.TRIANGLE);
        // Points hold x, y and z for each vertex, hence the division by 3; faces without normals
        // take six ints each, a point index and a texture index for every corner.
        TriangleMesh mesh = (TriangleMesh) ((MeshView) line.getChildren().get(0)).getMesh();
        // Three outline points for each point, six faces between each pair of points.
        assertEquals(9, mesh.getPoints().size() / 3);
        assertEquals(12, mesh.getFaces().size() / 6);
    }
}
