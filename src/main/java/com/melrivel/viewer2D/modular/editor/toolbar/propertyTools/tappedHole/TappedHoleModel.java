/*
 * Holds one row of the tapped-hole size list: a screw size label, a tap drill size, a major
 * diameter and a metric flag, each with a getter and setter. TappedThreadTool casts combo entries
 * to this type and builds a TappedHole from the screw size to compare sizes, and toString returns
 * that same label, so anything rendering these objects by toString shows it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole;

public class TappedHoleModel {

    private String screwSizeModel;
    private double tapDrillSizeModel;
    private double majorDiameterModel;
    private boolean metricModel;

    public TappedHoleModel(String screwSize, double tapDrillSize, double majorDiameter, boolean metric) {
        this.screwSizeModel = screwSize;
        this.tapDrillSizeModel = tapDrillSize;
        this.majorDiameterModel = majorDiameter;
        this.metricModel = metric;
    }

    /**
     * Leaves every field at its Java default: a null screw size, 0.0 for both sizes and false for
     * metric.
     */
    private TappedHoleModel() {
    }

    public String getScrewSizeModel() {
        return screwSizeModel;
    }

    public void setScrewSizeModel(String screwSizeModel) {
        this.screwSizeModel = screwSizeModel;
    }

    public double getTapDrillSizeModel() {
        return tapDrillSizeModel;
    }

    public void setTapDrillSizeModel(double tapDrillSizeModel) {
        this.tapDrillSizeModel = tapDrillSizeModel;
    }

    public double getMajorDiameterModel() {
        return majorDiameterModel;
    }

    public void setMajorDiameterModel(double majorDiameterModel) {
        this.majorDiameterModel = majorDiameterModel;
    }

    public boolean isMetricModel() {
        return metricModel;
    }

    public void setMetricModel(boolean metricModel) {
        this.metricModel = metricModel;
    }

    @Override
    public String toString() {
        return this.getScrewSizeModel();
    }
}
