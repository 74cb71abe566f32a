/*
 * Represents a dimensioned view of a part with a set of bends shown flat, stored as id strings.
 * gatherFeatures turns the ids into IS_FLAT features on the top assembly, and getFlatBends wraps
 * them as DesignerIDs. For autogeneration of dimension lines the part is run through
 * FlattenVisitor with these ids before its path faces are read, and
 * resetFaceAfterAutogenerationOfDimensionLines runs UnflattenVisitor on the same part.
 */
package com.melrivel.things.thing2d.dimensionedviews.legacy;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.formula.Parser;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.configurations.ThingFeature;
import com.melrivel.things.id.DesignerID;
import com.melrivel.things.id.ID;
import com.melrivel.things.solids.faces.PathFace;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.viewer.rendering.gl.SolidsToNotDraw;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * UnBent DimensionedView
 */
public class UnBentDimensionedView_v1 extends DimensionedView_v1 {

    /**
     * Flat bend ids without null, empty or repeated entries, in first-seen order; getFlatBendIds
     * returns this list itself.
     */
    private final List<String> flatBends;

    public UnBentDimensionedView_v1() {
        super();
        flatBends = new ArrayList<>();
    }

    public UnBentDimensionedView_v1(UnBentDimensionedView_v1 rhs) {
        super(rhs);
        flatBends = new ArrayList<>(rhs.flatBends);
    }

    @Override
    public UnBentDimensionedView_v1 copy() {
        return new UnBentDimensionedView_v1(this);
    }

    public static UnBentDimensionedView_v1 importUnBentDimensionedViewYAML(Map<String, Object> dimensionedViewMap, Parser parser) {

        UnBentDimensionedView_v1 dimensionedView = new UnBentDimensionedView_v1();
        // Flat bends are not read by this method itself; during page import
        // UnBentDimensionedViewPage.setFlatBends sets them afterwards when the page map has a
        // "Flat Bends" list.
        importDimensionedViewHelperYAML(dimensionedView, dimensionedViewMap, parser);
        return dimensionedView;
    }


    @Override
    public void gatherFeatures(final SolidsToNotDraw solidsToNotDraw, final List<ThingFeature> features) {
        // When there is no top assembly the features are built with a null assembly rather than
        // skipped.
        final Assembly topAssembly = this.getTopAssembly().orElse(null);

        // Each flat bend becomes an IS_FLAT feature on the top assembly
        flatBends
                .stream()
                .map(flatBend -> new ThingFeature(
                        new DesignerID(flatBend),
                        topAssembly,
                        ThingFeature.THING_FEATURE_TYPE.IS_FLAT,
                        true))
                .forEach(features::add);
    }

    @Override
    public Collection<ID> getFlatBends() {
        // Builds a new list of DesignerIDs on each call, so changes to it don't reach the stored
        // ids.
        return flatBends
                .stream()
                .map(flatBend -> new DesignerID(flatBend))
                .collect(Collectors.toList());
    }

    @Override
    public Collection<String> getFlatBendIds() {
        return flatBends;
    }

    public void addFlatBend(final String flatBend) {
        if (flatBend != null && !flatBend.isEmpty() && !flatBends.contains(flatBend)) {
            flatBends.add(flatBend);
        }
    }

    public void addFlatBends(final Collection<String> flatBendsToAdd) {
        flatBendsToAdd.forEach(flatBendToAdd -> addFlatBend(flatBendToAdd));
    }

    public void setFlatBendIds(final Collection<String> flatBends) {
        // Replaces rather than merges: setting ["a", "b"] and then ["b", "c"] leaves ["b", "c"].
        clearFlatBends();
        addFlatBends(flatBends);
    }

    @Override
    public void setFlatBends(final Collection<ID> flatBends) {}

    @Override
    public void clearFlatBends() {
        flatBends.clear();
    }

    public void removeFlatBend(final String flatBend) {
        flatBends.remove(flatBend);
    }

    @Override
    public List<PathFace> getFacesForAutogenerationOfDimensionLines() {
        List<PathFace> faces = new ArrayList<>();
        Optional<Part> partOp = this.getPart();

        // Without a part the result is an empty list and nothing is flattened; with one,
        // FlattenVisitor runs on the part with the flat bend ids before its path faces are
        // collected.
        if (partOp.isPresent()) {
            FlattenVisitor.performOn(partOp.get(), flatBends);
            faces = ThingExplorer.getPathFaces(partOp.get());
        }

        return faces;
    }

    @Override
    public void resetFaceAfterAutogenerationOfDimensionLines() {
        Optional<Part> partOp = this.getPart();

        if (partOp.isPresent()) {
            UnflattenVisitor.performOn(partOp.get());
        }
    }
}
