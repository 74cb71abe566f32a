/*
 * Renders each inspector tree entry. Operations and sketches get rows loaded from FXML with their
 * own controllers, other things get an editable name field, and any other value shows as plain
 * text. Each row is wired to the shared ThingInspectorController, which handles edits and
 * deletions. The tree reuses cells for different items, so updateItem resets the click handler and
 * rebuilds the graphic every time.
 */
package com.melrivel.viewer3D.contextbar.tools;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.machining.Constructor;
import com.melrivel.things.solids.machining.Operation;
import com.melrivel.things.solids.machining.Sketch;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeCell;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;

public class InspectorTreeCell extends TreeCell {
    private final ThingInspectorController controller;

    public InspectorTreeCell(ThingInspectorController controller) {
        this.controller = controller;
    }

    @Override
    protected void updateItem(Object item, boolean empty) {
        super.updateItem(item, empty);
        // This is cleared first because cells are reused; otherwise a cell that once held an
        // operation would keep locking the constructor to it after showing a sketch or a header.
        setOnMouseClicked(null);
        if (!isEmpty() && (null != getTreeItem())) {
            // The operation and sketch tests come before the general Thing test, so a value that
            // matches more than one gets the specific layout.
            if (getTreeItem().getValue() instanceof Operation) {
                Operation operation = (Operation) getTreeItem().getValue();
                update(operation);
            } else if (getTreeItem().getValue() instanceof Sketch) {
                Sketch sketch = (Sketch) getTreeItem().getValue();
                update(sketch);
            } else if (getTreeItem().getValue() instanceof Thing) {
                Thing thing = (Thing) getTreeItem().getValue();
                update(thing);
            } else {
                // Plain values, such as the "Operations" and "Sketches" header strings or the root
                // label, fall through to text.
                setGraphic(null);
                setText(item.toString());
            }
        } else {
            setGraphic(null);
            setText(null);
        }
    }

    private void update(Thing thing) {
        HBox operationRenderer = new HBox(10);
        operationRenderer.getChildren().addAll(createEditThingNameField(thing));
        setGraphic(operationRenderer);
        setText(null);
    }

    private void update(Sketch sketch) {
        // render with FXML
        FXMLLoader loader = new FXMLLoader(getClass().getResource("SketchTreeItemLayout.fxml"));
        HBox cell = null;
        try {
            cell = loader.load();
            SketchTreeItemController controller = loader.getController();
            controller.initData(this.controller, sketch);
        } catch (IOException e) {
            // If loading fails, the trace is printed and cell stays null, so the row shows no
            // graphic.
            e.printStackTrace();
        }
        setGraphic(cell);
        setText(null);
    }

    private void update(Operation operation) {
        // render with FXML
        FXMLLoader loader = new FXMLLoader(getClass().getResource("OperationTreeItemLayout.fxml"));
        HBox cell = null;
        try {
            cell = loader.load();
            OperationTreeItemController controller = loader.getController();
            controller.initData(this.controller, operation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Here controller is the inspector controller field, not the row controller scoped to the
        // try block. Clicking the row locks the machined thing's Constructor, if it has one, to
        // this operation.
        setOnMouseClicked(event -> controller.getMachinedThing().getComponent(Constructor.class).ifPresent((ctor) -> {
            ctor.lockTo(operation);
        }));
        setGraphic(cell);
        setText(null);
    }

    private TextField createEditThingNameField(Thing thing) {
        TextField editNameField = new TextField(thing.getDisplayName());
        editNameField.setPrefColumnCount(8);
        // The name is written back on every typed key, so there is no separate commit step.
        editNameField.setOnKeyTyped(event -> thing.setDisplayName(editNameField.getText()));
        return editNameField;
    }
}
