package app.qr;

/**
 * Utility methods for calculating and testing against the 8 possible mask patterns as defined in
 * the QR Code specification.
 */
abstract class MaskUtil {

	/**
	 * Apply mask penalty rule 1 and return the penalty. Find repetitive cells
	 * with the same color and give penalty to them. Example: 00000 or 11111.
	 */
	static int calculateRunPenalty(ByteMatrix matrix) {
		return countRuns(matrix, true) + countRuns(matrix, false);
	}

	/**
	 * Helper for {@link #calculateRunPenalty(ByteMatrix)}. 'rows' is whether we search the
	 * matrix in rows or columns.
	 */
	private static int countRuns(ByteMatrix matrix, boolean rows) {
		int penalty = 0;
		int iLimit = rows ? matrix.getHeight() : matrix.getWidth();
		int jLimit = rows ? matrix.getWidth() : matrix.getHeight();
		byte[][] bytes = matrix.getMatrix();
		for (int i = 0; i < iLimit; i++) {
			// Starting at -1 means the first cell never matches when cells hold 0 or 1, so it
			// always opens a run of length 1.
			byte prevBit = -1;
			int inARow = 0;
			for (int j = 0; j < jLimit; j++) {
				byte bit = rows ? bytes[i][j] : bytes[j][i];
				if (bit == prevBit) {
					inARow++;
				} else {
					// A run of n >= 5 equal cells costs 3 + (n - 5): five cells cost 3, seven
					// cells cost 5.
					if (inARow >= 5) {
						penalty += 3 + (inARow - 5);
					}
					inARow = 1;
					prevBit = bit;
				}
			}
			// The last run of a line has no differing cell after it, so it is scored here.
			if (inARow >= 5) {
				penalty += 3 + (inARow - 5);
			}
		}
		return penalty;
	}

	/**
	 * Apply mask penalty rule 2 and return the penalty. Find 2x2 blocks with
	 * the same color and give penalty to them. This is actually equivalent to
	 * the spec's rule, which is to find MxN blocks and give a penalty
	 * proportional to (M-1)x(N-1), because this is the number of 2x2 blocks
	 * inside such a block.
	 */
	static int calculateBlockPenalty(ByteMatrix matrix) {
		byte[][] bytes = matrix.getMatrix();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int penalty = 0;
		for (int y = 0; y < height - 1; y++) {
			byte[] bytesY = bytes[y];
			for (int x = 0; x < width - 1; x++) {
				byte value = bytesY[x];
				if (value == bytesY[x + 1] && value == bytes[y + 1][x]
						&& value == bytes[y + 1][x + 1]) {
					penalty++;
				}
			}
		}
		// Each 2x2 block of one color costs 3, and overlapping blocks each count: a 3x3 block
		// holds four, giving 12.
		return 3 * penalty;
	}

	/**
	 * Apply mask penalty rule 3 and return the penalty. Find consecutive runs of 1:1:3:1:1:4
	 * starting with black, or 4:1:1:3:1:1 starting with white, and give penalty to them. If we
	 * find patterns like 000010111010000, we give penalty once.
	 */
	static int calculateFinderPenalty(ByteMatrix matrix) {
		byte[][] bytes = matrix.getMatrix();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int penalty = 0;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				byte[] bytesY = bytes[y]; // We can at least optimize this access
				// Matches 1011101 starting at x. It counts if the four cells before or the four
				// after hold no 1. Near an edge, isRowClear clamps the range, and a range wholly
				// outside the row is empty and counts as clear.
				if (x + 6 < width
						&& bytesY[x] == 1
						&& bytesY[x + 1] == 0
						&& bytesY[x + 2] == 1
						&& bytesY[x + 3] == 1
						&& bytesY[x + 4] == 1
						&& bytesY[x + 5] == 0
						&& bytesY[x + 6] == 1
						&& (isRowClear(bytesY, x - 4, x) || isRowClear(bytesY, x + 7,
								x + 11))) {
					penalty++;
				}
				if (y + 6 < height
						&& bytes[y][x] == 1
						&& bytes[y + 1][x] == 0
						&& bytes[y + 2][x] == 1
						&& bytes[y + 3][x] == 1
						&& bytes[y + 4][x] == 1
						&& bytes[y + 5][x] == 0
						&& bytes[y + 6][x] == 1
						&& (isColumnClear(bytes, x, y - 4, y) || isColumnClear(bytes, x,
								y + 7, y + 11))) {
					penalty++;
				}
			}
		}
		// Each matched pattern, row or column, costs 40.
		return penalty * 40;
	}

	/**
	 * Apply mask penalty rule 4 and return the penalty. Calculate the ratio of dark cells and give
	 * penalty if the ratio is far from 50%. It gives 10 penalty for 5% distance.
	 */
	static int calculateDarkRatioPenalty(ByteMatrix matrix) {
		byte[][] bytes = matrix.getMatrix();
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int darkCount = 0;
		for (int y = 0; y < height; y++) {
			byte[] bytesY = bytes[y];
			for (int x = 0; x < width; x++) {
				if (bytesY[x] == 1) {
					darkCount++;
				}
			}
		}
		int cells = matrix.getHeight() * matrix.getWidth();
		// Integer math gives 10 per full 5% away from half. For 100 cells with 60 dark: |120 -
		// 100| * 10 / 100 = 2, times 10 = 20.
		return Math.abs(darkCount * 2 - cells) * 10 / cells * 10;
	}

	/**
	 * Return the mask bit for "getMaskPattern" at "x" and "y".
	 */
	static boolean isDataMaskBit(int maskPattern, int x, int y) {
		int intermediate;
		int temp;
		switch (maskPattern) {

		case 0:
			intermediate = (y + x) & 0x1;
			break;
		case 1:
			intermediate = y & 0x1;
			break;
		case 2:
			intermediate = x % 3;
			break;
		case 3:
			intermediate = (y + x) % 3;
			break;
		case 4:
			intermediate = ((y / 2) + (x / 3)) & 0x1;
			break;
		case 5:
			temp = y * x;
			intermediate = (temp & 0x1) + (temp % 3);
			break;
		case 6:
			temp = y * x;
			intermediate = (((temp & 0x1) + (temp % 3)) & 0x1);
			break;
		case 7:
			temp = y * x;
			intermediate = (((temp % 3) + ((y + x) & 0x1)) & 0x1);
			break;
		default:
			throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
		}
		// The mask bit is set where the pattern's formula yields 0. Patterns outside 0..7 throw
		// above.
		return intermediate == 0;
	}

	/**
	 * Checks the half-open range [from, to), clamped to the row bounds.
	 */
	private static boolean isRowClear(byte[] bytesY, int from, int to) {
		from = Math.max(from, 0);
		to = Math.min(to, bytesY.length);
		for (int x = from; x < to; x++) {
			if (bytesY[x] == 1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Same as isRowClear, down column firstArr over rows [from, to).
	 */
	private static boolean isColumnClear(byte[][] bytes, int firstArr, int from, int to) {
		from = Math.max(from, 0);
		to = Math.min(to, bytes.length);
		for (int y = from; y < to; y++) {
			if (bytes[y][firstArr] == 1) {
				return false;
			}
		}
		return true;
	}
}
