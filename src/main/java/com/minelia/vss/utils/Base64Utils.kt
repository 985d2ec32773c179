package com.minelia.vss.utils

import android.util.Base64

object Base64Utils {

    /**
     * UTF-8 bytes of str as Base64 on one line (no line breaks), so results can be joined.
     */
    fun strToBase64(str: String): String =
        Base64.encodeToString(str.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
}
