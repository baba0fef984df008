/*
 * Luhn check: digits at odd leftPos count once and digits at even leftPos are doubled, with 9
 * subtracted from a doubled value above 9, so 7 gives 14 and then 5.
 */
package app.checkdigit;

public final class LuhnAlgorithm extends CheckDigitAlgorithm  {

    public static final StringValidator validator = new LuhnAlgorithm();

    private static final int[] weights = { 2, 1 };

    public LuhnAlgorithm() {
        super(10);
    }

    protected int weightedDigit(final int digit, final int index, final int leftPos) {

        int result =  digit * weights[leftPos % 2];
        if (result > 9) {
            result = result - 9;
        }
        return result;
    }
}
