/*
 * Builds the pieces of an editor's sketch bar: a vertical EditorSketchBar made once in the
 * constructor, one factory method per EditorSketchTool, and four methods that fill ToolGroups by
 * calling those same factory methods. Each tool method combines a label, an icon path, a
 * Tool.TOOL_TYPE, an action from editor.getActionManager() and an identifier string into a new
 * EditorSketchTool. Subclasses override tool methods to return null, and because the group methods
 * call them through dynamic dispatch, an override also changes what each group receives.
 * EditorSketchBarDirector drives the calls and reads the bar back through getSketchBar.
 */
package com.melrivel.viewer2D.modular.editor.sketchbar.builders;

import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer.tools.ToolGroup;
import com.melrivel.viewer.tools.ToolGroupImpl;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.modes.ArcSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.BendLineSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.BitmapSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.CalloutSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.CircleSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.CompPathSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.DimensionSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EllipseSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.GrainDirectionSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.LineSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.MeasureSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.PickABendSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.RectangleSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.TextSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.TrimSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.patterngroupmode.PatternGroupSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;

import javax.swing.BoxLayout;

/**
 * Each build method returns a fresh object on every call and nothing is cached, so a tool built
 * for the bar and the same tool built inside a group are two separate instances.
 */
public class EditorSketchBarBuilder {

    /**
     * Every tool method dereferences this through getActionManager(), so a null editor gets past
     * the constructor but throws NullPointerException on the first tool built.
     */
    protected final Editor editor;
    /**
     * Created once per builder and never replaced; the builder itself adds nothing to it, and
     * callers reach it through getSketchBar to add tools and groups.
     */
    protected final EditorSketchBar sketchBar;
    
    public EditorSketchBarBuilder(Editor editor){
        this.editor = editor;
        sketchBar = new EditorSketchBar(BoxLayout.Y_AXIS);
    }

    /**
     * Mode tools pass a short literal such as "Construct" as their identifier instead of a class
     * string, so code matching on it must use that literal. The director adds the five mode tools
     * to the bar in the order construct, masking, exclusion, graphic, cutout, while
     * buildModeToolGroup adds them in the reverse order.
     */
    public EditorSketchTool buildModeConstruct(){
        return new EditorSketchTool(editor,
               "Construct Mode", 
               "com/melrivel/icons/editor2D/sketchbar/mode-construct.png", 
               Tool.TOOL_TYPE.CONSTRUCT_BUTTON_DRAW_TYPE,
               editor.getActionManager().getChangeConstructDrawTypeAction(),
               "Construct");
    }

    public EditorSketchTool buildModeMasking(){
        // Masking is second on the bar and fourth in the Mode group.
        return new EditorSketchTool(editor,
               "Masking Mode", 
               "com/melrivel/icons/editor2D/sketchbar/mode-masking.png", 
               Tool.TOOL_TYPE.MASKING_BUTTON_DRAW_TYPE,
               editor.getActionManager().getChangeMaskingDrawTypeAction(),
               "Masking");
    }

    public EditorSketchTool buildModeExclusion(){
        return new EditorSketchTool(editor,
               "Exclusion Mode", 
               "com/melrivel/icons/editor2D/sketchbar/mode-exclusion.png", 
               Tool.TOOL_TYPE.EXCLUSION_BUTTON_DRAW_TYPE,
               editor.getActionManager().getChangeExclusionDrawTypeAction(),
               "Exclusion");
    }

    public EditorSketchTool buildModeGraphic(){
        return new EditorSketchTool(editor,
               "Graphic Mode", 
               "com/melrivel/icons/editor2D/sketchbar/mode-graphics.png", 
               Tool.TOOL_TYPE.GRAPHIC_BUTTON_DRAW_TYPE,
               editor.getActionManager().getChangeGraphicDrawTypeAction(),
               "Graphic");
    }

    public EditorSketchTool buildModeCutout(){
        // Cutout is added last to the bar but first to the Mode group, because buildModeToolGroup
        // starts with this method.
        return new EditorSketchTool(editor,
               "Cutout Mode", 
               "com/melrivel/icons/editor2D/sketchbar/mode-cutout.png", 
               Tool.TOOL_TYPE.CUTOUT_BUTTON_DRAW_TYPE,
               editor.getActionManager().getChangeCutoutDrawTypeAction(),
               "Cutout");
    }

    /**
     * Class.toString() puts "class " in front of the fully qualified name. The identifier
     * therefore looks like "class com.melrivel...MoveSketchMode", and anything that compares
     * against it must use the same form.
     */
    public EditorSketchTool buildMoveSketchTool(){
        // None of the builder subclasses here override this. The director puts one instance on the
        // bar, and buildToolsToolGroup builds a second one as the first entry of the Tools group.
        return new EditorSketchTool(editor,
                "Edit",
                "com/melrivel/icons/editor2D/sketchbar/edit-move.png",
                Tool.TOOL_TYPE.MOVE_MODE,
                editor.getActionManager().getChangeMoveSketchModeAction(),
                MoveSketchMode.class.toString());
    }
    
    public EditorSketchTool buildCircleSketchTool(){
        // Drawing and tool entries take their identifier from the matching SketchMode class, so
        // renaming or moving that class changes the identifier string.
        // DimensionedViewSketchBarBuilder replaces this and the other seven drawing tools with
        // null.
        return new EditorSketchTool(editor,
                "Circle",
                "com/melrivel/icons/editor2D/sketchbar/create-circle.png",
                Tool.TOOL_TYPE.CIRCLE_MODE,
                editor.getActionManager().getChangeCircleSketchModeAction(),
                CircleSketchMode.class.toString());
    }
    
    public EditorSketchTool buildEllipseSketchTool(){
        return new EditorSketchTool(editor,
                "Ellipse",
                "com/melrivel/icons/editor2D/sketchbar/create-elipse.png",
                Tool.TOOL_TYPE.ELLIPSE_MODE,
                editor.getActionManager().getChangeEllipseSketchModeAction(),
                EllipseSketchMode.class.toString());
    }
    
    public EditorSketchTool buildRectangleSketchTool(){
        return new EditorSketchTool(editor,
                "Rectangle",
                "com/melrivel/icons/editor2D/sketchbar/create-rectangle.png",
                Tool.TOOL_TYPE.RECTANGLE_MODE,
                editor.getActionManager().getChangeRectangleSketchModeAction(),
                RectangleSketchMode.class.toString());
    }
    
    public EditorSketchTool buildTextSketchTool(){
        // CutoutSketchBarBuilder and DimensionedViewSketchBarBuilder both return null here, and
        // since buildCreateDrawToolGroup calls this method, their Create/Draw groups receive that
        // null too.
        return new EditorSketchTool(editor,
                "Text",
                "com/melrivel/icons/editor2D/sketchbar/create-text.png",
                Tool.TOOL_TYPE.TEXT_MODE,
                editor.getActionManager().getChangeTextSketchModeAction(),
                TextSketchMode.class.toString());
    }
    
    public EditorSketchTool buildCompPathSketchTool(){
        return new EditorSketchTool(editor,
                "Path",
                "com/melrivel/icons/editor2D/sketchbar/create-path.png",
                Tool.TOOL_TYPE.COMP_PATH_MODE,
                editor.getActionManager().getChangePathSketchModeAction(),
                CompPathSketchMode.class.toString());
    }

    public EditorSketchTool buildArcSketchTool(){
        return new EditorSketchTool(editor,
                "Arc",
                "com/melrivel/icons/editor2D/sketchbar/create-arc.png",
                Tool.TOOL_TYPE.ARC_MODE,
                editor.getActionManager().getChangeArcSketchModeAction(),
                ArcSketchMode.class.toString());
    }
    
    public EditorSketchTool buildLineSketchTool(){
        return new EditorSketchTool(editor,
                "Line",
                "com/melrivel/icons/editor2D/sketchbar/create-line.png",
                Tool.TOOL_TYPE.LINE_MODE,
                editor.getActionManager().getChangeLineSketchModeAction(),
                LineSketchMode.class.toString());
    }
    
    public EditorSketchTool buildBitmapSketchTool(){
        // Last of the eight tools added to the Create/Draw group; the Cutout and DimensionedView
        // builders return null instead.
        return new EditorSketchTool(editor,
                "Bitmap",
                "com/melrivel/icons/editor2D/sketchbar/create-image.png",
                Tool.TOOL_TYPE.BITMAP_MODE,
                editor.getActionManager().getChangeBitmapSketchModeAction(),
                BitmapSketchMode.class.toString());
    }
    
    public EditorSketchTool buildLibrarySketchTool(){
        // Unlike the other tools, the identifier is the bare literal "LibrarySketchMode" with no
        // "class " prefix or package, so it cannot be matched against a Class.toString() form.
        EditorSketchTool tool = new EditorSketchTool(editor,
                "Library",
                "com/melrivel/icons/editor2D/sketchbar/tools-library.png",
                Tool.TOOL_TYPE.LIBRARY_MODE,
                editor.getActionManager().getChangeLibrarySketchModeAction(),
                "LibrarySketchMode");
        // The tooltip is set on the tool's component after construction, so it takes effect after
        // anything the constructor set; overrides that return null skip this step.
        tool.getComponent().setToolTipText("Open Library");
        return tool;
    }

    public EditorSketchTool buildMeasureSketchTool(){
        // No builder subclass here overrides this, so every variant of the bar and of the Tools
        // group gets a real measure tool.
        return new EditorSketchTool(editor, 
                "Measure", 
                "com/melrivel/icons/editor2D/sketchbar/tools-measure.png", 
                Tool.TOOL_TYPE.MEASURE_MODE,
                editor.getActionManager().getChangeMeasureSketchModeAction(),
                MeasureSketchMode.class.toString());
    }
    public EditorSketchTool buildDimensionSketchTool(){
        // The AssemblyThing2D and Cutout builders return null here, while
        // DimensionedViewSketchBarBuilder keeps this base version.
        return new EditorSketchTool(editor,
                "Dimension", 
                "com/melrivel/icons/editor2D/sketchbar/tools-dimension.png", 
                Tool.TOOL_TYPE.DIMENSION_MODE,
                editor.getActionManager().getChangeDimensionSketchModeAction(),
                DimensionSketchMode.class.toString());
    }
    
    public EditorSketchTool buildPatternGroupTool(){
        return new EditorSketchTool(editor,
                "Pattern Group", 
                "com/melrivel/icons/editor2D/sketchbar/tools-array.png", 
                Tool.TOOL_TYPE.PATTERNGROUP_MODE,
                editor.getActionManager().getChangePatternGroupSketchModeAction(),
                PatternGroupSketchMode.class.toString());
    }
    
    public EditorSketchTool buildTrimSketchTool(){
        return new EditorSketchTool(editor,
                "Trim", 
                "com/melrivel/icons/editor2D/sketchbar/tools-trim.png", 
                Tool.TOOL_TYPE.TRIM_MODE,
                editor.getActionManager().getChangeTrimSketchModeAction(),
                TrimSketchMode.class.toString());
    }
    
    public EditorSketchTool buildCalloutSketchTool(){
        return new EditorSketchTool(editor,
                "Callout", 
                "com/melrivel/icons/editor2D/sketchbar/tools-callout.png", 
                Tool.TOOL_TYPE.CALLOUT_SKETCH_MODE, 
                editor.getActionManager().getChangeCalloutSketchModeAction(),
                CalloutSketchMode.class.toString());        
    }
    
    public EditorSketchTool buildBendLineSketchTool(){
        // The icon path lies outside editor2D/sketchbar, as Pick A Bend's does. Among the
        // subclasses only FlatpatternSketchBarBuilder keeps this tool; the AssemblyThing2D,
        // Cutout, DimensionedView and Face builders return null. It belongs to no group.
        return new EditorSketchTool(editor,
                "BendLine", 
                "com/melrivel/icons/placeline.png", 
                Tool.TOOL_TYPE.BENDLINE_MODE,
                editor.getActionManager().getChangeBendLineSketchModeAction(),
                BendLineSketchMode.class.toString());
    }
    
    public EditorSketchTool buildGrainDirectionSketchTool(){
        // Every builder subclass here returns null, so only a plain EditorSketchBarBuilder
        // supplies this tool; the director adds it straight to the bar and no group uses it.
        return new EditorSketchTool(editor,
                "Grain Direction", 
                "com/melrivel/icons/editor2D/sketchbar/tools-grain-dir.png", 
                Tool.TOOL_TYPE.GRAIN_DIR_MODE,
                editor.getActionManager().getChangeGrainDirectionSketchModeAction(),
                GrainDirectionSketchMode.class.toString());
    }
    
    public EditorSketchTool buildPickABendSketchTool(){
        // As with grain direction, every subclass here overrides this to return null, and the
        // director adds it straight to the bar as the last tool, not to any group.
        return new EditorSketchTool(editor,
                "Pick A Bend", 
                "com/melrivel/icons/edit.png", 
                Tool.TOOL_TYPE.PICK_BEND_MODE,
                editor.getActionManager().getChangePickABendSketchModeAction(),
                PickABendSketchMode.class.toString());
    }
    
    public ToolGroup buildEditToolGroup(){
        // Unlike the other three groups, this one gets no tools, so the director adds an empty
        // Edit group to the bar.
        ToolGroup editGroup = new ToolGroupImpl("Edit");
        editGroup.setToolSpacing(1);
        // The BoxLayout is built on the group's own panel because a Swing BoxLayout throws an
        // error when asked to lay out any container other than its target.
        editGroup.setGroupLayout(new BoxLayout(editGroup.getGroupPanel(), BoxLayout.Y_AXIS));
        return editGroup;
    }
    
    public ToolGroup buildModeToolGroup(){
        // Because buildModeCutout and the others are called through dynamic dispatch, a subclass
        // override that returns null hands that null to addTool; in
        // DimensionedViewSketchBarBuilder all five are null.
        ToolGroup modeGroup = new ToolGroupImpl("Mode");
        modeGroup.setToolSpacing(1);
        modeGroup.setGroupLayout(new BoxLayout(modeGroup.getGroupPanel(), BoxLayout.Y_AXIS));
        modeGroup.addTool(buildModeCutout());
        modeGroup.addTool(buildModeGraphic());
        modeGroup.addTool(buildModeExclusion());
        modeGroup.addTool(buildModeMasking());
        modeGroup.addTool(buildModeConstruct());
        return modeGroup;
    }
    
    public ToolGroup buildCreateDrawToolGroup(){
        // Eight tools are added in a fixed order: circle, ellipse, rectangle, text, path, line,
        // arc, bitmap. For CutoutSketchBarBuilder, text and bitmap arrive as null and the other
        // six are real tools.
        ToolGroup createDrawGroup = new ToolGroupImpl("Create/Draw");
        createDrawGroup.setToolSpacing(1);
        createDrawGroup.setGroupLayout(new BoxLayout(createDrawGroup.getGroupPanel(), BoxLayout.Y_AXIS));
        createDrawGroup.addTool(buildCircleSketchTool());
        createDrawGroup.addTool(buildEllipseSketchTool());
        createDrawGroup.addTool(buildRectangleSketchTool());
        createDrawGroup.addTool(buildTextSketchTool());
        createDrawGroup.addTool(buildCompPathSketchTool());
        createDrawGroup.addTool(buildLineSketchTool());
        createDrawGroup.addTool(buildArcSketchTool());
        createDrawGroup.addTool(buildBitmapSketchTool());
        return createDrawGroup;
    }
    
    public ToolGroup buildToolsToolGroup(){
        // Move comes first and library last. In DimensionedViewSketchBarBuilder trim, pattern
        // group and library arrive as null, leaving move, callout, measure and dimension.
        ToolGroup toolsGroup = new ToolGroupImpl("Tools");
        toolsGroup.setToolSpacing(1);
        toolsGroup.setGroupLayout(new BoxLayout(toolsGroup.getGroupPanel(), BoxLayout.Y_AXIS));
        toolsGroup.addTool(buildMoveSketchTool());
        toolsGroup.addTool(buildCalloutSketchTool());
        toolsGroup.addTool(buildMeasureSketchTool());
        toolsGroup.addTool(buildDimensionSketchTool());
        toolsGroup.addTool(buildTrimSketchTool());
        toolsGroup.addTool(buildPatternGroupTool());
        toolsGroup.addTool(buildLibrarySketchTool());
        return toolsGroup;
    }
    
    /**
     * Returns the same bar instance on every call; it holds nothing added by this class, so
     * callers see only what a director has added.
     */
    public EditorSketchBar getSketchBar(){
        return sketchBar;
    }

}
