/*
 * Reduces the sketch bar for a DimensionedViewEditor to four working tools, move, callout, measure
 * and dimension, by overriding the other nineteen tool methods to return null. The inherited group
 * methods still run and call these overrides. As a result the Mode and Create/Draw groups receive
 * nothing but null, and the Tools group gets null for trim, pattern group and library.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

public class DimensionedViewSketchBarBuilder extends EditorSketchBarBuilder {
    
    public DimensionedViewSketchBarBuilder(DimensionedViewEditor editor){
        super(editor);
    }
    
    @Override
    public EditorSketchTool buildPickABendSketchTool(){
        return null;
    }
    
    @Override
    public EditorSketchTool buildGrainDirectionSketchTool(){
        return null;
    }
    @Override
    public EditorSketchTool buildBendLineSketchTool(){
        return null;
    }

    @Override
    public EditorSketchTool buildTrimSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildLibrarySketchTool(){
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

    /**
     * Together with the next four overrides, this nulls out every entry buildModeToolGroup adds,
     * as well as the five mode tools the director adds to the bar directly.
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

    @Override
    public EditorSketchTool buildPatternGroupTool() {
        return null;
    }

}
