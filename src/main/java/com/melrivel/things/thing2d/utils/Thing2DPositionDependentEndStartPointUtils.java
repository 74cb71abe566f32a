/*
 * Computes positions for a thing whose start and end points depend on other callout things. The
 * first method picks the end thing's important point nearest the start thing's root position and
 * returns it in the start thing's local coordinates. The second sorts the thing's own draw points
 * by distance to its end position and returns the nearest one.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.space.VecMath;
import com.melrivel.space.coordinatesystem.ToViewCoordinateTransform;
import com.melrivel.things.thing2d.HasThingPositionDependentEndStartPoints;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.ICalloutThing;
import com.melrivel.utils.sort.SortByDistanceToPoint;
import com.melrivel.viewer2D.drawOptions.LayerDrawOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class Thing2DPositionDependentEndStartPointUtils {

  public static double[] calcClosestEndPosition( HasThingPositionDependentEndStartPoints thing, LayerDrawOptions drawOptions ){
    Optional<ICalloutThing> endPointDependentThing = thing.getEndPointDependentThing();
    Optional<ICalloutThing> startPointDependentThing = thing.getStartPointDependentThing();
    if( endPointDependentThing.isPresent() && startPointDependentThing.isPresent() ){
      // Starting at the maximum means the first point always wins. If pts is empty, closestPoint
      // stays at {0,0}.
      double shortestDist = Double.MAX_VALUE;
      double[] textCenter = startPointDependentThing.get().toRoot2DCoords();
      double[] closestPoint = new double[]{0,0};
      
      // The copy keeps the caller's options unchanged while all layers and snap points are turned
      // on for the search.
      LayerDrawOptions tmpDrawOptions = drawOptions.copy();
      tmpDrawOptions.setLayerOrSpecial(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
      tmpDrawOptions.showPEMs = false;
      tmpDrawOptions.setShowAllSnapPts();
      List<double[]> pts = endPointDependentThing.get().getImportantPoints( tmpDrawOptions );
      
      for( double ptLocation[]: pts ){
        double tempDist = VecMath.distance( textCenter, ptLocation );
        if( tempDist < shortestDist ){
          shortestDist = tempDist;
          closestPoint = ptLocation;
        }
      }
      return startPointDependentThing.get().fromRoot2DCoords( closestPoint );
    } 
    // Returned when either dependent thing is absent.
    return new double[]{0,0};
  }

  public static double[] calcClosestStartPosition( HasThingPositionDependentEndStartPoints thing, ToViewCoordinateTransform faceTrans ){
    Optional<ICalloutThing> startThing = thing.getStartPointDependentThing();
    // Defaults to bottom when the start thing is absent or is not a Thing2D.
    boolean onBottom = true;
    if( startThing.isPresent() && startThing.get() instanceof Thing2D ){
      onBottom = ((Thing2D) startThing.get()).isOnBottom();
    }
    Map<String,double[]> startThingImpPts = thing.getImportantPointsForDraw( faceTrans, onBottom );
    List<double[]> pts = new ArrayList<>(startThingImpPts.values());
    double[] endPosition = thing.getEndPosition();
    Collections.sort(pts, new SortByDistanceToPoint( endPosition ));
    // At least one important point is required, because get(0) on an empty list throws.
    return pts.get(0);
  }
  
}
