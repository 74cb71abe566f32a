/*
 * Static helpers that find tools on an editor's context bar by their simple class name, cast each
 * to its concrete type, and then press it, type a value into it or read its current value. Each
 * press or enter method looks its tool up through the matching getter and returns false when that
 * lookup yields null, so a caller can tell whether the bar offered the tool at that moment. The
 * value readers return a fallback instead of failing when the tool is absent: Double.MAX_VALUE for
 * the two angle readers, null for the origin and Double.NaN for all the others. Every call goes
 * back to editor.getContextBar(), so no tool reference is cached and each result reflects whatever
 * the bar holds when it is called.
 */
package com.melrivel.viewer2D.modular.editor.utils;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.toolbar.actionTools.MirrorXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.actionTools.MirrorYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools.UnGroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.groupTools.GroupTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.AngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DiamTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.HeightTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.LengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.OriginTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusXTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RadiusYTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.RotateTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.StartingAngleTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.WidthTool;

import java.awt.geom.Point2D;

public class Editor2DContextBarUtils {

    /**
     * Fires the group tool through its onButton handler, just as a click on the bar would. It
     * returns true only when the tool was found; when the lookup gives null, nothing happens and
     * false comes back.
     */
    public static boolean pressGroup(Editor editor) {
        GroupTool selectedTool = getGroupTool(editor);
        if (null != selectedTool) {
            selectedTool.onButton();
            return true;
        }
        return false;
    }

    /**
     * Works the same way as pressGroup, but on the ungroup tool, and gives false when the bar has
     * no such tool.
     */
    public static boolean pressUnGroup(Editor editor) {
        UnGroupTool selectedTool = getUnGroupTool(editor);
        if (null != selectedTool) {
            selectedTool.onButton();
            return true;
        }
        return false;
    }

    /**
     * The reflect-X name maps to MirrorXTool; only the tool's own onButton decides what is
     * mirrored.
     */
    public static boolean pressReflectX(Editor editor) {
        MirrorXTool selectedTool = getReflectXTool(editor);
        if (null != selectedTool) {
            selectedTool.onButton();
            return true;
        }
        return false;
    }

    /**
     * Mirrors pressReflectX for the Y axis through MirrorYTool.
     */
    public static boolean pressReflectY(Editor editor) {
        MirrorYTool selectedTool = getReflectYTool(editor);
        if (null != selectedTool) {
            selectedTool.onButton();
            return true;
        }
        return false;
    }

    /**
     * Enters the rotation as text, as if a user typed it into the field, rather than as a number;
     * for example 90 becomes the string "90.0" through Double.toString before setValStr receives
     * it. True only means the tool existed and got the text, not that the value was accepted.
     */
    public static boolean enterRotation(Editor editor, double degrees) {
        RotateTool selectedTool = getRotationTool(editor);
        if (null != selectedTool) {
            selectedTool.setValStr(Double.toString(degrees));
            return true;
        }
        return false;
    }

    public static MirrorYTool getReflectYTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        // The string given to getToolByClassName is the simple name of the type being cast to; if
        // the bar returned a tool of another class under that name, the cast would throw
        // ClassCastException rather than give null.
        MirrorYTool reflectYTool = (MirrorYTool) contextBar.getToolByClassName("MirrorYTool");
        return reflectYTool;
    }

    public static MirrorXTool getReflectXTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        MirrorXTool reflectXTool = (MirrorXTool) contextBar.getToolByClassName("MirrorXTool");
        return reflectXTool;
    }

    public static UnGroupTool getUnGroupTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        UnGroupTool unGroupTool = (UnGroupTool) contextBar.getToolByClassName("UnGroupTool");
        return unGroupTool;
    }

    public static GroupTool getGroupTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        GroupTool groupTool = (GroupTool) contextBar.getToolByClassName("GroupTool");
        return groupTool;
    }

    public static AngleTool getAngleTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        // A null from the bar passes through the cast unchanged, which is what lets getAngle fall
        // back to its sentinel.
        AngleTool angleTool = (AngleTool) contextBar.getToolByClassName("AngleTool");
        return angleTool;
    }

    public static StartingAngleTool getStartingAngleTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        StartingAngleTool startingAngleTool = (StartingAngleTool) contextBar.getToolByClassName("StartingAngleTool");
        return startingAngleTool;
    }

    public static OriginTool getOriginTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        OriginTool originTool = (OriginTool) contextBar.getToolByClassName("OriginTool");
        return originTool;
    }

    public static DiamTool getDiamTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        DiamTool diamTool = (DiamTool) contextBar.getToolByClassName("DiamTool");
        return diamTool;
    }

    public static RadiusYTool getRadiusYTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        RadiusYTool radiusYTool = (RadiusYTool) contextBar.getToolByClassName("RadiusYTool");
        return radiusYTool;
    }

    public static RadiusXTool getRadiusXTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        RadiusXTool radiusXTool = (RadiusXTool) contextBar.getToolByClassName("RadiusXTool");
        return radiusXTool;
    }

    public static RadiusTool getRadiusTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        RadiusTool radiusTool = (RadiusTool) contextBar.getToolByClassName("RadiusTool");
        return radiusTool;
    }

    public static HeightTool getHeightTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        HeightTool heightTool = (HeightTool) contextBar.getToolByClassName("HeightTool");
        return heightTool;
    }

    public static LengthTool getLengthTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        LengthTool lengthTool = (LengthTool) contextBar.getToolByClassName("LengthTool");
        return lengthTool;
    }

    public static WidthTool getWidthTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        WidthTool widthTool = (WidthTool) contextBar.getToolByClassName("WidthTool");
        return widthTool;
    }

    public static RotateTool getRotationTool(Editor editor) {
        EditorContextBar contextBar = editor.getContextBar();
        RotateTool rotateTool = (RotateTool) contextBar.getToolByClassName("RotateTool");
        return rotateTool;
    }

    /**
     * Falls back to Double.MAX_VALUE, not NaN, when no angle tool is present, so callers must
     * compare against that value and not use Double.isNaN here.
     */
    public static double getAngle(Editor editor) {
        AngleTool angleTool = getAngleTool(editor);
        if (null != angleTool) {
            return angleTool.getVal();
        } else {
            return Double.MAX_VALUE;
        }
    }

    /**
     * Uses the same Double.MAX_VALUE fallback as getAngle, unlike the size and rotation readers
     * below.
     */
    public static double getStartingAngle(Editor editor) {
        StartingAngleTool startingAngleTool = getStartingAngleTool(editor);
        if (null != startingAngleTool) {
            return startingAngleTool.getVal();
        } else {
            return Double.MAX_VALUE;
        }
    }

    /**
     * Gives the origin tool's point from getDPt, or null when the bar has no origin tool, so
     * callers must null-check before using the coordinates.
     */
    public static Point2D getOrigin(Editor editor) {
        OriginTool originTool = getOriginTool(editor);
        if (null != originTool) {
            return originTool.getDPt();
        } else {
            return null;
        }
    }

    /**
     * Returns a boxed Double; the tool's value is autoboxed, and a missing tool gives Double.NaN,
     * which must be tested with isNaN because NaN never equals itself.
     */
    public static Double getDiam(Editor editor) {
        DiamTool diamTool = getDiamTool(editor);
        if (null != diamTool) {
            return diamTool.getVal();
        } else {
            return Double.NaN;
        }
    }

    /**
     * Reads the vertical radius field; gives NaN when the bar has no such tool.
     */
    public static Double getRadiusY(Editor editor) {
        RadiusYTool radiusYTool = getRadiusYTool(editor);
        if (null != radiusYTool) {
            return radiusYTool.getVal();
        } else {
            return Double.NaN;
        }
    }

    /**
     * Reads the horizontal radius field with the same NaN fallback.
     */
    public static Double getRadiusX(Editor editor) {
        RadiusXTool radiusXTool = getRadiusXTool(editor);
        if (null != radiusXTool) {
            return radiusXTool.getVal();
        } else {
            return Double.NaN;
        }
    }

    /**
     * Reads the single radius field; NaN marks a missing tool, as with the diameter.
     */
    public static Double getRadius(Editor editor) {
        RadiusTool radiusTool = getRadiusTool(editor);
        if (null != radiusTool) {
            return radiusTool.getVal();
        } else {
            return Double.NaN;
        }
    }

    /**
     * Reads the height field, or NaN when absent.
     */
    public static Double getHeight(Editor editor) {
        HeightTool heightTool = getHeightTool(editor);
        if (null != heightTool) {
            return heightTool.getVal();
        } else {
            return Double.NaN;
        }
    }

    /**
     * Reads LengthTool's value, a different tool from the width reader below, with the same NaN
     * fallback.
     */
    public static Double getLength(Editor editor) {
        LengthTool widthTool = getLengthTool(editor);
        if (null != widthTool) {
            return widthTool.getVal();
        } else {
            return Double.NaN;
        }
    }

    /**
     * Reads the width field, or NaN when absent.
     */
    public static Double getWidth(Editor editor) {
        WidthTool widthTool = getWidthTool(editor);
        if (null != widthTool) {
            return widthTool.getVal();
        } else {
            return Double.NaN;
        }
    }

    /**
     * Reads back the rotation value that enterRotation sets as text; unlike the angle readers, it
     * falls back to NaN.
     */
    public static Double getRotation(Editor editor) {
        RotateTool rotateTool = getRotationTool(editor);
        if (null != rotateTool) {
            return rotateTool.getVal();
        } else {
            return Double.NaN;
        }
    }

}
