/*
 * Lets a weld get and set its interval, typed to one Interval subclass.
 */
package com.melrivel.things.welds;

import java.util.Optional;

public interface IsIntervalWeld<IntervalExtension extends Interval> {

    public Optional<IntervalExtension> getInterval();

    public void setInterval(IntervalExtension interval);
}
