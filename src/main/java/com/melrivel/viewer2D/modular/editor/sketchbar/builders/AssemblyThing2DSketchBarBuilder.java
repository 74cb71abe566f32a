/*
 * Supplies the base sketch bar for a CutoutEditor without five tools. Pick-a-bend, grain
 * direction, bend line, callout and dimension return null. The director passes those nulls to the
 * bar, and the inherited Tools group receives null for callout and dimension.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

public class AssemblyThing2DSketchBarBuilder extends EditorSketchBarBuilder {
    
    public AssemblyThing2DSketchBarBuilder(CutoutEditor editor){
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
    public EditorSketchTool buildDimensionSketchTool() {
        return null;
    }
}
