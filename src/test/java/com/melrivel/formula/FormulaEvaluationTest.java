/*
 * Evaluates formulas through a Parser's ParameterSet to check operator precedence and
 * associativity, parameter substitution, rejection of bad input, decimals under a comma locale,
 * and lookup through nested sets. The eval helper turns a formula into a result string with
 * parseString, then reads that string back as a double with Parser.nf().
 */
package com.melrivel.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.parameters.Parameter;

class FormulaEvaluationTest {

    private static double eval(ParameterSet set, String formula) throws Exception {
        return Parser.nf().parse(set.parseString(formula)).doubleValue();
    }

    @Test
    void parametersAndOperatorsEvaluateWithPrecedenceAndLeftToRight() throws Exception {
        Parser parser = new Parser();
        ParameterSet set = parser.getParameterSet();
        set.add(new Parameter("Width", "10"));
        // Each expected value tells the two orders apart: 8/4/2 gives 1 left to right but 4 right
        // to left, Width/4*5 gives 12.5 rather than 0.5, and Width-1-2 gives 7 rather than 11.
        assertEquals(23, eval(set, "Width*2+3"), 1e-9);
        assertEquals(1, eval(set, "8/4/2"), 1e-9);
        assertEquals(12.5, eval(set, "Width/4*5"), 1e-9);
        assertEquals(-5, eval(set, "-Width/2"), 1e-9);
        assertEquals(7, eval(set, "Width-1-2"), 1e-9);
        assertEquals(10, eval(set, "max(2,Width)"), 1e-9);
        assertEquals("10", parser.getParamByName("Width").getFormula());
    }

    @Test
    void anUnbalancedFormulaIsRefused() {
        ParameterSet set = new Parser().getParameterSet();
        // A trailing operator leaves the formula incomplete, and parseString must throw
        // BadFormulaException.
        assertThrows(BadFormulaException.class, () -> set.parseString("2*"));
    }

    @Test
    void decimalsEvaluateOnAMachineWhoseLocaleUsesADecimalComma() throws Exception {
        Locale saved = Locale.getDefault(Locale.Category.FORMAT);
        // The German locale uses a decimal comma, so a format built under it could misread 1.5;
        // the result must still be 3.
        Locale.setDefault(Locale.Category.FORMAT, Locale.GERMANY);
        try {
            // A fresh thread gets its own number format, built under the default locale.
            double result = CompletableFuture.supplyAsync(() -> {
                try {
                    return eval(new Parser().getParameterSet(), "1.5*2");
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }, r -> new Thread(r).start()).get();
            assertEquals(3, result, 1e-9);
        } finally {
            Locale.setDefault(Locale.Category.FORMAT, saved);
        }
    }

    @Test
    void modByZeroIsRefusedInsteadOfHanging() {
        ParameterSet set = new Parser().getParameterSet();
        // The preemptive timeout ends the call after 10 seconds if mod by zero loops, turning a
        // hang into a failure.
        assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> assertThrows(BadFormulaException.class, () -> set.parseString("mod(5,0)")));
    }

    @Test
    void aParameterIsSubstitutedAfterItsLabelFirstAppearsInsideALongerLabel() throws Exception {
        ParameterSet set = new Parser().getParameterSet();
        set.add(new Parameter("Width", "10"));
        set.add(new Parameter("MaxWidth", "20"));
        // Width is contained in MaxWidth, so both orders must give 20 + 10 = 30 without either
        // label being replaced inside the other.
        assertEquals(30, eval(set, "MaxWidth+Width"), 1e-9);
        assertEquals(30, eval(set, "Width+MaxWidth"), 1e-9);
    }

    @Test
    void anUpwardLookupReachesAParameterTwoLevelsAbove() {
        ParameterSet top = new Parser().getParameterSet();
        ParameterSet middle = new ParameterSet();
        ParameterSet bottom = new ParameterSet();
        // setSubSet links top to middle and middle to bottom, so the lookup from bottom must climb
        // two levels and return the very Parameter added to top.
        top.setSubSet(middle);
        middle.setSubSet(bottom);
        Parameter width = new Parameter("Width", "10");
        top.add(width);
        assertSame(width, bottom.getParamByNameUpwards("Width"));
    }
}
