/*
 * Removes features from a CNCFeatureExtractor. Each visit overload deletes the visited feature
 * from the extractor collection that matches its type, so a feature's accept call decides which
 * collection is changed.
 */
package com.melrivel.cad.model;

import com.melrivel.cad.recognition.CNCFeatureExtractor;

public class FeatureViewerVisitor implements Visitator {

    /**
     * Its public feature collections are changed in place by every visit.
     */
    private final CNCFeatureExtractor extractor;

    public FeatureViewerVisitor(CNCFeatureExtractor featureExtractor) {
        this.extractor = featureExtractor;
    }

    /**
     * Removal goes through each collection's own remove, so it relies on how those features
     * compare for equality.
     */
    @Override
    public void visit(BlindHoleFeature blindHole) {
        extractor.blindHoles.remove(blindHole);
    }

    @Override
    public void visit(ThroughHoleFeature throughHole) {
        extractor.throughHoles.remove(throughHole);
    }

    @Override
    public void visit(CounterBoreHoleFeature counterBoreHole) {
        extractor.counterBoreHoles.remove(counterBoreHole);
    }

    @Override
    public void visit(CounterSunkHoleFeature counterSinkHole) {
        extractor.counterSunkHoles.remove(counterSinkHole);
    }

    @Override
    public void visit(CounterBoreCounterSinkHoleFeature combinedHole) {
        extractor.combinedHoles.remove(combinedHole);
    }

    @Override
    public void visit(TappedHoleFeature tappedHole) {
        extractor.tappedHoles.remove(tappedHole);
    }

    @Override
    public void visit(TappedCounterBoreHoleFeature tappedCounterBore) {
        extractor.tappedCounterBoreHoles.remove(tappedCounterBore);
    }

    @Override
    public void visit(TappedCounterSinkHoleFeature tappedCounterSink) {
        extractor.tappedCounterSinkHoles.remove(tappedCounterSink);
    }

    @Override
    public void visit(BlindPocketFeature blindPocket) {
        extractor.blindPockets.remove(blindPocket);
    }

    @Override
    public void visit(OpenPocketFeature openPocket) {
        extractor.openPockets.remove(openPocket);
    }

    @Override
    public void visit(ThroughPocketFeature throughPocket) {
        extractor.throughPockets.remove(throughPocket);
    }
}
