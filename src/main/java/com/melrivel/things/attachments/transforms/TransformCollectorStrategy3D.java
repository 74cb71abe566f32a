/*
 * Visitor strategy that gathers the parent-connection transforms of each visited Thing3D, keyed by
 * depth together with the current collector state, and turns them into TransformCollectorState
 * objects. setConnectableType and setState should be called before visiting, since actOn reads the
 * connection type and every key records currentState. getTransformStates copies everything
 * gathered into a new state of the current kind, and getTransforms flattens all stored states into
 * one list.
 */
package com.melrivel.things.attachments.transforms;

import com.melrivel.space.Transform3D;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Deprecated
public class TransformCollectorStrategy3D extends Thing2DOnThing3DVisitorStrategy {

    /**
     * ASCENDING builds a state that reverses its input lists and its output; DESCENDING keeps the
     * given order.
     */
    public enum TRANSFORM_COLLECTOR_STATE{
        ASCENDING, DESCENDING;

        public TransformCollectorState createCollectorState(Connectable.CONNECTION_TYPE connectionType) {
            if (this == ASCENDING){
                return new TransformCollectorAscendingState(connectionType);
            }
            return new TransformCollectorDescendingState(connectionType);
        }
        
        /**
         * Toggles between the two values; any value other than ASCENDING gives ASCENDING.
         */
        public TRANSFORM_COLLECTOR_STATE swapState(){
            if (this == ASCENDING){
                return DESCENDING;
            }
            return ASCENDING;            
        }
    }
    
    /**
     * LinkedHashMap keeps the states in insertion order, and getTransforms flattens them in that
     * order.
     */
    private final LinkedHashMap<TransformMapKey, TransformCollectorState> transformStateMap = new LinkedHashMap<>();
    private TRANSFORM_COLLECTOR_STATE currentState;
    /**
     * Raw gathered transforms; each key pairs a depth with the state that was active when the
     * transform was added.
     */
    protected final Map<TransformMapKey, List<Transform3D>> transformMap = new HashMap<>();
    protected Connectable.CONNECTION_TYPE connectableType;

    public TransformCollectorStrategy3D(TransformCollectorStrategy2D transformCollectorStrategy2D, boolean existingOnly, boolean includeSnapPts) {
        super(transformCollectorStrategy2D, existingOnly, includeSnapPts);
    }
    
    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        // Things without a parent connection add nothing at their depth.
        Connectable c = thing3DToVisit.getParentConnection();
        if (c != null) {
            addToTransformMap(depth, c.getTransform3Ds(connectableType));
        }
    }
    
    /**
     * Add a transform to the transform map at the given depth.
     * 
     * @param depth - current depth
     * @param transform - transform to add
     */
    private void addToTransformMap(int depth, Transform3D transform){
        // The key pairs the depth with the state active at this moment, so the same depth can be
        // recorded under both states.
        addToTransformMap(new TransformMapKey(depth, currentState), transform);
    }
    private void addToTransformMap(TransformMapKey key, Transform3D transform){
        // Identity transforms are skipped, so a depth whose transforms are all identity gets no
        // list at all.
        if (!transform.isIdentity()){
            if (!transformMap.containsKey(key)) {
                transformMap.put(key, new ArrayList<>());
            }
            transformMap.get(key).add(transform);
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
    private void addToTransformMap(TransformMapKey key, List<Transform3D> transforms){
        transforms.forEach(transform -> addToTransformMap(key, transform));
    }
    
    /**
     * Set the current collector state.
     * 
     * @param state 
     */
    public void setState(TRANSFORM_COLLECTOR_STATE state){
        currentState = state;
    }
    
    public List<TransformCollectorState> getTransformStates(){
        if (!transformMap.isEmpty()){
            // The built state is stored per current state; the result comes from
            // transformStateMap only.
            TransformCollectorState state = currentState.createCollectorState(connectableType);
            state.addToTransformMap(transformMap);
            transformStateMap.put(new TransformMapKey(0, currentState), state);
        }
        
        // With an empty gathered map nothing new is built, and only states stored by earlier calls
        // are returned.
        return transformStateMap.values().stream().collect(Collectors.toList());
    }
    
    public List<Transform3D> getTransforms() {
        // This also runs getTransformStates, which builds and stores a state from the gathered map
        // each time.
        return getTransformStates().stream()
                .flatMap(state -> state.getTransforms().stream()).collect(Collectors.toList());
    }
    
    public void setConnectableType(Connectable.CONNECTION_TYPE connectableType){
        this.connectableType = connectableType;
    }

    @Override
    public TransformCollectorStrategy2D getThing2DVisitorStrategy() {
        return (TransformCollectorStrategy2D) thing2DVisitorStrategy;
    }
}
