/*
 * Checks its stored point against regions and passes when Region.checkPoint reports INSIDE or
 * BOUNDARY. With a list, every region must pass, so an empty list passes.
 */
package com.melrivel.geom.threedimensional;

import java.util.List;

import org.apache.commons.math3.geometry.euclidean.threed.Euclidean3D;
import org.apache.commons.math3.geometry.partitioning.Region;

public class PointInOrOnRegionTester extends AbstractPointRegionTester {

    public PointInOrOnRegionTester(double[] pt) {
        super(pt);
    }

    @Override
    public boolean testRegion(Region<Euclidean3D> region) {
        return Euclidean3DMath.isPointInOrOnRegion(region, pt);
    }

    @Override
    public boolean testRegions(List<Region<Euclidean3D>> regions) {
        return Euclidean3DMath.isPointInOrOnRegions(regions, pt);
    }
}
