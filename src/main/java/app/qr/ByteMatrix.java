package app.qr;

import java.util.Arrays;

/**
 * A class which wraps a 2D array of bytes. The default usage is signed. If you want to use it as a
 * unsigned container, it's up to you to do byteValue&0xff at each location.
 */
public final class ByteMatrix {

  private final byte[][] matrix;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height) {
    // Storage is row-major: the first index is y (row), the second x (column), so get and set take
    // (x, y) but index [y][x].
    matrix = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public void fill(byte value) {
    for(byte[] row : matrix){
      Arrays.fill(row , value);
    }
  }
  /**
   * @param x The horizontal component (i.e. which column)
   * @param y The vertical component (i.e. which row)
   * @return the value of the bit at the intersection of the supplied coordinates
   */
  public byte get(int x, int y) {
    return matrix[y][x];
  }

  /**
   * Returns the backing array itself, so writes through it change this matrix.
   */
  public byte[][] getMatrix() {
    return matrix;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public void set(int x, int y, int value) {
    matrix[y][x] = (byte) value;
  }

  public void setBoolean(int x, int y, boolean value) {
    matrix[y][x] = (byte) (value ? 1 : 0);
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      byte[] bytesY = matrix[y];
      for (int x = 0; x < width; ++x) {
        switch (bytesY[x]) {
          case 0:
            result.append(" 0");
            break;
          case 1:
            result.append(" 1");
            break;
          // Any value other than 0 or 1 prints as two spaces, keeping every cell two characters
          // wide.
          default:
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }
}
