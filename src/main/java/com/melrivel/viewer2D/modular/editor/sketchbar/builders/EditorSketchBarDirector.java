/*
 * Turns whichever EditorSketchBarBuilder it is given into a finished sketch bar. makeSketchBar
 * asks the builder for every single tool and the four tool groups, adds them all to the builder's
 * bar, and finishes with postAddValidation. The director keeps no bar of its own; getSketchBar
 * reads the builder's, so the bar is complete only after makeSketchBar has run. Which tools are
 * real and which are null depends on the builder subclass passed in.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer.tools.ToolGroup;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

public class EditorSketchBarDirector {

    /**
     * Fixed at construction, so one director always drives the same builder and therefore the same
     * bar.
     */
    private final EditorSketchBarBuilder builder;
    
    public EditorSketchBarDirector(EditorSketchBarBuilder builder){
        this.builder = builder;
    }
    
    public void makeSketchBar(){
        
        // All 23 tools are built up front; subclass overrides can make any of them null, and each
        // null is passed to addTool unchanged.
        EditorSketchTool moveTool = builder.buildMoveSketchTool();
        EditorSketchTool circleTool = builder.buildCircleSketchTool();
        EditorSketchTool ellipseTool = builder.buildEllipseSketchTool();
        EditorSketchTool rectangleTool = builder.buildRectangleSketchTool();
        EditorSketchTool textTool = builder.buildTextSketchTool();
        EditorSketchTool compPathTool = builder.buildCompPathSketchTool();
        EditorSketchTool arcTool = builder.buildArcSketchTool();
        EditorSketchTool lineTool = builder.buildLineSketchTool();
        EditorSketchTool bitmapTool = builder.buildBitmapSketchTool();
        EditorSketchTool libraryTool = builder.buildLibrarySketchTool();
        EditorSketchTool measureTool = builder.buildMeasureSketchTool();
        EditorSketchTool dimensionTool = builder.buildDimensionSketchTool();
        EditorSketchTool patternGroupTool = builder.buildPatternGroupTool();
        EditorSketchTool trimTool = builder.buildTrimSketchTool();
        EditorSketchTool bendLineTool = builder.buildBendLineSketchTool();
        EditorSketchTool calloutTool = builder.buildCalloutSketchTool();
        EditorSketchTool grainDirectionTool = builder.buildGrainDirectionSketchTool();
        EditorSketchTool pickABendTool = builder.buildPickABendSketchTool();
        
        EditorSketchTool constructModeTool = builder.buildModeConstruct();
        EditorSketchTool maskingModeTool = builder.buildModeMasking();
        EditorSketchTool exclusionModeTool = builder.buildModeExclusion();
        EditorSketchTool graphicModeTool = builder.buildModeGraphic();
        EditorSketchTool cutoutModeTool = builder.buildModeCutout();
        
        // The group methods build their own tool instances, so these groups never share objects
        // with the tools built above.
        ToolGroup modeGroup = builder.buildModeToolGroup();
        ToolGroup createDrawGroup = builder.buildCreateDrawToolGroup();
        ToolGroup editGroup = builder.buildEditToolGroup();
        ToolGroup toolsGroup = builder.buildToolsToolGroup();

              
        // This is the bar the builder made in its constructor; calling makeSketchBar again adds a
        // second set of tools and groups to it.
        EditorSketchBar sketchBar = getSketchBar();
        
        // add the buttons
        sketchBar.addTool(constructModeTool);
        sketchBar.addTool(maskingModeTool);
        sketchBar.addTool(exclusionModeTool);
        sketchBar.addTool(graphicModeTool);
        sketchBar.addTool(cutoutModeTool);

        sketchBar.addTool(bendLineTool);
        sketchBar.addTool(calloutTool);
        sketchBar.addTool(grainDirectionTool);

        sketchBar.addTool(moveTool);
        
        sketchBar.addTool(circleTool);
        sketchBar.addTool(ellipseTool);
        sketchBar.addTool(rectangleTool);
        sketchBar.addTool(textTool);
        sketchBar.addTool(compPathTool);
        sketchBar.addTool(lineTool);
        sketchBar.addTool(arcTool);
        sketchBar.addTool(bitmapTool);
        
        sketchBar.addTool(measureTool);
        sketchBar.addTool(dimensionTool);
        sketchBar.addTool(patternGroupTool);
        sketchBar.addTool(trimTool);

        sketchBar.addTool(libraryTool); 
        sketchBar.addTool(pickABendTool);

        // add the groups
        sketchBar.addToolGroup(modeGroup);
        sketchBar.addToolGroup(createDrawGroup);
        sketchBar.addToolGroup(editGroup);
        sketchBar.addToolGroup(toolsGroup);
        
        // Runs once, after every addTool and addToolGroup call.
        sketchBar.postAddValidation();
    }
    
    public EditorSketchBar getSketchBar(){
        return builder.getSketchBar();
    }
}
