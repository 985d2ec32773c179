package com.minelia.vss.utils.scanAnalyze;

import androidx.annotation.Nullable;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Decode settings shared by the analyzers: the ZXing hints, whether the whole frame or only its
 * centre is searched, and the extra passes for vertical and inverted codes.
 */
public class DecodeConfig {

    @Nullable
    private Map<DecodeHintType, Object> hints;

    private boolean fullAreaScan = false;

    private boolean supportVerticalCode = false;

    private boolean supportVerticalCodeMultiDecode = false;

    private boolean supportLuminanceInvert = false;

    private boolean supportLuminanceInvertMultiDecode = false;

    @Nullable
    public Map<DecodeHintType, Object> getHints() {
        return hints;
    }

    public DecodeConfig setHints(@Nullable Map<DecodeHintType, Object> hints) {
        this.hints = hints;
        return this;
    }

    public boolean isFullAreaScan() {
        return fullAreaScan;
    }

    public DecodeConfig setFullAreaScan(boolean fullAreaScan) {
        this.fullAreaScan = fullAreaScan;
        return this;
    }

    public boolean isSupportVerticalCode() {
        return supportVerticalCode;
    }

    public boolean isSupportVerticalCodeMultiDecode() {
        return supportVerticalCodeMultiDecode;
    }

    public boolean isSupportLuminanceInvert() {
        return supportLuminanceInvert;
    }

    public boolean isSupportLuminanceInvertMultiDecode() {
        return supportLuminanceInvertMultiDecode;
    }
}
