/*
 * Configures the sketch bar for ViewThing3DEditor by returning null from every tool and mode
 * builder it overrides, including buildPickABendSketchTool and buildPatternGroupTool. Unlike
 * PickABaseFaceSketchBarBuilder and UnBentViewsCreationSketchBarBuilder, it does not override
 * buildCalloutSketchTool or buildMoveSketchTool, so those two keep whatever EditorSketchBarBuilder
 * builds. The class holds no state, and the handling of a null tool is up to the base class.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

public class ViewThing3DSketchBarBuilder extends EditorSketchBarBuilder {

    /**
     * Restricting the parameter to ViewThing3DEditor ties this builder to that editor; the value
     * is forwarded to the base constructor.
     */
    public ViewThing3DSketchBarBuilder(ViewThing3DEditor parentEditor) {
        super(parentEditor);
    }

    @Override
    public EditorSketchTool buildPickABendSketchTool() {
        return null;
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

    /**
     * buildPatternGroupTool returns null as well, so none of the builders overridden in this class
     * yields a tool.
     */
    @Override
    public EditorSketchTool buildPatternGroupTool(){
       return null;
    }
}
