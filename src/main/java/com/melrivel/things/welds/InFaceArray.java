/*
 * Places welds at even spacing along a straight line drawn on a face, and returns those positions
 * in any other thing's coordinates. The beginning and end are 2D points on the face. onBottom
 * selects depth zero or the face metal's thickness as the third coordinate. Each point is then
 * sent through the face's coordinate transformer toward the requested reference. The *InPart
 * variants pass the face's parent part as that reference. The setters clear the cached ID, because
 * createID embeds the beginning, end and onBottom values.
 */
package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

@Persist
public class InFaceArray extends Array {

    @Persist
    private ValuePoint2D beginning;
    @Persist
    private ValuePoint2D end;
    @Persist
    private Value onBottom;

    /**
     * All three values start as fresh empty objects rather than null, so getValidationErrors and
     * setParser can use them without null checks.
     */
    public InFaceArray() {
        super();
        beginning = new ValuePoint2D();
        end = new ValuePoint2D();
        onBottom = new Value();
    }

    public List<String> getValidationErrors() {
        // The superclass list is extended in place, so its errors come first and this class adds
        // one entry per invalid field.
        List<String> errors = super.getValidationErrors();
        if (!ValuePoint2D.validate(beginning)) {
            errors.add("Invalid beginning for InFaceArray");
        }
        if (!ValuePoint2D.validate(end)) {
            errors.add("Invalid end for InFaceArray");
        }
        if (!Value.validate(onBottom)) {
            errors.add("Invalid onBottom for InFaceArray");
        }
        return errors;
    }

    public Optional<ValuePoint3D> getBeginningInPart() {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        // map yields an Optional of an Optional, and orElse flattens it. The result is empty when
        // the face has no parent part or when getBeginningIn itself fails.
        return f.getParentPart().map(this::getBeginningIn).orElse(Optional.empty());
    }

    public Optional<ValuePoint3D> getMiddleInPart() {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getMiddleIn).orElse(Optional.empty());
    }

    public Optional<ValuePoint3D> getEndInPart() {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getEndIn).orElse(Optional.empty());
    }

    public Stream<ValuePoint3D> getLocationsInPart() {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Stream.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getLocationsIn).orElse(Stream.empty());
    }

    /**
     * Builds the stepped points on the face, then appends the end point. If the face has no metal,
     * nothing is added, not even the end, and the stream is empty.
     */
    public Stream<ValuePoint3D> getLocationsIn(Thing ref) {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Stream.empty();
        }
        ThickFace f = faceIDRef.getRef().get();

        List<ValuePoint3D> locationsInRef = new ArrayList<>();

        MetalInfo metal = f.getMetal();
        if (null != metal) {
            // currentLoc is 2D, in face coordinates, and advances by one spacing along dir on each
            // pass.
            double[] currentLoc = beginning.getPt();
            // dir is the unit vector from beginning to end, and it stays fixed for the whole walk.
            double[] dir = VecMath.normalize(VecMath.subtract(end.getPt(), beginning.getPt()));
            // currentDir points from the next candidate position, one spacing ahead, toward the
            // end. It flips to minus dir once that candidate lies beyond the end.
            double[] currentDir = VecMath.normalize(VecMath.subtract(end.getPt(), VecMath.add(currentLoc, VecMath.scale(dir, getSpacing().getVal().doubleValue()))));
            // stops once the next step would pass the end, i.e. currentDir points opposite to dir
            if (!ScalarMath.equal(getSpacing().getVal(), 0.0, Constants.eps)) {
                while (!VecMath.eq(VecMath.add(dir, currentDir), new double[]{0, 0}, Constants.eps)) {
                    // The depth is 0.0 on the bottom side, and otherwise the metal thickness,
                    // which puts the point on the opposite surface.
                    double[] adjustedCurrentLoc = new double[]{currentLoc[0], currentLoc[1], onBottom.getTruth() ? 0.0 : metal.getThickness()};
                    double[] curentLocInRef = f.getFlats().getCoordinateTransformerD().getLocationRelativeTo(adjustedCurrentLoc, ref, Connectable.CONNECTION_TYPE.AS_IS);
                    locationsInRef.add(new ValuePoint3D(curentLocInRef, f.getParser()));
                    currentLoc = VecMath.add(currentLoc, VecMath.scale(dir, getSpacing().getVal().doubleValue()));
                    // currentDir is recomputed from the advanced location, so the loop test always
                    // looks one spacing ahead of the point that would be added next.
                    currentDir = VecMath.normalize(VecMath.subtract(end.getPt(), VecMath.add(currentLoc, VecMath.scale(dir, getSpacing().getVal().doubleValue()))));
                }
            }

            // The end is appended after the loop, whatever the spacing, so a non-empty result
            // always ends exactly at the end point.
            Optional<ValuePoint3D> endLocationInRef = getEndIn(ref);
            if (endLocationInRef.isPresent()) {
                locationsInRef.add(endLocationInRef.get());
            }
        }
        return locationsInRef.stream();
    }

    public Optional<ValuePoint3D> getBeginningIn(Thing ref) {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        MetalInfo metal = f.getMetal();
        if (null != metal) {
            double[] beginningLoc = beginning.getPt();
            // The same depth rule as getLocationsIn keeps this point on the same surface as the
            // array's other points.
            double[] adjustedBeginningLoc = new double[]{beginningLoc[0], beginningLoc[1], onBottom.getTruth() ? 0.0 : metal.getThickness()};
            double[] beginningLocInRef = f.getFlats().getCoordinateTransformerD().getLocationRelativeTo(adjustedBeginningLoc, ref, Connectable.CONNECTION_TYPE.AS_IS);
            return Optional.of(new ValuePoint3D(beginningLocInRef, f.getParser()));
        } else {
            Logger.getInstance().addEntry("minor", "Unable to define start point in part coords");
            return Optional.empty();
        }
    }

    /**
     * Halfway between beginning and end, on the side onBottom gives.
     */
    public Optional<ValuePoint3D> getMiddleIn(Thing ref) {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        MetalInfo metal = f.getMetal();
        if (null != metal) {
            // midPoint2D works on the 2D face points before any depth is added. The midpoint of
            // (0,0) and (10,4), for example, is (5,2).
            double[] middleLoc = VecMath.midPoint2D(beginning.getPt(), end.getPt());
            double[] adjustedMiddleLoc = new double[]{middleLoc[0], middleLoc[1], onBottom.getTruth() ? 0.0 : metal.getThickness()};
            double[] middleLocInRef = f.getFlats().getCoordinateTransformerD().getLocationRelativeTo(adjustedMiddleLoc, ref, Connectable.CONNECTION_TYPE.AS_IS);
            return Optional.of(new ValuePoint3D(middleLocInRef, f.getParser()));
        } else {
            Logger.getInstance().addEntry("minor", "Unable to define mid point in part coords");
            return Optional.empty();
        }
    }

    public Optional<ValuePoint3D> getEndIn(Thing ref) {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        MetalInfo metal = f.getMetal();
        if (null != metal) {
            double[] endLoc = end.getPt();
            double[] adjustedEndLoc = new double[]{endLoc[0], endLoc[1], onBottom.getTruth() ? 0.0 : metal.getThickness()};
            double[] endLocInRef = f.getFlats().getCoordinateTransformerD().getLocationRelativeTo(adjustedEndLoc, ref, Connectable.CONNECTION_TYPE.AS_IS);
            return Optional.of(new ValuePoint3D(endLocInRef, f.getParser()));
        } else {
            Logger.getInstance().addEntry("minor", "Unable to define end point in part coords");
            return Optional.empty();
        }
    }

    /**
     * This is the straight-line distance between the 2D beginning and end in face coordinates. It
     * does not depend on the spacing or on onBottom.
     */
    public double getLength() {
        return VecMath.distance(end.getPt(), beginning.getPt());
    }

    public ValuePoint2D getBeginning() {
        return beginning;
    }

    public void setBeginning(ValuePoint2D beginning) {
        // Clearing the ID makes the next getID call rebuild it with the new beginning.
        this.beginning = beginning;
        clearID();
    }

    public ValuePoint2D getEnd() {
        return end;
    }

    public void setEnd(ValuePoint2D end) {
        this.end = end;
        clearID();
    }

    public Value getOnBottom() {
        return onBottom;
    }

    public void setOnBottom(Value onBottom) {
        this.onBottom = onBottom;
        clearID();
    }

    @Override
    public String createID() {
        return "InFaceArray " + createImportantInfoStr();
    }

    @Override
    public String createImportantInfoStr() {
        // The subclass fields are listed first, and the superclass string is appended after them.
        return "Beginning: " + beginning + ", End: " + end + ", OnBottom: " + onBottom + ", " + super.createImportantInfoStr();
    }

    @Override
    protected Optional<ThickFace> calculateClosetFace(Part partToSearch, boolean onBottom) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setParser(Parser parser) {
        super.setParser(parser);
        // A null parser still goes to the superclass, but the three values keep whatever parser
        // they already hold.
        if (null != parser) {
            beginning.setParser(parser);
            end.setParser(parser);
            onBottom.setParser(parser);
        }
    }

}
