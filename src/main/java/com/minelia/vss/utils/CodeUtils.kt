package com.minelia.vss.utils

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.EncodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.GlobalHistogramBinarizer
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.google.zxing.qrcode.QRCodeWriter
import com.minelia.vss.utils.scanAnalyze.DecodeFormatManager

/**
 * QR code helpers: reading one from a picture and drawing one for a share.
 */
object CodeUtils {

    /**
     * Returns the text of the QR code in the bitmap; throws when there is no bitmap or no code.
     */
    fun parseQRCode(bitmap: Bitmap?): String {
        requireNotNull(bitmap) { "no picture" }
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val source = RGBLuminanceSource(width, height, pixels)
        val reader = QRCodeReader()
        // The hybrid binarizer suits photos; the global one is tried when it finds nothing.
        return try {
            reader.decode(BinaryBitmap(HybridBinarizer(source)), DecodeFormatManager.QR_CODE_HINTS).text
        } catch (e: ReaderException) {
            reader.reset()
            reader.decode(BinaryBitmap(GlobalHistogramBinarizer(source)), DecodeFormatManager.QR_CODE_HINTS).text
        }
    }

    /**
     * Draws content as a black on white QR code of size by size pixels, or null if it can't be
     * encoded.
     */
    fun createQRCode(content: String, size: Int): Bitmap? {
        return try {
            val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 1)
            val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints)
            val w = matrix.width
            val h = matrix.height
            val pixels = IntArray(w * h) { if (matrix[it % w, it / w]) Color.BLACK else Color.WHITE }
            Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            null
        }
    }
}
