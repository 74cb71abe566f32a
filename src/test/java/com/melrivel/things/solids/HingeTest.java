/*
 * Checks that once a Hinge is given an Assembly, running the listeners of that assembly's parser
 * makes the hinge regenerate its paths exactly once.
 */
package com.melrivel.things.solids;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melrivel.things.Assembly;

import org.junit.jupiter.api.Test;

class HingeTest {

    @Test
    void aHingeIsGeneratedAgainWhenItsAssemblyParametersChange() {
        // A one-slot array lets the anonymous subclass count calls, since a captured local must be
        // effectively final.
        int[] generations = {0};
        Hinge hinge = new Hinge() {
            @Override
            public void generatePaths() {
                generations[0]++;
            }
        };
        Assembly assembly = new Assembly();
        hinge.setAssembly(assembly);

        assembly.getParser().checkListeners();

        assertEquals(1, generations[0]);
    }
}
