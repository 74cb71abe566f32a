/*
 * Wraps a CAD solid as a JavaFX group holding one FaceView per face and a single outline
 * PolyLine3D built from its edges, after meshing the solid with Mesher. The selected and hovered
 * flags are only stored.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadSolid;
import com.melrivel.occjava.Mesher;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Point3D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.Color;

public class SolidView extends Group implements View {

    private final CadSolid solid;

    private boolean selected;
    private boolean hovered;

    public SolidView(CadSolid solid) {
        this.solid = solid;

        Mesher.triangulate(solid);
        solid.getFaces().forEach(face -> getChildren().add(new FaceView(face)));

        // add every edge as a line, nudged off the surface along its normal
        List<Point3D> edgePoints = new ArrayList<>();
        List<Point3D> edgeNormals = new ArrayList<>();

        solid.getEdges().forEach(edge -> {
            for (double[] p : Mesher.discretize(edge).collect(Collectors.toList())) {
                // Points with a normal move 0.0001 along it, so (0,0,0) with normal (1,0,0)
                // becomes (0.0001,0,0). Without a normal, (0,0,1) is recorded so points and
                // normals stay paired index by index.
                double[] normal = solid.getNormalAt(p);
                if (null != normal) {
                    p = VecMath.add(p, VecMath.scale(normal, 0.0001));
                    edgeNormals.add(new Point3D(normal[0], normal[1], normal[2]));
                } else {
                    edgeNormals.add(new Point3D(0, 0, 1));
                }
                edgePoints.add(new Point3D(p[0], p[1], p[2]));
            }
            // Both lists get the split marker after each edge, breaking the outline between edges.
            edgePoints.add(PolyLine3D.SPLIT_POINT);
            edgeNormals.add(PolyLine3D.SPLIT_POINT);
        });

        // The outline is 0.001 wide, ten times the width used for the shell outline.
        PolyLine3D outline = new PolyLine3D(edgePoints, edgeNormals, 0.001f, Color.BLACK, PolyLine3D.LineType.TRIANGLE);
        getChildren().add(outline);
    }

    public CadSolid solid() {
        return solid;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean isHovered() {
        return hovered;
    }

    @Override
    public void setHovered(boolean hovered) {
        this.hovered = hovered;
    }

    @Override
    public Node getPhysicalNode() {
        return this;
    }

}
