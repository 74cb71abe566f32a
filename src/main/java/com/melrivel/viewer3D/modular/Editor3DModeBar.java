/*
 * Keeps a single column of mode toggle buttons in step with the editor's current mode. When the
 * mode changes elsewhere, onModeChange moves the selection from the pressed button to the button
 * whose mode matches. When the user toggles a button, onModeToggleAction clears the other buttons
 * and passes the new mode to the shared Mode3DManipulator. A root-thing change refreshes the move
 * sketch mode action. The nested Builder builds a group or button only when its flag has been
 * switched on.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IMode;
import com.melrivel.viewer.IModeBar;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.tools.ToolContainer;
import com.melrivel.viewer.tools.ToolGroup;
import com.melrivel.viewer3D.modular.editor.Editor3D;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeButtonActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.ModeChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.RootThingChangeActionEvent;
import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;
import com.melrivel.viewer3D.modular.editor.listeners.RootChangeListener;
import com.melrivel.viewer3D.modular.modebar.builders.Editor3DModeBarBuilder;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.ModeToggleActionListener;

public final class Editor3DModeBar extends ToolContainer<Editor3DModeToggleTool, DesignerActionEvent> implements IModeBar, ModeChangeListener, ModeToggleActionListener, RootChangeListener {

    private Mode3DManipulator mode3DManipulator;

    /**
     * Builds a bar with no manipulator. setMode3DManipulator must be called before the first
     * toggle action, because onModeToggleAction calls the manipulator without a null check.
     */
    public Editor3DModeBar() {
        initComponent();
        this.useGroupSeparation = false;
    }

    public Editor3DModeBar(Mode3DManipulator mode3DManipulator) {
        initComponent();
        this.useGroupSeparation = false;
        this.mode3DManipulator = mode3DManipulator;
    }

    private void initComponent() {
        // One column with an unlimited row count lays the tools out as a vertical strip, however
        // many are added.
        this.getLayout().setMaxNumberColumns(1);
        this.getLayout().setMaxNumberRows(Integer.MAX_VALUE);
    }
    
    /**
     * Returns false, and leaves the container unchanged, for a null tool or for a tool whose type
     * is not a sketch-bar tool; every other tool goes to the container.
     */
    @Override
    public boolean addTool(Editor3DModeToggleTool tool) {
        
        // You can only add Sketch bar tools and null checked
        if (null != tool && tool.getToolType().isSketchBarTool()) {
            return super.addTool(tool);
        }
        return false;
    }

    /**
     * Scans the tools in container order and returns the first toggle whose button is selected. If
     * several are selected, the earliest one wins; if none is selected, the result is null.
     */
    public Editor3DModeToggleTool getCurrentPressedTool() {
        for (Tool tool : this.getTools()) {
            if (tool instanceof Editor3DModeToggleTool) {
                Editor3DModeToggleTool toggleTool = (Editor3DModeToggleTool) tool;
                if (toggleTool.getComponent().isSelected()) {
                    return toggleTool;
                }
            }
        }

        return null;
    }

    /**
     * Example: MEASURE is pressed and the mode becomes MOVE, so the MEASURE button is deselected
     * and the MOVE button is selected. If the bar has no MOVE button, it ends up with nothing
     * selected. If the pressed button already matches the new mode, nothing is touched.
     */
    @Override
    public void onModeChange(ModeChangeActionEvent evt) {
        IMode newMode = evt.getNewMode();

        Editor3DModeToggleTool currentPressedTool = getCurrentPressedTool();
        //not null case
        if (null != currentPressedTool) {
            //if the new mode type differs from the old mode
            if (newMode.getModeType() != currentPressedTool.getMode()) {
                //set the old pressed mode button to false
                currentPressedTool.getComponent().setSelected(false);

                //set the newly pressed button as selected, if there is one
                Editor3DModeToggleTool newCurrentPressedTool = getButtonWithMode(newMode.getModeType());
                // The old button is already cleared at this point, so a mode without a button
                // leaves the bar blank rather than showing a stale selection.
                if (null != newCurrentPressedTool) {
                    newCurrentPressedTool.getComponent().setSelected(true);
                }
            }
        } else {//if the current pressed tool is null
            //set the newly pressed button as selected, if there is one
            Editor3DModeToggleTool newCurrentPressedTool = getButtonWithMode(newMode.getModeType());
            // With nothing pressed beforehand, the matching button is simply switched on, if one
            // exists.
            if (null != newCurrentPressedTool) {
                newCurrentPressedTool.getComponent().setSelected(true);
            }
        }
    }

    //helper method
    public Editor3DModeToggleTool getButtonWithMode(EDITOR_MODES mode) {
        // Returns the first toggle whose mode equals the given mode, compared by identity. It
        // returns null when no button exists for that mode, and callers check for that.
        for (Tool tool : this.getTools()) {
            if (tool instanceof Editor3DModeToggleTool) {
                Editor3DModeToggleTool toggleTool = (Editor3DModeToggleTool) tool;
                if (toggleTool.getMode() == mode) {
                    return toggleTool;
                }
            }
        }

        return null;

    }

    /**
     * Deselects every tool whose component is not the event source and leaves the source button as
     * the user set it. Only after that does it hand the new mode to the manipulator. The
     * manipulator must be non-null by this point.
     */
    @Override
    public void onModeToggleAction(ModeButtonActionEvent evt) {
        // Clear all the other toggle tools
        this.getTools().stream()
                .map((tool) -> tool)
                .filter((tool) -> (!evt.getSource().equals(tool.getComponent())))
                .forEachOrdered((tool) -> {
                    // This deselection is applied to each non-source tool in container order,
                    // whether or not the tool was selected.
                    tool.getComponent().setSelected(false);
                });

        // Change the Mode manually
        this.mode3DManipulator.setMode(evt.getNewMode());
    }

    /**
     * The move-tool check is made against the event source's mode bar rather than against this
     * instance. The refresh runs only when that bar holds a MOVE_MODE tool.
     */
    @Override
    public void onRootThing3DChange(RootThingChangeActionEvent evt) {
        // If the mode bar has a move tool, refresh the move sketch mode action
        if (evt.getSource().getModeBar().hasTool(Tool.TOOL_TYPE.MOVE_MODE)) {
            evt.getSource().getActionManager().getChangeMoveSketchModeAction().onDummyAction(true);
        }
    }

    public Mode3DManipulator getMode3DManipulator() {
        return mode3DManipulator;
    }

    /**
     * Replaces the manipulator that toggle actions forward to. This is the only way to supply one
     * to a bar built with the no-arg constructor.
     */
    public void setMode3DManipulator(Mode3DManipulator mode3DManipulator) {
        this.mode3DManipulator = mode3DManipulator;
    }

    /**
     * Every flag starts false, so a fresh Builder builds nothing. Each with... call switches one
     * group or button on and returns the builder for chaining. Each overridden build method hands
     * off to the parent builder only when its flag is set; otherwise it returns null.
     */
    public static class Builder extends Editor3DModeBarBuilder {

        /**
         * These three flags gate the group builds, which are buildCreateGroup, buildToolsGroup and
         * buildEditGroup.
         */
        private boolean withCreateGroup;
        private boolean withToolsGroup;
        private boolean withEditGroup;

        /**
         * These flags gate the single button builds, one flag per overridden build method.
         */
        private boolean withWeldModeToggleButton;
        private boolean withChangeFaceToFrontFaceModeToggleButton;
        private boolean withText3DModeToggleButton;
        private boolean withSimpleDimensionLineModeToggleButton;        
        private boolean withWeldingViewCreationModeToggleButton;
        private boolean withDimensionedViewCreationModeToggleButton;
        private boolean withCalloutSketchModeToggleButton;
        private boolean withSubAssemPickModeToggleButton;
        private boolean withFaceToFrontModeToggleButton;
        private boolean withMeasureModeToggleButton;
        private boolean withFaceSelectionModeToggleButton;
        private boolean withMoveModeToggleButton;        
        private boolean withEditEnclosurePropertiesToggleButton;
        private boolean withSmartDimensionLineToggleButton;

        public Builder() {
            super();
        }

        public Builder withCreateGroup(boolean withCreateGroup) {
            this.withCreateGroup = withCreateGroup;
            return this;
        }

        public Builder withToolsGroup(boolean withToolsGroup) {
            this.withToolsGroup = withToolsGroup;
            return this;
        }

        public Builder withEditGroup(boolean withEditGroup) {
            this.withEditGroup = withEditGroup;
            return this;
        }

        public Builder withWeldModeToggleButton(boolean withWeldModeToggleButton) {
            this.withWeldModeToggleButton = withWeldModeToggleButton;
            return this;
        }

        public Builder withChangeFaceToFrontFaceModeToggleButton(boolean withChangeFaceToFrontFaceModeToggleButton) {
            this.withChangeFaceToFrontFaceModeToggleButton = withChangeFaceToFrontFaceModeToggleButton;
            return this;
        }

        public Builder withText3DModeToggleButton(boolean withText3DModeToggleButton) {
            this.withText3DModeToggleButton = withText3DModeToggleButton;
            return this;
        }
                
        public Builder withSimpleDimensionLineModeToggleButton(boolean withSimpleDimensionLineModeToggleButton) {
            this.withSimpleDimensionLineModeToggleButton = withSimpleDimensionLineModeToggleButton;
            return this;
        }

        public Builder withWeldingViewCreationModeToggleButton(boolean withWeldingViewCreationModeToggleButton) {
            this.withWeldingViewCreationModeToggleButton = withWeldingViewCreationModeToggleButton;
            return this;
        }

        public Builder withDimensionedViewCreationModeToggleButton(boolean withDimensionedViewCreationModeToggleButton) {
            this.withDimensionedViewCreationModeToggleButton = withDimensionedViewCreationModeToggleButton;
            return this;
        }

        public Builder withCalloutSketchModeToggleButton(boolean withCalloutSketchModeToggleButton) {
            this.withCalloutSketchModeToggleButton = withCalloutSketchModeToggleButton;
            return this;
        }

        public Builder withSubAssemPickModeToggleButton(boolean withSubAssemPickModeToggleButton) {
            this.withSubAssemPickModeToggleButton = withSubAssemPickModeToggleButton;
            return this;
        }

        public Builder withFaceToFrontModeToggleButton(boolean withFaceToFrontModeToggleButton) {
            this.withFaceToFrontModeToggleButton = withFaceToFrontModeToggleButton;
            return this;
        }

        public Builder withMeasureModeToggleButton(boolean withMeasureModeToggleButton) {
            this.withMeasureModeToggleButton = withMeasureModeToggleButton;
            return this;
        }

        public Builder withFaceSelectionModeToggleButton(boolean withFaceSelectionModeToggleButton) {
            this.withFaceSelectionModeToggleButton = withFaceSelectionModeToggleButton;
            return this;
        }

        public Builder withMoveModeToggleButton(boolean withMoveModeToggleButton) {
            this.withMoveModeToggleButton = withMoveModeToggleButton;
            return this;
        }

        public Builder withEditEnclosurePropertiesToggleButton(boolean withEditEnclosurePropertiesToggleButton) {
            this.withEditEnclosurePropertiesToggleButton = withEditEnclosurePropertiesToggleButton;
            return this;
        }
        
        /**
         * The parameter name differs from the field, but the value lands in
         * withSmartDimensionLineToggleButton. That flag gates
         * buildSmartDimensionLineModeToggleButton.
         */
        public Builder withSmartDimensionLineToggleButton(boolean withDimensionLineToggleButton) {
            this.withSmartDimensionLineToggleButton = withDimensionLineToggleButton;
            return this;
        }
        
        /**
         * Returns null while the create group is disabled; with the flag on, the parent builder
         * makes the group.
         */
        @Override
        public ToolGroup buildCreateGroup(Editor3D editor) {
            if (withCreateGroup) {
                return super.buildCreateGroup(editor);
            }
            return null;
        }

        @Override
        public ToolGroup buildToolsGroup(Editor3D editor) {
            if (withToolsGroup) {
                return super.buildToolsGroup(editor);
            }
            return null;
        }

        @Override
        public ToolGroup buildEditGroup(Editor3D editor) {
            if (withEditGroup) {
                return super.buildEditGroup(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildWeldModeToggleButton(Editor3D editor) {
            if (withWeldModeToggleButton) {
                return super.buildWeldModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildChangeFaceToFrontFaceModeToggleButton(Editor3D editor) {
            if (withChangeFaceToFrontFaceModeToggleButton) {
                return super.buildChangeFaceToFrontFaceModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildText3DModeToggleButton(Editor3D editor) {
            if (withText3DModeToggleButton) {
                return super.buildText3DModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildSimpleDimensionLineModeToggleButton(Editor3D editor) {
            if (withSimpleDimensionLineModeToggleButton) {
                return super.buildSimpleDimensionLineModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildWeldingViewCreationModeToggleButton(Editor3D editor) {
            if (withWeldingViewCreationModeToggleButton) {
                return super.buildWeldingViewCreationModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildDimensionedViewCreationModeToggleButton(Editor3D editor) {
            if (withDimensionedViewCreationModeToggleButton) {
                return super.buildDimensionedViewCreationModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildCalloutSketchModeToggleButton(Editor3D editor) {
            if (withCalloutSketchModeToggleButton) {
                return super.buildCalloutSketchModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildSubAssemPickModeToggleButton(Editor3D editor) {
            if (withSubAssemPickModeToggleButton) {
                return super.buildSubAssemPickModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildFaceToFrontModeToggleButton(Editor3D editor) {
            if (withFaceToFrontModeToggleButton) {
                return super.buildFaceToFrontModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildMeasureModeToggleButton(Editor3D editor) {
            if (withMeasureModeToggleButton) {
                return super.buildMeasureModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildFaceSelectionModeToggleButton(Editor3D editor) {
            if (withFaceSelectionModeToggleButton) {
                return super.buildFaceSelectionModeToggleButton(editor);
            }
            return null;
        }

        @Override
        public Editor3DModeToggleTool buildMoveModeToggleButton(Editor3D editor) {
            if (withMoveModeToggleButton) {
                return super.buildMoveModeToggleButton(editor);
            }
            return null;
        }

        /**
         * Unlike the other button builds, this one yields an Editor3DToggleButtonTool. It is gated
         * by withEditEnclosurePropertiesToggleButton.
         */
        @Override
        public Editor3DToggleButtonTool buildEditEnclosurePropertiesToggleButton(Editor3D editor) {
            if (withEditEnclosurePropertiesToggleButton) {
                return super.buildEditEnclosurePropertiesToggleButton(editor);
            }
            return null;
        }

        /**
         * The flag name has no "Mode" in it, yet it is this flag that decides whether the smart
         * dimension line mode button is built.
         */
        @Override
        public Editor3DModeToggleTool buildSmartDimensionLineModeToggleButton(Editor3D editor) {
            if (withSmartDimensionLineToggleButton) {
                return super.buildSmartDimensionLineModeToggleButton(editor);
            }
            return null;
        }
        
    }

}
