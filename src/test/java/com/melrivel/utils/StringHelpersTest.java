/*
 * Checks that setting a value's text to a number whose exponent has no digits does not throw. The
 * value is then marked non-numeric, so it is handled as a formula.
 */
package com.melrivel.utils;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.melrivel.formula.Parser;
import com.melrivel.space.Value;

import org.junit.jupiter.api.Test;

class StringHelpersTest {

    @Test
    void aValueTypedWithATrailingExponentLetterIsTakenAsAFormulaNotANumber() throws Exception {
        Value width = new Value("2", new Parser());

        assertDoesNotThrow(() -> width.setValStr("1e"));
        assertFalse(width.isNumeric());
    }
}
