/*
 * Decodes barcodes from the Y data inside a crop rectangle using one MultiFormatReader. analyze
 * first tries the crop as given. If that fails and the inherited decodeConfig allows it, analyze
 * tries a 90-degree clockwise rotation and then the inverted original, stopping at the first hit.
 * decodeInternal runs each attempt with a hybrid binarizer and, when multi-decode applies, a
 * global histogram binarizer as well.
 */
package com.minelia.vss.utils.scanAnalyze;

import androidx.annotation.Nullable;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.king.camera.scan.util.LogUtils;

import java.util.Map;

/**
 * Decodes barcodes with ZXing's MultiFormatReader, optionally retrying on rotated and inverted data.
 */
public class MultiFormatAnalyzer extends AreaRectAnalyzer {

    /**
     * Created once in the constructor and reused for every frame; it is reset after each analyze
     * call.
     */
    public MultiFormatReader reader;

    public MultiFormatAnalyzer() {
        this((DecodeConfig) null);
    }

    public MultiFormatAnalyzer(@Nullable Map<DecodeHintType, Object> hints) {
        this(new DecodeConfig().setHints(hints));
    }

    public MultiFormatAnalyzer(@Nullable DecodeConfig config) {
        super(config);
        initReader();
    }

    private void initReader() {
        reader = new MultiFormatReader();
    }

    @Override
    @Nullable
    public Result analyze(final byte[] data, final int dataWidth, final int dataHeight, final int left, final int top, final int width, final int height) {
        Result result = null;
        try {
            long start = System.currentTimeMillis();

            // Hints are applied before each decode, so changes to the inherited hints take effect
            // on the next frame.
            reader.setHints(hints);
            // Only the left/top/width/height window is scanned; false means no horizontal
            // mirroring.
            LuminanceSource source = new PlanarYUVLuminanceSource(data, dataWidth, dataHeight, left, top, width, height, false);
            result = decodeInternal(source, multiDecode);

            if (result == null && decodeConfig != null) {

                if (decodeConfig.isSupportVerticalCode()) {
                    byte[] rotatedData = new byte[data.length];
                    // Clockwise turn of the whole Y plane: (x, y) moves to row x, column
                    // dataHeight-1-y.
                    for (int y = 0; y < dataHeight; y++) {
                        for (int x = 0; x < dataWidth; x++)
                            rotatedData[x * dataHeight + dataHeight - y - 1] = data[x + y * dataWidth];
                    }
                    // The rotated frame is dataHeight wide and dataWidth tall, so the crop swaps
                    // to (top, left) with size height by width.
                    result = decodeInternal(
                            new PlanarYUVLuminanceSource(rotatedData, dataHeight, dataWidth, top, left, height, width, false)
                            , decodeConfig.isSupportVerticalCodeMultiDecode());
                }

                if (result == null && decodeConfig.isSupportLuminanceInvert()) {
                    // Inversion retries the original, unrotated crop, which lets light codes on a
                    // dark background decode.
                    result = decodeInternal(source.invert(), decodeConfig.isSupportLuminanceInvertMultiDecode());
                }
            }

            if (result != null) {
                LogUtils.d("Found barcode in " + (System.currentTimeMillis() - start) + " ms");
            }
        } catch (Exception ignored) {
        } finally {
            // Runs even after an exception so the next frame starts from a clean reader; any error
            // leaves result null.
            reader.reset();
        }
        return result;
    }

    private Result decodeInternal(LuminanceSource source, boolean multiDecode) {
        Result result = null;
        try {
            // Try the HybridBinarizer first
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception ignored) {
        }
        // The second binarizer runs only when the first found nothing and this attempt allows
        // multi-decode.
        if (multiDecode && result == null) {
            try {
                // Using GlobalHistogramBinarizer
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (Exception ignored) {
            }
        }
        return result;
    }

}
