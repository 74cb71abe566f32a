/*
 * Base for region testers that keep one point array, stored uncopied, to check.
 */
package com.melrivel.geom.threedimensional;

public abstract class AbstractPointRegionTester implements RegionTester {

    protected final double[] pt;
    
    public AbstractPointRegionTester(double[] pt) {
        this.pt = pt;
    }
}
