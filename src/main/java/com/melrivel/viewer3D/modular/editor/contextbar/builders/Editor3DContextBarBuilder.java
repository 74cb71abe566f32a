/*
 * Base builder for the 3D editor's context bar: it owns one Editor3DContextBar, created in the
 * constructor and returned by getContextBar, and offers one factory method per tool for the
 * director to call. Most factories return null, so a subclass gets only the tools it overrides.
 * Two have real defaults: the adapted mode-help tool and the classification note label. Each
 * factory takes just the manipulator interface its tool needs.
 */
package com.melrivel.viewer3D.modular.editor.contextbar.builders;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.Draw3DManipulator;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Mode3DManipulator;
import com.melrivel.viewer3D.modular.Selection3DManipulator;
import com.melrivel.viewer3D.modular.ShowHide3DManipulator;
import com.melrivel.viewer3D.modular.View3DManipulator;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.tools.Adapted3DModeHelpTool;
import com.melrivel.viewer3D.modular.editor.tools.Editor3DAdaptedTool;

import javax.swing.JComponent;
import javax.swing.JLabel;

public abstract class Editor3DContextBarBuilder {

    /**
     * Created once per builder and never replaced; the director fills this same instance, so one
     * builder serves one bar.
     */
    private final Editor3DContextBar contextBar;

    public Editor3DContextBarBuilder() {
        contextBar = new Editor3DContextBar();
    }

    /**
     * Default shared by subclasses that don't override it; ReconciliationContextBarBuilder turns
     * it off by returning null.
     */
    public Editor3DTool buildModeHelpTool(Mode3DManipulator modeManipulator) {
        return new Editor3DAdaptedTool(new Adapted3DModeHelpTool(modeManipulator, "Mode Help Tool", Tool.TOOL_TYPE.HELP_TOOL));
    }

    /**
     * Null means the builder offers no such tool; the same holds for every factory below that
     * returns null.
     */
    public Editor3DTool buildResetModelTool(Editor3D editor) {
        return null;
    }

    public Editor3DTool buildShowHideTool(ShowHide3DManipulator showHidePartsAble) {
        return null;
    }

    public Editor3DTool buildResetViewTool(View3DManipulator resetViewAble) {
        return null;
    }

    public Editor3DTool buildMeasureTool(Selection3DManipulator selectionEditor) {
        return null;
    }

    public Editor3DTool buildSnapPtVisibiltyTool(Draw3DManipulator renderHandler) {
        return null;
    }

    public Editor3DTool buildAdaptedSnapPtVisibiltyTool(Draw3DManipulator drawingHandler) {
        return null;
    }

    public Editor3DTool buildViewAngleContextTool(View3DManipulator resetViewAble) {
        return null;
    }

    public Editor3DTool buildTextFieldTool(Selection3DManipulator selectionEditor) {
        return null;
    }
    
    public Editor3DTool buildDimensionTool(Selection3DManipulator selectionEditor) {
        return null;
    }    

    public Editor3DTool buildUnbentViewCreationTool(Editor3D editor) {
        return null;
    }

    public Editor3DTool buildDimensionedViewCreationTool(ActionEventNotifier notifier, View3DManipulator view3DManipulator) {
        return null;
    }

    public Editor3DTool buildWeldingViewCreationTool(ActionEventNotifier notifier, View3DManipulator viewManipulator) {
        return null;
    }

    public Editor3DTool buildVisibilityTool(Selection3DManipulator selectionEditor) {
        return null;
    }

    public Editor3DTool buildRemoveVisibilityTool(Selection3DManipulator selectionEditor) {
        return null;
    }

    public Editor3DTool buildFaceViewRotationTool(View3DManipulator view3DManipulator) {
        return null;
    }

    public Editor3DTool buildWeldEditTool(Selection3DManipulator selectionEditor) {
        return null;
    }

    public Editor3DTool buildWeldSketchTypeTool(Mode3DManipulator mode3DManipulator) {
        return null;
    }

    public Editor3DTool buildMirrorXTool(Editor3D editor) {
        return null;
    }

    public Editor3DTool buildMirrorZTool(Editor3D editor) {

        return null;
    }

    public Editor3DTool buildMirrorYTool(Editor3D editor) {

        return null;
    }
    
    /**
     * Builds a label-only tool that shows the top thing's design classification and its note. A
     * new JLabel is made per call and captured by the anonymous tool, so each built tool has its
     * own label.
     */
    public Editor3DTool buildSpecialNote(Editor3D editor) {
        JLabel descriptionTxt = new JLabel();
        return new Editor3DTool("ItarNote", Tool.TOOL_TYPE.TOOL) {
            @Override
            public boolean isToolVisible(DesignerActionEvent evt) {
                // Without a top thing the tool hides, and the label keeps whatever text it had
                // before.
                if (!evt.getTopThing3d().isPresent()) {
                    return false;
                }
                Thing3D topThing = (Thing3D) evt.getTopThing3d().get();

                String displayString = ThingInterrogator.getDesignClassification(topThing);
                String note = ThingInterrogator.getDesignClassificationNote(topThing);

                // The raw classification is kept before displayString grows, so the visibility
                // test at the end looks at the classification alone.
                String waterMark = displayString;
                // The check ignores case, so a classification containing these letters in any case
                // gets the export text added.
                boolean isItar = displayString.toLowerCase().contains("itar");
                // Example: with classification "" and note "", both additions are skipped and
                // displayString ends as just "<br/><br/>"; the tool is then hidden.
                if (isItar || !note.isEmpty()) {
                    displayString = displayString + "<br/><br/> Design Classification Note: ";
                }

                if (isItar) {
                    displayString = displayString + "<br/><br/>***ITAR*** \n"
                            + "This document contains technical data, the use of which is restricted by the U.S. Arms Export Control Act. This data has been provided in accordance with, and subject to, the limitations specified in Para. 126.5 of the International Traffic in Arms Regulations (ITAR). By accepting this data, the consignee agrees to honor the requirements of the ITAR.\n"
                            + "All of the technical data exported pursuant to this activity will be destroyed or returned to the U.S. Exporter in the United States upon fulfillment of the contract, unless for use by a Canadian or U.S. Government entity that requires in writing the technical data be maintained. The U.S. Exported must be provided written certification that the technical data is being retained or destroyed.";
                }

                // The note is appended even when empty, so a classification that needs no export
                // text and has no note still ends in two breaks.
                displayString = displayString + "<br/><br/>" + note;
                // The label text is set as a side effect of the visibility check, so each update
                // refreshes the text before the component is shown or hidden.
                descriptionTxt.setText(DialogHelper.getWordWrappedText(displayString, 150));

                // Example: classification "Internal" with note "" gives the text
                // "Internal<br/><br/>" and returns true; the tool is hidden only when both the
                // classification and the note are empty.
                return !waterMark.isEmpty() || !note.isEmpty();
            }

            @Override
            public void updateToolNewMode(ModeChangeActionEvent evt) {
                // Mode changes and designer events both rerun the same check, so the text and
                // visibility follow the current top thing.
                getComponent().setVisible(isToolVisible(evt));
            }

            @Override
            public void updateTool(DesignerActionEvent evt) {
                getComponent().setVisible(isToolVisible(evt));
            }

            @Override
            public JComponent getComponent() {
                return descriptionTxt;
            }

        };
    }

    public Editor3DContextBar getContextBar() {
        return contextBar;
    }    
}
