package app.qr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MaskUtilTest {

    @Test
    public void penaltiesOfUniformFiveByFiveMatrix() {
        ByteMatrix matrix = new ByteMatrix(5, 5);
        matrix.fill((byte) 0);
        // 5 rows + 5 columns, each one run of 5 -> 3 each
        assertEquals(30, MaskUtil.calculateRunPenalty(matrix));
        // 16 uniform 2x2 blocks -> 3 each
        assertEquals(48, MaskUtil.calculateBlockPenalty(matrix));
        // no dark cell at all: 50% away from half -> 100
        assertEquals(100, MaskUtil.calculateDarkRatioPenalty(matrix));
        assertEquals(0, MaskUtil.calculateFinderPenalty(matrix));
    }

    @Test
    public void finderLikePatternInARowCosts40() {
        ByteMatrix matrix = new ByteMatrix(11, 1);
        int[] row = {0, 0, 0, 0, 1, 0, 1, 1, 1, 0, 1};
        for (int x = 0; x < row.length; x++) {
            matrix.set(x, 0, row[x]);
        }
        assertEquals(40, MaskUtil.calculateFinderPenalty(matrix));
    }
}
