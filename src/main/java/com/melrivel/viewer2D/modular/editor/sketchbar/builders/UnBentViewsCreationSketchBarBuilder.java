/*
 * Configures the sketch bar for UnBentViewCreationEditor: every builder overridden here returns
 * null instead of an EditorSketchTool, covering the same set of builders as
 * PickABaseFaceSketchBarBuilder. The class holds no state, the constructor only forwards the
 * editor to EditorSketchBarBuilder, and the handling of a null result belongs to the base class.
 * buildPickABendSketchTool and buildPatternGroupTool are not overridden, so they keep the base
 * behaviour.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

public class UnBentViewsCreationSketchBarBuilder extends
        EditorSketchBarBuilder {

    /**
     * Only an UnBentViewCreationEditor can own this builder; it is handed to the base constructor
     * as is.
     */
    public UnBentViewsCreationSketchBarBuilder(UnBentViewCreationEditor parentEditor) {
        super(parentEditor);
    }

    @Override
    public EditorSketchTool buildGrainDirectionSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildBendLineSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildCalloutSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildTrimSketchTool()
    {
        return null;
    }

    @Override
    public EditorSketchTool buildDimensionSketchTool()
    {
        return null;
    }

    @Override
    public EditorSketchTool buildMeasureSketchTool()
    {
        return null;
    }

    @Override
    public EditorSketchTool buildLibrarySketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildBitmapSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildLineSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildArcSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildCompPathSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildTextSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildRectangleSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildEllipseSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildCircleSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildMoveSketchTool() {
        return null;
    }

    /**
     * The mode builders return null like the tool builders above, so this class supplies no
     * EditorSketchTool for any of the five modes.
     */
    @Override
    public EditorSketchTool buildModeCutout() {
        return null;
    }

    @Override
    public EditorSketchTool buildModeGraphic() {
        return null;
    }

    @Override
    public EditorSketchTool buildModeExclusion() {
        return null;
    }

    @Override
    public EditorSketchTool buildModeMasking() {
        return null;
    }

    @Override
    public EditorSketchTool buildModeConstruct() {
        return null;
    }
    
}
