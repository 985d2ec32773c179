package com.minelia.vss.utils.scanAnalyze;

import androidx.annotation.Nullable;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.Map;

/**
 * Picks the part of each frame to decode: the whole frame with fullAreaScan, otherwise a centred
 * square of 80% of the shorter side.
 */
public abstract class AreaRectAnalyzer extends ImageAnalyzer {

    private static final float AREA_RATIO = 0.8f;

    @Nullable
    protected DecodeConfig decodeConfig;

    @Nullable
    protected Map<DecodeHintType, Object> hints;

    /**
     * TRY_HARDER in the hints asks for a second pass with another binarizer.
     */
    protected boolean multiDecode;

    public AreaRectAnalyzer(@Nullable DecodeConfig config) {
        this.decodeConfig = config;
        this.hints = config != null ? config.getHints() : null;
        this.multiDecode = hints != null && Boolean.TRUE.equals(hints.get(DecodeHintType.TRY_HARDER));
    }

    @Nullable
    @Override
    public Result analyze(byte[] data, int width, int height) {
        if (decodeConfig != null && decodeConfig.isFullAreaScan()) {
            return analyze(data, width, height, 0, 0, width, height);
        }
        int size = (int) (Math.min(width, height) * AREA_RATIO);
        return analyze(data, width, height, (width - size) / 2, (height - size) / 2, size, size);
    }

    @Nullable
    public abstract Result analyze(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height);
}
