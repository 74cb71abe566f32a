/*
 * Double-dispatch callback: each shown feature's accept calls visitor.visit(this), and the static
 * type of this selects the overload, so one implementation handles every listed feature type
 * through eleven overloads.
 */
package com.melrivel.cad.model;

public interface Visitator
{
    public void visit(BlindHoleFeature feature);
    public void visit(ThroughHoleFeature feature);
    public void visit(CounterBoreHoleFeature feature);
    public void visit(CounterSunkHoleFeature feature);
    public void visit(CounterBoreCounterSinkHoleFeature feature);
    public void visit(TappedHoleFeature feature);
    public void visit(TappedCounterBoreHoleFeature feature);
    public void visit(TappedCounterSinkHoleFeature feature);
    public void visit(ThroughPocketFeature feature);
    public void visit(BlindPocketFeature feature);
    public void visit(OpenPocketFeature feature);
}
