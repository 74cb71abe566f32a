/*
 * Keeps the transforms collected per depth in the order they are given, and applies them to points
 * through the descending coordinate change. It is the counterpart of the ascending state, which
 * reverses both its input lists and its flattened output.
 */
package com.melrivel.things.attachments.transforms;

import com.melrivel.space.Transform3D;
import com.melrivel.space.coordinatesystem.CoordinateChanger;
import com.melrivel.things.attachments.Connectable;

import java.util.List;
import java.util.stream.Collectors;

@Deprecated
public class TransformCollectorDescendingState extends TransformCollectorState{
    
    public TransformCollectorDescendingState(Connectable.CONNECTION_TYPE connectableType){
        super(connectableType);
    }

    @Override
    public List<Transform3D> getTransforms() {
        // Flattens the per-depth lists in the map's iteration order; inside each depth the
        // transforms stay in the order they were added.
        return transformMap.entrySet().stream()
                .flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
    }
    
    /**
     * Add transforms to the transform map at the given depth.
     * 
     * @param depth - current depth
     * @param transforms - transforms to add to the map
     */
    @Override
    protected void addToTransformMap(int depth, List<Transform3D> transforms){
        // Nothing is reversed here; the base class helper only drops identity transforms.
        transforms.forEach(transform -> addToTransformMap(depth, transform));
    }

    @Override
    public double[] applyTo(double[] v){
        return CoordinateChanger.descendPt(v, getTransforms());
    }
    
    @Override
    public float[] applyTo(float[] v){
        return CoordinateChanger.descendPt(v, getTransforms());
    }

    @Override
    public TransformCollectorStrategy3D.TRANSFORM_COLLECTOR_STATE getCollectorState() {
        return TransformCollectorStrategy3D.TRANSFORM_COLLECTOR_STATE.DESCENDING;
    }
}
