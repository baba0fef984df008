/*
 * Mod 10 check weighting digits by 1 at odd and 3 at even positions from the right; for example,
 * 17 sums 1 times 3 plus 7, giving 10, so it is valid.
 */
package app.checkdigit;

public final class ThreeOneMod10Algorithm extends CheckDigitAlgorithm {

    public static final StringValidator validator = new ThreeOneMod10Algorithm();

    private static final int[] weights = { 3, 1 };

    public ThreeOneMod10Algorithm() {
        super(10);
    }

    protected int weightedDigit(final int digit, final int index, final int leftPos) {
        return digit * weights[leftPos % 2];
    }
}
