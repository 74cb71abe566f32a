/*
 * Rotates the model shown in the renderer so that a face picked with shift held points at the
 * front view, then moves the model back to the origin. A shift-release runs
 * onChangeFrontFacingFaceMouseClick. It makes sure the rendered thing hangs from an AbsolutePlace,
 * wipes that connection's transforms, and passes the hovered PathFace and edge to
 * changeFaceToFrontFace. That method turns the face normal into three Euler angles and appends one
 * rotation per axis through addRotationTransformsToConnection. fixOriginLocation then appends a
 * translation through addTranslationTransformsToConnection. Finally the camera is reset to the
 * front view point and cached GL boundaries are dropped.
 */
package com.melrivel.viewer3D.modular.editor.modes;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.ValueRotation3D;
import com.melrivel.space.ValueTranslation3D;
import com.melrivel.space.VecMath;
import com.melrivel.space.bounds.Bounds3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Selectable;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.ArrayHelpers;
import com.melrivel.viewer.EDITOR_MODES;
import com.melrivel.viewer.IHover;
import com.melrivel.viewer.events.ActionEventNotifier;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;
import com.melrivel.viewer.rendering.gl.decorations.GLDecorations;
import com.melrivel.viewer.tools.Tool;
import com.melrivel.viewer3D.modular.editor.actionevents.DesignerActionEvent;
import com.melrivel.viewer3D.modular.editor.actionevents.MouseActionEvent;

import java.awt.Cursor;
import java.util.Optional;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.geometry.euclidean.threed.CardanEulerSingularityException;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

public class ChangeFaceToFrontFaceMode extends Editor3DMode {

    public ChangeFaceToFrontFaceMode(ActionEventNotifier notifier) {
        super(notifier, EDITOR_MODES.CHANGE_FACE_TO_FRONT);
    }

    /**
     * Only a release with shift held reorients the model; every other release gets just the base
     * handling.
     */
    @Override
    public void onMouseReleased(MouseActionEvent evt) {
        super.onMouseReleased(evt);
        if (shiftDown) {
           onChangeFrontFacingFaceMouseClick(evt);
        }
    }

    public static void onChangeFrontFacingFaceMouseClick(MouseActionEvent evt) throws MathIllegalArgumentException, CardanEulerSingularityException {

        // Only the renderer's current thing is used, and only when it is a Thing3D; anything else
        // makes the click do nothing.
        evt.getSource().getCanvas().getRenderer().getThingToRender()
                .filter(Thing3D.class::isInstance)
                .map(thing -> (Thing3D) thing)
                .ifPresent(thing3DToRender -> {

                    // A thing with no parent connection gets a new AbsolutePlace, so the next
                    // check finds a connection that can hold the transforms.
                    if (null != thing3DToRender && null == thing3DToRender.getParentConnection()) {
                        AbsolutePlace place = new AbsolutePlace();
                        place.setChild(thing3DToRender);
                        thing3DToRender.addConnection(place);
                    }

                    // Things attached by any other kind of connection are left untouched and never
                    // reoriented.
                    if (null != thing3DToRender && thing3DToRender.getParentConnection() instanceof AbsolutePlace) {
                        AbsolutePlace connection = (AbsolutePlace) thing3DToRender.getParentConnection();
                        // Transforms are cleared before the hover is checked. A shift-release that
                        // is not over a face therefore still removes an earlier reorientation, and
                        // new rotations are built on an empty connection instead of stacking on
                        // old ones.
                        connection.clearTransforms();

                        IHover hover = evt.getSource().getHover();

                        Optional<Selectable> oHoverObj = hover.getHoverThing();

                        // The edge type chooses which side of the face supplies the normal, so
                        // both a PathFace and an edge are needed.
                        if (oHoverObj.isPresent() && oHoverObj.get() instanceof PathFace && null != hover.getHoverSolidEdge()) {

                            PathFace hoverFace = (PathFace) oHoverObj.get();
                            Solid.EDGE_TYPE edtyType = hover.getHoverSolidEdge();

                            changeFaceToFrontFace(hoverFace, edtyType, connection);

                            Camera camera = evt.getSource().getCanvas().getRenderer().getCamera();
                            // After the transforms change, the camera is reset to the thing's
                            // front view point, skipping the solids the draw options hide. GL
                            // boundaries are then cleared so they are rebuilt for the new
                            // placement.
                            camera.setViewPoint(thing3DToRender,
                                    Camera.VIEW_POINT.FRONT, evt.getSource().getCanvas().getRenderer().getGLDrawOptions().getSolidsToNotDraw());
                            SolidBoundaryManager.getInstance().clearAllGLBoundaries();
                            BeforeRenderingFirstTimeVisitor.performOn(thing3DToRender, false);

                        }
                    }
                });
    }

    /**
     * The front direction is fixed at (0, -1, 0) in the top assembly's frame, so the computed
     * rotation carries the face normal onto negative Y.
     */
    public static void changeFaceToFrontFace(PathFace hoverFace, Solid.EDGE_TYPE edgeType, AbsolutePlace connection) throws MathIllegalArgumentException, CardanEulerSingularityException {
        // The top assembly may be absent, giving null here; that null is passed on to the
        // orientation call, and fixOriginLocation is then skipped.
        Assembly a = hoverFace.getTopAssembly().orElse(null);
        double solidNormalRelative[] = hoverFace.getNormalVector(edgeType);

        // The normal is taken in the face's own frame and then expressed relative to the top
        // assembly, so it can be compared with the fixed front direction.
        double solidNormailInView[] = hoverFace.getCoordinateTransformerD().getOrientationRelativeTo(solidNormalRelative, a, Connectable.CONNECTION_TYPE.AS_IS, true);
        double frontNormalInView[] = new double[]{0, -1, 0};

        // The angles are computed for XYZ order, and addRotationTransformsToConnection appends
        // them as X, then Y, then Z rotations to match that order.
        float[] anglesBetweenSolidNormalFrontNormal = VecMath.calcEulerRotations(ArrayHelpers.asFloatArray(solidNormailInView), ArrayHelpers.asFloatArray(frontNormalInView), RotationOrder.XYZ);
        addRotationTransformsToConnection(connection, anglesBetweenSolidNormalFrontNormal);
        if (null != a) {
            fixOriginLocation(a, connection);
        }

    }

    /**
     * Shifts the thing so the minimum corner of its bounds lands on the origin. For example,
     * bounds with minimum (2, -3, 5) give the translation (-2, 3, -5). The translation is mapped
     * from the top assembly's frame into the connection's frame before it is appended. Nothing is
     * added when the thing has no top assembly.
     */
    public static void fixOriginLocation(Thing3D thing3D, AbsolutePlace connection) {
        // move the minimum corner of the bounds back to the origin
        double[] translations = new double[3];
        // A new SolidsToNotDraw is passed in, so the bounds take in every solid rather than only
        // the ones currently drawn.
        Bounds3D thingBounds = Bounds3D.get3DBounds(thing3D, new SolidsToNotDraw());

        translations[0] = -1 * thingBounds.getxMin();
        translations[1] = -1 * thingBounds.getyMin();
        translations[2] = -1 * thingBounds.getzMin();

        thing3D.getTopAssembly().ifPresent(
                a -> addTranslationTransformsToConnection(connection, a.getCoordinateTransformerD()
                        .descendFromTopConnection(translations, Connectable.CONNECTION_TYPE.AS_IS))
        );
    }

    /**
     * Each angle becomes a rotation about one unit axis, built with the child's parser.
     * Math.toDegrees converts the angles from radians, so pi/2 becomes 90.
     */
    public static void addRotationTransformsToConnection(AbsolutePlace connection, float[] anglesBetweenSolidNormalFrontNormal) {
        Parser parser = connection.getChild().getParser();
        ValuePoint3D xDirValue = new ValuePoint3D(new double[]{1d, 0d, 0d}, parser);
        ValuePoint3D yDirValue = new ValuePoint3D(new double[]{0d, 1d, 0d}, parser);
        ValuePoint3D zDirValue = new ValuePoint3D(new double[]{0d, 0d, 1d}, parser);

        Value xAngleValue = new Value(java.lang.Double.valueOf(Math.toDegrees(anglesBetweenSolidNormalFrontNormal[0])), parser);
        Value yAngleValue = new Value(java.lang.Double.valueOf(Math.toDegrees(anglesBetweenSolidNormalFrontNormal[1])), parser);
        Value zAngleValue = new Value(java.lang.Double.valueOf(Math.toDegrees(anglesBetweenSolidNormalFrontNormal[2])), parser);

        connection.addTransform(new ValueRotation3D(xAngleValue, xDirValue));
        connection.addTransform(new ValueRotation3D(yAngleValue, yDirValue));
        connection.addTransform(new ValueRotation3D(zAngleValue, zDirValue));

    }

    /**
     * The three offsets become one translation, appended after any rotations already on the
     * connection.
     */
    public static void addTranslationTransformsToConnection(AbsolutePlace connection, double[] translations) {
        Parser parser = connection.getChild().getParser();
        ValuePoint3D dirValue = new ValuePoint3D(new double[]{translations[0], translations[1], translations[2]}, parser);
        connection.addTransform(new ValueTranslation3D(dirValue));
    }

    @Override
    public void onHoverObjChanged(DesignerActionEvent evt) {
        super.onHoverObjChanged(evt);
        if (evt.getHover().getHoverThing().isPresent()) {
            evt.getCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
        } else {
            evt.getCanvas().setCursor(Cursor.getDefaultCursor());
        }

    }

    /**
     * Non-context tools are always allowed. Among context tools, only show/hide, face view
     * rotation and reset view stay available.
     */
    @Override
    public boolean shouldHaveTool(Tool.TOOL_TYPE toolType) {
        return !toolType.isContextTool()
                || (toolType.isContextTool() && (toolType == Tool.TOOL_TYPE.SHOW_HIDE_CONTEXT || toolType == Tool.TOOL_TYPE.FACE_VIEW_ROTATION_CONTEXT || toolType == Tool.TOOL_TYPE.RESET_VIEW_CONTEXT));
    }

    @Override
    public String toString() {
        return "Change Face To Front Mode";
    }

    @Override
    public void closeMode() {
    }

    @Override
    public boolean canUseDecorator(GLDecorations.GLDECORATOR_TYPE decorationType) {
        // Only these six decorator types are drawn in this mode.
        return decorationType == GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.PART_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.BEND_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FACE_AXIS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.FPS
                || decorationType == GLDecorations.GLDECORATOR_TYPE.ITAR;
    }
}
