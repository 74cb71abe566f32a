/*
 * Re-anchors snap-point dimension lines drawn on a face's flats, and uses filters that are the
 * opposite of the flatpattern strategy's. The face is held weakly, and its flats serve as the root
 * while it lives. Both ID filters reject flat-pattern IDs.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.designerAPI.IdInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.things.solids.faces.ThickFace;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.WeakObserver;

import java.util.Optional;

public class SnapPtDimensionLineInFaceFixerStrategy extends SnapPtDimensionLineFixerStrategy {

    private final WeakObserver<ThickFace> face;

    public SnapPtDimensionLineInFaceFixerStrategy(ThickFace f) {
        this.face = new WeakObserver<ThickFace>().setObserver(f);
    }

    @Override
    protected Optional<FaceFlats> getRootThing2D() {
        Optional<ThickFace> faceOp = this.face.getObserver();
        if (faceOp.isPresent()) {
            return Optional.of(faceOp.get().getFlats());
        }
        return Optional.empty();
    }

    @Override
    protected boolean isValidIDForFixer(String id) {
        return !IdInterrogator.isFlatpatternId(id);
    }

    /**
     * A referable with a non-flat-pattern ID is still rejected when it is a Thing2D whose 2D
     * attachment is a flat-pattern attachment; anything else passes.
     */
    @Override
    protected boolean isValidIDForFixer(IReferable referable) {
        if (IdInterrogator.isFlatpatternId(referable.getID())) {
            return false;
        }

        if (referable instanceof Thing2D) {
            Thing2D t = (Thing2D) referable;
            if (Thing2DInterrogator.hasAttach2D(t)) {
                return !t.getAttach2D().isFlatpatternAttachment();
            }
        }

        return true;
    }

    @Override
    protected Optional<SnapPtDimensionLine> getDimensionLineInModel(SnapPtDimensionLine dimensionLine) {

        // A line without an ID, or a face that has been released, logs an entry and yields empty;
        // otherwise the line itself is the model copy.
        if (null == dimensionLine.getID()) {
            Logger.getInstance().addEntry("minor", "No id present. Can't find SnapPtDimensionLine on part.");
            return Optional.empty();
        }

        if (!face.observerExists()) {
            Logger.getInstance().addEntry("error", "No face specified here. Something went wrong!");
            return Optional.empty();
        }

        return Optional.ofNullable(dimensionLine);
    }
}
