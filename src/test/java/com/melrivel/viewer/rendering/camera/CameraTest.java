package com.melrivel.viewer.rendering.camera;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CameraTest {

    private static Camera frontCamera() {
        return new Camera(new double[]{0, -10, 0}, new double[]{0, 0, 0}, new double[]{0, 0, 1}, 0.1, 50);
    }

    @Test
    void zoomingMovesTheCameraAlongItsLookLineAndStopsAtTheFarPlane() {
        Camera camera = frontCamera();
        camera.zoom(-2);
        assertEquals(8, camera.getZoomDistance(), 1e-9);
        camera.zoom(100);
        assertEquals(50, camera.getZoomDistance(), 1e-9);
    }

    @Test
    void panningMovesTheCameraAndItsLookPointTogether() {
        Camera camera = frontCamera();
        camera.pan(0, 100);
        ViewPoint view = camera.getProperties().getCurrentViewPoint();
        assertArrayEquals(new double[]{0, -10, 1}, view.getCameraPoint(), 1e-9);
        assertArrayEquals(new double[]{0, 0, 1}, view.getLookPoint(), 1e-9);
    }

    @Test
    void aLockedViewDoesNotRotate() {
        Camera camera = frontCamera();
        camera.setRotationLocked(true);
        assertNull(camera.rotate(10, 0));
        assertArrayEquals(new double[]{0, -10, 0}, camera.getProperties().getCurrentViewPoint().getCameraPoint(), 1e-9);
    }
}
