/*
 * Provides three independent static helpers for a 2D component: one opens a modal editor dialog
 * rooted at the component, one raises its solid body along Z by the offset its PEM fasteners and
 * spacers call for, and one attaches the component to a root thing. The helpers share no state,
 * and the code itself requires no call order between them.
 */
package com.melrivel.cad;

import com.melrivel.cad.model.CadShape;
import com.melrivel.space.Translation3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.fasteners.FastenerOffsetCalculator;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.things.thing2d.fasteners.Spacer;
import com.melrivel.things.thing2d.footprints.AutoCadSolidFootprint;
import com.melrivel.things.thing2d.utils.Thing2DModifier;
import com.melrivel.viewer2D.modular.canvas.builders.CutoutCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorDialog;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.menubar.builders.CutoutMenuBarBuilder;
import com.melrivel.viewer2D.modular.editor.modes.ComponentFastenerMountingDialogOpeningListener;
import com.melrivel.viewer2D.modular.editor.rootthing2d.CutoutEditorRootThing;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.CutoutEditorToolBarBuilder;
import com.melrivel.viewer2D.modular.editor.utils.EditorPlacementUtils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Helps with components.
 * Especially for PEM completion...
 */
public class ComponentHelper {

    /**
     * Builds a cutout editor with measuring, fastener, move and place tools enabled, then shows it
     * in a modal dialog whose root thing wraps the given component.
     */
    public static void displayConnectionEditor(Thing2D component) {

        Editor newPemSelectionEditor = new CutoutEditor();

        // specify menubar, canvas, statusBar for new editor
        final Editor.Builder builder = new Editor.Builder(newPemSelectionEditor);
        builder.withMenuBar(new CutoutMenuBarBuilder(newPemSelectionEditor))
                .withCanvas(new CutoutCanvasBuilder())
                .withToolBarBuilder(new CutoutEditorToolBarBuilder(newPemSelectionEditor))
                .withSketchBarBuilder(new EditorSketchBar.Builder(newPemSelectionEditor)
                        .withMeasure(true)
                        .withToolsToolGroup(true)
                        .withFastener(true)
                        .withMove(true)
                        .withPlaceGroup(true))
                .withStatusBar(true)
                .withContextBar(true)
                .build();

        // The editor starts on the bottom side when the component itself sits on the bottom.
        newPemSelectionEditor.setShowingBottomFromAction(component.isOnBottom());

        // A null owner leaves the dialog with no parent window.
        EditorDialog editorDialog = new EditorDialog(null,"PEM Editor");
        editorDialog.setEditor(newPemSelectionEditor);
        editorDialog.getEditor().setEditorRootThing(new CutoutEditorRootThing(component));
        editorDialog.pack();
        // The view is reset after pack, so the reset runs once the dialog has laid out its
        // components.
        newPemSelectionEditor.onResetView();
        // Modality is set before the dialog is shown.
        editorDialog.setModal(true);
        editorDialog.addWindowListener(new ComponentFastenerMountingDialogOpeningListener());
        editorDialog.showAndRaise();
    }

    /**
     * Moves the component's body solid along Z by the fastener offset; the footprint's shape is
     * replaced, not edited in place.
     */
    public static void applyPEMConnection(Thing2D component) {
        // PEMs and spacers are collected from all non-transient descendants; transient ones are
        // ignored.
        List<PEM> pems = component.streamAllNonTransient().filter(PEM.class::isInstance).map(PEM.class::cast).collect(Collectors.toList());
        List<Spacer> spacers = component.streamAllNonTransient().filter(Spacer.class::isInstance).map(Spacer.class::cast).collect(Collectors.toList());

        // If several solid footprints exist, findAny returns one of them with no fixed choice; if
        // there are none, the result is null.
        AutoCadSolidFootprint bodyFootprint = component.streamAllNonTransient().filter(AutoCadSolidFootprint.class::isInstance).map(AutoCadSolidFootprint.class::cast).findAny().orElse(null);

        // When there are no PEMs or no body footprint, the method changes nothing; an empty spacer
        // list is still passed on.
        if (!(pems.isEmpty()) && null != bodyFootprint) {
            double pemOffset = FastenerOffsetCalculator.calculateFromFace(pems, spacers);

            // shift the body by the fastener offset along Z
            CadShape shape = bodyFootprint.getCadSolidThing().getCadShape();
            // transform returns a shape that is assigned back, so an offset of 1.5 yields the body
            // moved by (0, 0, 1.5).
            shape = shape.transform(new Translation3D(0d, 0d, pemOffset));

            bodyFootprint.setShape(shape);

        }
    }

    /**
     * Does nothing for a null component; otherwise it registers the component's attach point on
     * the root, sets its side from onBottom and orients it to the root's face transform.
     */
    public static void finish(Thing2D component, Thing2D root, boolean onBottom){
        if (component != null) {
            // add the attach2D in its initial location.
            Thing2DModifier.addAttach2D(root, component.getAttach2D());
            component.getAttach2D().setOnSameSide(onBottom);
            component.onPlacementInFace();
            EditorPlacementUtils.presentAttachmentOrientedToStandardView(component.getAttach2D(), root.getFaceTrans());
        }
    }


}
