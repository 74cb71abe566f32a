/*
 * Builds the Machining toolbar panel: a toggle that puts the editor into sketch mode, plus buttons
 * that create cut, extrude and fillet operations from the current selection. Each creation button
 * finds its target from the selection manager (a parent sketch for cut and extrude, selected edges
 * for fillet) and the MachinedThing it belongs to. It then builds a new operation with default
 * values and opens that operation's editor dialog with a preview viewer. The operation joins the
 * thing's Constructor only if the dialog is accepted, after which the ThingInspector tool is
 * refreshed.
 */
package com.melrivel.viewer3D.toolbar.tools;

import com.melrivel.cad.CadPrimitives;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.io.PDWriter;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.solids.machining.BaseOperation;
import com.melrivel.things.solids.machining.Constructor;
import com.melrivel.things.solids.machining.CutOperation;
import com.melrivel.things.solids.machining.ExtrudeOperation;
import com.melrivel.things.solids.machining.FilletOperation;
import com.melrivel.things.solids.machining.MachinedThing;
import com.melrivel.things.solids.machining.Sketch;
import com.melrivel.utils.dirs.DataDirs;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.ISelectionManager;
import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.OperationPreviewViewer;
import com.melrivel.viewer3D.contextbar.tools.ThingInspector;
import com.melrivel.viewer3D.modular.Editor3DPanelTool;
import com.melrivel.viewer3D.modular.editor.IEditor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actions.Editor3DModeAction;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;
import com.melrivel.viewer3D.shapeRenderers.CadEdgeRenderer;

import java.awt.Component;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jdesktop.swingx.HorizontalLayout;

public class MachiningTools extends Editor3DPanelTool {
    /**
     * Source of the selected things that the cut, extrude and fillet buttons act on.
     */
    private final ISelectionManager selectionManager;
    /**
     * Editor that supplies the dialog's parent canvas, the rendered thing, the mode action and the
     * ThingInspector lookup.
     */
    private final IEditor3D editor3D;

    public MachiningTools(ISelectionManager selectionManager, IEditor3D editor3D) {
        super("Machining", Tool.TOOL_TYPE.MACHINING);

        this.selectionManager = selectionManager;
        this.editor3D = editor3D;

        // Runs after both fields are set because the sketch toggle is constructed with editor3D.
        initGUI();
    }

    /**
     * Lays out four controls left to right with a 5-pixel gap: the sketch toggle, then Cut,
     * Extrude and Fillet.
     */
    private void initGUI() {
        getComponent().setLayout(new HorizontalLayout(5));
        getComponent().add(createSketchButton().getComponent());
        getComponent().add(createCutButton());
        getComponent().add(createExtrudeButton());
        getComponent().add(createFilletButton());
    }

    private Component createFilletButton() {
        DesignerButton extrudeButton = new DesignerButton(new DesignerAction("") {
            @Override
            public void actionPerformed(DesignerActionEvent e) {
                // Keeps only selected edge renderers, in the order the selection stream yields
                // them; other selected things are ignored.
                List<CadEdgeRenderer> edgeRenderers = selectionManager.getSelectedThings()
                        .filter(CadEdgeRenderer.class::isInstance)
                        .map(CadEdgeRenderer.class::cast)
                        .collect(Collectors.toList());

                // Only the first edge's parent is checked. If it is a MachinedThing, every
                // collected edge goes to that thing's fillet; with no edges or any other parent,
                // the click does nothing.
                if(!edgeRenderers.isEmpty() && edgeRenderers.get(0).getParent() instanceof MachinedThing) {
                    handleCreationOfFilletOperation(edgeRenderers, (MachinedThing) edgeRenderers.get(0).getParent());
                }
            }
        });
        extrudeButton.setText("Fillet");
        return extrudeButton;
    }

    private Component createCutButton() {
        DesignerButton extrudeButton = new DesignerButton(new DesignerAction("") {
            @Override
            public void actionPerformed(DesignerActionEvent e) {
                // Maps each selected thing to its enclosing sketch, drops those without one and
                // takes any one match. The cut is created only if a MachinedThing is also found
                // for that sketch; otherwise the click does nothing.
                selectionManager.getSelectedThings()
                        .map(ThingExplorer::findParentSketch)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .findAny()
                        .ifPresent(sketch -> ThingExplorer.findMachinedThingFor(sketch)
                                .ifPresent(machinedThing -> handleCreationOfCutOperation(sketch, machinedThing)));
            }
        });
        extrudeButton.setText("Cut");
        return extrudeButton;
    }

    private Component createSaveWithComponents() {
        DesignerButton primitive = new DesignerButton(new DesignerAction("") {
            @Override
            public void actionPerformed(DesignerActionEvent e) {
                editor3D.getThing3DToRender().ifPresent(thing3D -> {
                    PDWriter.writePD(thing3D, DataDirs.getDataDir() + "/No Components.pda",
                            PDWriter.WRITE_REASON.OTHER);
                });
            }
        });
        primitive.setText("Add Square");
        return primitive;
    }

    private Component createPrimitive() {
        DesignerButton primitive = new DesignerButton(new DesignerAction("") {
            @Override
            public void actionPerformed(DesignerActionEvent e) {
                editor3D.getThing3DToRender().ifPresent(thing3D -> {
                    MachinedThing machinedCube = new MachinedThing();
                    machinedCube.setParser(thing3D.getParser(), false);
                    machinedCube.setDisplayName("Cube");

                    machinedCube.getComponent(Constructor.class).ifPresent(constructor -> {
                        constructor.add(new BaseOperation(CadPrimitives.createRectPrism(1.0)));
                        constructor.update();
                    });

                    Part part = new Part();
                    part.setDisplayName("Machined Cube");
                    new AbsolutePlace(part, machinedCube);
                    new AbsolutePlace(thing3D, part);
                    editor3D.getGLDrawOptions().doRegenOnSolids();
                });
            }
        });
        primitive.setText("Add Square");
        return primitive;
    }

    private Editor3DModeToggleTool createSketchButton() {
        // The toggle is driven by a mode action that switches the editor to SKETCH.
        Editor3DModeToggleTool button = new Editor3DModeToggleTool(
                new Editor3DModeAction(editor3D, EDITOR_MODES.SKETCH, ""),
                "SKETCH", Tool.TOOL_TYPE.SKETCH_MODE);
        button.getComponent().setText("Sketch");
        return button;
    }

    private DesignerButton createExtrudeButton() {
        DesignerButton extrudeButton = new DesignerButton(new DesignerAction("") {
            @Override
            public void actionPerformed(DesignerActionEvent e) {
                // Same sketch and MachinedThing lookup as the Cut button, but this one opens an
                // extrude dialog.
                selectionManager.getSelectedThings()
                        .map(ThingExplorer::findParentSketch)
                        .filter(Optional::isPresent)
                        .map(Optional::get)
                        .findAny()
                        .ifPresent(sketch -> ThingExplorer.findMachinedThingFor(sketch)
                                .ifPresent(machinedThing -> handleCreationOfExtrudeOperation(sketch, machinedThing)));
            }
        });
        extrudeButton.setText("Extrude");
        return extrudeButton;
    }

    /**
     * Creates an extrude of amount 1.0 along the sketch plane's normal at its center, then opens
     * ExtrudeEditor on it. The operation uses the machined thing's parser. The editor receives
     * that thing's Constructor, which must be present because OperationEditor uses it in its
     * constructor.
     */
    private void handleCreationOfExtrudeOperation(Sketch sketch, MachinedThing machinedThing) {
        ExtrudeOperation extrudeOperation = new ExtrudeOperation(machinedThing.getParser());
        extrudeOperation.getAmount().setValStr(1.0);
        extrudeOperation.getDir().setValStr(sketch.getSketchPlane().getNormalAtCenter());
        extrudeOperation.setSketch(sketch);
        ExtrudeEditor dialog = new ExtrudeEditor(editor3D.getCanvas(), extrudeOperation,
                machinedThing.getComponent(Constructor.class).orElse(null),
                new OperationPreviewViewer(machinedThing, extrudeOperation, editor3D));

        // Refreshes the ThingInspector, if the editor has one, after the operation is committed
        // and the constructor rebuilt.
        dialog.addAcceptEditListener(() -> {
            editor3D.getTool(ThingInspector.class).ifPresent(ThingInspector::refreshTool);
        });
        // setVisible(true) refreshes the preview before the dialog appears.
        dialog.setVisible(true);
    }

    /**
     * Same as the extrude path, except the new cut starts with cut-through on. Those starting
     * values become the dialog's saved values, so Close restores them on an operation that was
     * never added to the constructor.
     */
    private void handleCreationOfCutOperation(Sketch sketch, MachinedThing machinedThing) {
        CutOperation operation = new CutOperation(machinedThing.getParser());
        operation.getAmount().setValStr(1.0);
        operation.setCutThrough(true);
        operation.getDir().setValStr(sketch.getSketchPlane().getNormalAtCenter());
        operation.setSketch(sketch);
        CutEditor dialog = new CutEditor(editor3D.getCanvas(), operation,
                machinedThing.getComponent(Constructor.class).orElse(null),
                new OperationPreviewViewer(machinedThing, operation, editor3D));

        dialog.addAcceptEditListener(() -> {
            editor3D.getTool(ThingInspector.class).ifPresent(ThingInspector::refreshTool);
        });
        dialog.setVisible(true);
    }

    /**
     * Builds a fillet from every selected edge's shape, in selection order, and opens
     * FilletEditor; the radius keeps whatever default FilletOperation gives it.
     */
    private void handleCreationOfFilletOperation(List<CadEdgeRenderer> edgeRenderers, MachinedThing machinedThing) {
        FilletOperation operation = new FilletOperation(machinedThing.getParser());
        for (CadEdgeRenderer edgeRenderer : edgeRenderers) {
            operation.addEdge(edgeRenderer.getShape());
        }

        FilletEditor dialog = new FilletEditor(editor3D.getCanvas(), operation,
                machinedThing.getComponent(Constructor.class).orElse(null),
                new OperationPreviewViewer(machinedThing, operation, editor3D));
        // Same inspector refresh on accept as the cut and extrude paths.
        dialog.addAcceptEditListener(() -> {
            editor3D.getTool(ThingInspector.class).ifPresent(ThingInspector::refreshTool);
        });
        dialog.setVisible(true);
    }
}
