/*
 * Builds a full circle from two arc segments and checks that BaseProfileGeneratorStrategy adds it
 * within ten seconds and keeps both segments.
 */
package com.melrivel.things.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.melrivel.things.thing2d.paths.compositePaths.CircularArcSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BaseProfileGeneratorStrategyTest {

    @Test
    void aRoundProfileOfArcsOnlyIsRebuiltWithoutHanging() {
        List<PathSegmentAbsolute> circle = new ArrayList<>();
        circle.add(new CircularArcSegmentAbsolute(1, 0, -1, 0, 0, 0, true));
        circle.add(new CircularArcSegmentAbsolute(-1, 0, 1, 0, 0, 0, true));
        BaseProfileGeneratorStrategy strategy = new BaseProfileGeneratorStrategy(false);

        // assertTimeoutPreemptively runs the call on another thread and fails after ten seconds. A
        // loop that never ends therefore fails the test instead of stalling the whole run.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> strategy.addToProfile(circle));
        assertEquals(2, strategy.getProfile().size());
    }
}
