/*
 * Checks its stored point against regions and passes only when Region.checkPoint reports INSIDE,
 * so a boundary point fails. With a list, every region must report INSIDE, and an empty list
 * passes.
 */
package com.melrivel.geom.threedimensional;

import java.util.List;

import org.apache.commons.math3.geometry.euclidean.threed.Euclidean3D;
import org.apache.commons.math3.geometry.partitioning.Region;

public class PointInsideRegionTester extends AbstractPointRegionTester {

    public PointInsideRegionTester(double[] pt) {
        super(pt);
    }

    @Override
    public boolean testRegion(Region<Euclidean3D> region) {
        return Euclidean3DMath.isPointInsideRegion(region, pt);
    }

    @Override
    public boolean testRegions(List<Region<Euclidean3D>> regions) {
        return Euclidean3DMath.isPointInsideRegions(regions, pt);
    }
}
