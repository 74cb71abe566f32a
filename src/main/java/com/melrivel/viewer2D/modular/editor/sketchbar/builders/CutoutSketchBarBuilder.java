/*
 * Sketch bar builder for a CutoutEditor that drops eight tools by returning null. It keeps the
 * five mode tools, move, six drawing tools, measure, pattern group and trim. The director passes
 * each null to the bar, and the inherited group methods pick up the nulls too: text and bitmap in
 * Create/Draw, and callout, dimension and library in Tools.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

public class CutoutSketchBarBuilder extends EditorSketchBarBuilder {
    

    public CutoutSketchBarBuilder(CutoutEditor editor){
        super(editor);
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
    public EditorSketchTool buildCalloutSketchTool() {
        return null;
    }

    @Override
    public EditorSketchTool buildDimensionSketchTool(){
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
    public EditorSketchTool buildTextSketchTool() {
        return null;
    }


}
