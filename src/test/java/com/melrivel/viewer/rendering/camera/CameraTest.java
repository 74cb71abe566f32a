/*
 * Checks camera moves from a fixed start: zoom along the look line, clamped at the far value, and
 * pan moving both points together. It also covers no rotation while locked, roll about the look
 * line, and bringing a panel face to the front.
 */
package com.melrivel.viewer.rendering.camera;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.TemplateBuilder;
import com.melrivel.viewer3D.modular.editor.modes.FaceToFrontMode;

import org.junit.jupiter.api.Test;

class CameraTest {

    private static Camera frontCamera() {
        // The camera sits at (0, -10, 0), looks at the origin with +Z up, and is given 0.1 and 50
        // as its last two values.
        return new Camera(new double[]{0, -10, 0}, new double[]{0, 0, 0}, new double[]{0, 0, 1}, 0.1, 50);
    }

    @Test
    void zoomingMovesTheCameraAlongItsLookLineAndStopsAtTheFarPlane() {
        Camera camera = frontCamera();
        // A zoom of -2 from distance 10 gives 8, so a negative amount moves toward the look point.
        // Zooming by 100 would give 108, but the distance is held at 50.
        camera.zoom(-2);
        assertEquals(8, camera.getZoomDistance(), 1e-9);
        camera.zoom(100);
        assertEquals(50, camera.getZoomDistance(), 1e-9);
    }

    @Test
    void panningMovesTheCameraAndItsLookPointTogether() {
        Camera camera = frontCamera();
        // A vertical pan of 100 moves both points up by exactly 1 along +Z here.
        camera.pan(0, 100);
        ViewPoint view = camera.getProperties().getCurrentViewPoint();
        assertArrayEquals(new double[]{0, -10, 1}, view.getCameraPoint(), 1e-9);
        assertArrayEquals(new double[]{0, 0, 1}, view.getLookPoint(), 1e-9);
    }

    @Test
    void aLockedViewDoesNotRotate() {
        Camera camera = frontCamera();
        camera.setRotationLocked(true);
        // rotate returns null when the view is locked, and the camera point stays where it was.
        assertNull(camera.rotate(10, 0));
        assertArrayEquals(new double[]{0, -10, 0}, camera.getProperties().getCurrentViewPoint().getCameraPoint(), 1e-9);
    }

    @Test
    void rollingTurnsTheUpDirectionAboutTheLookLine() {
        Camera camera = frontCamera();
        // After a 90 degree roll the camera has not moved. The new up direction is parallel to X,
        // since its cross product with (1, 0, 0) is zero.
        assertNotNull(camera.rotate(90f));
        assertArrayEquals(new double[]{0, 0, 0}, VecMath.cross(camera.getProperties().getCurrentViewPoint().getUpDir(), new double[]{1, 0, 0}), 1e-9);
        assertArrayEquals(new double[]{0, -10, 0}, camera.getProperties().getCurrentViewPoint().getCameraPoint(), 1e-9);
    }

    @Test
    void bringingAFaceToTheFrontLooksAtItStraightOnFromFarEnoughToSeeIt() {
        Config.Instance().setTesting(true);
        Assembly panel = TemplateBuilder.buildPanel(4.0, 3.0);
        ThickFace face = ThingExplorer.findFacesWithName(panel, "Panel Face").get(0);
        Camera camera = Camera.createDefaultCamera(panel, 400, 300);

        FaceToFrontMode.bringSolidForward(face, Solid.EDGE_TYPE.TOP, camera);

        ViewPoint view = camera.getProperties().getCurrentViewPoint();
        assertArrayEquals(face.getRootNormal(Solid.EDGE_TYPE.TOP).getArray(), view.getNormal(), 1e-9);
        // The face is 4 wide, so a look distance over 4 is taken as far enough to see all of it.
        assertTrue(view.getLookDis() > 4.0, "the camera is only " + view.getLookDis() + " from the face");
    }
}
