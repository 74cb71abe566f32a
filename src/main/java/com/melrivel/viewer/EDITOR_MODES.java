package com.melrivel.viewer;

/**
 * The interaction modes an editor can be in. IModeManager switches between them.
 */
public enum EDITOR_MODES {
    MOVE, //Change the camera position, and select 3D objects
    PICK_THING, //pick an assembly or Part in the library
    MEASURE, //Measure
    FACE_TO_FRONT, //turn model so this face appears to be in front
    PICK_SUB_ASSEMBLY,
    CALLOUT_SKETCH, //draw a 3D callout
    UNBENT_VIEW_CREATION, //create template with two faces opposed to one another
    WELDING_VIEW_CREATION, //create template with two faces adjacent
    SIMPLE_DIMENSION_LINE_SKETCH, //Used to dimension formulas
    SNAP_POINT_DIMENSION_SKETCH, //used for old style angle info from a mating plane - obsolete
    SMART_DIMENSION_SKETCH, //used for new style angle info from a mating plane
    DIMENSION_LINE_SKETCH, //used for regular aligned line
    CHANGE_FACE_TO_FRONT, //turn model so this face appears to be in front
    TEXT3D_SKETCH, //draw text in 3D
    WELD_SKETCH, //draw weld in 3D
    MEASURE_3D_SKETCH, //measure between two points in 3D
    SKETCH //sketch on a machined thing's face
}
