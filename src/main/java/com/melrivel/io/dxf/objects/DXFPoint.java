/*
 * POINT entity that keeps its own x, y and z alongside the endpoint fields of DXFEntity. consume
 * hands each pair to DXFEntity and then reads codes 10, 20 and 30 into the coordinates. The public
 * setters write both copies at once, but consume and translate write only the local fields, so
 * computeEndPoints has to run afterwards to copy x and y into the first endpoint and refresh the
 * extrema.
 */
package com.melrivel.io.dxf.objects;

import com.melrivel.io.dxf.objects.interfaces.DXFConsumer;
import com.melrivel.io.dxf.objects.interfaces.UsesDXFUnits;

import java.util.Arrays;

public class DXFPoint extends DXFEntity implements DXFConsumer, UsesDXFUnits {
    private double x;
    private double y;
    private double z;

    /**
     * Builds a new array on each call, so writing to the result does not move the point.
     */
    public double[] getPoint2D() {
        return new double[] {this.x, this.y};
    }

    public double[] getPoint3D() {
        return new double[] {this.x, this.y, this.z};
    }

    public double getX() {
        return this.x;
    }

    public void setX(double x) {
        this.x = x;
        super.setX1(x);
    }

    public double getY() {
        return this.y;
    }

    public void setY(double y) {
        this.y = y;
        super.setY1(y);
    }

    public double getZ() {
        return this.z;
    }

    public void setZ(double z) {
        this.z = z;
        super.setZ1(z);
    }

    public DXFPoint() {
        super("0", "POINT");
    }

    public DXFPoint(DXFPoint toClone) {
        super(toClone);
        this.x = toClone.x;
        this.y = toClone.y;
        this.z = toClone.z;
    }

    /**
     * The bounding box collapses to the point's own x and y; z plays no part in the extrema.
     */
    protected void computeExtrema() {
        this.minX = this.maxX = this.x;
        this.minY = this.maxY = this.y;
    }

    /**
     * Puts x and y into the first endpoint with z set to 0.0, zeroes the second endpoint, then
     * recomputes extrema through DXFEntity.
     */
    protected void computeEndPoints() {
        this.setX1(this.x);
        this.setY1(this.y);
        this.setZ1(0.0);
        this.setX2(0.0);
        this.setY2(0.0);
        this.setZ2(0.0);
        this.recalcExtrema();
    }
    
    @Override
    public Integer getConsumableRating() {
        // Rated 100, which is exactly the cutoff used by DXFStyleEntry and DXFTableEntry, so a
        // point on the stack stops their consume loops.
        return 100;
    }

    @Override
    public void consume(DXFObject dxfObject) {
        super.consume(dxfObject);
        String groupCode = dxfObject.getGroupCode();
        String val = dxfObject.getGroupVal();
        // Double.parseDouble throws NumberFormatException on a non-numeric value. Codes other than
        // these three are left to DXFEntity's consume above.
        if (groupCode.equals("10")) {
            this.x = Double.parseDouble(val);
        } else if (groupCode.equals("20")) {
            this.y = Double.parseDouble(val);
        }else if (groupCode.equals("30")) {
            this.z = Double.parseDouble(val);
        }
    }


    @Override
    public void convertToInches(DXFUnit.DXF_UNITS fromUnits) {
        // Scales the coordinates and the extrusion components in place, then rebuilds the
        // endpoints from the new coordinates.
        this.x = fromUnits.convertToInches(this.x);
        this.y = fromUnits.convertToInches(this.y);
        this.z = fromUnits.convertToInches(this.z);
        super.extrusionX = fromUnits.convertToInches(super.extrusionX);
        super.extrusionY = fromUnits.convertToInches(super.extrusionY);
        super.extrusionZ = fromUnits.convertToInches(super.extrusionZ);
        this.computeEndPoints();
    }

    public void translate(double[] offset) {
        // copyOf pads a short offset with zeros and drops any extra entries, so an offset of {2,
        // 3} moves x by 2 and y by 3 and leaves z alone; the caller's array is not changed.
        offset = Arrays.copyOf(offset, 3);
        this.x += offset[0];
        this.y += offset[1];
        this.z += offset[2];
        this.computeEndPoints();
    }

    /**
     * A point has no direction, so reversing it just returns a copy.
     */
    public DXFPoint reverse() {
        return new DXFPoint(this);
    }

}
