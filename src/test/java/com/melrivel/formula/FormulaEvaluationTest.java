package com.melrivel.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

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
        assertThrows(BadFormulaException.class, () -> set.parseString("2*"));
    }
}
