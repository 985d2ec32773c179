// Stands in for Splitties' views module (splitties-views), which the registry does not serve:
// padding, colour, image, compound-drawable, id and click helpers for plain Android views.
package splitties.views

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes

const val gravityBottomCenter = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
const val gravityEndCenter = Gravity.END or Gravity.CENTER_VERTICAL

private fun writeOnly(): Nothing = throw UnsupportedOperationException("write-only")

/** The same padding on all four sides (write-only). */
var View.padding: Int
    get() = writeOnly()
    set(value) = setPadding(value, value, value, value)

/** The same start and end padding (write-only). */
var View.horizontalPadding: Int
    get() = writeOnly()
    set(value) = setPaddingRelative(value, paddingTop, value, paddingBottom)

/** The same top and bottom padding (write-only). */
var View.verticalPadding: Int
    get() = writeOnly()
    set(value) = setPaddingRelative(paddingStart, value, paddingEnd, value)

var View.startPadding: Int
    get() = paddingStart
    set(value) = setPaddingRelative(value, paddingTop, paddingEnd, paddingBottom)

var View.endPadding: Int
    get() = paddingEnd
    set(value) = setPaddingRelative(paddingStart, paddingTop, value, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(value) = setPaddingRelative(paddingStart, value, paddingEnd, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(value) = setPaddingRelative(paddingStart, paddingTop, paddingEnd, value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

/** The background as a solid colour; reads transparent when the background is no plain colour. */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: Color.TRANSPARENT
    set(value) = setBackgroundColor(value)

/** Shows the drawable resource (write-only). */
var ImageView.imageResource: Int
    get() = writeOnly()
    set(@DrawableRes value) = setImageResource(value)

/** Sets the compound drawables by side, drawn at the bounds they already have; null clears a side. */
fun TextView.setCompoundDrawables(
    start: Drawable? = null, top: Drawable? = null, end: Drawable? = null, bottom: Drawable? = null,
    intrinsicBounds: Boolean = false
) = if (intrinsicBounds) setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
else setCompoundDrawablesRelative(start, top, end, bottom)

/** The view's id, generated and set first if it has none. */
val View.existingOrNewId: Int
    get() {
        if (id == View.NO_ID) id = View.generateViewId()
        return id
    }

@JvmName("existingOrNewIdOf")
fun View.getExistingOrNewId(): Int = existingOrNewId

fun View.onClick(body: () -> Unit) = setOnClickListener { body() }
