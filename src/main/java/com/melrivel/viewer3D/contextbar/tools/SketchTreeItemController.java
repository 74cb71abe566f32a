/*
 * Backs one sketch row loaded from SketchTreeItemLayout.fxml. The visibility toggle, edit and
 * delete buttons pass the sketch to the inspector controller, while typing in the name field
 * renames the sketch directly. initData supplies the controller and sketch and shows the current
 * name, and it must run before any handler, because they all rely on those fields.
 */
package com.melrivel.viewer3D.contextbar.tools;

import com.melrivel.things.solids.machining.Sketch;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.KeyEvent;

public class SketchTreeItemController {
    @FXML
    private ToggleButton sketchVisibleButton;
    @FXML
    private TextField sketchNameField;
    @FXML
    private Button editSketchButton;
    @FXML
    private Button deleteSketchButton;

    private Sketch sketch;
    private ThingInspectorController thingInspectorController;

    @FXML
    void onDeleteSketch(ActionEvent event) {
        thingInspectorController.onDeleteSketch(sketch);
    }

    @FXML
    void onEditSketch(ActionEvent event) {
        thingInspectorController.onEditSketch(sketch);
    }

    /**
     * The display name is updated on each key event, with no commit step.
     */
    @FXML
    void onEditSketchName(KeyEvent event) {
        sketch.setDisplayName(sketchNameField.getText());
    }

    @FXML
    void onToggleSketchVisible(ActionEvent event) {
        thingInspectorController.onToggleSketchVisible(sketch);
    }

    public void initData(ThingInspectorController thingInspectorController, Sketch sketch) {
        this.thingInspectorController = thingInspectorController;
        this.sketch = sketch;
        sketchNameField.setText(sketch.getDisplayName());
    }
}
