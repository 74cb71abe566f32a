package com.melrivel.designcheck.thing2d.checkers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class GraphicColorContrastCheckerTest {

    @Test
    void inkCloseToTheBackgroundIsFlaggedAndAStrongColourPasses() {
        // bare metal: compared with the white, gray and blue reference inks
        assertTrue(GraphicColorContrastChecker.hasBareMetalContrastIssues(new Color(250, 250, 250)));
        // Near-white ink sits next to the white reference and is flagged. A saturated red stands
        // apart from all three references.
        assertFalse(GraphicColorContrastChecker.hasBareMetalContrastIssues(new Color(220, 0, 0)));
        // powder coat: compared with the coat's own colour
        assertTrue(GraphicColorContrastChecker.hasPowderCoatContrastIssues(new Color(20, 20, 20), new Color(30, 30, 30)));
        // Ink ten steps lighter than a near-black coat is flagged, while white on the same coat
        // passes.
        assertFalse(GraphicColorContrastChecker.hasPowderCoatContrastIssues(new Color(20, 20, 20), new Color(255, 255, 255)));
    }
}
