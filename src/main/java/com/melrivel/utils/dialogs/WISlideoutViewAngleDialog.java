/*
 * Slide-out view-angle dialog whose viewpoint list has nine entries, starting with isometric, then
 * front, right, top, left, back, bottom and slightly offset, and ending with custom.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.viewer.rendering.camera.Camera;

import java.awt.Window;

public class WISlideoutViewAngleDialog extends SlideoutViewAngleDialog {

    public WISlideoutViewAngleDialog(Window owner) {
        super(owner);
    }

    /**
     * Builds a new array on each call, so changes a caller makes to it do not carry over to the
     * next call.
     */
    @Override
    public Camera.VIEW_POINT[] getViewPts() {
        return new Camera.VIEW_POINT[] {
                Camera.VIEW_POINT.ISOMETRIC,
                Camera.VIEW_POINT.FRONT,
                Camera.VIEW_POINT.RIGHT,
                Camera.VIEW_POINT.TOP,
                Camera.VIEW_POINT.LEFT,
                Camera.VIEW_POINT.BACK,
                Camera.VIEW_POINT.BOTTOM,
                Camera.VIEW_POINT.SLIGHTLY_OFFSET,
                Camera.VIEW_POINT.CUSTOM };
    }
}
