/*
 * Finds the four corners of a dark region in a binary image. It grows a box outward from a small
 * starting square, then searches inward from each corner of the box. The constructor places the
 * starting square, 10 pixels wide around the image center by default, and rejects it if it does
 * not fit inside the image. detect() pushes the right, bottom, left and top edges outward in turn
 * until a full pass finds no black on any edge, then probes short diagonals at each corner for a
 * black pixel. An edge that reaches the image border, or a corner with no black pixel, ends in
 * NotFoundException.
 */
package app.scan;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class BoundaryDetector {

    private final int width;

    private final int height;

    /**
     * left, right, top and bottom are the edges of the starting square, fixed at construction;
     * detect() works on copies of them.
     */
    private final int left;

    private final int right;

    private final int top;

    private final int bottom;

    private final BitMatrix image;

    public BoundaryDetector(BitMatrix image) throws NotFoundException {
        // Default start is a 10-pixel square at the image center. For a 100 × 80 image, halfsize 5
        // gives left 45, right 55, top 35 and bottom 45.
        this(image, 10, image.getWidth() / 2, image.getHeight() / 2);
    }

    // Moves each corner by one pixel; the direction depends on which half of the image the bottom-right corner lies in
    private ResultPoint[] expandCorners(ResultPoint bottomRight, ResultPoint bottomLeft, ResultPoint topRight, ResultPoint topLeft) {
        float bRx = bottomRight.getX();
        float bRy = bottomRight.getY();
        float bLx = bottomLeft.getX();
        float bLy = bottomLeft.getY();
        float tRx = topRight.getX();
        float tRy = topRight.getY();
        float tLx = topLeft.getX();
        float tLy = topLeft.getY();
        // Both branches return the moved top-left, bottom-left, top-right and bottom-right points,
        // in that order.
        if (bRx < width / 2.0f) {
            return new ResultPoint[]{
                    new ResultPoint(tLx - 1, tLy + 1),
                    new ResultPoint(bLx + 1, bLy + 1),
                    new ResultPoint(tRx - 1, tRy - 1),
                    new ResultPoint(bRx + 1, bRy - 1),
            };
        }
        // In this branch each corner moves one pixel toward the inside of the box.
        return new ResultPoint[]{
                new ResultPoint(tLx + 1, tLy + 1),
                new ResultPoint(bLx + 1, bLy - 1),
                new ResultPoint(tRx - 1, tRy + 1),
                new ResultPoint(bRx - 1, bRy - 1),
        };
    }

    /**
     * With vertical false it checks column fixed over rows from to to; with vertical true it
     * checks row fixed over columns from to to, because BitMatrix.get takes x before y. Both ends
     * are inclusive.
     */
    private boolean hasBlackInRange(int from, int to, int fixed, boolean vertical) {
        if (vertical) {
            for (int y = from; y <= to; y++) {
                if (image.get(y, fixed)) {
                    return true;
                }
            }
            return false;
        }
        for (int x = from; x <= to; x++) {
            if (image.get(fixed, x)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Samples round(length) points from a toward b, not including b itself, and returns the first
     * black point or null. Callers pass diagonals of length at least √2, so stepCount is at least
     * 1 and the division never divides by zero.
     */
    private ResultPoint findBlackAlongLine(float ax, float ay, float bx, float by) {
        int stepCount = MathUtils.round(MathUtils.distance(ax, ay, bx, by));
        float xStep = (bx - ax) / stepCount;
        float yStep = (by - ay) / stepCount;
        for (int i = 0; i < stepCount; i++) {
            int x = MathUtils.round(ax + i * xStep);
            int y = MathUtils.round(ay + i * yStep);
            if (image.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }
        return null;
    }

    public ResultPoint[] detect() throws NotFoundException {
        // The field values are copied first because the local boolean named left below hides the
        // field.
        int l = left;
        int r = right;
        int t = top;
        int b = bottom;
        // Each side's flag records that the side has met black at least once. Until then the side
        // keeps moving over white; afterwards it stops at the first all-white line. The flags keep
        // their values across passes.
        boolean down = false;
        boolean left = false;
        boolean found = true;
        boolean failed = false;

        boolean down2 = false;
        boolean right2 = false;
        // Each pass tries all four sides in turn. found is set when any side advanced over black,
        // which can bring black back onto another side, so another pass follows.
        while (found) {
            found = false;
            boolean rightBorderNotWhite = true;

            // If column r is white and this side has not yet seen black, r still moves. Once a
            // black column is met, r moves past it and stops at the next all-white column.
            while ((rightBorderNotWhite || !down) && r < width) {
                rightBorderNotWhite = hasBlackInRange(t, b, r, false);
                if (rightBorderNotWhite) {
                    r++;
                    down = true;
                    found = true;
                } else if (!down) {
                    r++;
                }
            }

            // No all-white column closed the box inside the image, so detection fails.
            if (r >= width) {
                failed = true;
                break;
            }

            boolean bottomBorderNotWhite = true;

            while ((bottomBorderNotWhite || !left) && b < height) {
                bottomBorderNotWhite = hasBlackInRange(l, r, b, true);
                if (bottomBorderNotWhite) {
                    b++;
                    left = true;
                    found = true;
                } else if (!left) {
                    b++;
                }
            }

            if (b >= height) {
                failed = true;
                break;
            }

            boolean leftBorderNotWhite = true;

            while ((leftBorderNotWhite || !right2) && l >= 0) {
                leftBorderNotWhite = hasBlackInRange(t, b, l, false);
                if (leftBorderNotWhite) {
                    l--;
                    right2 = true;
                    found = true;
                } else if (!right2) {
                    l--;
                }
            }

            if (l < 0) {
                failed = true;
                break;
            }

            boolean topBorderNotWhite = true;

            while ((topBorderNotWhite || !down2) && t >= 0) {
                topBorderNotWhite = hasBlackInRange(l, r, t, true);
                if (topBorderNotWhite) {
                    t--;
                    found = true;
                    down2 = true;
                } else if (!down2) {
                    t--;
                }
            }

            if (t < 0) {
                failed = true;
                break;
            }
        }
        if (failed) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The box width caps the length of the diagonal tried at each corner.
        int maxSize = r - l;

        ResultPoint leftBottom = null;
        // Search along short diagonals near the bottom-left corner for a black pixel
        for (int i = 1; leftBottom == null && i < maxSize; i++) {
            // At i = 1 the segment from (l, b−1) to (l+1, b) has length √2, which rounds to one
            // step, so only (l, b−1) is tested. Larger i sweeps diagonals that lie further into
            // the box.
            leftBottom = findBlackAlongLine(l, b - i, l + i, b);
        }
        if (leftBottom == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint leftTop = null;
        // Search along short diagonals near the top-left corner for a black pixel
        for (int i = 1; leftTop == null && i < maxSize; i++) {
            leftTop = findBlackAlongLine(l, t + i, l + i, t);
        }
        if (leftTop == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint rightTop = null;
        // Search along short diagonals near the top-right corner for a black pixel
        for (int i = 1; rightTop == null && i < maxSize; i++) {
            rightTop = findBlackAlongLine(r, t + i, r - i, t);
        }
        if (rightTop == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint rightBottom = null;
        // Search along short diagonals near the bottom-right corner for a black pixel
        for (int i = 1; rightBottom == null && i < maxSize; i++) {
            rightBottom = findBlackAlongLine(r, b - i, r - i, b);
        }
        if (rightBottom == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        // The arguments follow the parameter order of expandCorners, which puts them in a
        // different order in its result.
        return expandCorners(rightBottom, leftBottom, rightTop, leftTop);
    }

    /**
     * size is the side of the starting square, and odd sizes lose a pixel to integer division. The
     * square must lie fully inside the image, edges included, or NotFoundException is thrown.
     */
    public BoundaryDetector(BitMatrix image, int size, int cx, int cy) throws NotFoundException {
        this.image = image;
        height = image.getHeight();
        width = image.getWidth();
        int halfsize = size / 2;
        left = cx - halfsize;
        right = cx + halfsize;
        top = cy - halfsize;
        bottom = cy + halfsize;
        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }
}
