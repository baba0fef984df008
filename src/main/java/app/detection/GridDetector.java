/*
 * Finds a rectangular barcode-like grid in a binary image and samples it into a module matrix.
 * detect() gets four corners from WhiteRectangleDetector, then puts them in a fixed rotation with
 * orderCorners and rotateCorners. It replaces the fourth corner with estimateFourthCorner, pushes
 * all four outward with expandCorners, and sizes the grid from transition counts before calling
 * sampleGrid. Every helper measures the image through transitionCount, which counts black/white
 * changes along a straight pixel line. The image and detector are set once in the constructor and
 * only read afterwards.
 */
package app.detection;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.common.GridSampler;
import com.google.zxing.common.detector.WhiteRectangleDetector;

/**
 * Detects a grid of barcode elements in an image using corner-finding algorithms.
 */
public final class GridDetector {

  private final BitMatrix image;
  private final WhiteRectangleDetector finder;

  /**
   * Creating the WhiteRectangleDetector here lets construction fail with NotFoundException before
   * detect() is ever called.
   */
  public GridDetector(BitMatrix image) throws NotFoundException {
    this.image = image;
    this.finder = new WhiteRectangleDetector(image);
  }

  /**
   * Builds two candidates for the fourth corner by stepping from d along the b→c and b→a
   * directions. Each step is divided by one more than a transition count taken near b. If both
   * candidates lie in the image, it keeps the one that crosses more transitions from startA and
   * startC; a tie goes to e2. It returns null only when neither candidate is inside the image.
   */
  private ResultPoint estimateFourthCorner(ResultPoint[] corners) {
    ResultPoint a = corners[0];
    ResultPoint b = corners[1];
    ResultPoint c = corners[2];
    ResultPoint d = corners[3];
    int t1 = transitionCount(a, d);
    // (n + 1) << 2 equals (n + 1) * 4, so each start point sits 1/(4n+5) of the way toward b.
    ResultPoint startA = moveToward(a, b, (transitionCount(b, d) + 1) << 2);
    ResultPoint startC = moveToward(c, b, (t1 + 1) << 2);
    int cornerTransitions1 = transitionCount(startA, d);
    int cornerTransitions2 = transitionCount(startC, d);

    ResultPoint e1 = new ResultPoint(d.getX() + (c.getX() - b.getX()) / (cornerTransitions1 + 1),
            d.getY() + (c.getY() - b.getY()) / (cornerTransitions1 + 1));
    ResultPoint e2 = new ResultPoint(d.getX() + (a.getX() - b.getX()) / (cornerTransitions2 + 1),
            d.getY() + (a.getY() - b.getY()) / (cornerTransitions2 + 1));

    if (isInImage(e1)) {
      return isInImage(e2) ? (transitionCount(startA, e1) + transitionCount(startC, e1)
              > transitionCount(startA, e2) + transitionCount(startC, e2)
              ? e1 : e2) : e1;
    } else {
      return isInImage(e2) ? e2 : null;
    }
  }

  /**
   * Reads slots 3 and 2 in swapped order, then picks one of four rotations of a,b,c,d. Trace:
   * dist1=5, dist2=3, dist3=7, dist4=2 gives {a,b,c,d} with dist1=3; dist3 becomes 3; 3>2 then
   * yields {c,d,a,b}.
   */
  private ResultPoint[] orderCorners(ResultPoint[] corners) {
    ResultPoint a = corners[0];
    ResultPoint b = corners[1];
    ResultPoint c = corners[3];
    ResultPoint d = corners[2];
    int dist1 = transitionCount(a, b);
    int dist2 = transitionCount(b, c);
    int dist3 = transitionCount(c, d);
    int dist4 = transitionCount(d, a);
    // Start from the side with the fewest transitions
    ResultPoint[] orderedCorners = new ResultPoint[]{d, a, b, c};
    if (dist1 > dist2) {
      orderedCorners[0] = a;
      orderedCorners[1] = b;
      orderedCorners[2] = c;
      orderedCorners[3] = d;
      // Carries the smaller of the first two side counts forward so the next comparison is against
      // the running minimum.
      dist1 = dist2;
    }
    if (dist1 > dist3) {
      orderedCorners[0] = b;
      orderedCorners[1] = c;
      orderedCorners[2] = d;
      orderedCorners[3] = a;
    } else {
      // On this branch dist3 takes the running minimum, so the final test compares dist4 against
      // the smallest of the first three sides.
      dist3 = dist1;
    }
    if (dist3 > dist4) {
      orderedCorners[0] = c;
      orderedCorners[1] = d;
      orderedCorners[2] = a;
      orderedCorners[3] = b;
    }
    return orderedCorners;
  }

  /**
   * Writes into and returns the caller's array. It keeps the order when the probe near b crosses
   * fewer transitions toward a than the probe near c does toward d. Otherwise it shifts every
   * corner one slot left.
   */
  private ResultPoint[] rotateCorners(ResultPoint[] corners) {
    ResultPoint a = corners[0];
    ResultPoint b = corners[1];
    ResultPoint c = corners[2];
    ResultPoint d = corners[3];
    int t = transitionCount(a, d);

    ResultPoint dLeft = moveToward(b, c, (t + 1) * 4);
    ResultPoint dRight = moveToward(c, b, (t + 1) * 4);
    int dLeftTransitions = transitionCount(dLeft, a);
    int dRightTransitions = transitionCount(dRight, d);

    if (dLeftTransitions < dRightTransitions) {
      corners[0] = a;
      corners[1] = b;
      corners[2] = c;
      corners[3] = d;
    } else {
      corners[0] = b;
      corners[1] = c;
      corners[2] = d;
      corners[3] = a;
    }
    return corners;
  }

  /**
   * The x test accepts 0, but the y test requires a strictly positive value.
   */
  private boolean isInImage(ResultPoint p) {
    return p.getX() >= 0.0F && p.getX() < image.getWidth()
            && p.getY() > 0.0F && p.getY() < image.getHeight();
  }

  /**
   * Moves a point one pixel away from the reference on each axis. Example: (5, 12) with reference
   * (10, 10) becomes (4, 13).
   */
  private static ResultPoint offsetPoint(ResultPoint p, float px, float py) {
    float x = p.getX();
    float y = p.getY();
    float dx = x < px ? x - 1.0F : x + 1.0F;
    float dy = y < py ? y - 1.0F : y + 1.0F;
    return new ResultPoint(dx, dy);
  }

  /**
   * The destination points sit at pixel centres, half a module inside each edge of a w×h grid. The
   * source points are passed in the order tl, br, bl, tr.
   */
  private static BitMatrix sampleGrid(BitMatrix image, ResultPoint tl, ResultPoint tr, ResultPoint bl,
          ResultPoint br, int w, int h) throws NotFoundException {
    GridSampler sampler = GridSampler.getInstance();
    float pw = w - 0.5F;
    float ph = h - 0.5F;
    return sampler.sampleGrid(image,
            w, h,
            0.5F, 0.5F, pw, 0.5F, pw, ph, 0.5F, ph,
            tl.getX(), tl.getY(),
            br.getX(), br.getY(),
            bl.getX(), bl.getY(),
            tr.getX(), tr.getY());
  }

  /**
   * Moves 1/(steps+1) of the way from 'from' to 'to'. Example: from (0,0) toward (10,0) with
   * steps=4 lands at (2,0).
   */
  private static ResultPoint moveToward(ResultPoint from, ResultPoint to, int steps) {
    float dx = to.getX() - from.getX();
    float dy = to.getY() - from.getY();
    float stepDx = dx / (steps + 1);
    float stepDy = dy / (steps + 1);
    return new ResultPoint(from.getX() + stepDx, from.getY() + stepDy);
  }

  private ResultPoint[] expandCorners(ResultPoint[] corners) {
    ResultPoint a = corners[0];
    ResultPoint b = corners[1];
    ResultPoint c = corners[2];
    ResultPoint d = corners[3];

    int cTransitions = transitionCount(a, d);
    ResultPoint cDiag1 = moveToward(a, b, (transitionCount(c, d) + 1) * 4);
    ResultPoint cDiag2 = moveToward(c, b, (cTransitions + 1) * 4);
    int aCorner1Transitions = transitionCount(cDiag1, d);
    int aCorner2Transitions = transitionCount(cDiag2, d);
    // When a count is even, (n+1)&1 is 1, so even counts are bumped to the next odd value; for
    // example 4 becomes 5.
    if ((aCorner1Transitions + 1 & 1) == 1) {
      aCorner1Transitions++;
    }
    if ((aCorner2Transitions + 1 & 1) == 1) {
      aCorner2Transitions++;
    }

    // The centroid of the four corners is the reference point that offsetPoint pushes each corner
    // away from.
    float centerX = (a.getX() + b.getX() + c.getX() + d.getX()) / 4.0F;
    float centerY = (a.getY() + b.getY() + c.getY() + d.getY()) / 4.0F;
    a = offsetPoint(a, centerX, centerY);
    b = offsetPoint(b, centerX, centerY);
    c = offsetPoint(c, centerX, centerY);
    d = offsetPoint(d, centerX, centerY);

    ResultPoint[] expandedCorners = new ResultPoint[4];
    // Each expanded corner takes two steps: one along its horizontal neighbour using the second
    // count, then one along its other neighbour using the first count.
    expandedCorners[0] = moveToward(a, b, (int) (aCorner2Transitions + 1) * 4);
    expandedCorners[0] = moveToward(expandedCorners[0], d, (int) (aCorner1Transitions + 1) * 4);
    expandedCorners[1] = moveToward(b, a, (int) (aCorner2Transitions + 1) * 4);
    expandedCorners[1] = moveToward(expandedCorners[1], c, (int) (aCorner1Transitions + 1) * 4);
    expandedCorners[2] = moveToward(c, d, (int) (aCorner2Transitions + 1) * 4);
    expandedCorners[2] = moveToward(expandedCorners[2], b, (int) (aCorner1Transitions + 1) * 4);
    expandedCorners[3] = moveToward(d, c, (int) (aCorner2Transitions + 1) * 4);
    expandedCorners[3] = moveToward(expandedCorners[3], a, (int) (aCorner1Transitions + 1) * 4);
    return expandedCorners;
  }

  // Counts black/white changes along the line between two points (Bresenham walk)
  private int transitionCount(ResultPoint from, ResultPoint to) {
    // Coordinates are truncated to whole pixels, so points in the same pixel give zero
    // transitions.
    int startX = (int) from.getX();
    int startY = (int) from.getY();
    int endX = (int) to.getX();
    int endY = (int) to.getY();
    int transitions = 0;
    boolean steep = Math.abs(endY - startY) > Math.abs(endX - startX);
    if (steep) {
      // Swapping the axes for steep lines makes x the long axis, so the walk visits one pixel per
      // step along it.
      int tmp = startX; startX = startY; startY = tmp;
      tmp = endX; endX = endY; endY = tmp;
    }
    int dx = Math.abs(endX - startX);
    int dy = Math.abs(endY - startY);
    int error = -dx / 2;
    int ystep = startY < endY ? 1 : -1;
    int xstep = startX < endX ? 1 : -1;
    // The first pixel's colour is the baseline; the loop stops before endX, so the end pixel is
    // never sampled.
    boolean inBlack = image.get(steep ? startY : startX, steep ? startX : startY);
    for (int x = startX; x != endX; x += xstep) {
      boolean isBlack = image.get(steep ? startY : x, steep ? x : startY);
      if (isBlack != inBlack) {
        transitions++;
        inBlack = isBlack;
      }
      error += dy;
      if (error > 0) {
        // If the walk is already on the target row when the error overflows, counting stops early.
        if (startY == endY) {
          return transitions;
        }
        startY += ystep;
        error -= dx;
      }
    }
    return transitions;
  }

  public DetectorResult detect() throws NotFoundException {
    ResultPoint[] corners = finder.detect();
    corners = orderCorners(corners);
    corners = rotateCorners(corners);
    // Discards the detector's fourth corner and keeps only the estimated one; a null estimate
    // aborts detection.
    corners[3] = estimateFourthCorner(corners);
    if (corners[3] == null) {
      throw NotFoundException.getNotFoundInstance();
    }
    corners = expandCorners(corners);
    ResultPoint tl = corners[0];
    ResultPoint tr = corners[1];
    ResultPoint bl = corners[2];
    ResultPoint br = corners[3];
    // Counts are taken along tl→br and bl→br; one is added to turn transitions into a module
    // count.
    int dimensionX = transitionCount(tl, br) + 1;
    int dimensionY = transitionCount(bl, br) + 1;
    // Odd dimensions are rounded up to even, for example 5 becomes 6.
    if ((dimensionX & 1) == 1) {
      dimensionX++;
    }
    if ((dimensionY & 1) == 1) {
      dimensionY++;
    }
    // If neither side exceeds 7/4 of the other, the grid is treated as square. Example: 10 and 14
    // both become 14, while 10 and 18 stay unchanged.
    if (dimensionX * 4 < dimensionY * 7 && dimensionY * 4 < dimensionX * 7) {
      int max = Math.max(dimensionX, dimensionY);
      dimensionY = max;
      dimensionX = max;
    }
    BitMatrix bits = sampleGrid(image, tl, tr, bl, br, dimensionX, dimensionY);
    return new DetectorResult(bits, new ResultPoint[]{tl, tr, bl, br});
  }
}
