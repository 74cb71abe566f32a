/*
 * Drives the inspector. refresh finds the machined thing behind the current selection and rebuilds
 * the tree's Sketches and Operations branches from its Sketches and Constructor components. The
 * row handlers edit, delete or select sketches and operations, and the delete handlers refresh
 * again afterwards. The machined thing is remembered between refreshes, so selecting something
 * that is not a face keeps the last machined thing on show. Edit requests are handed to the Swing
 * event thread through SwingUtilities.invokeLater.
 */
package com.melrivel.viewer3D.contextbar.tools;

import com.melrivel.things.Selectable;
import com.melrivel.things.solids.machining.Constructor;
import com.melrivel.things.solids.machining.CutOperation;
import com.melrivel.things.solids.machining.ExtrudeOperation;
import com.melrivel.things.solids.machining.FilletOperation;
import com.melrivel.things.solids.machining.IOperation;
import com.melrivel.things.solids.machining.MachinedThing;
import com.melrivel.things.solids.machining.Operation;
import com.melrivel.things.solids.machining.Sketch;
import com.melrivel.things.solids.machining.Sketches;
import com.melrivel.viewer3D.OperationPreviewViewer;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.modes.sketchmodes.SketchMode;
import com.melrivel.viewer3D.shapeRenderers.CadFaceRenderer;
import com.melrivel.viewer3D.toolbar.tools.CutEditor;
import com.melrivel.viewer3D.toolbar.tools.ExtrudeEditor;
import com.melrivel.viewer3D.toolbar.tools.FilletEditor;

import java.util.HashSet;

import javafx.scene.control.TreeItem;

import javax.swing.SwingUtilities;

public class ThingInspectorController {
    private final ThingInspector inspector;
    private final IEditor3D editor;
    /**
     * This is set only from the parent of a selected CadFaceRenderer, and it stays null until a
     * face has been selected once; until then refresh leaves the tree untouched.
     */
    private MachinedThing machinedThing;

    /**
     * Holds the sketches whose segments count as selected; each refresh first removes their
     * segments from the selection.
     */
    private HashSet<Sketch> selectedSketches = new HashSet<>();

    ThingInspectorController(ThingInspector inspector, IEditor3D editor3D) {
        this.inspector = inspector;
        editor = editor3D;
    }

    public void refresh() {
        // remove old selected sketches from the selection
        clearSelectedSketches();

        // find Selected Thing
        Selectable selectable = ((Selection3DManipulator)editor).getSelectionManager().getSelected();
        // The cast assumes that a face's parent is a MachinedThing, and any other selection keeps
        // the previous thing.
        if (selectable instanceof CadFaceRenderer) {
            machinedThing = (MachinedThing)((CadFaceRenderer) selectable).getParent();
        }
        if (null == machinedThing) {
            return;
        }

        // Both branches are cleared and rebuilt in full, so deleted items disappear. For example,
        // two sketches and one operation that uses one of them give two Sketches children, plus
        // one Operations child with one sketch child.
        inspector.sketchesNode.getChildren().clear();
        inspector.constructorNode.getChildren().clear();

        // do the sketches here.
        machinedThing.getComponent(Sketches.class).ifPresent(sketches -> {
            for (Sketch sketch : sketches.getAll()) {
                inspector.sketchesNode.getChildren().add(new TreeItem<>(sketch));
            }
        });

        // do the operations here.
        for (IOperation operation : machinedThing.getComponent(Constructor.class).orElse(new Constructor()).operations()) {
            TreeItem node = new TreeItem(operation);
            for (Sketch sketch: operation.getSketches()){
                node.getChildren().add(new TreeItem(sketch));
            }
            inspector.constructorNode.getChildren().add(node);
        }

        // Replaces the "Root" placeholder label with the thing's display name.
        inspector.root.setValue(machinedThing.getDisplayName());
    }

    /**
     * Replaces the current selection, so afterwards it holds only this sketch's 3D segments.
     */
    void onToggleSketchVisible(Sketch sketch) {
        ((Selection3DManipulator) editor).getSelectionManager().clearSelection3DsQuitly();
        ((Selection3DManipulator) editor).getSelectionManager().addSelection3Ds(sketch.getSegment3Ds());
    }

    /**
     * The sketch is dropped from the Sketches component, the Constructor then gets
     * updateRemovedSketch with the same sketch, and refresh redraws both branches.
     */
    void onDeleteSketch(Sketch sketch) {
        getMachinedThing().getComponent(Sketches.class).ifPresent(sketches -> sketches.remove(sketch));
        getMachinedThing().getComponent(Constructor.class).ifPresent(constructor -> constructor.updateRemovedSketch(sketch));
        refresh();
    }

    void onEditSketch(Sketch sketch) {
        SwingUtilities.invokeLater(() -> {
            // The sketcher's active sketch is set before the editor opens, so both work on the
            // same sketch.
            editor.getSketcher().setSketch(sketch);
            SketchMode.displaySketchEditor(editor.getParentAwtWindow(), editor, sketch);
        });
    }

    void onEditOperation(Operation operation) {
        SwingUtilities.invokeLater(() -> {
        // The dialog is chosen by the operation's concrete type, and other operation types open
        // nothing. Each dialog gets a fresh OperationPreviewViewer and the Constructor, or null
        // when the thing has none.
        if (operation instanceof ExtrudeOperation) {
            ExtrudeEditor dialog = new ExtrudeEditor(getView3DManipulator().getCanvas(), (ExtrudeOperation) operation, getMachinedThing().getComponent(Constructor.class).orElse(null), new OperationPreviewViewer(getMachinedThing(), operation, getView3DManipulator()));
            dialog.setVisible(true);
        } else if (operation instanceof CutOperation) {
            CutEditor dialog = new CutEditor(getView3DManipulator().getCanvas(), (CutOperation)operation, getMachinedThing().getComponent(Constructor.class).orElse(null), new OperationPreviewViewer(getMachinedThing(), operation, getView3DManipulator()));
            dialog.setVisible(true);
        } else if (operation instanceof FilletOperation) {
            FilletEditor dialog = new FilletEditor(getView3DManipulator().getCanvas(), (FilletOperation)operation, getMachinedThing().getComponent(Constructor.class).orElse(null), new OperationPreviewViewer(getMachinedThing(), operation, getView3DManipulator()));
            dialog.setVisible(true);
        }
        });
    }

    void onDeleteOperation(Operation operation) {
        getMachinedThing().getComponent(Constructor.class).ifPresent((ctor) -> {
            ctor.remove(operation);
        });

        refresh();
    }

    /**
     * Takes each remembered sketch's segments out of the selection, then empties the set.
     */
    void clearSelectedSketches() {
        // remove old selected sketches from the selection
        for (Sketch oldSelectedSketches: selectedSketches) {
            ((Selection3DManipulator) editor).getSelectionManager().remove(oldSelectedSketches.getSegment3Ds());
        }
        selectedSketches.clear();
    }

    /**
     * Returns the live set, not a copy.
     */
    public HashSet<Sketch> getSelectedSketches() { return selectedSketches; }
    /**
     * The editor is returned as the view manipulator, so the dialog canvases and previews share
     * it.
     */
    View3DManipulator getView3DManipulator() {
        return editor;
    }
    MachinedThing getMachinedThing() { return machinedThing; }
}
