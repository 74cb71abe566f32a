/*
 * Walks every proper thing under a root and handles each circle dimension line it finds. For each
 * one, it looks for a circle path that passes through the line's end point and re-points the
 * line's circle reference at that circle. A line attached to the flat pattern searches inside its
 * flat-pattern counterpart, then updates both that counterpart's reference and the model-side
 * circle. A line whose 2D root is FaceFlats searches its own root directly. Lines that have no end
 * point, or that match neither case, are left unchanged.
 */
package com.melrivel.reference;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.space.DoubleValuePoint2D;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.dimensionLine.CircleDimensionLine;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.things.thing2d.utils.Intersector2D;

public class CircleDimensionLineReferenceFixer{
    
    public void run(final Thing root){
        ThingExplorer.streamProperThingsFrom(root)
                     .filter(CircleDimensionLine.class::isInstance)
                     .map(CircleDimensionLine.class::cast)
                     .forEach(this::tryToFix);
    }
    
    private void tryToFix(final CircleDimensionLine circDimLine){
        final DoubleValuePoint2D endInRoot = circDimLine.getEndInRoot();
        
        // Without an end point there is nothing to match a circle against, so the line is skipped.
        if(null == endInRoot) return;
        
        // A path counts as passing through the end point when it lies within 0.001 of it.
        final Intersector2D intersector = new Intersector2D(0.001);
        
        if(circDimLine.getAttach2D().isFlatpatternAttachment()){
            ThingExplorer.getThingInFlatpattern(circDimLine).ifPresent(modelDimLine -> {
                intersector.pathsThatIntersectPoint(modelDimLine.get2DRoot(), 
                                                    endInRoot.getPt(), 
                                                    modelDimLine.isOnBottom())
                           .filter(Circle.class::isInstance)
                           .map(Circle.class::cast)
                           .findAny()
                           .ifPresent(circle -> {
                               // The line's own circle is set only if the found circle has a
                               // model-side thing; the counterpart's reference below is fixed
                               // either way.
                               ThingExplorer.getThingInModel(circle)
                                            .ifPresent(mCircle -> circDimLine.setCircle(mCircle));
                               modelDimLine.getCircleRef().fixRef(circle);
                           });
            });
        } else if(circDimLine.get2DRoot() instanceof FaceFlats){
            // In this case the circle found in the line's own root is used directly, and no model
            // lookup is made.
            intersector.pathsThatIntersectPoint(circDimLine.get2DRoot(), 
                           endInRoot.getPt(), 
                           circDimLine.isOnBottom())
                       .filter(Circle.class::isInstance)
                       .map(Circle.class::cast)
                       .findAny()
                       .ifPresent(circle -> circDimLine.getCircleRef().fixRef(circle));
        }
    }
    
}
