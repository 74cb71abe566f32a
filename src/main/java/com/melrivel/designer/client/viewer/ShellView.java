/*
 * Builds a JavaFX group for a CAD shell: the shell is triangulated, each face becomes a FaceView
 * child, and all edges are collected into one black PolyLine3D drawn over them. Selection and
 * hover are stored as plain flags with no visual effect here.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadShape;
import com.melrivel.cad.model.CadShell;
import com.melrivel.occjava.Mesher;
import com.melrivel.space.VecMath;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Point3D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.Color;

public class ShellView extends Group implements View {

    private final CadShell shell;

    private boolean selected;
    private boolean hovered;

    public ShellView(CadShell shell) {
        this.shell = shell;
        Mesher.triangulate(shell);
        shell.getFaces().forEach(face -> getChildren().add(new FaceView(face)));
        // add every edge as a line, nudged off the surface along its normal
        List<Point3D> edgePoints = new ArrayList<>();
        List<Point3D> edgeNormals = new ArrayList<>();
        shell.getEdges().forEach(edge -> {
            for (double[] p : Mesher.discretize(edge).collect(Collectors.toList())) {
                // When the shell gives a normal at the point, the point is pushed 1e-6 along it,
                // so (1,2,3) with normal (0,0,1) becomes (1,2,3.000001). Otherwise the point stays
                // put and (0,0,1) is stored, so both lists keep equal length.
                double[] normal = shell.getNormalAt(p);

                if (null != normal) {
                    p = VecMath.add(p, VecMath.scale(normal, 1e-6));
                    edgeNormals.add(new Point3D(normal[0], normal[1], normal[2]));
                } else {
                    edgeNormals.add(new Point3D(0, 0, 1));
                }
                edgePoints.add(new Point3D(p[0], p[1], p[2]));
            }
            // The split marker in both lists ends this edge's run, so the line does not join one
            // edge's last point to the next edge's first.
            edgePoints.add(PolyLine3D.SPLIT_POINT);
            edgeNormals.add(PolyLine3D.SPLIT_POINT);
        });

        PolyLine3D outline = new PolyLine3D(edgePoints, edgeNormals, 0.0001f, Color.BLACK, PolyLine3D.LineType.TRIANGLE);
        getChildren().add(outline);
    }

    public CadShape shell() {
        return shell;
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
