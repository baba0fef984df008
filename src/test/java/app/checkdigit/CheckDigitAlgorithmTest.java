package app.checkdigit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckDigitAlgorithmTest {

    @Test
    public void luhnAcceptsValidAndRejectsWrongCheckDigit() {
        assertTrue(LuhnAlgorithm.validator.isValid("79927398713"));
        assertFalse(LuhnAlgorithm.validator.isValid("79927398710"));
    }

    @Test
    public void mod11AcceptsIsbn10IncludingXAndRejectsWrongCheckDigit() {
        assertTrue(Mod11Algorithm.validator.isValid("0306406152"));
        assertTrue(Mod11Algorithm.validator.isValid("080442957X"));
        assertFalse(Mod11Algorithm.validator.isValid("0306406153"));
    }

    @Test
    public void threeOneMod10AcceptsEan13AndRejectsBadInput() {
        assertTrue(ThreeOneMod10Algorithm.validator.isValid("4006381333931"));
        assertFalse(ThreeOneMod10Algorithm.validator.isValid("4006381333932"));
        assertFalse(ThreeOneMod10Algorithm.validator.isValid("40063813A3931"));
        assertFalse(ThreeOneMod10Algorithm.validator.isValid("000"));
    }
}
