/*
 * Backs one top-level row of the dimension-line tree: a read-only field showing the line's text, a
 * visibility toggle and a delete button. init must run before refresh or either button handler,
 * since it stores the line, the manipulator and the tree item they use.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.things.annotation.DimensionLine3D;
import com.melrivel.things.id.DesignerID;
import com.melrivel.viewer3D.modular.View3DManipulator;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.TreeItem;

public class DimensionLine3DTreeItemTopController {
    @FXML
    private Button deleteButton;

    @FXML
    private TextField lengthField;

    @FXML
    private ToggleButton visibleButton;

    private DimensionLine3D dimensionLine3D;
    private View3DManipulator view3DManipulator;
    private TreeItem item;

    void init(View3DManipulator view3DManipulator, DimensionLine3D dimensionLine3D, TreeItem item) {
        this.item = item;
        this.view3DManipulator = view3DManipulator;
        this.dimensionLine3D = dimensionLine3D;

        lengthField.setEditable(false);
        lengthField.setText(dimensionLine3D.getText());
        // The toggle starts selected when the line is absent from the not-draw set, so selected
        // means drawn.
        visibleButton.setSelected(!view3DManipulator.getGLDrawOptions().getSolidsToNotDraw().containsID(dimensionLine3D));
        // Marks the row's own item expanded when the row is built.
        item.setExpanded(true);
    }

    public void refresh(){
        lengthField.setText(dimensionLine3D.getText());
    }

    public DimensionLine3D getDimensionLine3D() {
        return dimensionLine3D;
    }

    @FXML
    void onDelete(ActionEvent event) {
        // The row is removed from the tree before the line is removed from its parent in the
        // model, and rendering is then regenerated.
        item.getParent().getChildren().remove(item);
        dimensionLine3D.removeFromParent();
        view3DManipulator.getGLDrawOptions().doRegenOnSolids();

    }

    @FXML
    void onToggleVisible(ActionEvent event) {
        // Selected removes the line's ID from the not-draw set so it is drawn again; unselected
        // adds it so it is hidden.
        if (visibleButton.isSelected()) {
            view3DManipulator.getGLDrawOptions().getSolidsToNotDraw().removeID(new DesignerID(dimensionLine3D.getID()));
        } else {
            view3DManipulator.getGLDrawOptions().getSolidsToNotDraw().addID(new DesignerID(dimensionLine3D.getID()));
        }
        view3DManipulator.getGLDrawOptions().doRegenOnSolids();
    }

}
