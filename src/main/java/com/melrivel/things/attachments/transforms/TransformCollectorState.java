package com.melrivel.things.attachments.transforms;

import com.melrivel.space.Transform3D;
import com.melrivel.things.attachments.Connectable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds non-identity transforms grouped by depth; subclasses decide list order and whether points
 * ascend or descend.
 */
@Deprecated
public abstract class TransformCollectorState {
    protected final Connectable.CONNECTION_TYPE connectableType;
    protected final Map<Integer, List<Transform3D>> transformMap;
    
    protected TransformCollectorState(Connectable.CONNECTION_TYPE connectionType){
        connectableType = connectionType;
        transformMap = new HashMap<>();
    }
    
    /**
     * Get the accumulated transform map.
     * @return 
     */
    public Map<Integer, List<Transform3D>> getTransformMap(){
        return transformMap;
    }
    
    /**
     * Remove any level deeper than the depth.
     * 
     * @param depth 
     */
    public void restoreAt(int depth){
        // Drops levels deeper than depth, so a traversal that backs up discards transforms from
        // branches it has left.
        transformMap.keySet().removeIf(key -> key > depth);
    }
    
    public abstract List<Transform3D> getTransforms();
    
    /**
     * Add a transform to the transform map at the given depth.
     * 
     * @param depth - current depth
     * @param transform - transform to add
     */
    protected void addToTransformMap(int depth, Transform3D transform){
        // Identity transforms are never stored, so a depth whose transforms are all identity has
        // no entry at all.
        if (!transform.isIdentity()){
            if (!transformMap.containsKey(depth)) {
                transformMap.put(depth, new ArrayList<>());
            }
            transformMap.get(depth).add(transform);
        }
    }
    
    /**
     * Add the given transform map to this transform map.
     * 
     * @param transformMapToAdd 
     */
    public void addToTransformMap(Map<TransformMapKey, List<Transform3D>> transformMapToAdd){
        // Only the depth of each key is used; entries whose keys differ in state but share a depth
        // merge into one list.
        transformMapToAdd.entrySet().stream().
            forEach(entry -> addToTransformMap(entry.getKey().getDepth(), entry.getValue()));
    }
    
    /**
     * Add transforms to the transform map at the given depth.
     * 
     * @param depth - current depth
     * @param transforms - transforms to add to the map
     */
    protected abstract void addToTransformMap(int depth, List<Transform3D> transforms);
    
    /**
     * Add the transforms of a connectable to the transform map at the given depth.
     * 
     * @param depth - current depth
     * @param c - connectable whose transforms are added to the map
     */
    public void addToTransformMap(int depth, Connectable c){
        // Uses the connection type fixed when this state was created.
        addToTransformMap(depth, c.getTransform3Ds(connectableType));
    }
    
    public abstract double[] applyTo(double[] v);
    public abstract float[] applyTo(float[] v);
    
    public Connectable.CONNECTION_TYPE getConnectableType(){
        return connectableType;
    }

    public abstract TransformCollectorStrategy3D.TRANSFORM_COLLECTOR_STATE getCollectorState();    
    
    /*
    All transforms are filtered, and those with non-orientation are removed.
    */
    public void filterNonOrientationTransforms(){
        // Lists are filtered in place, so empty lists can remain under their depth keys.
        transformMap.values().forEach(transformList -> removeNonOrientationTransformsFrom(transformList));
    }
    
    private void removeNonOrientationTransformsFrom(List<Transform3D> transforms){
        int idx = transforms.size();
        // Walks backwards so removing an index does not shift the elements still to be checked.
        while (--idx >= 0){
            if (!transforms.get(idx).affectsOrientation()){
                transforms.remove(idx);
            }
        }
    }
}
