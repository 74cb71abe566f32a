/*
 * Checks the order FastenerLengthComparator gives: non-metric fasteners first, then metric ones,
 * each group in ascending length.
 */
package com.melrivel.things.thing2d.fasteners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class FastenerLengthComparatorTest {

    private static FastenerThreadWithLength fastener(String thread, double length) {
        return new FastenerThreadWithLength(thread, new Value(length, new Parser()));
    }

    @Test
    void theLengthListShowsStandardLengthsBeforeMetricOnesEachShortestFirst() {
        // The fasteners are given out of order, and an "m" prefix marks metric ones in the output.
        // The expected "m4.0" is therefore the m3 fastener of length 4, not the m4 thread.
        List<String> order = Stream.of(fastener("m4", 6.0), fastener("6-32", 0.5), fastener("m3", 4.0),
                        fastener("4-40", 0.25), fastener("8-32", 0.375))
                .sorted(new FastenerLengthComparator())
                .map(f -> (f.isMetric() ? "m" : "") + f.getFastenerLength())
                .collect(Collectors.toList());

        assertEquals(List.of("0.25", "0.375", "0.5", "m4.0", "m6.0"), order);
    }
}
