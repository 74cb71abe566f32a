/*
 * Checks that an InteractiveMachinableHandler says it can handle a MachinableResult and hands back
 * that same instance from getDesignCheckResult.
 */
package com.melrivel.designcheck.thing2d.handlers;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melrivel.designcheck.MachinableResult;

import org.junit.jupiter.api.Test;

class InteractiveMachinableHandlerTest {

    @Test
    void aMachinableResultItTakesIsTheResultItGivesBack() {
        MachinableResult result = new MachinableResult("router", "cnc");
        // The anonymous subclass's initializer sets the designCheckResult field directly, so no
        // editor is needed and null is passed.
        InteractiveMachinableHandler handler = new InteractiveMachinableHandler(null) {
            {
                designCheckResult = result;
            }
        };

        assertTrue(handler.canHandleResult(result));
        assertSame(result, handler.getDesignCheckResult());
    }
}
