package com.melrivel.things.welds;

import com.melrivel.designer.reflection.Persist;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.ThickFace;

import java.util.List;
import java.util.Optional;

/**
 * Single weld interval on one face, from beginning to end in that face's 2D flat coordinates, with
 * z set by onBottom.
 */
@Persist
public class InFaceInterval extends Interval {

    @Persist
    private ValuePoint2D beginning;
    @Persist
    private ValuePoint2D end;
    @Persist
    private Value onBottom;

    public InFaceInterval() {
        super();
        beginning = new ValuePoint2D();
        end = new ValuePoint2D();
        onBottom = new Value();
    }

    public List<String> getValidationErrors() {
        List<String> errors = super.getValidationErrors();
        if (!ValuePoint2D.validate(beginning)) {
            errors.add("Invalid beginning for InFaceInterval");
        }
        if (!ValuePoint2D.validate(end)) {
            errors.add("Invalid end for InFaceInterval");
        }
        if (!Value.validate(onBottom)) {
            errors.add("Invalid onBottom for InFaceInterval");
        }
        return errors;
    }

    @Override
    protected Optional<ThickFace> calculateClosetFace(Part partToSearch, boolean onBottom) {
        return getFace();
    }

    @Override
    public Optional<ValuePoint3D> getBeginningInPart() {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        // Empty when the face has no parent part or when getBeginningIn yields nothing.
        return f.getParentPart().map(this::getBeginningIn).orElse(Optional.empty());
    }

    @Override
    public Optional<ValuePoint3D> getMiddleInPart() {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getMiddleIn).orElse(Optional.empty());
    }

    @Override
    public Optional<ValuePoint3D> getEndInPart() {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        return f.getParentPart().map(this::getEndIn).orElse(Optional.empty());
    }

    @Override
    public Optional<ValuePoint3D> getBeginningIn(Thing ref) {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        MetalInfo metal = f.getMetal();
        if (null != metal) {
            double[] beginningLoc = beginning.getPt();
            // A z of 0 places the point on the bottom surface, otherwise it sits at the metal
            // thickness on the top surface.
            double[] adjustedBeginningLoc = new double[]{beginningLoc[0], beginningLoc[1], onBottom.getTruth() ? 0.0 : metal.getThickness()};
            // AS_IS hands the point to the transformer without any connection-based adjustment.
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
    @Override
    public Optional<ValuePoint3D> getMiddleIn(Thing ref) {
        if (!faceIDRef.getRef().isPresent()) {
            Logger.getInstance().addEntry("error", "Failed to get face by reference");
            return Optional.empty();
        }
        ThickFace f = faceIDRef.getRef().get();
        MetalInfo metal = f.getMetal();
        if (null != metal) {
            double[] middleLoc = VecMath.midPoint2D(beginning.getPt(), end.getPt());
            double[] adjustedMiddleLoc = new double[]{middleLoc[0], middleLoc[1], onBottom.getTruth() ? 0.0 : metal.getThickness()};
            double[] middleLocInRef = f.getFlats().getCoordinateTransformerD().getLocationRelativeTo(adjustedMiddleLoc, ref, Connectable.CONNECTION_TYPE.AS_IS);
            return Optional.of(new ValuePoint3D(middleLocInRef, f.getParser()));
        } else {
            Logger.getInstance().addEntry("minor", "Unable to define mid point in part coords");
            return Optional.empty();
        }
    }

    @Override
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

    @Override
    public double getLength() {
        return VecMath.distance(end.getPt(), beginning.getPt());
    }

    public ValuePoint2D getBeginning() {
        return beginning;
    }

    public void setBeginning(ValuePoint2D beginning) {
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
        return "InFaceInterval: " + createImportantInfoStr();
    }

    @Override
    public String createImportantInfoStr() {
        return "Beginning: " + beginning + ", End: " + end + ", OnBottom: " + onBottom + ", " + super.createImportantInfoStr();
    }

    @Override
    public void setParser(Parser parser) {
        if (null != beginning) {
            beginning.setParser(parser);
        }
        if (null != end) {
            end.setParser(parser);
        }
        if (null != onBottom) {
            onBottom.setParser(parser);
        }
    }
       
}
