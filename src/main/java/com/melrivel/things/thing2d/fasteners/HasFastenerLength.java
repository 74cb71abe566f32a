/*
 * Exposes a fastener's length together with whether it is metric.
 */
package com.melrivel.things.thing2d.fasteners;

public interface HasFastenerLength {

    public double getFastenerLength();

    public boolean isMetric();
}
