package app.scan;

import static org.junit.Assert.assertEquals;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

public class BoundaryDetectorTest {

    @Test
    public void findsCornersOfBlackSquare() throws NotFoundException {
        BitMatrix image = new BitMatrix(30, 30);
        image.setRegion(5, 5, 20, 20); // black square 5..24
        ResultPoint[] corners = new BoundaryDetector(image).detect();
        // topLeft, bottomLeft, topRight, bottomRight, each moved one pixel inward
        assertEquals(new ResultPoint(6, 6), corners[0]);
        assertEquals(new ResultPoint(6, 23), corners[1]);
        assertEquals(new ResultPoint(23, 6), corners[2]);
        assertEquals(new ResultPoint(23, 23), corners[3]);
    }

    @Test(expected = NotFoundException.class)
    public void blankImageHasNoRectangle() throws NotFoundException {
        new BoundaryDetector(new BitMatrix(30, 30)).detect();
    }
}
