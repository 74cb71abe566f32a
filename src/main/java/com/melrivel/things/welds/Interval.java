/*
 * Forms the abstract base for a weld interval anchored to a face through a face ID reference, and
 * lazily caches three things computed on demand. The ID is built by createID on the first getID
 * call and dropped by every setter that changes identifying data. The closest face and the side
 * plane are stored after their first successful calculation. Subclasses supply the beginning,
 * middle and end points, the length and parser wiring. getPart and getPointIn resolve the face's
 * parent part to convert points into another thing's frame.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.reference.IReference;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingIDReference;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public abstract class Interval {

    protected Thing parentThing;
    @Persist(refName = "face")
    protected ThingIDReference<ThickFace> faceIDRef = new ThingIDReference<>();
    protected String ID;

    /**
     * The side plane is cached after its first successful calculation, which ignores the arguments
     * of later getSidePlane calls.
     */
    protected org.apache.commons.math3.geometry.euclidean.threed.Plane sidePlane;
    protected ThickFace closestFace;

    protected Interval() {
    }

    public List<String> getValidationErrors() {
        List<String> errors = new ArrayList<>();
        // Both checks run independently, so an interval lacking both a parent and a face reports
        // two errors.
        if (parentThing == null) {
            errors.add("Interval has no parent thing");
        }
        Optional<ThickFace> f = getFace();
        if (!f.isPresent()) {
            errors.add("Interval has no main face");
        }
        return errors;
    }

    public ThickFace getClosestFace(Part partToSearch, boolean onBottom) {
        // A result is cached only when the calculation finds a face. An empty result returns null
        // here and is retried on the next call. Once a face is cached, later calls return it even
        // with a different part or onBottom.
        if (closestFace == null) {
            Optional<ThickFace> optional = calculateClosetFace(partToSearch, onBottom);
            if (optional.isPresent()) {
                closestFace = optional.get();
            }
        }
        return closestFace;
    }

    protected abstract Optional<ThickFace> calculateClosetFace(Part partToSearch, boolean onBottom);

    public org.apache.commons.math3.geometry.euclidean.threed.Plane getSidePlane(Part otherPart, boolean onBottom) {
        if (sidePlane == null) {
            Optional<org.apache.commons.math3.geometry.euclidean.threed.Plane> planeOp = calcSidePlane(otherPart, onBottom);
            if (planeOp.isPresent()) {
                sidePlane = planeOp.get();
            }
        }
        return sidePlane;
    }

    /**
     * The default finds no plane, so getSidePlane returns null unless a subclass overrides this
     * method.
     */
    public Optional<org.apache.commons.math3.geometry.euclidean.threed.Plane> calcSidePlane(Part otherPart, boolean onBottom) {
        return Optional.empty();
    }

    public abstract Optional<ValuePoint3D> getBeginningInPart();

    public abstract Optional<ValuePoint3D> getMiddleInPart();

    public abstract Optional<ValuePoint3D> getEndInPart();

    public abstract Optional<ValuePoint3D> getBeginningIn(Thing ref);

    public abstract Optional<ValuePoint3D> getMiddleIn(Thing ref);

    public abstract Optional<ValuePoint3D> getEndIn(Thing ref);

    public abstract double getLength();

    public abstract String createID();

    public String createImportantInfoStr() {
        return "faceID: " + faceIDRef.getIdStr();
    }

    public String getID() {
        // createID runs only while the cache is empty. Setters that change identifying data call
        // clearID so the next read rebuilds the ID.
        if (null == ID) {
            ID = createID();
        }
        return ID;
    }

    public void clearID() {
        ID = null;
    }

    public Optional<ThickFace> getFace() {
        return faceIDRef.getRef();
    }
    
    public Optional<Part> getPart() {
        // An interval whose face resolves but has no parent part yields an empty result here.
        return getFace()
                .map(ThickFace::getParentPart)
                .filter(Optional::isPresent)
                .map(Optional::get);
    }

    public Thing getParentThing() {
        return parentThing;
    }

    public void setParentThing(Thing parentThing) {
        this.parentThing = parentThing;
        // The reference receives the same parent as the interval, so the two stay in step.
        faceIDRef.setParentThing(parentThing);
        clearID();
    }

    public Optional<float[]> getPointIn(Thing3D thing, float[] point) {
        if (getPart().isPresent()) {
            // The point is read as being in the part's frame and converted toward the given thing.
            // The result is empty when there is no face or no parent part.
            float[] pointIn = getPart().get().getCoordinateTransformerF().getLocationRelativeTo(point, thing, Connectable.CONNECTION_TYPE.AS_IS, true);
            return Optional.of(pointIn);
        }
        return Optional.empty();
    }

    public String getFaceID() {
        return faceIDRef.getIdStr();
    }

    public void setFaceID(ThickFace face) {
        faceIDRef.setIdFrom(face);
        clearID();
    }

    public void setFaceIDRef(ThingIDReference face) {
        faceIDRef = face;
        clearID();
    }

    public ThingIDReference<ThickFace> getFaceIDRef() {
        return faceIDRef;
    }

    /**
     * Sets the parser used to evaluate this interval's values.
     *
     * @param parser the parser to hand to the interval's values.
     */
    public abstract void setParser(Parser parser);
    
    public Stream<IReference> gatherReferences() {
        // The face reference is the only reference this base class reports.
        return Stream.of(faceIDRef);
    }

}
