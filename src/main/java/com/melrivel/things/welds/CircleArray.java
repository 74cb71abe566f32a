/*
 * Array whose points come from a referenced Thing2DArray: each shape's location is converted by
 * that array's coordinate transformer into the coordinates of a requested Thing. The InPart
 * methods resolve the face reference, take its parent part and delegate to the matching In(Thing)
 * method, so both the face and plugs references must resolve. Beginning and end are the first and
 * last shapes, middle is their midpoint, and length is the plugs array's path length. Failures are
 * logged and give an empty Optional or Stream rather than throwing.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.id.ID;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2DArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

/*
    Array whose locations are taken from the shapes of a referenced Thing2DArray.
*/
@Persist
public class CircleArray extends Array{

    /**
     * Persisted reference to the Thing2DArray whose shapes supply every location; it is resolved
     * again through getRef each time a location is asked for.
     */
    @Persist
    private ThingIDReference<Thing2DArray> plugsIDRef = new ThingIDReference<>();
    
    @Override
    public List<String> getValidationErrors(){
        List<String> errors = super.getValidationErrors();
    
        // A null reference is reported here as well as anything ThingIDReference.validate reports.
        if(plugsIDRef == null){ errors.add("No plugIDRef set in CircleArray"); }
        if(!ThingIDReference.validate(plugsIDRef)){ errors.add("Invalid plugsIDRef in CircleArray"); }
        
        return errors;
    }
    
    public Optional<Thing2DArray> getThing2DArray(){ return plugsIDRef.getRef(); }

    @Override
    public Optional<ValuePoint3D> getBeginningInPart() {
        
        // faceIDRef comes from Interval; without a resolved face there is no parent part to
        // express points in, so the error is logged and empty is returned.
        if(!faceIDRef.getRef().isPresent()){ 
            Logger.getInstance().addEntry("error", "Failed to get face by reference"); 
            return Optional.empty(); 
        }
        ThickFace f = faceIDRef.getRef().get();
        // A face with no parent part gives empty through orElse, with no log entry.
        return f.getParentPart().map(this::getBeginningIn).orElse(Optional.empty());
    }

    @Override
    public Optional<ValuePoint3D> getMiddleInPart() {
        
        if(!faceIDRef.getRef().isPresent()){ 
            Logger.getInstance().addEntry("error", "Failed to get face by reference"); 
            return Optional.empty(); 
        }
        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getMiddleIn).orElse(Optional.empty());
    }

    @Override
    public Optional<ValuePoint3D> getEndInPart() {
        
        if(!faceIDRef.getRef().isPresent()){ 
            Logger.getInstance().addEntry("error", "Failed to get face by reference"); 
            return Optional.empty(); 
        }
        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getEndIn).orElse(Optional.empty());
    }

    @Override
    public Stream<ValuePoint3D> getLocationsInPart() {
        
        // Same face-to-part delegation as the Optional getters, but an unresolved face gives an
        // empty stream.
        if(!faceIDRef.getRef().isPresent()){ 
            Logger.getInstance().addEntry("error", "Failed to get face by reference"); 
            return Stream.empty(); 
        }
        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getLocationsIn).orElse(Stream.empty());
    }

    @Override
    public Stream<ValuePoint3D> getLocationsIn(Thing ref) {
        
        if(!plugsIDRef.getRef().isPresent()){ 
            Logger.getInstance().addEntry("error", "Failed to get plugs by reference"); 
            return Stream.empty();
        }
        Thing2DArray plugs = plugsIDRef.getRef().get();
        // Points are gathered in the order getShapes returns them and streamed afterwards; an
        // array with no shapes gives an empty stream.
        List<ValuePoint3D> locations = new ArrayList<>();
        
        plugs.getShapes().stream().forEach(shape -> {
            double[] lastLoc = shape.getLocation().getPt();
            // Each shape location is mapped into ref's coordinates with the AS_IS connection type
            // and wrapped with ref's parser.
            double[] lastLocInPart = plugs.getCoordinateTransformerD().getLocationRelativeTo(lastLoc, ref, Connectable.CONNECTION_TYPE.AS_IS);
            locations.add(new ValuePoint3D(lastLocInPart, ref.getParser()));
        });
        
        return locations.stream();
    }

    @Override
    public Optional<ValuePoint3D> getBeginningIn(Thing ref) {
        
        // getThing2DArray is the same lookup as plugsIDRef.getRef, checked for presence before get
        // is called.
        if(!getThing2DArray().isPresent()){ 
            Logger.getInstance().addEntry("error", "Failed to get plugs by reference"); 
            return Optional.empty(); 
        }
        Thing2DArray plugs = getThing2DArray().get();
        
        // An array with no shapes stops here with a logged error.
        if(!plugs.getFirstShape().isPresent()){ 
            Logger.getInstance().addEntry("error", "Failed to get first plug"); 
            return Optional.empty(); 
        }
        
        double[] beginningLoc = plugs.getFirstShape().get().getLocation().getPt();
        double[] beginningLocInPart = plugs.getCoordinateTransformerD().getLocationRelativeTo(beginningLoc, ref, Connectable.CONNECTION_TYPE.AS_IS);
        
        return Optional.of(new ValuePoint3D(beginningLocInPart, ref.getParser()));
    }

    @Override
    public Optional<ValuePoint3D> getMiddleIn(Thing ref) {
        
        // Both ends are computed in ref's coordinates first; if either fails, each logs its own
        // error and a further entry is added below before returning empty.
        Optional<ValuePoint3D> beginningLocinPart = getBeginningIn(ref);
        Optional<ValuePoint3D> lastLocInPart = getEndIn(ref);
        
        if(!beginningLocinPart.isPresent() || !lastLocInPart.isPresent()){
            Logger.getInstance().addEntry("error", "Failed to get beginning and/or last location properly");
            return Optional.empty();
        }
        
        // This is the midpoint of beginning and end; for beginning (1,0,0) and
        // end (5,0,0) it yields (3,0,0).
        return Optional.of(new ValuePoint3D(
                            VecMath.scale(VecMath.add(
                                    lastLocInPart.get().getDPoint(), 
                                    beginningLocinPart.get().getDPoint()
                            ), 0.5), ref.getParser()));
    }

    @Override
    public Optional<ValuePoint3D> getEndIn(Thing ref) {
        
        if(!plugsIDRef.getRef().isPresent()){ 
            Logger.getInstance().addEntry("error", "Failed to get plugs by reference"); 
            return Optional.empty();
        }
        Thing2DArray plugs = plugsIDRef.getRef().get();
        
        // Mirrors getBeginningIn using the last shape; with a single shape beginning and end are
        // the same point, so the middle equals it too.
        if(!plugs.getLastShape().isPresent()){ 
            Logger.getInstance().addEntry("error", "Failed to get last plug"); 
            return Optional.empty(); 
        }
        
        double[] lastLoc = plugs.getLastShape().get().getLocation().getPt();
        double[] lastLocInPart = plugs.getCoordinateTransformerD().getLocationRelativeTo(lastLoc, ref, Connectable.CONNECTION_TYPE.AS_IS);
        
        return Optional.of(new ValuePoint3D(lastLocInPart, ref.getParser()));
    }
    
    /**
     * Length is the plugs array's path length, not the straight distance from beginning to end; an
     * unresolved reference gives 0.0.
     */
    @Override
    public double getLength() {
        Optional<Thing2DArray> oT2DA = plugsIDRef.getRef();
        if(oT2DA.isPresent()){
            return oT2DA.get().getPathLength().getAsDouble();
        }

        return 0.0;
    }

    @Override
    public String createID() {
        // The ID text is built from createImportantInfoStr, which holds the plugs reference ID.
        return "PlugArrayInterval " + createImportantInfoStr();
    }
    
    @Override
    public String createImportantInfoStr(){
        return "Thing2DArray: " + getPlugsID();
    }
    
    /**
     * clearID follows because the plugs ID is part of createImportantInfoStr.
     */
    public void setPlugsID(ID plugsID){ plugsIDRef.setId(plugsID); clearID(); }
    
    public String getPlugsID(){ return plugsIDRef.getIdStr();}
    
    @Override
    public void setParentThing(Thing parentThing){ 
        // The plugs reference gets the parent only when both are non-null; Interval's own handling
        // runs afterwards in every case.
        if(null != parentThing && null != plugsIDRef){ plugsIDRef.setParentThing(parentThing); }
        super.setParentThing(parentThing); 
    }

    @Override
    protected Optional<ThickFace> calculateClosetFace(Part partToSearch, boolean onBottom) {
        throw new UnsupportedOperationException("Not supported yet."); 
    }
    
    @Override
    public void setParser(Parser parser){ super.setParser(parser); }
    
    /**
     * Adds plugsIDRef to the references Interval already gathers.
     */
    @Override
    public Stream<IReference> gatherReferences(){ return Stream.concat(super.gatherReferences(), Stream.of(plugsIDRef)); }
}
