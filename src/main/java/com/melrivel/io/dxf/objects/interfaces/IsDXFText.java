/*
 * Read access to DXF text placement and format: insertion and alignment points as double arrays,
 * scale factors, size, rotation, content, style and bend flag.
 */
package com.melrivel.io.dxf.objects.interfaces;

public interface IsDXFText {
    public double[] getInsertionPoint2D();
    public double[] getFirstAlignPt2D();
    public double[] getFirstAlignPt3D();
    public double[] getSecondAlignPt2D();
    public double[] getSecondAlignPt3D();
    public double[] getScaleFactors();
    public Double getTextWidth();
    public Double getTextHeight();
    public Double getTextRotation();
    public StringBuilder getText();
    public String getTextStyle();
    public boolean isBendText();
}
