package com.melrivel.geom.threedimensional;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.geometry.euclidean.threed.Euclidean3D;
import org.apache.commons.math3.geometry.partitioning.Region;

/**
 * A test applied with one fixed condition to a single region or to a group of regions.
 */
public interface RegionTester {

    /**
     * Applies the region tester to test the given singular region.
     *
     * @param region the Region&lt;Euclidean3D&gt; to test
     * @return the result of the test
     */
    boolean testRegion(Region<Euclidean3D> region);

    /**
     * Applies the region tester to test the given set of regions.
     *
     * @param regions the collection of Region&lt;Euclidean3D&gt; to test
     * @return the result of the test
     */
    boolean testRegions(List<Region<Euclidean3D>> regions);

    /**
     * Applies the region tester to test the given set of regions.
     *
     * @param regions the array of Region&lt;Euclidean3D&gt; to test
     * @return the result of the test
     */
    default boolean testRegions(Region<Euclidean3D>... regions) {
        // The array is wrapped as a list view, not copied.
        return testRegions(Arrays.asList(regions));
    }
}
