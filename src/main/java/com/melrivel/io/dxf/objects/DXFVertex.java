/*
 * Represents one polyline vertex: a 3D point with a bulge value, filled in from DXF group codes or
 * set directly. The setters, coordinate constructors, translate and convertToInches call
 * computeEndPoints, which copies x and y into the inherited start point and refreshes the extrema.
 * getDXFEntityBetweenVertices then turns a pair of vertices into a line or bulge segment.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.utils.Constants;

import java.util.Arrays;

/**
 * <p>A DXFVertex object represents a VERTEX entity in DXF.</p>
 * <p>This class implements the DXFConsumer interface in order to accept DXF codes to create them into
 * higher level objects.</p>
 */
public class DXFVertex extends DXFEntity implements DXFConsumer, UsesDXFUnits {
    private double x;
    private double y;
    private double z;
    private double bulge;


    /**
     * Returns a new array on each call, so changing it doesn't move the vertex.
     */
    public double[] getPoint3D() {
        return new double[]{x, y, z};
    }

    public double getBulge() {
        return bulge;
    }

    public void setBulge(double bulge) {
        this.bulge = bulge;
    }

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
        computeEndPoints();
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
        computeEndPoints();
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = z;
        computeEndPoints();
    }

    @Override
    protected void computeEndPoints() {
        this.setX1(x);
        this.setY1(y);
        this.setZ1(0.0);
        this.setX2(0.0);
        this.setY2(0.0);
        this.setZ2(0.0);
        recalcExtrema();
    }

    @Override
    public void computeExtrema() {
        // A single point spans no area, so min and max both collapse onto it.
        this.minX = this.maxX = x;
        this.minY = this.maxY = y;
    }

    public DXFVertex() {
        super("0", "VERTEX");
    }

    public DXFVertex(double x, double y) {
        super("0", "VERTEX");
        this.x = x;
        this.y = y;
        computeEndPoints();
    }

    public DXFVertex(double x, double y, double bulge) {
        super("0", "VERTEX");
        this.x = x;
        this.y = y;
        this.bulge = bulge;
        computeEndPoints();
    }

    public DXFVertex(DXFVertex dxfVertex) {
        super(dxfVertex);
        this.x = dxfVertex.x;
        this.y = dxfVertex.y;
        this.z = dxfVertex.z;
        this.bulge = dxfVertex.bulge;
    }

    @Override
    public void consume(DXFObject dxfObject) {
        super.consume(dxfObject);
        String groupCode = dxfObject.getGroupCode();
        String val = dxfObject.getGroupVal();

        // Fields are assigned directly, so the end points and extrema are not recomputed by this
        // method.
        if (groupCode.equals("10"))
            this.x = Double.parseDouble(val);
        else if (groupCode.equals("20"))
            this.y = Double.parseDouble(val);
        else if (groupCode.equals("30"))
            this.z = Double.parseDouble(val);
        else if (groupCode.equals("42"))
            this.bulge = Double.parseDouble(val);
    }

    @Override
    public Integer getConsumableRating() {
        return 100;
    }

    @Override
    public boolean equals(Object other) {
        return super.equals(other) && other instanceof DXFVertex && equalVertex((DXFVertex) other);
    }

    private boolean equalVertex(DXFVertex other) {
        // Points and bulges count as equal when they agree within the tolerance Constants.eps, not
        // only when identical.
        if ((this.getPoint3D() == null) ? other.getPoint3D() != null : !VecMath.eq(this.getPoint3D(), other.getPoint3D(), Constants.eps)) {
            return false;
        }

        return ScalarMath.equalAsPrimitives(bulge, other.bulge, Constants.eps);
    }

    @Override
    public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
        // Only x, y and the extrusion components are scaled; z stays in the source unit. With
        // MILLIMETERS, x = 50.8 becomes about 2.0.
        x = fromUnits.convertToInches(x);
        y = fromUnits.convertToInches(y);
        // Bulge is a ratio of lengths, so it has no units and is not converted.

        computeEndPoints();
        computeExtrema();

        extrusionX = fromUnits.convertToInches(extrusionX);
        extrusionY = fromUnits.convertToInches(extrusionY);
        extrusionZ = fromUnits.convertToInches(extrusionZ);
    }

    public static DXFEntity getDXFEntityBetweenVertices(DXFVertex vertex1, DXFVertex vertex2) {
        // Only vertex1's bulge is read: zero gives a straight DXFLine and anything else a DXFBulge
        // with that value, while vertex2's bulge is unused here.
        if (ScalarMath.isZero(vertex1.bulge)) {
            return new DXFLine(vertex1.getPoint3D(), vertex2.getPoint3D());
        } else {
            return new DXFBulge(vertex1.getPoint3D(), vertex2.getPoint3D(), vertex1.bulge);
        }
    }

    @Override
    public void translate(double[] t) {
        // Copying to length 3 pads a short offset with zeros, so {1, 2} moves x and y only, and
        // the caller's array is left untouched.
        t = Arrays.copyOf(t, 3);
        this.x += t[0];
        this.y += t[1];
        this.z += t[2];
        computeEndPoints();
    }

    @Override
    public DXFVertex reverse() {
        // A single point has no direction, so the reverse is a copy.
        return new DXFVertex(this);
    }
}
