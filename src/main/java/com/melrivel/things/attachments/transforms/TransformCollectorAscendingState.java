package com.melrivel.things.attachments.transforms;

import com.melrivel.space.Transform3D;
import com.melrivel.space.coordinatesystem.CoordinateChanger;
import com.melrivel.things.attachments.Connectable;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@Deprecated
public class TransformCollectorAscendingState extends TransformCollectorState{
    
    public TransformCollectorAscendingState(Connectable.CONNECTION_TYPE connectableType){
        super(connectableType);
    }

    @Override
    public List<Transform3D> getTransforms() {
        // HashMap iteration order is not tied to depth, so levels are flattened in whatever order
        // the map yields them.
        List<Transform3D> transforms = transformMap.entrySet().stream()
                .flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
        //reverse the output due to the way the map is built from the bottom-up.
        Collections.reverse(transforms);
        return transforms;
    }
    
    /**
     * Add transforms to the transform map at the given depth.
     * 
     * @param depth - current depth
     * @param transforms - transforms to add to the map
     */
    @Override
    public void addToTransformMap(int depth, List<Transform3D> transforms){
        //iterate backwards, lower depths are added before higher depths
        int idx = transforms.size();
        while (--idx >= 0){
            addToTransformMap(depth, transforms.get(idx));
        }
    }
    
    @Override
    public double[] applyTo(double[] v){
        // Each call rebuilds the transform list from the map before applying it.
        return CoordinateChanger.ascendPt(v, getTransforms());
    }
    
    @Override
    public float[] applyTo(float[] v){
        return CoordinateChanger.ascendPt(v, getTransforms());
    }

    @Override
    public TransformCollectorStrategy3D.TRANSFORM_COLLECTOR_STATE getCollectorState() {
        return TransformCollectorStrategy3D.TRANSFORM_COLLECTOR_STATE.ASCENDING;
    }
}
