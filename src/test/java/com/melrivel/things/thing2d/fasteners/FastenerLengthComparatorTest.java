package com.melrivel.things.thing2d.fasteners;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class FastenerLengthComparatorTest {

    private static HasFastenerLength fastener(boolean metric, double length) {
        return new HasFastenerLength() {
            @Override
            public double getFastenerLength() {
                return length;
            }

            @Override
            public boolean isMetric() {
                return metric;
            }
        };
    }

    @Test
    void theLengthListShowsStandardLengthsBeforeMetricOnesEachShortestFirst() {
        List<String> order = Stream.of(fastener(true, 6.0), fastener(false, 0.5), fastener(true, 4.0),
                        fastener(false, 0.25), fastener(false, 0.375))
                .sorted(new FastenerLengthComparator())
                .map(f -> (f.isMetric() ? "m" : "") + f.getFastenerLength())
                .collect(Collectors.toList());

        assertEquals(List.of("0.25", "0.375", "0.5", "m4.0", "m6.0"), order);
    }
}
