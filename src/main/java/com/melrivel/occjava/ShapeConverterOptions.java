/*
 * Holds mutable flags that the shape converters read through their inherited options to decide
 * what to convert and where to place results. By default countersinks, PEMs, screws, handles and
 * faces-to-sheet-parts are converted, root transforms are applied, and non-exportable things are
 * skipped. The PEM and screw converters return empty when convertJustSheetParts is set, even if
 * their own flag is on. Fields are package-private, so classes in this package can change flags
 * such as convertNonExportable and applyRootTransforms, which have no public setter.
 */
package com.melrivel.occjava;

import com.melrivel.things.Thing;

public class ShapeConverterOptions {

    boolean convertCountersinks = true;

    boolean convertPEMs = true;

    boolean convertScrews = true;

    boolean convertHandles = true;

    /**
     * When true, the PEM and screw converters skip their things regardless of convertPEMs and
     * convertScrews.
     */
    boolean convertJustSheetParts = false;

    /**
     * Things marked as not exportable are converted too when this is set.
     */
    boolean convertNonExportable = false;

    /**
     * Shapes are placed relative to their top assembly when this is set.
     */
    boolean applyRootTransforms = true;

    /**
     * Without root transforms, shapes are placed relative to this thing when it is not null.
     */
    Thing resultingShapeRelativeTo = null;

    boolean convertFacesToSheetParts = true;

    boolean convertProfileOnly = false;

    public boolean isConvertCountersinks() {
        return convertCountersinks;
    }

    public void setConvertCountersinks(boolean convertCountersinks) {
        this.convertCountersinks = convertCountersinks;
    }

    public boolean isConvertPEMs() {
        return convertPEMs;
    }

    public void setConvertPEMs(boolean convertPEMs) {
        this.convertPEMs = convertPEMs;
    }

    public boolean isConvertScrews() {
        return convertScrews;
    }

    public void setConvertScrews(boolean convertScrews) {
        this.convertScrews = convertScrews;
    }

    public boolean isConvertHandles() {
        return convertHandles;
    }

    public void setConvertHandles(boolean convertHandles) {
        this.convertHandles = convertHandles;
    }

    public boolean isConvertJustSheetParts() {
        return convertJustSheetParts;
    }

    public void setConvertJustSheetParts(boolean convertJustSheetParts) {
        this.convertJustSheetParts = convertJustSheetParts;
    }

    public boolean isApplyRootTransforms() {
        return applyRootTransforms;
    }

    public Thing getResultingShapeRelativeTo() {
        return resultingShapeRelativeTo;
    }

    public void setConvertFacesToSheetParts(boolean convertFacesToSheetParts) {
        this.convertFacesToSheetParts = convertFacesToSheetParts;
    }

    public void setConvertProfileOnly(boolean convertProfileOnly) {
        this.convertProfileOnly = convertProfileOnly;
    }
}
