/*
 * Contract for things whose start and end positions depend on other things: getters for the stored
 * positions, methods that compute the closest ones from draw options or a face transform, named
 * points for drawing, and optional callout things tied to each end.
 */
package com.melrivel.things.thing2d;

import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.callout.ICalloutThing;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.Map;
import java.util.Optional;

public interface HasThingPositionDependentEndStartPoints {

    public double[] calcClosestEndPosition(LayerDrawOptions drawOptions);

    public double[] getEndPosition();

    public double[] calcClosestStartPosition(ToViewCoordinateTransform faceTrans);

    public double[] getStartPosition();

    public Map<String, double[]> getImportantPointsForDraw(ToViewCoordinateTransform faceTrans, boolean showSystemBottom);

    public Optional<ICalloutThing> getEndPointDependentThing();
    
    public Optional<ICalloutThing> getStartPointDependentThing();
}
