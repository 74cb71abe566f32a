/*
 * Shows the editor's tools in one vertical bar and refreshes them whenever the editor reports a
 * mode change, a selection change, a new root thing or an edited face. Every listener callback
 * goes through updateTools, which runs the inherited refresh and, for mode changes only, also
 * hands the event to each tool. The nested Builder holds one boolean per tool and passes each
 * build call to an injected builderImpl. The three mirror tools are the exception: the Builder
 * makes them itself as plain buttons. Flags start false, so a tool is only built when its setter
 * was called with true.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.guice.Guicer;
import com.melrivel.viewer.IContextBar;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.tools.ToolContainer;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.FaceEditedActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.Editor3DContextBarBuilder;
import com.melrivel.viewer3D.modular.editor.contextbar.builders.Editor3DContextBarBuilderImpl;
import com.melrivel.viewer3D.modular.editor.listeners.FaceEditedListener;
import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;
import com.melrivel.viewer3D.modular.editor.listeners.SelectionObjectChangedListener;

@SuppressWarnings("serial")
public class Editor3DContextBar extends ToolContainer<Editor3DTool, DesignerActionEvent> implements IContextBar, ModeChangeListener, SelectionObjectChangedListener, RootChangeListener, FaceEditedListener {
    /**
     *  Creates an Editor3DContextBar laid out as a single column.
     */
    public Editor3DContextBar() {
        // initComponent runs after super() has finished, so the column and row limits are applied
        // to a fully constructed container.
        super();
        initComponent();
    }

    private void initComponent() {
        getLayout().setMaxNumberColumns(1);
        // Integer.MAX_VALUE leaves the row count effectively unbounded, so the single column can
        // hold any number of tools.
        getLayout().setMaxNumberRows(Integer.MAX_VALUE);
    }

    @Override
    public void updateTools(DesignerActionEvent evt) {
        // The inherited refresh runs first for every event type. Only after it do mode changes get
        // the extra per-tool updateToolNewMode call, so tools handle the new mode on top of the
        // general update.
        super.updateTools(evt);
        if(evt instanceof ModeChangeActionEvent) {
            for(Editor3DTool tool : getTools()) {
                tool.updateToolNewMode((ModeChangeActionEvent)evt);
            }
        }
    }

    @Override
    public void onModeChange(ModeChangeActionEvent evt) {
        // Mode changes are routed through updateTools like the other three callbacks, but theirs
        // is the only event type that triggers updateToolNewMode.
        updateTools(evt);
    }

    @Override
    public void onSelectionChanged(DesignerActionEvent evt) {
        // Selection events arrive typed only as DesignerActionEvent, so they receive just the
        // inherited refresh.
        updateTools(evt);
    }

    @Override
    public void onRootThing3DChange(RootThingChangeActionEvent evt) {
        // A new root thing also gets only the inherited refresh. The event's runtime type, not the
        // callback that delivered it, decides whether the extra mode step runs.
        updateTools(evt);
    }

    @Override
    public void onFaceEdited(FaceEditedActionEvent evt) {
        updateTools(evt);
    }

    /**
     * Answers each build method with the delegate's tool when the matching flag is true and with
     * null otherwise. Setters return this, so calls can be chained as Editor3DFactory does.
     */
    public static class Builder extends Editor3DContextBarBuilder {

        /**
         * Created once per Builder through Guicer.make. getContextBar and every non-mirror build
         * call go to this same instance, so the bar and the delegated tools come from one
         * delegate.
         */
        private final Editor3DContextBarBuilderImpl builderImpl = Guicer.make(Editor3DContextBarBuilderImpl.class);

        /**
         * One flag per optional tool, all false by default. Flags are read only when a build
         * method runs, so setters may be called in any order and a repeated call keeps the last
         * value.
         */
        private boolean withWeldSketchTypeTool;
        private boolean withWeldEditTool;
        private boolean withFaceViewRotationTool;
        private boolean withRemoveVisibilityTool;
        private boolean withVisibilityTool;
        private boolean withWeldingViewCreationTool;
        private boolean withDimensionedViewCreationTool;
        private boolean withUnbentViewCreationTool;
        private boolean withTextFieldTool;
        private boolean withDimensionTool;
        private boolean withViewAngleContextTool;
        private boolean withAdaptedSnapPtVisibiltyTool;
        private boolean withSnapPtVisibiltyTool;
        private boolean withMeasureTool;
        private boolean withResetViewTool;
        private boolean withShowHideTool;
        private boolean withModeHelpTool;
        private boolean withResetModelTool;
        private boolean withMirrorXTool;
        private boolean withMirrorYTool;
        private boolean withMirrorZTool;

        /**
         * Like every setter below, this stores the flag and returns this for chaining; passing
         * false after true disables the tool again.
         */
        public Builder withResetModelTool (boolean withResetModelTool) {
            this.withResetModelTool = withResetModelTool;
            return this;
        }

        public Builder withWeldSketchTypeTool(boolean withWeldSketchTypeTool) {
            this.withWeldSketchTypeTool = withWeldSketchTypeTool;
            return this;
        }

        public Builder withWeldEditTool(boolean withWeldEditTool) {
            this.withWeldEditTool = withWeldEditTool;
            return this;
        }

        public Builder withFaceViewRotationTool(boolean withFaceViewRotationTool) {
            this.withFaceViewRotationTool = withFaceViewRotationTool;
            return this;
        }

        public Builder withRemoveVisibilityTool(boolean withRemoveVisibilityTool) {
            this.withRemoveVisibilityTool = withRemoveVisibilityTool;
            return this;
        }

        public Builder withVisibilityTool(boolean withVisibilityTool) {
            this.withVisibilityTool = withVisibilityTool;
            return this;
        }

        public Builder withWeldingViewCreationTool(boolean withWeldingViewCreationTool) {
            this.withWeldingViewCreationTool = withWeldingViewCreationTool;
            return this;
        }

        public Builder withDimensionedViewCreationTool(boolean withDimensionedViewCreationTool) {
            this.withDimensionedViewCreationTool = withDimensionedViewCreationTool;
            return this;
        }

        public Builder withUnbentViewCreationTool(boolean withUnbentViewCreationTool) {
            this.withUnbentViewCreationTool = withUnbentViewCreationTool;
            return this;
        }

        public Builder withTextFieldTool(boolean withTextFieldTool) {
            this.withTextFieldTool = withTextFieldTool;
            return this;
        }

        public Builder withDimensionTool(boolean withDimensionTool) {
            this.withDimensionTool = withDimensionTool;
            return this;
        }

        public Builder withViewAngleContextTool(boolean withViewAngleContextTool) {
            this.withViewAngleContextTool = withViewAngleContextTool;
            return this;
        }

        public Builder withAdaptedSnapPtVisibiltyTool(boolean withAdaptedSnapPtVisibiltyTool) {
            this.withAdaptedSnapPtVisibiltyTool = withAdaptedSnapPtVisibiltyTool;
            return this;
        }

        public Builder withSnapPtVisibiltyTool(boolean withSnapPtVisibiltyTool) {
            this.withSnapPtVisibiltyTool = withSnapPtVisibiltyTool;
            return this;
        }

        public Builder withMeasureTool(boolean withMeasureTool) {
            this.withMeasureTool = withMeasureTool;
            return this;
        }

        public Builder withResetViewTool(boolean withResetViewTool) {
            this.withResetViewTool = withResetViewTool;
            return this;
        }

        public Builder withShowHideTool(boolean withShowHideTool) {
            this.withShowHideTool = withShowHideTool;
            return this;
        }

        public Builder withModeHelpTool(boolean withModeHelpTool) {
            this.withModeHelpTool = withModeHelpTool;
            return this;
        }

        public Builder withMirrorXTool(boolean withMirrorXTool) {
            this.withMirrorXTool = withMirrorXTool;
            return this;
        }

        public Builder withMirrorYTool(boolean withMirrorYTool) {
            this.withMirrorYTool = withMirrorYTool;
            return this;
        }

        public Builder withMirrorZTool(boolean withMirrorZTool) {
            this.withMirrorZTool = withMirrorZTool;
            return this;
        }

        /**
         * The bar is not created here; it is whatever builderImpl supplies.
         */
        @Override
        public Editor3DContextBar getContextBar() {
            return builderImpl.getContextBar();
        }

        @Override
        public Editor3DTool buildResetModelTool (Editor3D editor) {
            // Returns null without touching the editor when the flag is false, so the argument is
            // only used for an enabled tool. Every delegating build method below follows this same
            // pattern.
            return withResetModelTool ? builderImpl.buildResetModelTool(editor) : null;
        }

        @Override
        public Editor3DTool buildWeldSketchTypeTool (Mode3DManipulator mode3DManipulator) {
            return withWeldSketchTypeTool ? builderImpl.buildWeldSketchTypeTool(mode3DManipulator) : null;
        }

        @Override
        public Editor3DTool buildWeldEditTool(Selection3DManipulator selectionEditor) {
            return withWeldEditTool ? builderImpl.buildWeldEditTool(selectionEditor) : null;
        }

        @Override
        public Editor3DTool buildFaceViewRotationTool(View3DManipulator view3DManipulator) {
            return withFaceViewRotationTool ? builderImpl.buildFaceViewRotationTool(view3DManipulator) : null;
        }

        @Override
        public Editor3DTool buildRemoveVisibilityTool(Selection3DManipulator selectionEditor) {
            return withRemoveVisibilityTool ? builderImpl.buildRemoveVisibilityTool(selectionEditor) : null;
        }

        @Override
        public Editor3DTool buildVisibilityTool(Selection3DManipulator selectionEditor) {
            return  withVisibilityTool ? builderImpl.buildVisibilityTool(selectionEditor) : null;
        }

        @Override
        public Editor3DTool buildWeldingViewCreationTool(ActionEventNotifier notifier, View3DManipulator viewManipulator) {
            // Both the notifier and the view manipulator are forwarded unchanged to the delegate.
            return  withWeldingViewCreationTool ? builderImpl.buildWeldingViewCreationTool(notifier, viewManipulator) : null;
        }

        @Override
        public Editor3DTool buildDimensionedViewCreationTool(ActionEventNotifier notifier, View3DManipulator view3DManipulator) {
            return  withDimensionedViewCreationTool ? builderImpl.buildDimensionedViewCreationTool(notifier, view3DManipulator) : null;
        }

        @Override
        public Editor3DTool buildUnbentViewCreationTool(Editor3D editor) {
            return  withUnbentViewCreationTool ? builderImpl.buildUnbentViewCreationTool(editor) : null;
        }

        @Override
        public Editor3DTool buildTextFieldTool(Selection3DManipulator selectionEditor) {
            return  withTextFieldTool ? builderImpl.buildTextFieldTool(selectionEditor) : null;
        }
        @Override
        public Editor3DTool buildDimensionTool(Selection3DManipulator selectionEditor) {
            return  withDimensionTool ? builderImpl.buildDimensionTool(selectionEditor) : null;
        }

        @Override
        public Editor3DTool buildViewAngleContextTool(View3DManipulator resetViewAble) {
            return  withViewAngleContextTool ? builderImpl.buildViewAngleContextTool(resetViewAble) : null;
        }

        /**
         * The adapted and the plain snap-point visibility tools have separate flags, so either
         * one, both or neither can be built.
         */
        @Override
        public Editor3DTool buildAdaptedSnapPtVisibiltyTool(Draw3DManipulator drawingHandler) {
            return  withAdaptedSnapPtVisibiltyTool ? builderImpl.buildAdaptedSnapPtVisibiltyTool(drawingHandler) : null;
        }

        @Override
        public Editor3DTool buildSnapPtVisibiltyTool(Draw3DManipulator renderHandler) {
            return  withSnapPtVisibiltyTool ? builderImpl.buildSnapPtVisibiltyTool(renderHandler) : null;
        }

        @Override
        public Editor3DTool buildMeasureTool(Selection3DManipulator selectionEditor) {
            return  withMeasureTool ? builderImpl.buildMeasureTool(selectionEditor) : null;
        }
        @Override
        public Editor3DTool buildResetViewTool(View3DManipulator resetViewAble) {
            return  withResetViewTool ? builderImpl.buildResetViewTool(resetViewAble) : null;
        }
        @Override
        public Editor3DTool buildShowHideTool(ShowHide3DManipulator showHidePartsAble) {
            return  withShowHideTool ? builderImpl.buildShowHideTool(showHidePartsAble) : null;
        }
        @Override
        public Editor3DTool buildModeHelpTool (Mode3DManipulator modeManipulator) {
            return  withModeHelpTool ? builderImpl.buildModeHelpTool(modeManipulator) : null;
        }

        /**
         * Unlike the delegated tools, the mirror buttons are built here. The label serves as both
         * the tool name and the button text, and the button's action comes from the editor's
         * action manager, so editor must be non-null only when the flag is true. Example:
         * withMirrorXTool(true) yields a button labelled Mirror X wired to getMirrorXAction().
         */
        @Override
        public Editor3DTool buildMirrorXTool(Editor3D editor) {
            if(withMirrorXTool) {
                Editor3DButtonTool button = new Editor3DButtonTool("Mirror X", Tool.TOOL_TYPE.TOOL);
                button.getComponent().setText("Mirror X");
                button.getComponent().setAction(editor.getActionManager().getMirrorXAction());
                return button;
            } else {
                return null;
            }
        }

        /**
         * Same construction as the X variant, using the Z label and getMirrorZAction().
         */
        @Override
        public Editor3DTool buildMirrorZTool(Editor3D editor) {
            if(withMirrorZTool) {
                Editor3DButtonTool button = new Editor3DButtonTool("Mirror Z", Tool.TOOL_TYPE.TOOL);
                button.getComponent().setText("Mirror Z");
                button.getComponent().setAction(editor.getActionManager().getMirrorZAction());
                return button;
            } else {
                return null;
            }
        }

        /**
         * Same construction as the X variant, using the Y label and getMirrorYAction().
         */
        @Override
        public Editor3DTool buildMirrorYTool(Editor3D editor) {
            if(withMirrorYTool) {
                Editor3DButtonTool button = new Editor3DButtonTool("Mirror Y", Tool.TOOL_TYPE.TOOL);
                button.getComponent().setText("Mirror Y");
                button.getComponent().setAction(editor.getActionManager().getMirrorYAction());
                return button;
            } else {
                return null;
            }

        }
    }

}
