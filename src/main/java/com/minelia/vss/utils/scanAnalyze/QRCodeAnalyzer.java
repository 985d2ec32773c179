package com.minelia.vss.utils.scanAnalyze;

import androidx.annotation.Nullable;

/**
 * MultiFormatAnalyzer limited to QR codes when the config brings no hints of its own.
 */
public class QRCodeAnalyzer extends MultiFormatAnalyzer {

    public QRCodeAnalyzer(@Nullable DecodeConfig config) {
        super(config == null ? new DecodeConfig().setHints(DecodeFormatManager.QR_CODE_HINTS)
                : config.getHints() == null ? config.setHints(DecodeFormatManager.QR_CODE_HINTS) : config);
    }
}
