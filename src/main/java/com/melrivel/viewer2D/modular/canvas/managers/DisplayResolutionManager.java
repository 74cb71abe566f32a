/*
 * Converts between pixels and inches by dividing or multiplying by a subclass-supplied
 * pixels-per-inch, with an unmodified twin for each conversion. Example: at 72 pixels per inch, 36
 * pixels is 0.5 inches.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

public abstract class DisplayResolutionManager {

    public abstract double getPixelsPerInch();

    public abstract double getPixelsPerInchUnModified();

    public double fromPixelsToInches(double pixels) {
        return pixels / getPixelsPerInch();
    }

    public double fromPixelsToInchesUnModified(double pixels) {
        return pixels / getPixelsPerInchUnModified();
    }

    public double fromInchesToPixels(double inches) {
        return inches * getPixelsPerInch();
    }

    public double fromInchesToPixelsUnModified(double inches) {
        return inches * getPixelsPerInchUnModified();
    }
}
