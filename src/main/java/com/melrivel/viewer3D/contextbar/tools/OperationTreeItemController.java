/*
 * Backs one operation row loaded from OperationTreeItemLayout.fxml. The edit and delete buttons
 * pass the operation to the inspector controller, and typing in the name field renames the
 * operation directly. initData must run after loading and before any handler fires, because each
 * handler uses the fields it sets.
 */
package com.melrivel.viewer3D.contextbar.tools;

import com.melrivel.things.solids.machining.Operation;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;

public class OperationTreeItemController {
    @FXML
    private TextField nameField;
    @FXML
    private Button editButton;
    @FXML
    private Button deleteButton;

    private ThingInspectorController thingInspectorController;
    private Operation operation;

    @FXML
    void onDelete(ActionEvent event) {
        thingInspectorController.onDeleteOperation(operation);
    }

    @FXML
    void onEdit(ActionEvent event) {
        thingInspectorController.onEditOperation(operation);
    }

    @FXML
    void onEditName(KeyEvent event) {
        operation.setName(nameField.getText());
    }

    void initData(ThingInspectorController thingInspectorController, Operation operation) {
        this.thingInspectorController = thingInspectorController;
        this.operation = operation;
        nameField.setText(operation.getName());
    }
}
