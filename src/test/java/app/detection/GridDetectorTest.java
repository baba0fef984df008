package app.detection;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.DataMatrixWriter;

import org.junit.Test;

public class GridDetectorTest {

    @Test
    public void samplesTheModuleGridOfADataMatrixSymbol() throws Exception {
        BitMatrix symbol = new DataMatrixWriter().encode("HELLO", BarcodeFormat.DATA_MATRIX, 0, 0);
        // draw each module as a 4x4 block with a 20-pixel white margin
        int scale = 4;
        BitMatrix image = new BitMatrix(symbol.getWidth() * scale + 40, symbol.getHeight() * scale + 40);
        for (int y = 0; y < symbol.getHeight(); y++) {
            for (int x = 0; x < symbol.getWidth(); x++) {
                if (symbol.get(x, y)) {
                    image.setRegion(20 + x * scale, 20 + y * scale, scale, scale);
                }
            }
        }
        DetectorResult result = new GridDetector(image).detect();
        assertEquals(symbol, result.getBits());
        assertEquals(4, result.getPoints().length);
    }
}
