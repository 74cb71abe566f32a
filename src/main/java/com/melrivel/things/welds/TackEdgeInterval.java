/*
 * Describes a tack weld interval as a stretch of one path edge, given by a center position and a
 * length along that edge. The beginning is at center minus half the length and the end at center
 * plus half the length. Each point is found in the edge's own coordinates, mapped into the
 * coordinates of the edge's parent, and then mapped into the frame of a chosen thing. The edge
 * reference, the face reference from the base interval and the parser-bound values must be
 * resolved before any of these points can be computed.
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

public class TackEdgeInterval extends Interval {

    /**
     * Identifies the edge by ID; getSegment on it is empty until it resolves against the parent
     * thing given in setParentThing.
     */
    @Persist(refName = "edge")
    private PathIDReference<PathSegment> edgeIDRef;

    /**
     * Position of the tack's midpoint along the edge, in the units that getPointAlongSegment
     * takes.
     */
    @Persist
    private Value center = new Value();

    /**
     * Full tack length along the edge; half of it is placed on each side of center.
     */
    @Persist
    private Value length = new Value();

    public TackEdgeInterval() {
        this.edgeIDRef = new PathIDReference<>();
    }

    /**
     * Adds one message for each invalid field to the base class's list, so that list must be
     * mutable.
     */
    @Override
    public List<String> getValidationErrors() {
        List<String> errors = super.getValidationErrors();

        if(!PathIDReference.validate(edgeIDRef)) errors.add("Invalid edgeIDRef in TackEdgeInterval");
        if(!Value.validate(center)) errors.add("Invalid center in TackEdgeInterval");
        if(!Value.validate(length)) errors.add("Invalid length in TackEdgeInterval");
        return errors;
    }

    /**
     * The edge is looked up against the other part, with this interval's face as the reference
     * face.
     */
    @Override
    protected Optional<ThickFace> calculateClosetFace(Part partToSearch, boolean onBottom){
        // An unresolved edge or a missing face gives empty.
        if(!edgeIDRef.getSegment().isPresent() || !getFace().isPresent()) return Optional.empty();
        PathSegment edge = edgeIDRef.getSegment().get();
        return PathSegmentInterragator.getClosestFaceToSegmentInOtherPart(edge, partToSearch, getFace().get(), onBottom);
    }

    @Override
    public Optional<Plane> calcSidePlane(Part otherPart, boolean onBottom) {
        if(getFace().isPresent() && edgeIDRef.getSegment().isPresent()){
            ThickFace f = getFace().get();
            Optional<Assembly> a = f.getParentAssembly();
            if(!a.isPresent()) return Optional.empty();
            PathSegment edge = edgeIDRef.getSegment().get();

            return Optional.of(Region3DFactory.createFaceEdgePlaneRelativeTo(a.get(),f,edge));
        } else {
            return Optional.empty();
        }
    }

    @Override
    public Optional<ValuePoint3D> getBeginningInPart() {
        if(faceIDRef.getRef().isPresent()) {
            ThickFace f = faceIDRef.getRef().get();
            if(edgeIDRef.getSegment().isPresent()){
                //get the location along the edge in the edge
                PathSegment edge = edgeIDRef.getSegment().get();
                // For example, center 10 and length 4 ask for position 8 along the edge.
                double[] beginningLocInSeg = edge.getPointAlongSegment(center.getVal() - length.getVal() / 2);
                double[] beginningLocInParent = edge.fromSegmentLocalCoords(beginningLocInSeg);

                //get the location along the edge in tack interval part
                double[] beginningLocInPart = edge.getParent().getCoordinateTransformerD().getLocationRelativeTo(beginningLocInParent,
                        f.getParentPart().orElse(null), Connectable.CONNECTION_TYPE.AS_IS);
                return Optional.of(new ValuePoint3D(beginningLocInPart, f.getParser()));

            } else {
                Logger.getInstance().addEntry("error","Failed to get edge by reference");
                return Optional.empty();
            }
        } else {
            Logger.getInstance().addEntry("error","Failed to get face by reference");
            return Optional.empty();
        }
    }

    @Override
    public Optional<ValuePoint3D> getMiddleInPart() {
        if(faceIDRef.getRef().isPresent()) {
            ThickFace f = faceIDRef.getRef().get();
            return f.getParentPart().map(this::getMiddleIn).orElse(Optional.empty());
        } else {
            Logger.getInstance().addEntry("error","Failed to get face by reference");
            return Optional.empty();
        }
    }

    @Override
    public Optional<ValuePoint3D> getEndInPart() {
        if(faceIDRef.getRef().isPresent()) {
            ThickFace f = faceIDRef.getRef().get();
            return f.getParentPart().map(this::getEndIn).orElse(Optional.empty());
        } else {
            Logger.getInstance().addEntry("error","Failed to get face by reference");
            return Optional.empty();
        }
    }

    @Override
    public Optional<ValuePoint3D> getBeginningIn(Thing ref) {
        if(edgeIDRef.getSegment().isPresent()){
            //get the location along the edge in the edge
            PathSegment edge = edgeIDRef.getSegment().get();
            double[] beginningLocInSeg = edge.getPointAlongSegment(center.getVal() - length.getVal() / 2);
            double[] beginningLocInParent = edge.fromSegmentLocalCoords(beginningLocInSeg);

            //get the location along the edge in the reference thing
            double[] beginningLocInPart = edge.getParent().getCoordinateTransformerD().getLocationRelativeTo(beginningLocInParent, ref, Connectable.CONNECTION_TYPE.AS_IS);
            // The point uses ref's parser, so ref must not be null here.
            return Optional.of(new ValuePoint3D(beginningLocInPart, ref.getParser()));

        } else {
            Logger.getInstance().addEntry("error","Failed to get edge by reference");
            return Optional.empty();
        }
    }

    @Override
    public Optional<ValuePoint3D> getMiddleIn(Thing ref) {
        if(edgeIDRef.getSegment().isPresent()){
            PathSegment edge = edgeIDRef.getSegment().get();
            // Center alone is the midpoint, so with center 10 this asks for position 10 whatever
            // the length is.
            double[] midLocInSeg = edge.getPointAlongSegment(center.getVal());
            double[] midLocInParent = edge.fromSegmentLocalCoords(midLocInSeg);
            double[] midLocInPart = edge.getParent().getCoordinateTransformerD().getLocationRelativeTo(midLocInParent, ref, Connectable.CONNECTION_TYPE.AS_IS);
            return Optional.of(new ValuePoint3D(midLocInPart, ref.getParser()));

        } else {
            Logger.getInstance().addEntry("error","Failed to get edge by reference");
            return Optional.empty();
        }
    }

    @Override
    public Optional<ValuePoint3D> getEndIn(Thing ref) {
        if(edgeIDRef.getSegment().isPresent()){
            PathSegment edge = edgeIDRef.getSegment().get();
            // For example, center 10 and length 4 ask for position 12.
            double[] endLocInSeg = edge.getPointAlongSegment(center.getVal() + length.getVal() / 2);
            double[] endLocInParent = edge.fromSegmentLocalCoords(endLocInSeg);
            double[] endLocInRef = edge.getParent().getCoordinateTransformerD().getLocationRelativeTo(endLocInParent, ref, Connectable.CONNECTION_TYPE.AS_IS);
            return Optional.of(new ValuePoint3D(endLocInRef, ref.getParser()));

        } else {
            Logger.getInstance().addEntry("error","Failed to get edge by reference");
            return Optional.empty();
        }
    }

    @Override
    public double getLength() {
        return length.getVal();
    }

    @Override
    public String createID() {
        return "TackEdgeInterval: " + createImportantInfoStr();
    }

    @Override
    public String createImportantInfoStr() {
        return "Center: " + center + ", Length: " + length + ", Edge: " + edgeIDRef.getIdStr() + ", " + super.createImportantInfoStr();
    }

    /**
     * Returns null only if edgeIDRef has been set to null through setEdgeIDRef.
     */
    public String getEdgeID() {
        if (null != edgeIDRef) {
            return edgeIDRef.getIdStr();
        }
        return null;
    }

    /**
     * Replaces the reference object rather than editing it; a parent thing set earlier through
     * setParentThing is carried over to the new reference.
     */
    public void setEdgeID(String edgeID) {
        this.edgeIDRef = new PathIDReference<>(edgeID);
        // Without this line the new reference could not resolve, because only references given a
        // parent thing can find their segment.
        if (null != parentThing) { edgeIDRef.setParentThing(parentThing); }
        // Center, length and edge all appear in the ID text, so each setter calls clearID after it
        // changes its field.
        clearID();
    }

    public PathIDReference getEdgeIDRef() {
        return edgeIDRef;
    }

    /**
     * Unlike setEdgeID, this stores the given reference as is and does not pass it the parent
     * thing.
     */
    public void setEdgeIDRef(PathIDReference edge) {
        this.edgeIDRef = edge;
        clearID();
    }

    public Value getCenter() {
        return center;
    }

    public void setCenter(Value center) {
        this.center = center;
        clearID();
    }

    public Value getLengthVal() {
        return length;
    }

    public void setLength(Value length) {
        this.length = length;
        clearID();
    }

    @Override
    public void setParser(Parser parser) {
        if (null != center) {
            center.setParser(parser);
        }
        if (null != length) {
            length.setParser(parser);
        }
    }

    @Override
    public void setParentThing(Thing parentThing){
        // The edge reference gets the parent before the base class handles it.
        edgeIDRef.setParentThing(parentThing);
        super.setParentThing(parentThing);
    }

    @Override
    public Stream<IReference> gatherReferences() {
        return Stream.concat(super.gatherReferences(),
                Stream.of(edgeIDRef));
    }
}
