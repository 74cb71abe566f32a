/*
 * Tests how TimeTracker nests timed sections. A keyed start inside an unkeyed one must not disturb
 * the unkeyed start. Two unkeyed starts end innermost first, so the outer total is measured from
 * the first start. The second test captures standard output to read the printed total.
 */
package com.melrivel.utils;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class TimeTrackerTest {

    @Test
    void aKeyedSectionInsideAnUnkeyedOneLeavesTheUnkeyedStartInPlace() {
        TimeTracker tracker = new TimeTracker();
        tracker.recordAccumulatorTime();
        tracker.recordAccumulatorTime("load");
        tracker.accumulateTimeByKey("load");

        assertDoesNotThrow(() -> tracker.accumulateTime("total"));
    }

    @Test
    void anOuterSectionEndingAfterAnInnerOneIsTimedFromItsOwnStart() throws Exception {
        TimeTracker tracker = new TimeTracker();
        tracker.recordAccumulatorTime();
        // The 100 ms sleep falls only inside the outer section, so its total must reach at least
        // 100 while the inner one may be near zero.
        Thread.sleep(100);
        tracker.recordAccumulatorTime();
        tracker.accumulateTime("inner");
        tracker.accumulateTime("outer");

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(printed));
        try {
            tracker.soutAccumulator();
        } finally {
            System.setOut(console);
        }
        // get() throws, failing the test, if no line starting with "outer: " was printed.
        String outer = printed.toString().lines().filter(line -> line.startsWith("outer: ")).findFirst().get();
        // ANSI colour codes (ESC, '[', digits, 'm') are stripped before the number after "outer: "
        // is parsed. The line itself is passed as the failure message.
        assertTrue(Long.parseLong(outer.replaceAll("\u001B\\[\\d+m", "").substring("outer: ".length())) >= 100, outer);
    }
}
