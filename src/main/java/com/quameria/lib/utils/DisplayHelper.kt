package com.quameria.lib.utils

import android.content.Context
import android.content.res.Resources

object DisplayHelper {

    /** dp to whole pixels (cut down) with the context's display density. */
    @JvmStatic
    fun dp2px(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    /** dp to whole pixels with the system display density, for callers without a context. */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /** True when the context's first locale is Chinese as used in mainland China. */
    @JvmStatic
    fun isZhCN(context: Context): Boolean = context.resources.configuration.locales[0].let {
        it.language == "zh" && it.country == "CN"
    }
}
