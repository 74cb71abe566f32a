/*
 * Runnable that asks an SVGThing2D_v1 for its next capture at preset scales, flagging while that
 * call runs.
 */
package com.melrivel.things.thing2d.svg;

public class SVGCaptureTask_v1 implements Runnable {

    private final SVGThing2D_v1 svgThing2D;
    /**
     * Stays true if createNextCapture throws, since nothing resets it then.
     */
    private boolean creatingImage;
    private double scaleX;
    private double scaleY;

    public SVGCaptureTask_v1(SVGThing2D_v1 svgThing2D) {
        this.svgThing2D = svgThing2D;
    }

    @Override
    public void run() {
        this.creatingImage = true;
        this.svgThing2D.createNextCapture(scaleX, scaleY);
        this.creatingImage = false;
    }

    public boolean isCreatingImage() {
        return creatingImage;
    }

    /**
     * Call before run; unset scales are 0.0.
     */
    public void setScales(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

}
