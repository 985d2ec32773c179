// Stands in for Splitties' views-dsl core module (splitties-views-dsl), which the registry does not
// serve: the Ui interface, view factories, layout params and `add`, written from this app's callers.
package splitties.views.dsl.core

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Space
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StyleRes

/** A screen body built in code: [root] is the view tree, [ctx] the context it was built with. */
interface Ui {
    val ctx: Context
    val root: View
}

const val NO_THEME = 0
const val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
const val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

/** This context, or one wrapped with [theme] when a theme is given. */
fun Context.wrapCtxIfNeeded(@StyleRes theme: Int): Context =
    if (theme == NO_THEME) this else ContextThemeWrapper(this, theme)

/** Makes a view of [clazz] through its (Context) constructor. */
fun <V : View> Context.viewFactory(clazz: Class<V>, context: Context): V =
    clazz.getConstructor(Context::class.java).newInstance(context)

inline fun <V : View> Context.view(
    createView: (Context) -> V, @IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME,
    initView: V.() -> Unit = {}
): V = createView(wrapCtxIfNeeded(theme)).also { it.id = id }.apply(initView)

inline fun <V : View> View.view(
    createView: (Context) -> V, @IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME,
    initView: V.() -> Unit = {}
): V = context.view(createView, id, theme, initView)

inline fun <V : View> Ui.view(
    createView: (Context) -> V, @IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME,
    initView: V.() -> Unit = {}
): V = ctx.view(createView, id, theme, initView)

/**
 * This stub builds the class itself through its one-argument constructor, chosen by reflection. In
 * Splitties the reified view goes through the library's view factory instead, which can give an
 * AppCompat counterpart such as AppCompatTextView for TextView when the views-dsl-appcompat module
 * is present.
 */
inline fun <reified V : View> Context.view(
    @IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: V.() -> Unit = {}
): V = view({ viewFactory(V::class.java, it) }, id, theme, initView)

inline fun <reified V : View> View.view(
    @IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: V.() -> Unit = {}
): V = context.view(id, theme, initView)

inline fun <reified V : View> Ui.view(
    @IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: V.() -> Unit = {}
): V = ctx.view(id, theme, initView)

inline fun Context.textView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: TextView.() -> Unit = {}) = view({ TextView(it) }, id, theme, initView)
inline fun View.textView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: TextView.() -> Unit = {}) = context.textView(id, theme, initView)
inline fun Ui.textView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: TextView.() -> Unit = {}) = ctx.textView(id, theme, initView)

inline fun Context.editText(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: EditText.() -> Unit = {}) = view({ EditText(it) }, id, theme, initView)
inline fun View.editText(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: EditText.() -> Unit = {}) = context.editText(id, theme, initView)
inline fun Ui.editText(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: EditText.() -> Unit = {}) = ctx.editText(id, theme, initView)

inline fun Context.imageView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: ImageView.() -> Unit = {}) = view({ ImageView(it) }, id, theme, initView)
inline fun View.imageView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: ImageView.() -> Unit = {}) = context.imageView(id, theme, initView)
inline fun Ui.imageView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: ImageView.() -> Unit = {}) = ctx.imageView(id, theme, initView)

inline fun Context.checkBox(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: CheckBox.() -> Unit = {}) = view({ CheckBox(it) }, id, theme, initView)
inline fun View.checkBox(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: CheckBox.() -> Unit = {}) = context.checkBox(id, theme, initView)
inline fun Ui.checkBox(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: CheckBox.() -> Unit = {}) = ctx.checkBox(id, theme, initView)

inline fun Context.radioButton(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: RadioButton.() -> Unit = {}) = view({ RadioButton(it) }, id, theme, initView)
inline fun View.radioButton(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: RadioButton.() -> Unit = {}) = context.radioButton(id, theme, initView)
inline fun Ui.radioButton(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: RadioButton.() -> Unit = {}) = ctx.radioButton(id, theme, initView)

inline fun Context.seekBar(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: SeekBar.() -> Unit = {}) = view({ SeekBar(it) }, id, theme, initView)
inline fun View.seekBar(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: SeekBar.() -> Unit = {}) = context.seekBar(id, theme, initView)
inline fun Ui.seekBar(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: SeekBar.() -> Unit = {}) = ctx.seekBar(id, theme, initView)

inline fun Context.space(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: Space.() -> Unit = {}) = view({ Space(it) }, id, theme, initView)
inline fun View.space(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: Space.() -> Unit = {}) = context.space(id, theme, initView)
inline fun Ui.space(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: Space.() -> Unit = {}) = ctx.space(id, theme, initView)

inline fun Context.frameLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: FrameLayout.() -> Unit = {}) = view({ FrameLayout(it) }, id, theme, initView)
inline fun View.frameLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: FrameLayout.() -> Unit = {}) = context.frameLayout(id, theme, initView)
inline fun Ui.frameLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: FrameLayout.() -> Unit = {}) = ctx.frameLayout(id, theme, initView)

inline fun Context.scrollView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: ScrollView.() -> Unit = {}) = view({ ScrollView(it) }, id, theme, initView)
inline fun View.scrollView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: ScrollView.() -> Unit = {}) = context.scrollView(id, theme, initView)
inline fun Ui.scrollView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: ScrollView.() -> Unit = {}) = ctx.scrollView(id, theme, initView)

inline fun Context.linearLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = view({ LinearLayout(it) }, id, theme, initView)
inline fun View.linearLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = context.linearLayout(id, theme, initView)
inline fun Ui.linearLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = ctx.linearLayout(id, theme, initView)

/** A LinearLayout stacking its children top to bottom. */
inline fun Context.verticalLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) =
    linearLayout(id, theme) { orientation = LinearLayout.VERTICAL; initView() }
inline fun View.verticalLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = context.verticalLayout(id, theme, initView)
inline fun Ui.verticalLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = ctx.verticalLayout(id, theme, initView)

/** A LinearLayout lining its children up start to end. */
inline fun Context.horizontalLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) =
    linearLayout(id, theme) { orientation = LinearLayout.HORIZONTAL; initView() }
inline fun View.horizontalLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = context.horizontalLayout(id, theme, initView)
inline fun Ui.horizontalLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: LinearLayout.() -> Unit = {}) = ctx.horizontalLayout(id, theme, initView)

inline fun Context.radioGroup(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: RadioGroup.() -> Unit = {}) = view({ RadioGroup(it) }, id, theme, initView)
inline fun View.radioGroup(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: RadioGroup.() -> Unit = {}) = context.radioGroup(id, theme, initView)
inline fun Ui.radioGroup(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: RadioGroup.() -> Unit = {}) = ctx.radioGroup(id, theme, initView)

/** Adds [view] to this group with [lp] and returns it. */
fun <V : View> ViewGroup.add(view: V, lp: ViewGroup.LayoutParams): V = view.also { addView(it, lp) }

/** Layout params of a FrameLayout child; -1 leaves the gravity unspecified. */
inline fun FrameLayout.lParams(
    width: Int = wrapContent, height: Int = wrapContent, gravity: Int = -1,
    initParams: FrameLayout.LayoutParams.() -> Unit = {}
) = FrameLayout.LayoutParams(width, height, gravity).apply(initParams)

/** Layout params of a LinearLayout child; -1 leaves the gravity unspecified. */
inline fun LinearLayout.lParams(
    width: Int = wrapContent, height: Int = wrapContent, gravity: Int = -1, weight: Float = 0f,
    initParams: LinearLayout.LayoutParams.() -> Unit = {}
) = LinearLayout.LayoutParams(width, height, weight).also { it.gravity = gravity }.apply(initParams)

/** The same start and end margin (write-only). */
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) { marginStart = value; marginEnd = value }

/** The same top and bottom margin (write-only). */
var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = throw UnsupportedOperationException("write-only")
    set(value) { topMargin = value; bottomMargin = value }
