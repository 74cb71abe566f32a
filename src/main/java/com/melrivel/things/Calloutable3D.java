/*
 * Contract for 3D things that expose an ID, an in-parent ID and the snap points to use for
 * callouts.
 */
package com.melrivel.things;

import com.melrivel.things.snappoints.SnapPoint3D;

import java.util.stream.Stream;

public interface Calloutable3D
{
    String getID();

    String getInParentID();

    Stream<SnapPoint3D> getImportantCalloutPoints();
}
