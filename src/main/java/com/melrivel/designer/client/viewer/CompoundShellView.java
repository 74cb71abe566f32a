package com.melrivel.designer.client.viewer;

import com.melrivel.cad.model.CadShape;

import java.util.Objects;

import javafx.scene.Group;
import javafx.scene.Node;

/**
 * Displays a compound as the views of the shapes directly in it; CompoundSolidView does the same
 * for a compound of solids.
 */
public class CompoundShellView extends Group implements View {

    /**
     * These flags are only stored; changing them does not alter the child views.
     */
    private boolean selected;
    private boolean hovered;

    public CompoundShellView(CadShape compound) {
        ShapeViewFactory factory = new ShapeViewFactory();
        // Shapes the factory has no view for, such as vertices, are left out.
        compound.getDirectChildren().stream()
                .map(factory::create)
                .filter(Objects::nonNull)
                .forEach(view -> getChildren().add(view.getPhysicalNode()));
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
        // The group itself is the scene node, so the child views added in the constructor travel
        // with it.
        return this;
    }

}
