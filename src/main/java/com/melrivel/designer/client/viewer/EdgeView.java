/*
 * Shows a CAD edge in the 3D scene as one PolyLine3D built from the edge's mesher samples, black
 * at first. setColor converts a designer colour to JavaFX and applies it to every PolyLine3D
 * child. The hover and selection flags are only stored; nothing here changes the drawing when they
 * flip.
 */
package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadEdge;
import com.melrivel.cad.model.CadShape;
import com.melrivel.occjava.Mesher;
import com.melrivel.things.DesignerColor;
import com.melrivel.viewer2D.JavaFxColorInterop;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.geometry.Point3D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.paint.Color;

public class EdgeView extends Group implements View {

    private final CadEdge edge;

    private boolean hovered;
    private boolean selected;

    public EdgeView(CadEdge edge) {
        this.edge = edge;

        // Samples are taken once here, so later changes to the edge do not show in this view.
        List<Point3D> points = Mesher.discretize(edge)
                .map(p -> new Point3D(p[0], p[1], p[2]))
                .collect(Collectors.toList());
        getChildren().add(new PolyLine3D(points, new ArrayList<>(), 0, Color.BLACK, PolyLine3D.LineType.TRIANGLE));
    }

    public void setColor(DesignerColor color) {
        getChildren().forEach(node -> {
            if (node instanceof PolyLine3D line) {
                line.setColor(JavaFxColorInterop.convert(color));
            }
        });
    }

    /**
     * Returns the edge typed as its CadShape supertype.
     */
    public CadShape edge() {
        return edge;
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
