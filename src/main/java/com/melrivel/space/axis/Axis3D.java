/*
 * A referable axis frame made of a local orientation (Axis) and a local origin point, identified
 * by one string id that also serves as its name, display name and in-parent id. Listeners are held
 * weakly and are told through fireChangeListeners when the orientation or origin changes, or when
 * the frame is reoriented to the top assembly view; Axis3DRef subscribes this way. The owning
 * Thing is held weakly too.
 */
package com.melrivel.space.axis;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.utils.Constants;
import com.melrivel.utils.WeakObserver;
import com.melrivel.utils.WeakObservers;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;

public class Axis3D implements IReferable{
    private Axis localAxis;
    private ValuePoint3D localOrigin;
    private String id;
    private final WeakObserver<Thing> axisParent;
    private WeakObservers<Axis3DChangeListener> listeners;
    
    /**
     * Leaves axis, origin and id null, so methods that read localAxis, such as
     * orientToAssemblyView, need them set first.
     */
    public Axis3D(){
        localAxis = null;
        localOrigin = null;
        id = null;
        listeners = new WeakObservers<>();
        axisParent = new WeakObserver<>();
    }
    /**
     * Gets a random UUID id and the default unit Axis.
     */
    public Axis3D(ValuePoint3D valPt){
        localAxis = new Axis();
        localOrigin = valPt;
        id = UUID.randomUUID().toString();
        listeners = new WeakObservers<>();
        axisParent = new WeakObserver<>();
    }
    public Axis3D(ValuePoint3D valPt, String axisID){
        this(valPt);
        id = axisID;
        listeners = new WeakObservers<>();
    }

    @Override
    public final String getID() {
        return id;
    }
    @Override
    public String getInParentID(){
        return id;
    }
    public final void setId(String id) {
        this.id = id;
    }

    @Override
    public final String getDisplayName() {
        return id;
    }

    @Override
    public final String getName() {
        return id;
    }

    public final Axis getLocalAxis() {
        return localAxis;
    }
    /**
     * Axis defines no one-argument equals, so this is a reference check: a different Axis instance
     * with identical vectors still fires listeners, and the same instance does not. A null
     * argument throws NullPointerException.
     */
    public final void setLocalAxis(Axis localAxis) {
        boolean localAxisChanged = !(localAxis.equals(this.localAxis));
        this.localAxis = localAxis;
        if(localAxisChanged) {
            fireChangeListeners();
        }
    }

    /*
     * Orient the axis so the axis match the top level assembly view.
     */
    public final void orientToAssemblyView(Thing t){
        // Does nothing, and notifies nobody, when the thing has no top assembly. Otherwise each
        // vector is re-expressed relative to that assembly with the BENT connection type and
        // written back in place. Listeners are then fired once, after all three updates.
        Optional<Assembly> oA = t.getTopAssembly();
        if(oA.isPresent()){
            Assembly a = oA.get();
            Connectable.CONNECTION_TYPE type = Connectable.CONNECTION_TYPE.BENT;
            double[] xAxis = localAxis.getXVec();
            localAxis.updateXAxis(orientPtToAssemblyView(xAxis, t, a, type));
            double[] yAxis = localAxis.getYVec();
            localAxis.updateYAxis(orientPtToAssemblyView(yAxis, t, a, type));
            double[] zAxis = localAxis.getZVec();
            localAxis.updateZAxis(orientPtToAssemblyView(zAxis, t, a, type));
            fireChangeListeners();
        }
    }
    /**
     * Uses the thing's double-precision coordinate transformer and always passes true as the last
     * flag.
     */
    private static double[] orientPtToAssemblyView(double[] v, Thing t, Assembly a, Connectable.CONNECTION_TYPE type){
        return t.getTransformationComponent().getCoordinateTransformerD().getOrientationRelativeTo(v, a, type, true);
    }

    public final ValuePoint3D getLocalOrigin() {
        return localOrigin;
    }

    /**
     * Fires only when a non-null origin replaces a null one, or differs from the previous one by
     * more than Constants.eps. Setting null never fires, even if an origin was set before.
     */
    public final void setLocalOrigin(ValuePoint3D localOrigin) {
        boolean localOriginChanged = false;
        if(null != localOrigin && null != this.localOrigin) {
            localOriginChanged = !(VecMath.eq(localOrigin, this.localOrigin, Constants.eps));
        }else if(null != localOrigin && null == this.localOrigin) {
            localOriginChanged = true;
        }
        this.localOrigin = localOrigin;
        if(localOriginChanged) {
            fireChangeListeners();
        }
    }
    /**
     * Both helpers use the BENT connection type; the location version works in doubles through the
     * transformation component, the orientation version in floats.
     */
    public static double[] getRelativeLocation(double[] pts, Thing source, Thing destination, boolean assemblyView){
       return source.getTransformationComponent().getCoordinateTransformerD().getLocationRelativeTo(pts, destination, Connectable.CONNECTION_TYPE.BENT, assemblyView);
    }
    public static float[] getRelativeOrientation(float[] v, Thing source, Thing destination, boolean inAssemblyView){
        return source.getCoordinateTransformerF().getOrientationRelativeTo(v, destination, Connectable.CONNECTION_TYPE.BENT, inAssemblyView);
    }
    /**
     * Returns null when "valuePoint3D" is absent or the point fails to parse; the failure is
     * logged as "error". The whole attribute map goes to ValuePoint3D.importYAML with a fresh
     * Parser, and the new Axis3D gets a random id.
     */
    public static Axis3D importYAML(Map<String,Object> attributeMap){
        Axis3D a3D = null;
            try {
                if(attributeMap.containsKey("valuePoint3D")){
                    a3D = new Axis3D(ValuePoint3D.importYAML(attributeMap, new Parser()));
                }
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("error", "Error when loading valuePoint3D for Axis3D");
            }
        return a3D;
    }
    /**
     * Only the origin object is written, nested under "Axis3D"; the id and the orientation are not
     * exported.
     */
    public final void exportPD(Map<String,Object> axisMap) {
            Map<String,Object> attributesMap = new LinkedHashMap<>();
            attributesMap.put("valuePoint3D", localOrigin);
            axisMap.put("Axis3D", attributesMap);

    }
    public void addChangeListener(Axis3DChangeListener listener) {
        listeners.addObserver(listener);
    }
    public void removeChangeListener(Axis3DChangeListener listener) {
        listeners.removeObserver(listener);
    }
    public Stream<Axis3DChangeListener> streamChangeObservers(){
        return listeners.streamObservers();
    }
    public void clearChangeObservers() {
        listeners.clearObservers();
    }
    /**
     * Passes this frame to every observer still alive.
     */
    public void fireChangeListeners() {
        listeners.getObservers().forEach(listener -> listener.onAxis3DChanged(this));
    }

    public WeakObserver<Thing> getAxisParent() {
        return axisParent;
    }

    public void setAxisParent(Thing axisParent) {
        this.axisParent.setObserver(axisParent);
    }

}
