/*
 * Configures the sketch bar for WIFaceEditor: each builder it overrides returns null instead of an
 * EditorSketchTool. It leaves buildGrainDirectionSketchTool, buildCalloutSketchTool,
 * buildDimensionSketchTool, buildMeasureSketchTool and buildMoveSketchTool to
 * EditorSketchBarBuilder, so those keep the base behaviour, as they do in
 * WIFlatpatternSketchBarBuilder. No state is kept here, and what the bar does with a null tool is
 * decided by the base class.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

public class WIFaceSketchBarBuilder extends EditorSketchBarBuilder {

    /**
     * Accepting only a WIFaceEditor binds this builder to that editor; the constructor does
     * nothing beyond the base call.
     */
    public WIFaceSketchBarBuilder(WIFaceEditor parentEditor) {
        super(parentEditor);
    }

    @Override
    public EditorSketchTool buildPickABendSketchTool() {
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

    @Override
    public EditorSketchTool buildPatternGroupTool(){
       return null;
    }

}
