package com.minelia.vss.utils.scanAnalyze;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Decode hints for the formats the scanner looks for.
 */
public final class DecodeFormatManager {

    /**
     * QR codes only, decoded as UTF-8 and with TRY_HARDER, which also turns on the second
     * binarizer pass in AreaRectAnalyzer's subclasses.
     */
    public static final Map<DecodeHintType, Object> QR_CODE_HINTS;

    static {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        QR_CODE_HINTS = Collections.unmodifiableMap(hints);
    }

    private DecodeFormatManager() {
    }
}
