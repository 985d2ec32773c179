// Stands in for Splitties' dimensions module (splitties-dimensions), which the registry does not
// serve: dp values converted to pixels with the display density (whole pixels cut down to an Int).
package splitties.dimensions

import android.content.Context
import android.view.View

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun Context.dip(value: Float): Float = value * resources.displayMetrics.density
fun Context.dp(value: Int): Int = dip(value)
fun Context.dp(value: Float): Float = dip(value)

fun View.dip(value: Int): Int = context.dip(value)
fun View.dip(value: Float): Float = context.dip(value)
fun View.dp(value: Int): Int = context.dip(value)
fun View.dp(value: Float): Float = context.dip(value)
