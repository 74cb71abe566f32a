/*
 * Converts points, direction vectors and angles between the root coordinate space and the editor's
 * view space, using the face transform the editor holds at call time. The rotation methods can
 * also pass through the frame of an attached Thing2D. All methods are static and keep no state.
 * When the editor has no face transform, root and view coincide and the point and orientation
 * methods return their input unchanged. The array overloads wrap the array in a Point2D.Double,
 * delegate to the Point2D overload and unwrap the result. Angles are converted by making a unit
 * vector, transforming it and reading its angle back.
 */
package com.melrivel.viewer2D.modular.editor.coordinates;

import com.melrivel.formula.Conversions;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.AttachmentUtils;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.geom.Point2D;

public class EditorCoordinateInterrogator {

    // The 'view world' is the coordinate space given by the Editor's ToViewCoordinateTransform relative to the root.
    // These methods allow conversion of coordinates and orientations between the root, view, or relative coordinate space of an attached Thing2D.

    /**
     * @param v Point (x,y) to be converted to Edtior drawing Coords from World Coords
     * @return Point in Edtior drawing Coords
     */
    public static double[] convertToViewCoords(Editor editor, double[] v) {
        // Wraps the array so the Point2D overload does the one conversion; v needs at least two
        // elements, any extra ones are ignored, and a new two-element array is returned.
        Point2D pt = new Point2D.Double(v[0], v[1]);
        pt = convertToViewCoords(editor, pt);
        return new double[]{pt.getX(), pt.getY()};
    }

    public static Point2D convertToViewCoords(Editor editor, Point2D v) {
        ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
        // Without a face transform the point comes back as given, and a null point also passes
        // through as null.
        if (null != faceTrans && null != v) {
            v = faceTrans.convertPointFromRootToView(v);
        }
        return v;
    }

    /**
     * @param v Point in Edtior drawing Coords
     * @return Point in World Coords
     */
    public static double[] convertToRootCoords(Editor editor, double[] v) {
        Point2D pt = new Point2D.Double(v[0], v[1]);
        pt = convertToRootCoords(editor, pt);
        return new double[]{pt.getX(), pt.getY()};
    }

    public static Point2D convertToRootCoords(Editor editor, Point2D v) {
        ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
        if (null != faceTrans && null != v) {
            v = faceTrans.convertPointFromViewToRoot(v);
        }
        return v;
    }

    public static double convertRotationToViewCoords(Editor editor, double rotationInRootCoords, boolean mod360) {
        // The angle becomes a direction vector sent through the transform's orient method rather
        // than its point conversion, so any rotation or mirroring the transform applies shows up
        // in the angle read back.
        double[] v = VecMath.unitCircleVectorAtAngleDegrees(rotationInRootCoords);
        ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
        if (null != faceTrans) {
            v = faceTrans.orientCoordinateFromRootToView(v);
        }
        double rotationInViewCoords = Conversions.mod360(VecMath.angle2DDegrees(v), mod360);
        // Results within Constants.eps of zero snap to exactly 0.0, so round-off from the vector
        // round trip does not show as a tiny nonzero angle.
        if (ScalarMath.isZero(rotationInViewCoords, Constants.eps)) {
            rotationInViewCoords = 0.0;
        }
        return rotationInViewCoords;
    }

    public static double convertRotationToRootCoords(Editor editor, double rotationInViewCoords, boolean mod360) {
        double[] v = VecMath.unitCircleVectorAtAngleDegrees(rotationInViewCoords);
        ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
        if (null != faceTrans) {
            v = faceTrans.orientCoordinateFromViewToRoot(v);
        }
        double rotationInRootCoords = Conversions.mod360(VecMath.angle2DDegrees(v), mod360);
        if (ScalarMath.isZero(rotationInRootCoords, Constants.eps)) {
            rotationInRootCoords = 0.0;
        }
        return rotationInRootCoords;
    }

    /**
     * Maps a view angle into destination's frame in two steps: view to root through the face
     * transform, then root to destination via the drawn Thing2D's transformer with a FLAT
     * connection; with nothing drawn, the destination's attachment orientation is pushed through
     * instead.
     */
    public static double convertRotationFromEditorViewTo(Editor editor, Thing2D destination, double rotationInViewCoords, boolean mod360) {
        double[] v = VecMath.unitCircleVectorAtAngleDegrees(rotationInViewCoords);
        ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
        if (null != faceTrans) {
            v = faceTrans.orientCoordinateFromViewToRoot(v);
        }
        Thing2D root = editor.getThing2DToDraw();
        if (null != root) {
            v = root.getCoordinateTransformerD().getOrientationRelativeTo(v, destination, Connectable.CONNECTION_TYPE.FLAT);
        } else {
            v = AttachmentUtils.pushThroughAttachmentOrientation(destination, v);
        }
        return VecMath.angle2DDegrees(v);
    }

    /**
     * Runs the steps of convertRotationFromEditorViewTo in reverse: destination to root first,
     * then root to view, because the face transform starts from root space; with nothing drawn,
     * the attachment orientation is pulled back instead.
     */
    public static double convertRotationToEditorViewFrom(Editor editor, Thing2D destination, double rotationInDestCoords, boolean mod360) {
        double[] v = VecMath.unitCircleVectorAtAngleDegrees(rotationInDestCoords);
        Thing2D root = editor.getThing2DToDraw();
        if (null != root) {
            v = destination.getCoordinateTransformerD().getOrientationRelativeTo(v, root, Connectable.CONNECTION_TYPE.FLAT);
        } else {
            v = AttachmentUtils.pullThroughAttachmentOrientation(destination, v);
        }
        ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
        if (null != faceTrans) {
            v = faceTrans.orientCoordinateFromRootToView(v);
        }
        return VecMath.angle2DDegrees(v);
    }

    public static double[] orientToViewCoords(Editor editor, double[] v) {
        Point2D pt = new Point2D.Double(v[0], v[1]);
        pt = orientToViewCoords(editor, pt);
        return new double[]{pt.getX(), pt.getY()};
    }

    /**
     * Orientation counterpart of convertToViewCoords; it uses the transform's orient method for a
     * direction, not its point conversion.
     */
    public static Point2D orientToViewCoords(Editor editor, Point2D v) {
        ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
        if (null != faceTrans && null != v) {
            v = faceTrans.orientPointFromRootToView(v);
        }
        return v;
    }

    public static double[] orientToRootCoords(Editor editor, double[] v) {
        Point2D pt = new Point2D.Double(v[0], v[1]);
        pt = orientToRootCoords(editor, pt);
        return new double[]{pt.getX(), pt.getY()};
    }

    /**
     * Takes the face transform directly instead of an editor; showingBottom tells the transform
     * which face's standard view the vector is given in.
     */
    public static double[] orientFromStandardViewToRootCoords(ToViewCoordinateTransform faceTrans, boolean showingBottom, double[] v) {
        Point2D pt = new Point2D.Double(v[0], v[1]);
        pt = orientFromStandardViewToRootCoords(faceTrans, showingBottom, pt);
        return new double[]{pt.getX(), pt.getY()};
    }

    /**
     * Reverse of orientFromStandardViewToRootCoords; without a face transform v comes back
     * unchanged.
     */
    public static double[] orientFromRootToStandardViewCoords(ToViewCoordinateTransform faceTrans, boolean showingBottom, double[] v) {
        return null != faceTrans ? faceTrans.orientCoordinateFromRootToStandardView(v, showingBottom) : v;
    }

    public static Point2D orientToRootCoords(Editor editor, Point2D v) {
        ToViewCoordinateTransform faceTrans = editor.getFaceTrans();
        if (null != faceTrans && null != v) {
            v = faceTrans.orientPointFromViewToRoot(v);
        }
        return v;
    }

    public static Point2D orientFromStandardViewToRootCoords(ToViewCoordinateTransform faceTrans, boolean showingBottom, Point2D v) {
        if (null != faceTrans && null != v) {
            v = faceTrans.orientPointFromStandardViewToRoot(v, showingBottom);
        }
        return v;
    }

}
