package com.melrivel.things.attachments.transforms;

import com.melrivel.space.Transform3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.attachments.Attachment2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Visitor to gather Transforms that would otherwise remain unavailable
 * to Thing3D through the normal Thing3D hierarchy traversal.  Therefore
 * this visitor must start at the root of a 3D group, and traverse the
 * children collecting all Transforms.
 */
@Deprecated
public class TransformCollectorStrategy2D implements Thing2DVisitorStrategy {
    
    /**
     * Keyed by traversal depth; a depth has an entry only if a non-identity transform was added
     * there.
     */
    private final Map<Integer, List<Transform3D>> transformMap = new HashMap<>();
    protected int currentDepth;
    
    /**
     * Collect all transform3D from the given Thing2D, except for hidden children
     */
    @Override
    public void actOn(Thing2D thing2DToVisit, int depth) {
        // Only things with a 2D attachment contribute, and always through the FLAT connection
        // type.
        if (Thing2DInterrogator.hasAttach2D(thing2DToVisit)){
            addToTransformMap(depth, (thing2DToVisit.getTransformsTo(Connectable.CONNECTION_TYPE.FLAT)));
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Skips null attachments, attachments with no child, and children whose isExist is false.
        return null != attachment2D
                && null != attachment2D.getChild()
                && attachment2D.getChild().isExist();
    }

    public List<Transform3D> getTransforms() {
        // HashMap order means the flattened list is not guaranteed to run from shallow to deep.
        return transformMap.entrySet().stream()
            .flatMap(entry -> entry.getValue().stream()).collect(Collectors.toList());
    }
    
    public Map<Integer, List<Transform3D>> getTransformMap(){
        return transformMap;
    }

    public Optional<List<Transform3D>> getTransformsFor(int depth) {
        // Empty when nothing non-identity was recorded at this depth.
        return Optional.ofNullable(transformMap.get(depth));
    }
    
    /**
     * Add a transform to the transform map at the given depth.
     * 
     * @param depth - current depth
     * @param transform - transform to add
     */
    private void addToTransformMap(int depth, Transform3D transform){
        // Skipping identity transforms keeps them out of the map and out of getTransforms.
        if (!transform.isIdentity()){
            if (!transformMap.containsKey(depth)) {
                transformMap.put(depth, new ArrayList<>());
            }
            transformMap.get(depth).add(transform);
        }
    }
    
    /**
     * Add transforms to the transform map at the given depth.
     * 
     * @param depth - current depth
     * @param transforms - transforms to add to the map
     */
    private void addToTransformMap(int depth, List<Transform3D> transforms){
        transforms.forEach(transform -> addToTransformMap(depth, transform));
    }
}
