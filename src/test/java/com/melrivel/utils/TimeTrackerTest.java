package com.melrivel.utils;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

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
}
