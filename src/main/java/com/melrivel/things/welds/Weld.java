/*
 * Base class for weld solids that sit on a face of one part and link to a second part through a
 * persisted ID reference. Face, closest-face and plane geometry are computed lazily on first
 * request and cached in fields, with subclasses supplying the side plane and the closest face
 * through protected hooks. The weld's ID comes from its class name plus ID descriptions of its
 * assembly and other part, and both equality and hashing rest on that ID. Drawing, bounds and
 * minima delegate to weld3DRep once a subclass has built it. attach and update3DWeldRepOrientation
 * wire and rotate a pair of transient mate points that place the weld on its face.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.geom.threedimensional.EulerAngles;
import com.melrivel.geom.threedimensional.HalfSpace;
import com.melrivel.geom.threedimensional.Region3DFactory;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.space.Point3D;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Calloutable3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.things.attachments.relativeplace.TransientSolidMatePt;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.id.descriptions.IDDescriptions;
import com.melrivel.things.id.descriptions.WeldAssemblyIDDescription;
import com.melrivel.things.id.descriptions.WeldOtherPartIDDescription;
import com.melrivel.things.id.parser.IDParser;
import com.melrivel.things.models.cache.WeldParentCalculator;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.compositesolid.CompositeSolid;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.WeakObserver;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;

import java.awt.Color;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.math3.exception.MathIllegalArgumentException;
import org.apache.commons.math3.geometry.euclidean.threed.CardanEulerSingularityException;
import org.apache.commons.math3.geometry.euclidean.threed.Plane;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

public abstract class Weld extends Solid implements Calloutable3D, IsWeld {

    /**
     * Weld kinds with display names. equalsName compares against the display text such as "Seam
     * Weld", not the constant name, and answers false for null.
     */
    public enum WELD_TYPE {
        SEAM_WELD("Seam Weld"),
        TACK_WELD("Tack Weld"),
        PLUG_WELD("Plug Weld"),
        SPOT_WELD_ARRAY("Spot Weld Array"),
        TACK_WELD_ARRAY("Tack Weld Array"),
        PLUG_WELD_ARRAY("Plug Weld Array");
        private final String name;
        
        WELD_TYPE(String displayName) {
            name = displayName;
        }
        
        public boolean equalsName(String otherName) {
            return otherName == null? false: name.equals(otherName);
        }
        
        public String toString() {
            return this.name;
        }
    }
    
    /**
     * Weak handle to the owning assembly. getAssembly and getParentAssembly both read it, and
     * isExist needs the holder to be non-null.
     */
    protected WeakObserver<Assembly> parentAssembly = new WeakObserver<>();
    
    /**
     * Persisted reference to the second welded part. It resolves through getRef, isExist needs a
     * non-empty ID string, and gatherReferences reports it.
     */
    @Persist
    protected ThingIDReference<Part> otherPart = new ThingIDReference<>();
    
    @Persist
    protected boolean inSide = false;
    @Persist
    protected boolean grind = false;

    /**
     * Cached geometry that the getters below fill on first use. clearWeldingHalfSpace resets only
     * the half space, so the next build reuses the cached planes.
     */
    protected HalfSpace weldingHalfSpace = null;
    protected Plane topBottomPlane;
    protected Plane sidePlane;
    protected ThickFace closestFace;

    //3D
    protected CompositeSolid weld3DRep;
    protected Color highLightColor;
    
    public Weld(){
        // Sets the existence value to 1.0 with this weld's own parser.
        exist = new Value(1.0, this.getParser()); //turn on the weld after construction completes
    }

    @Override
    protected void initModelCache() {
        super.initModelCache();
        // Parent lookups in the model cache go through a WeldParentCalculator bound to this weld.
        modelCache.setParentCalculator(new WeldParentCalculator(this));
    }
    
    @Override
    public Thing3D copy() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    ///////////////////////////////
    //Welding Half Space Methods //
    ///////////////////////////////
    public HalfSpace getWeldingHalfSpace() {
        // Built once from the top/bottom plane and the side plane, both requested with onBottom
        // true; later calls return the same object until clearWeldingHalfSpace.
        if (weldingHalfSpace == null) {
            weldingHalfSpace = new HalfSpace();
            weldingHalfSpace.addPlane(getTopBottomPlane(true));
            weldingHalfSpace.addPlane(getSidePlane(true));
        }
        return weldingHalfSpace;
    }

    public Plane getSidePlane(boolean onBottom) {
        // If the subclass hook returns empty, sidePlane stays null, this returns null, and the
        // hook runs again on the next call.
        if (sidePlane == null) {
            Optional<Plane> planeOp = calcSidePlane(onBottom);
            if (planeOp.isPresent()) {
                sidePlane = planeOp.get();
            }
        }
        return sidePlane;
    }
    
    //A side plane must be calculated differently for each weld
    protected Optional<Plane> calcSidePlane(boolean onBottom) {
        // Default hook yields no side plane; subclasses that have one override it.
        return Optional.empty();
    }

    //onBottom tells us which side of the parent plane to return
    public Plane getTopBottomPlane(boolean onBottom) {
        // getFace().get() throws if the weld has no face. With no parent assembly on the face, the
        // result is null and is retried next call. The onBottom of the first successful call fixes
        // the cached plane.
        if (topBottomPlane == null) {
            ThickFace f = getFace().get();
            Optional<Assembly> assemblyOp = f.getParentAssembly();
            if (assemblyOp.isPresent()) {
                topBottomPlane = Region3DFactory.createFacePlaneRelativeTo(assemblyOp.get(),f,onBottom);
            }
        }
        return topBottomPlane;
    }

    public void clearWeldingHalfSpace() {
        weldingHalfSpace = null;
    }

    ////////////////////
    //Connection Info //
    ////////////////////
    public ThickFace getClosestFace() {
        // Stays null when there is no other part or the hook finds no face, and the search then
        // repeats on the next call.
        if (closestFace == null) {
            Optional<Part> partOp = getOtherPart();
            if (partOp.isPresent()) {
                Optional<ThickFace> optional = calculateClosetFace(partOp.get());
                if (optional.isPresent()) {
                    closestFace = optional.get();
                }
            }
        }
        return closestFace;
    }
    
    //The closest face must be calculated differently for each weld
    protected Optional<ThickFace> calculateClosetFace(Part partToSearch) {
        // Default hook finds no face; subclasses override it with their own search.
        return Optional.empty();
    }
    
    public boolean connectedTo(Part part) {
        // Matches by ID, not identity, against both the weld's part and its other part; part must
        // be non-null.
        return streamConnectedParts()
                .map(Thing::getID)
                .anyMatch(weldPartId -> weldPartId.equals(part.getID()));
    }

    public Stream<Part> streamConnectedParts() {
        // Yields zero, one or two parts, dropping whichever side is absent.
        return Stream.of(getPart(), getOtherPart())
                .filter(Optional::isPresent)
                .map(Optional::get);
    }
    
    public abstract Optional<Part> getPart();
    public abstract Optional<ThickFace> getFace();
    
    @Override
    public Optional<Part> getParentPart() {
        return getPart();
    }

    ////////////////////
    //Getters/Setters //
    ////////////////////
    @Override
    public Optional<Assembly> getAssembly() {
        return parentAssembly.getObserver();
    }

    @Override
    public Optional<Assembly> getTopAssembly() {
        // Empty when the weld has no parent assembly; otherwise whatever that assembly reports as
        // its top.
        return parentAssembly.getObserver().map(Thing::getTopAssembly).orElse(Optional.empty());
    }

    @Override
    public Optional<Assembly> getParentAssembly() {
        return parentAssembly.getObserver();
    }

    public void setParentAssembly(Assembly assembly) {
        this.parentAssembly.setObserver(assembly);
        
        createProgrammaticID();
    }

    @Override
    public ThingIDReference<Part> getOtherPartRef() {
        return otherPart;
    }

    @Override
    public Optional<Part> getOtherPart() {
        return otherPart.getRef();
    }

    public void setOtherPart(ThingIDReference<Part> otherPart) {
        this.otherPart = otherPart;
        
        createProgrammaticID();
    }

    public String getOtherPartID() {
        return otherPart.getIdStr();
    }

    public void setOtherPartID(String otherPartID) {
        this.otherPart.setId(new DesignerID(otherPartID));
        
        createProgrammaticID();
    }

    /*----------------
    ** ID Section
    ** --------------*/
    @Override
    public Optional<ID> getWeldID() {
        // Always present, since getSelectableID generates an ID when none is set.
        return Optional.of(new DesignerID(getSelectableID()));
    }

    @Override
    public void setWeldID(ID id) {
        setID(id.getIdStr());
    }

    @Override
    public void setWeldID(String weldID) {
        setID(weldID);
    }
    
    
    @Override
    public String getSelectableID() {
        // The ID is generated once on first access and stored. Later calls and setID change only
        // the stored value.
        if (ID == null) {
            ID = createProgrammaticID();
        }
        return ID;
    }
    
    @Override
    public String getInParentID() {
        return getSelectableID();
    }

    //Return a default programmatic ID
    //Should generally only be called when the weld is being created
    protected String createProgrammaticID() {
        //Any initial weld data goes here
        final String initialData = "";
        // The result is the simple class name, a colon and space, then what the descriptions
        // build. For a subclass named SeamWeld it starts "SeamWeld: ".
        return this.getClass().getSimpleName() + ": " + getIDDescriptions().createID(initialData);
    }

    protected IDDescriptions getIDDescriptions() {
        // A fresh set each call, with the assembly description added before the other-part
        // description.
        IDDescriptions descriptions = new IDDescriptions();
        descriptions.addDescription(new WeldAssemblyIDDescription(this));
        descriptions.addDescription(new WeldOtherPartIDDescription(this));
        return descriptions;
    }
 
    public boolean isInSide() {
        return inSide;
    }

    public void setInSide(boolean inSide) {
        this.inSide = inSide;
    }

    public boolean isGrind() {
        return grind;
    }

    public void setGrind(boolean grind) {
        this.grind = grind;
    }

    ////////////////
    // 3D Section //
    ////////////////
    @Override
    public GLBoundaryShape get3DBounds(GLInstance glInstance) {
        // Returns null until weld3DRep exists, so callers must handle a missing shape.
        if (null == weld3DRep){
            return null;
        }
        return weld3DRep.get3DBounds(glInstance);
    }

    @Override
    public int getPriority() {
        // Fixed priority of 1 for every weld.
        return 1;
    }

    @Override
    public boolean draw3D(GLInstance glInstance, boolean selectionRender) {
        // Draws the 3D representation when one exists.
        if (null != weld3DRep){
            return weld3DRep.draw3D(glInstance, selectionRender);
        }
        return false;
    }

    @Override
    public String getDescriptiveLabel() {
        return "Weld";
    }

    @Override
    public Point3D getViewMinima() {
        if (null == weld3DRep){
            return null;
        }
        return weld3DRep.getViewMinima();
    }

    @Override
    public double[] getRealMinima(Connectable.CONNECTION_TYPE connectionType) {
        if (null == weld3DRep){
            return null;
        }
        return weld3DRep.getRealMinima(connectionType);
    }

    @Override
    public boolean isExist() {
        // Checked in order, and any failing step answers false: base existence, parent holder, own
        // part present, other-part ID non-empty, face present.
        if(!super.isExist()){
            return false;
        }
        if (parentAssembly == null){
            return false;
        }
        Optional<Part> partOp = getPart();
        if(!partOp.isPresent()){
            return false;
        }
        if(( null == otherPart.getIdStr() ) || ( otherPart.getIdStr().isEmpty())){
            return false;
        }
        return getFace().isPresent();
    }

    @Override
    public String toString() {
        return getSelectableID();
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Hash uses only the selectable ID, matching equals. Either call may trigger ID
        // generation.
        hash = 97 * hash + Objects.hashCode(this.getSelectableID());
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Exact class match is required, so two different weld subclasses with the same ID are
        // unequal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final Weld other = (Weld) obj;
        return this.getSelectableID().equals(other.getSelectableID());
    }

    public abstract void update3DWeldRep();

    //Rotate the weld's parent mate point so its z-axis follows dirInFace
    protected void update3DWeldRepOrientation(double[] dirInFace) {
        // Assumes attach has already run: it takes the first attach point's connection's parent
        // point and casts it to SolidMatePt.
        AttachPt attachPt =  getAttachPts().get(0).getConnection().getParentPt();
        try {            
            // Angles that turn the +Z axis onto dirInFace in XYZ order are written as strings into
            // the parent point's three rotation values.
            EulerAngles rotAround = EulerAngles.calcAnglesFor(new double[]{0, .0, 1}, dirInFace,RotationOrder.XYZ);
            ((SolidMatePt)attachPt).getRotAroundX().setValStr(rotAround.getRx());
            ((SolidMatePt)attachPt).getRotAroundY().setValStr(rotAround.getRy());
            ((SolidMatePt)attachPt).getRotAroundZ().setValStr(rotAround.getRz());
        } catch(MathIllegalArgumentException ex){
           // Both math failures are only logged, and the rotation values keep their previous
           // settings.
           Logger.getInstance().addEntry("silly","illegal math op");
        } catch(CardanEulerSingularityException ex){
            Logger.getInstance().addEntry("silly","Gimbal Locked");
        }
        
    }
    
    protected void attach(ValuePoint3D parentPoint){
        // Does nothing when the weld has no face.
        Optional<ThickFace> oParentface = getFace();
        if(oParentface.isPresent()){
            ThickFace parentFace = oParentface.get();
            Parser p = parentFace.getParser();
            // The weld's own point sits at its origin, and each mate point gets its own three zero
            // rotations in the face's parser.
            ValuePoint3D basePoint = new ValuePoint3D(0.0, 0.0, 0.0, p);
            Value rotationX1 = new Value(0.0,p);
            Value rotationY1 = new Value(0.0,p);
            Value rotationZ1 = new Value(0.0,p);
            Value rotationX2 = new Value(0.0,p);
            Value rotationY2 = new Value(0.0,p);
            Value rotationZ2 = new Value(0.0,p);
            SolidMatePt weldPt = new TransientSolidMatePt(this, true, basePoint,getClass().getSimpleName()+" Pt " +getSelectableID() ,rotationX1,rotationY1,rotationZ1);
            addAttachPt(weldPt);
            // The matching point on the face is at parentPoint and is registered on the face, not
            // on the weld.
            SolidMatePt solidPt = new TransientSolidMatePt(parentFace, true, parentPoint,"parent Pt " +getSelectableID(),rotationX2,rotationY2,rotationZ2);
            parentFace.addAttachPt(solidPt);
            // Links the face point to the weld point with a zero value and marks the link
            // transient.
            RelativePlace rp = new RelativePlace(solidPt,weldPt, parentFace,this,new Value(0.0,p), null);
            rp.setTransientConnection(true);
        }
    }
    
    protected void update3DWeldLocation(ValuePoint3D location){
        // Acts only when exactly one attach point exists, and then moves the face-side mate point
        // to location.
        if(getAttachPts().size() == 1){
            AttachPt attachPt =  getAttachPts().get(0).getConnection().getParentPt();
            ((SolidMatePt)attachPt).setLocation(location);
        }
    }
    
    protected abstract void updateConnection();
    
    @Override
    public boolean delete(GLInstance gLInstance) {
        // The top thing is read before super.delete runs.
        Optional<Thing3D> oThing  = gLInstance.getTopThingToRender();
        if(super.delete(gLInstance)){
            if(oThing.isPresent()){
                // After a successful base delete with a top thing, the result is whether its top
                // assembly removed this weld, and false when it has no top assembly. Every other
                // path returns true.
                return oThing.get().getTopAssembly().map(a -> a.removeWeld(this)).orElse(false);
                
            }
        }
        return true;
    }

    @Override
    public void parseID() {
        // ID parsing for welds is handled by IDParser.parseWeld.
        IDParser.parseWeld(this);
    }
    
    @Override
    public Stream<IReference> gatherReferences() {
        // Adds the other-part reference to the references reported by the superclass.
        return Stream.concat(super.gatherReferences(), 
                Stream.of(otherPart));
    }
}
