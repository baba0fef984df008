/*
 * Mod 11 check that weights each digit by its 1-based position from the right and lets a final X
 * count as 10; for example, 6X sums 6 times 2 plus 10 times 1, giving 22, which is 0 modulo 11 and
 * therefore valid.
 */
package app.checkdigit;

import commons.validator.routines.checkdigit.CheckDigitException;

public final class Mod11Algorithm extends CheckDigitAlgorithm {

    public static final StringValidator validator = new Mod11Algorithm();

    public Mod11Algorithm() {
        super(11);
    }

    protected int digitValue(final char character, final int index, final int leftPos) throws CheckDigitException {
        // An 'X' in the last position stands for the value 10
        if ((leftPos == 1) && (character == 'X')) {
            return 10;
        }
        return super.digitValue(character, index, leftPos);
    }

    protected int weightedDigit(final int digit, final int index, final int leftPos) {
        return digit * leftPos;
    }
}
