/*
 * Re-anchors snap-point dimension lines in a part's flat pattern. Both ID filters accept only
 * flat-pattern IDs, and the referable check also accepts Thing2Ds with a flat-pattern attachment.
 * The flat pattern is held weakly and is the root while it lives. An invalid end is repaired only
 * when its snap point belongs to a face or to face flats; its location is lifted into the owning
 * part's flat coordinates and handed to the inherited end or start setter. The model copy of a
 * line is looked up by ID among the part's existing things.
 */
package com.melrivel.things.snappoints.references;

import com.melrivel.designerAPI.IdInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.reference.IReferable;
import com.melrivel.things.Face;
import com.melrivel.things.Thing;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.snappoints.IsSnapPt;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionLine.SnapPtDimensionLine;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.utils.Thing2DInterrogator;
import com.melrivel.utils.WeakObserver;

import java.util.Arrays;
import java.util.Optional;

public class SnapPtDimensionLineInFlatpatternFixerStrategy extends SnapPtDimensionLineFixerStrategy {

    private final WeakObserver<FlatpatternThing2D> flatpattern;

    public SnapPtDimensionLineInFlatpatternFixerStrategy(FlatpatternThing2D flatpattern) {
        this.flatpattern = new WeakObserver<FlatpatternThing2D>().setObserver(flatpattern);
    }

    @Override
    protected Optional<FlatpatternThing2D> getRootThing2D() {
        if (this.flatpattern.observerExists()) {
            return this.flatpattern.getObserver();
        }
        return Optional.empty();
    }

    @Override
    protected boolean isValidIDForFixer(String id) {
        return IdInterrogator.isFlatpatternId(id);
    }

    @Override
    protected boolean isValidIDForFixer(IReferable referable) {
        if (IdInterrogator.isFlatpatternId(referable.getID())) {
            return true;
        }

        if (referable instanceof Thing2D) {
            Thing2D t = (Thing2D) referable;
            if (Thing2DInterrogator.hasAttach2D(t)) {
                return t.getAttach2D().isFlatpatternAttachment();
            }
        }

        return false;
    }

    /**
     * Snap points with any other parent are left as they are. Without a parent, or when the parent
     * has no part, the point's own coordinates are used; only X and Y are passed on.
     */
    @Override
    protected void tryToFixInvalidEndPt(IsSnapPt endPt, Optional<SnapPtDimensionLine> dimensionLineInModel) {
        if (isFaceSnapPt(endPt)) {

            Optional<? extends Thing> parent = endPt.getSnapPtParent();

            double[] pt;
            if (parent.isPresent()) {
                pt = parent.get().getParentPart().map(
                        part -> endPt.ascendPtTo(part, Connectable.CONNECTION_TYPE.FLAT)).orElse(endPt.getPt());
            } else {
                pt = endPt.getPt();
            }

            tryToSetNewEndPoint(Arrays.copyOf(pt, 2), dimensionLineInModel);
        }
    }

    /**
     * Same path as the end point, feeding the start setter instead.
     */
    @Override
    protected void tryToFixInvalidStartPt(IsSnapPt startPt, Optional<SnapPtDimensionLine> dimensionLineInModel) {
        if (isFaceSnapPt(startPt)) {

            Optional<? extends Thing> parent = startPt.getSnapPtParent();

            double[] pt;
            if (parent.isPresent()) {
                pt = parent.get().getParentPart().map(
                        part -> startPt.ascendPtTo(part, Connectable.CONNECTION_TYPE.FLAT)).orElse(startPt.getPt());
            } else {
                pt = startPt.getPt();
            }

            tryToSetNewStartPoint(Arrays.copyOf(pt, 2), dimensionLineInModel);
        }
    }

    /**
     * True for a Face parent or a FaceFlats parent; false with no parent or with any other kind of
     * parent, 2D or not.
     */
    private boolean isFaceSnapPt(IsSnapPt endPt) {
        Optional<? extends Thing> parentOp = endPt.getSnapPtParent();

        if (!parentOp.isPresent()) {
            return false;
        }

        Thing parent = parentOp.get();

        if (parent instanceof Face) {
            return true;
        }

        if (!(parent instanceof Thing2D)) {
            return false;
        }

        return parent instanceof FaceFlats;
    }

    /**
     * Needs a line ID and a live flat pattern, and logs and returns empty otherwise. The first
     * SnapPtDimensionLine in the part with an equal ID is returned, or empty if none has it.
     */
    @Override
    protected Optional<SnapPtDimensionLine> getDimensionLineInModel(SnapPtDimensionLine dimensionLine) {

        if (null == dimensionLine.getID()) {
            Logger.getInstance().addEntry("minor", "No id present. Can't find SnapPtDimensionLine on part.");
            return Optional.empty();
        }

        Optional<FlatpatternThing2D> root = getRootThing2D();
        if (!root.isPresent()) {
            Logger.getInstance().addEntry("error", "No flatpattern specified here. Something went wrong!");
            return Optional.empty();
        }

        return root.get().getPart()
                .streamExisting()
                .filter(SnapPtDimensionLine.class::isInstance)
                .map(SnapPtDimensionLine.class::cast)
                .filter(partDimensionLine -> partDimensionLine.getID().equals(dimensionLine.getID()))
                .findFirst();
    }
}
