/*
 * Describes a UI tool backed by a Swing component, with defaults that make a tool always visible,
 * of type TOOL, and inert on updates. TOOL_TYPE sorts tools into context, toolbar and sketch-bar
 * groups by substrings of the constant name. refreshTool revalidates and repaints the component.
 * updateToolFont passes only the font's size to AWTUtils.changeFont.
 */
package com.melrivel.viewer.tools;

import com.melrivel.utils.AWTUtils;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;

public interface Tool<ActionEventType extends ActionEvent> {
     /**
      * Groups depend on spelling alone, so a new constant lands in a group by its name. Names with
      * none of the substrings, such as GROUP, CONTAINER, MACHINING or LOCK_VIEW_BUTTON, belong to
      * no group.
      */
     enum TOOL_TYPE {
        
        GROUP,
        CONTAINER,
        TOOL,
        FAKE_TOOL,
        MEASURE_CONTEXT,
        RESET_VIEW_CONTEXT,
        SAVE_VIEW_CONTEXT,
        SHOW_HIDE_CONTEXT,
        SNAP_POINT_VISIBILITY_CONTEXT,
        UNBENT_VIEW_CREATION_CONTEXT,
        DIMENSION_VIEW_CREATION_CONTEXT,
        VIEW_ANGLE_CONTEXT,
        TEXT_EDIT_CONTEXT,
        VISIBILITY_CONTEXT,
        REMOVE_VISIBILITY_CONTEXT,
        FACE_VIEW_ROTATION_CONTEXT,
        WELD_EDIT_CONTEXT,
        WELDING_VIEW_CREATION_CONTEXT,
        WELD_SKETCH_TYPE_CONTEXT,
        HIGHLIGHTED_THINGS_CONTEXT,
        HIGHLIGHT_CREATION_TOOL,
        DIMENSION_TOOL,
        DIMENSION_3D_TOOL,
        EDIT_HINGE_TOOL,
        EDIT_FOOTPRINT_TOOL,
        MACHINING,
        INSPECTOR,
        MEASURE_MODE,
        PICK_THING_MODE,
        MOVE_MODE,
        FACE_TO_FRONT_MODE,
        PICK_SUB_ASSEM_MODE,
        CALLOUT_SKETCH_MODE,
        DIMENSIONED_VIEW_CREATION_MODE,
        SIMPLE_DIMENSION_LINE_SKETCH_MODE,
        SNAP_POINT_DIMENSION_SKETCH_MODE,
        TEXT3D_SKETCH_MODE,
        CHANGE_FACE_TO_FRONT_MODE,
        WELDING_VIEW_CREATION_MODE,
        WELD_SKETCH_MODE,
        SKETCH_MODE,
        CIRCLE_MODE,
        ELLIPSE_MODE,
        RECTANGLE_MODE,
        TEXT_MODE,
        COMP_PATH_MODE,
        ARC_MODE,
        LINE_MODE,
        BITMAP_MODE,
        LIBRARY_MODE,
        DIMENSION_MODE,
        PATTERNGROUP_MODE,
        TRIM_MODE,
        BENDLINE_MODE,
        GRAIN_DIR_MODE,
        PICK_BEND_MODE,
        RESET_VIEW_BUTTON_TOOL,
        UNDO_REDO_TOOL,
        SAVE_VIEW_BUTTON_TOOL,
        SWITCH_PROJECTION_TYPE_TOOL,
        HELP_TOOL,
        FILE_TOOL,
        VIEW_TOOL,
        PART_VIEW_TOOL,
        PAN_TOOL,
        NEW_ENCLOSURE_BUTTON_TOOL,
        POP_UP_HELP_BUTTON_TOOL,
        SHOW_PART_TREE_BUTTON_TOOL,
        OPEN_ENCLOSURE_BUTTON_TOOL,
        SAVE_ENCLOSURE_BUTTON_TOOL,
        SAVE_NEW_ENCLOSURE_BUTTON_TOOL,
        REDO_BUTTON_TOOL,
        UNDO_BUTTON_TOOL,
        FLATTEN_BUTTON_TOOL,
        UNFLATTEN_BUTTON_TOOL,
        LOCK_VIEW_BUTTON,
        RED_GREEN_LAZER_BUTTON_TOOL,
        AXIS_BUTTON_TOOL,
        ROTATE_BUTTON_TOOL,
        SHOW_INSIDE_BUTTON_TOOL,
        ZOOM_IN_BUTTON_TOOL,
        ZOOM_OUT_BUTTON_TOOL,
        REJECT_AND_CLOSE_BUTTON_TOOL,
        ACCEPT_AND_CLOSE_BUTTON_TOOL,
        PAST_BUTTON_TOOL,
        COPY_BUTTON_TOOL,
        CUT_BUTTON_TOOL,
        SHOW_OUTSIDE_BUTTON_TOOL,
        GRID_SNAP_BUTTON_TOOL,
        GRID_SIZE_BUTTON_TOOL,
        SHOW_GRID_BUTTON_TOOL,
        SYMMETRY_DETECTION_BUTTON_TOOL,
        ROTATE_TOOL,
        EDIT_PROPERTIES,
        CUTOUT_BUTTON_DRAW_TYPE,
        MASKING_BUTTON_DRAW_TYPE,
        EXCLUSION_BUTTON_DRAW_TYPE,
        GRAPHIC_BUTTON_DRAW_TYPE,
        CONSTRUCT_BUTTON_DRAW_TYPE;
        
        public boolean isContextTool()
        {
            // toString here is the constant's name, since no constant overrides it. So
            // MEASURE_CONTEXT and WELD_SKETCH_TYPE_CONTEXT are context tools.
            return toString().contains("CONTEXT");
        }
        
        public boolean isToolBarTool()
        {
            // Matches every name containing TOOL, which includes FAKE_TOOL and
            // HIGHLIGHT_CREATION_TOOL alongside the button tools.
            return toString().contains("TOOL");
        }
        
        public boolean isSketchBarTool()
        {
            // Matches names containing MODE, such as LINE_MODE or PICK_BEND_MODE.
            return toString().contains("MODE");
        }
    }
    
    /**
     * revalidate marks the layout invalid for Swing to redo, and repaint queues a redraw.
     */
    public default void refreshTool() {
        getComponent().revalidate();
        getComponent().repaint();
    }
    public JComponent getComponent();
    /**
     * Tools that do not override this report TOOL, which isToolBarTool accepts.
     */
    public default TOOL_TYPE getToolType() {
        return TOOL_TYPE.TOOL;
    }
    /**
     * By default a tool is visible for every event; PluginTool.checkIfVisible passes this result
     * to setComponentVisible.
     */
    public default boolean isToolVisible(ActionEventType evt) {
        return true;
    }
    public default void setComponentVisible(boolean visible) {
        getComponent().setVisible(visible);
    }
    
    public default void updateTool(ActionEventType evt)
    {
        // noop by default
    }
    
    /**
     * Only the size of the given font is passed on. TextInToolSizeHandler's font change therefore
     * reaches the component only as a size unless a tool overrides this.
     */
    public default void updateToolFont(Font font)
    {
        AWTUtils.changeFont(getComponent(), font.getSize());
    }
}
