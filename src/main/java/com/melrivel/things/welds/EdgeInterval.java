/*
 * Interval placed along one path segment, the edge, between two positions stored as Values named
 * beginning and end. PathSegmentInterragator.ascendPositionOnSegment maps a position on the edge
 * into a requested Thing's coordinates; the InPart variants first resolve the face and its parent
 * part and then delegate to the In(Thing) methods. The edge and face together also choose the
 * closest face in another part and the side plane built in the face's parent assembly. Setters
 * call clearID, and setParentThing and gatherReferences pass the edge reference along with
 * Interval's own references.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.geom.threedimensional.Region3DFactory;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReference;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.paths.PathIDReference;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentInterragator;

import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.apache.commons.math3.geometry.euclidean.threed.Plane;

@Persist
public class EdgeInterval extends Interval {

    /**
     * Persisted under the name edge; identifies the PathSegment along which beginning and end are
     * measured.
     */
    @Persist(refName = "edge")
    private PathIDReference<PathSegment> edgeIDRef = new PathIDReference<>();
    /**
     * Position on the edge used for the first point; end plays the same role for the last point.
     */
    @Persist
    private Value beginning = new Value();
    @Persist
    private Value end = new Value();
    
    @Override
    public List<String> getValidationErrors(){
        List<String> errors = super.getValidationErrors();
    
        if(!Value.validate(beginning)){ errors.add("Invalid beginning on EdgeInterval"); }
        if(!Value.validate(end)){ errors.add("Invalid end on EdgeInterval"); } 
        if(edgeIDRef == null){ errors.add("No edgeIDRef set for EdgeInterval"); }
        if(!PathIDReference.validate(edgeIDRef)){ errors.add("Invalid edgeIDRef for EdgeInterval"); }
        
        return errors;
    }
    
    /**
     * Needs both the edge and the face; if either does not resolve, returns empty.
     */
    @Override
    protected Optional<ThickFace> calculateClosetFace(Part partToSearch, boolean onBottom) {
        // onBottom is passed through unchanged, and the face of this interval is given so the
        // search is made relative to it.
        if (getFace().isPresent() && edgeIDRef.getSegment().isPresent()) {
            PathSegment edge = edgeIDRef.getSegment().get();
            return PathSegmentInterragator.getClosestFaceToSegmentInOtherPart(edge, partToSearch, getFace().get(), onBottom);
        }
        return Optional.empty();
    }

    @Override
    public Optional<Plane> calcSidePlane(Part otherPart, boolean onBottom) {
        // The plane is built in the face's parent assembly; a face with no assembly gives empty
        // even when face and edge both resolve.
        if (getFace().isPresent() && edgeIDRef.getSegment().isPresent()) {
            ThickFace f = getFace().get();
            Optional<Assembly> a = f.getParentAssembly();
            if (!a.isPresent()) {
                return Optional.empty();
            }
            PathSegment edge = edgeIDRef.getSegment().get();
            return Optional.of(Region3DFactory.createFaceEdgePlaneRelativeTo(a.get(), f, edge));
        }
        return Optional.empty();
    }

    @Override
    public Optional<ValuePoint3D> getBeginningInPart() {

        // An unresolved face is logged with its ID string; a face with no parent part gives empty
        // without a log entry.
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by id: " + faceIDRef.getIdStr());
            return Optional.empty();
        }

        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getBeginningIn).orElse(Optional.empty());
    }

    @Override
    public Optional<ValuePoint3D> getMiddleInPart() {

        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by id: " + faceIDRef.getIdStr());
            return Optional.empty();
        }

        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getMiddleIn).orElse(Optional.empty());
    }

    @Override
    public Optional<ValuePoint3D> getEndInPart() {

        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by id: " + faceIDRef.getIdStr());
            return Optional.empty();
        }

        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getEndIn).orElse(Optional.empty());
    }
    
    @Override
    public Optional<ValuePoint3D> getBeginningIn(Thing ref) {

        // An unresolved edge logs an error and returns empty, since no position can be mapped
        // without it.
        if (!edgeIDRef.getSegment().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by id: " + faceIDRef.getIdStr());
            return Optional.empty();
        }

        PathSegment edge = edgeIDRef.getSegment().get();
        // The beginning value, as a double, is mapped along the edge into ref's coordinates with
        // the AS_IS connection type, and the point is wrapped with ref's parser.
        double[] beginningLocInRef = PathSegmentInterragator.ascendPositionOnSegment(beginning.getVal().doubleValue(), edge, ref, Connectable.CONNECTION_TYPE.AS_IS);
        return Optional.of(new ValuePoint3D(beginningLocInRef, ref.getParser()));
    }

    @Override
    public Optional<ValuePoint3D> getMiddleIn(Thing ref) {

        if (!edgeIDRef.getSegment().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by id: " + faceIDRef.getIdStr());
            return Optional.empty();
        }

        // With beginning 2 and end 10 the position is 2 + (10 − 2) / 2 = 6; the midpoint is taken
        // on the edge position, not between the two mapped 3D points as CircleArray does.
        PathSegment edge = edgeIDRef.getSegment().get();
        // halfway between beginning and end along the edge
        double[] midLocInPart = PathSegmentInterragator.ascendPositionOnSegment(beginning.getVal().doubleValue() + (end.getVal().doubleValue() - beginning.getVal().doubleValue()) / 2.0, edge, ref, Connectable.CONNECTION_TYPE.AS_IS);
        return Optional.of(new ValuePoint3D(midLocInPart, ref.getParser()));
    }

    @Override
    public Optional<ValuePoint3D> getEndIn(Thing ref) {

        if (!edgeIDRef.getSegment().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by id: " + faceIDRef.getIdStr());
            return Optional.empty();
        }

        PathSegment edge = edgeIDRef.getSegment().get();
        double[] endLocInRef = PathSegmentInterragator.ascendPositionOnSegment(end.getVal().doubleValue(), edge, ref, Connectable.CONNECTION_TYPE.AS_IS);
        return Optional.of(new ValuePoint3D(endLocInRef, ref.getParser()));
    }
    
    /**
     * Difference of the two Values: beginning 2 and end 10 give 8, and an end below beginning
     * gives a negative length.
     */
    @Override
    public double getLength() {
        return end.getVal() - beginning.getVal();
    }

    @Override
    public String createID() {
        return "EdgeInterval: " + createImportantInfoStr();
    }
    
    /**
     * Beginning, end, edge ID and Interval's info all appear here, which is why each of their
     * setters calls clearID.
     */
    @Override
    public String createImportantInfoStr(){
        return "Beginning: " + beginning + ", End: " + end + ", Edge: " + this.getEdgeID() + ", " + super.createImportantInfoStr(); 
    }

    public String getEdgeID() {
        return edgeIDRef.getIdStr();
    }

    /**
     * The edge is set by ID string; clearID follows because the edge ID is part of the info
     * string.
     */
    public void setEdgeID(String edgeID) {
        edgeIDRef.setId(edgeID);
        clearID();
    }

    public Value getBeginning() {
        return beginning;
    }

    public void setBeginning(Value beginning) {
        this.beginning = beginning;
        clearID();
    }

    public Value getEnd() {
        return end;
    }

    public void setEnd(Value end) {
        this.end = end;
        clearID();
    }

    /**
     * Returns the stored reference object itself, so changes made through it do not pass through
     * clearID.
     */
    public PathIDReference<PathSegment> getEdgeIDRef() {
        return edgeIDRef;
    }
    
    public void setEdgeIDRef(PathIDReference<PathSegment> edgeIDRef) {
        this.edgeIDRef = edgeIDRef;
        clearID();
    }
    
    @Override
    public void setParser(Parser parser) {
        // Only beginning and end receive the parser, and each null Value is skipped.
        if (null != beginning) {
            beginning.setParser(parser);
        }
        if (null != end) {
            end.setParser(parser);
        }
    }

    @Override
    public void setParentThing(Thing parentThing) {
        // The edge reference gets the parent first, then Interval handles its own references.
        edgeIDRef.setParentThing(parentThing);
        super.setParentThing(parentThing);
    }

    @Override
    public Stream<IReference> gatherReferences() {
        // Adds edgeIDRef to the references Interval already gathers.
        return Stream.concat(super.gatherReferences(), Stream.of(edgeIDRef));
    }
}
