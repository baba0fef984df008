/*
 * Base for weighted-sum check-digit validators. checksum walks the code from left to right, turns
 * each character into a number through digitValue, weights it through the subclass's
 * weightedDigit, and returns the sum modulo the subclass's modulus. isValid accepts a code only
 * when that result is 0, and rejects null, empty or non-digit input and an all-zero sum.
 */
package app.checkdigit;

import commons.validator.routines.checkdigit.CheckDigitException;

import java.io.Serializable;

public abstract class CheckDigitAlgorithm implements  StringValidator, Serializable {

    private final int modulus;

    public CheckDigitAlgorithm(final int modulus) {
        this.modulus = modulus;
    }


    public boolean isValid(final String code) {
        if ((code == null) || (code.length() == 0)) {
            return false;
        }

        try {
            return (checksum(code, true) == 0);
        } catch (CheckDigitException e) {
            return false;
        }
    }

    protected int checksum(final String code, final boolean includesCheckDigit) throws CheckDigitException {
        int total = 0;
        final int lth = code.length();
        for (int i = 0; i < lth; i++) {
            // without a check digit the positions shift one to the left
            int leftPos = lth - i + (includesCheckDigit ? 0 : 1);
            // leftPos counts from the right end starting at 1, while rightPos counts from the
            // left; subclasses choose their weights from leftPos.
            final int rightPos = i+1;
            final int weight = weightedDigit(
                    digitValue(    code.charAt(i),
                                 rightPos,
                                 leftPos),
                    rightPos,
                    leftPos);

            total += weight;
        }
        // A zero sum is rejected so that a code of only zeros, which would otherwise give 0, is
        // reported invalid.
        if (total == 0) {
            throw new CheckDigitException("Invalid code, sum is zero");
        }
        return total % modulus;
    }

    protected int digitValue(final char character, final int index, final int leftPos) throws CheckDigitException {
        if (Character.isDigit(character)) {
            final int num = Character.getNumericValue(character);
            return num ;
        }
        throw new CheckDigitException("Invalid Character[" + index + "] = '" + character + "'");
    }

    protected abstract int weightedDigit(int digit, int index, int leftPos);

}
