// Stands in for Splitties' resources module (splitties-resources), which the registry does not
// serve: colours, colour state lists, drawables and strings read from the context's resources.
package splitties.resources

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment

@ColorInt fun Context.color(@ColorRes colorRes: Int): Int = resources.getColor(colorRes, theme)
@ColorInt fun View.color(@ColorRes colorRes: Int): Int = context.color(colorRes)
@ColorInt fun Fragment.color(@ColorRes colorRes: Int): Int = requireContext().color(colorRes)

fun Context.colorSL(@ColorRes colorRes: Int): ColorStateList = resources.getColorStateList(colorRes, theme)
fun View.colorSL(@ColorRes colorRes: Int): ColorStateList = context.colorSL(colorRes)

fun Context.drawable(@DrawableRes drawableRes: Int): Drawable? = AppCompatResources.getDrawable(this, drawableRes)
fun View.drawable(@DrawableRes drawableRes: Int): Drawable? = context.drawable(drawableRes)

fun Context.str(@StringRes stringRes: Int): String = getString(stringRes)
fun View.str(@StringRes stringRes: Int): String = context.str(stringRes)
fun Fragment.str(@StringRes stringRes: Int): String = requireContext().str(stringRes)
