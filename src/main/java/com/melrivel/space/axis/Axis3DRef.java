/*
 * A reference to an Axis3D by string id that holds the target weakly, so it can start unresolved
 * and be bound later through fixRef. Once bound, it registers as the axis's change listener and
 * forwards each change to its own ReferenceChangedListeners, also held weakly. The id is mirrored
 * into a DesignerID, and equality depends on the id alone.
 */
package com.melrivel.space.axis;

import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.reference.ReferenceChangedListener;
import com.melrivel.things.Thing;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.thing2d.fasteners.PEM;
import com.melrivel.utils.WeakObserver;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

public class Axis3DRef implements IReference<Axis3D>, Axis3DChangeListener {

    private String id;
    private WeakObserver<Axis3D> ref;
    private final Set<WeakObserver<ReferenceChangedListener>> observers;
    private final DesignerID designerID;

    @Override
    public void clearRef(){
        ref.clearObserver();
    }
    public Axis3DRef(){
        id = null;
        ref = new WeakObserver<>();
        observers = new HashSet<>();
        designerID = new DesignerID();
    }

    /**
     * Takes its id from the axis, holds the axis weakly and subscribes to its changes.
     */
    public Axis3DRef(Axis3D ref){
        this.id = ref.getID();
        this.ref = new WeakObserver<>();
        this.ref.setObserver(ref);
        observers = new HashSet<>();
        designerID = new DesignerID(this.id);
        ref.addChangeListener(this);
    }

    /**
     * Unresolved until fixRef binds an axis with this id.
     */
    public Axis3DRef(String id){
        this.id = id;
        ref = new WeakObserver<>();
        observers = new HashSet<>();
        designerID = new DesignerID(id);
    }
    public static Axis3DRef findRef(String id, Thing topLevel){
        // Find the ref in the thing list
        Optional<Axis3D> oAxis = topLevel.streamAll().flatMap(t -> t.getConcentricAxes()).filter(ca -> ca.getID().equals(id)).findAny();
        if(oAxis.isPresent()){
            return new Axis3DRef(oAxis.get());
        }else{
            // Assume there's no such axis in the list and set it to access this string
            // later
            return new Axis3DRef(id);
        }
    }
    /**
     * Empty when no axis was ever bound or the bound one has been collected.
     */
    public final Optional<Axis3D> getRef(){
        if(ref.observerExists()){
            return ref.getObserver();
        }else{
            return Optional.empty();
        }
    }
    /**
     * Looks only at PEM things, returning any AxisConstraint whose id equals this reference's id.
     * getXAxis below does the same search across every thing.
     */
    public final Optional<AxisConstraint> getConcentricAxis(Axis3DRef ref, Thing topLevel){
        Optional<AxisConstraint> optAxis = topLevel.streamAll()
                .filter(f -> f instanceof PEM).map(m -> ((PEM) m))
                .flatMap(t -> t.getConstraints().stream()).filter(f -> f instanceof AxisConstraint).map(m -> ((AxisConstraint) m))
                .filter(ca -> ca.getId().equals(this.id)).findAny();
        return optAxis;

    }
    public final Optional<AxisConstraint> getXAxis(Axis3DRef ref, Thing topLevel){
        Optional<AxisConstraint> optAxis = topLevel.streamAll()
                .flatMap(t -> t.getConstraints().stream()).filter(f -> f instanceof AxisConstraint).map(m -> ((AxisConstraint) m))
                .filter(ca -> ca.getId().equals(this.id)).findAny();
        return optAxis;
    }
    /**
     * With a non-null axis the id is taken from it and this ref subscribes to it. With null, the
     * id is kept and nothing subscribes. Listeners are fired in both cases.
     */
    @Override
    public final void fixRef(Axis3D referable) {
        ref.setObserver(referable);
        if(null != referable) {
            this.setId(referable.getID());
            referable.addChangeListener(this);
        }
        fireListeners();
    }

    /**
     * Returns null when the "Axis3DRef" key is absent; otherwise the value's toString becomes the
     * id of an unresolved ref.
     */
    public static Axis3DRef importYaml(Map<String,Object> attributeMap){
        Axis3DRef axis3DRef = null;
        if(attributeMap.containsKey("Axis3DRef")){
            return new Axis3DRef(attributeMap.get("Axis3DRef").toString());
        }
            return axis3DRef;
    }
    public final void exportPD(Map<String,Object> parentMap){
        parentMap
            .put("Axis3DRef", getIdStr());
    }
    @Override
    public final String getIdStr() {
        return id;
    }
    /**
     * Keeps the plain id and the DesignerID in step.
     */
    @Override
    public final void setId(String id){
        this.id = id;
        this.designerID.setId(id);
    }
    @Override
    public ID getId(){
        return designerID;
    }
    @Override
    public final void addListener(ReferenceChangedListener observer) {
        observers.add(new WeakObserver<ReferenceChangedListener>().setObserver(observer));
    }

    @Override
    public final void removeListener(ReferenceChangedListener listener) {
        observers.remove(new WeakObserver<>().setObserver(listener));
    }

    @Override
    public final void clearListener() {
        observers.clear();
    }

    /**
     * Dead weak wrappers are pruned first, then each remaining listener is notified.
     */
    @Override
    public final void fireListeners(){
        cleanListeners();
        observers.stream().map(o -> o.getObserver().get())
                .forEach(ReferenceChangedListener::onReferencedChanged);
    }

    @Override
    public final void cleanListeners() {
        observers.removeIf(observer -> !observer.observerExists());
    }

    /**
     * The constant hash stays consistent with the id-based equals even after setId changes the id,
     * though every ref lands in the same hash bucket.
     */
    @Override
    public final int hashCode() {
        int hash = 7;
        return hash;
    }

    /**
     * Two refs are equal when their ids match, whatever axis each holds; two refs with null ids
     * are equal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Axis3DRef other = (Axis3DRef) obj;
        if (!Objects.equals(this.id, other.id)) {
            return false;
        }
        return true;
    }

    /**
     * Forwards only when the changed axis is the same instance as the bound target; otherwise the
     * call is logged as "silly".
     */
    @Override
    public void onAxis3DChanged(Axis3D axis) {
        if(getRef().isPresent() && axis == getRef().get()){
            // If already has this axis, then any changes to it will change other things that are dependant on it.
            fireListeners();
        }else{
            Logger.getInstance().addEntry("silly", "Got based an axis3D for a change but it's not the right one. Axis3D: " + axis);
        }
    }

    @Override
    public void swapRefsTo(Axis3D newAxis) {
        fixRef(newAxis);
    }


}
