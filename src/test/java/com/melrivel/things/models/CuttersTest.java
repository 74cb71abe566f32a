/*
 * Checks cutter lookups. A mill pocket needs a cutter that both reaches its depth and fits its
 * corner radius, and router cutters for a radius are listed with the smallest radius first.
 */
package com.melrivel.things.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CuttersTest {

    @Test
    void aPocketIsMillableWhenSomeCutterReachesItsDepthAndFitsItsCorners() {
        assertTrue(CNCMillCutters.hasCutterFor(0.2, 0.125));
        // The same first value with a 0.01 corner finds no cutter, and a 0.75 first value with the
        // 0.125 corner finds none either.
        assertFalse(CNCMillCutters.hasCutterFor(0.2, 0.01));
        assertFalse(CNCMillCutters.hasCutterFor(0.75, 0.125));
    }

    @Test
    void routerCuttersAreOfferedSmallestRadiusFirst() {
        assertTrue(RouterCutters.hasCutterFor(0.1, 0.0625));
        assertEquals(0.0625, RouterCutters.getPossibleCutterForRad(0.2).get(0).getMinCuttingRadius(), 1e-9);
    }
}
