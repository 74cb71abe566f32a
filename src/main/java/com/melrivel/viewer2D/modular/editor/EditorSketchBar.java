/*
 * Provides a tool container for the editor's sketch tools, laid out as a single column with group
 * separation turned off, plus a builder that chooses which tools it holds. The Builder keeps one
 * boolean flag per optional tool or group. Its build method adds the fastener tool first, either
 * alone or inside a vertical Place group, then passes itself to
 * EditorSketchBarDirector.makeSketchBar and returns the builder's sketch bar. The overridden build
 * methods return the parent's tool or group only when the matching flag is set, and null
 * otherwise. A fixed set of them returns null whatever the flags.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer.IModeBar;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.tools.ToolContainer;
import com.melrivel.viewer.tools.ToolGroup;
import com.melrivel.viewer.tools.ToolGroupImpl;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;

import java.awt.event.ActionEvent;

import javax.swing.BoxLayout;

public class EditorSketchBar extends ToolContainer<EditorSketchTool, ActionEvent> implements IModeBar {

    /**
     * One column with Integer.MAX_VALUE rows keeps the bar a single vertical strip however many
     * tools it holds.
     */
    public EditorSketchBar(int layout) {
        this.useGroupSeparation = false;
        this.getLayout().setMaxNumberColumns(1);
        this.getLayout().setMaxNumberRows(Integer.MAX_VALUE);
    }

    /**
     * Membership is tested against the container's tool list, so equality decides whether a tool
     * counts as present.
     */
    public boolean hasSketchTool(EditorSketchTool tool) {
        return this.getTools().contains(tool);
    }

    public void refreshTools() {
        // need to refresh all of the tools in the sketch tools
        this.getTools().forEach((tool) -> {
            tool.refreshTool();
        });
    }


    /**
     * Builds a sketch bar holding only the tools and groups asked for. The fastener tool places
     * fasteners through the editor's fastener action; the place group holds it.
     */
    public static class Builder extends EditorSketchBarBuilder {
        /**
         * Every flag starts false, so a fresh Builder enables none of the optional tools or
         * groups. Each with method sets one flag and returns the same builder, so calls can be
         * chained.
         */
        private boolean arc, circle, composite, dimension, measure, ellipse, line, pattern, move, rectangle, callout, graphic, exclusion, construct, masking, fastener, toolsToolGroup, drawToolGroup, modeToolGroup, placeGroup;

        /**
         * The editor goes to the parent builder and also supplies the action manager that gives
         * the fastener tool its place-fastener action.
         */
        public Builder(Editor editor) {
            super(editor);
        }

        public Builder withArc(boolean arc) {
            this.arc = arc;
            return this;
        }

        public Builder withCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public Builder withComposite(boolean composite) {
            this.composite = composite;
            return this;
        }

        public Builder withDimension(boolean dimension) {
            this.dimension = dimension;
            return this;
        }

        public Builder withMeasure(boolean measure) {
            this.measure = measure;
            return this;
        }

        public Builder withEllipse(boolean ellipse) {
            this.ellipse = ellipse;
            return this;
        }

        public Builder withLine(boolean line) {
            this.line = line;
            return this;
        }

        public Builder withPattern(boolean pattern) {
            this.pattern = pattern;
            return this;
        }

        public Builder withMove(boolean move) {
            this.move = move;
            return this;
        }

        public Builder withRectangle(boolean rectangle) {
            this.rectangle = rectangle;
            return this;
        }

        public Builder withCallout(boolean callout) {
            this.callout = callout;
            return this;
        }

        public Builder withGraphic(boolean graphic) {
            this.graphic = graphic;
            return this;
        }

        public Builder withExclusion(boolean exclusion) {
            this.exclusion = exclusion;
            return this;
        }

        public Builder withConstruct(boolean construct) {
            this.construct = construct;
            return this;
        }

        public Builder withMasking(boolean masking) {
            this.masking = masking;
            return this;
        }

        public Builder withFastener(boolean fastener) {
            this.fastener = fastener;
            return this;
        }

        public Builder withToolsToolGroup(boolean toolsToolGroup) {
            this.toolsToolGroup = toolsToolGroup;
            return this;
        }

        public Builder withDrawToolGroup(boolean drawToolGroup) {
            this.drawToolGroup = drawToolGroup;
            return this;
        }

        public Builder withModeToolGroup(boolean modeToolGroup) {
            this.modeToolGroup = modeToolGroup;
            return this;
        }

        public Builder withPlaceGroup(boolean placeGroup) {
            this.placeGroup = placeGroup;
            return this;
        }

        /**
         * The fastener is handled here rather than through a flag-guarded override. Because it is
         * created and added before the director runs, it comes before anything the director adds.
         * Its mode name is PlaceThing2DsSketchMode's Class.toString(), which is "class " followed
         * by the fully qualified class name.
         */
        public EditorSketchBar build() {
            if (fastener) {
                EditorSketchTool fastenerTool = new EditorSketchTool(editor,
                        "Fastener",
                        "com/melrivel/icons/editor2D/sketchbar/tools-fastener.png",
                        Tool.TOOL_TYPE.TOOL,
                        editor.getActionManager().getPlaceFastenerAction(),
                        PlaceThing2DsSketchMode.class.toString());
                // placeGroup matters only when fastener is set. Without fastener no Place group is
                // made at all, and with fastener but without placeGroup the tool goes straight
                // onto the bar.
                if (placeGroup) {
                    ToolGroup placeToolGroup = new ToolGroupImpl("Place");
                    // A spacing of 1 and a Y_AXIS BoxLayout on the group's own panel stack the
                    // group's tools vertically.
                    placeToolGroup.setToolSpacing(1);
                    placeToolGroup.setGroupLayout(new BoxLayout(placeToolGroup.getGroupPanel(), BoxLayout.Y_AXIS));
                    placeToolGroup.addTool(fastenerTool);
                    sketchBar.addToolGroup(placeToolGroup);
                } else {
                    sketchBar.addTool(fastenerTool);
                }
            }
            // getSketchBar is read only after the director has run, so the returned bar includes
            // whatever the director added.
            new EditorSketchBarDirector(this).makeSketchBar();
            return getSketchBar();
        }

        @Override
        public EditorSketchTool buildModeConstruct() {
            // Same rule for every flagged override below: the flag decides whether the parent
            // builds its tool, and otherwise null is returned in place of a tool.
            return construct ? super.buildModeConstruct() : null;
        }

        @Override
        public EditorSketchTool buildModeMasking() {
            return masking ? super.buildModeMasking() : null;
        }

        @Override
        public EditorSketchTool buildModeExclusion() {
            return exclusion ? super.buildModeExclusion() : null;
        }

        @Override
        public EditorSketchTool buildModeGraphic() {
            return graphic ? super.buildModeGraphic() : null;
        }

        @Override
        public EditorSketchTool buildModeCutout() {
            // Cutout returns null whatever the flags, as do text, bitmap, library, trim, bend
            // line, grain direction, pick-a-bend and the edit tool group below. No Builder method
            // can turn them on.
            return null;
        }

        @Override
        public EditorSketchTool buildMoveSketchTool() {
            return move ? super.buildMoveSketchTool() : null;
        }

        @Override
        public EditorSketchTool buildCircleSketchTool() {
            return circle ? super.buildCircleSketchTool() : null;
        }

        @Override
        public EditorSketchTool buildEllipseSketchTool() {
            return ellipse ? super.buildEllipseSketchTool() : null;
        }

        @Override
        public EditorSketchTool buildRectangleSketchTool() {
            return rectangle ? super.buildRectangleSketchTool() : null;
        }

        @Override
        public EditorSketchTool buildTextSketchTool() {
            return null;
        }

        @Override
        public EditorSketchTool buildCompPathSketchTool() {
            return composite ? super.buildCompPathSketchTool() : null;
        }

        @Override
        public EditorSketchTool buildArcSketchTool() {
            return arc ? super.buildArcSketchTool() : null;
        }

        @Override
        public EditorSketchTool buildLineSketchTool() {
            return line ? super.buildLineSketchTool() : null;
        }

        @Override
        public EditorSketchTool buildBitmapSketchTool() {
            return null;
        }

        @Override
        public EditorSketchTool buildLibrarySketchTool() {
            return null;
        }

        @Override
        public EditorSketchTool buildMeasureSketchTool() {
            return measure ? super.buildMeasureSketchTool() : null;
        }

        @Override
        public EditorSketchTool buildDimensionSketchTool() {
            return dimension ? super.buildDimensionSketchTool() : null;
        }

        @Override
        public EditorSketchTool buildPatternGroupTool() {
            return pattern ? super.buildPatternGroupTool() : null;
        }

        @Override
        public EditorSketchTool buildTrimSketchTool() {
            return null;
        }

        @Override
        public EditorSketchTool buildCalloutSketchTool() {
            return callout ? super.buildCalloutSketchTool() : null;
        }

        @Override
        public EditorSketchTool buildBendLineSketchTool() {
            return null;
        }

        @Override
        public EditorSketchTool buildGrainDirectionSketchTool() {
            return null;
        }

        @Override
        public EditorSketchTool buildPickABendSketchTool() {
            return null;
        }

        @Override
        public ToolGroup buildEditToolGroup() {
            return null;
        }

        @Override
        public ToolGroup buildModeToolGroup() {
            // The three group overrides follow the same rule as the tools, guarded by
            // modeToolGroup, drawToolGroup and toolsToolGroup respectively.
            return modeToolGroup ? super.buildModeToolGroup() : null;
        }

        @Override
        public ToolGroup buildCreateDrawToolGroup() {
            return drawToolGroup ? super.buildCreateDrawToolGroup() : null;
        }

        @Override
        public ToolGroup buildToolsToolGroup() {
            return toolsToolGroup ? super.buildToolsToolGroup() : null;
        }
    }
}
