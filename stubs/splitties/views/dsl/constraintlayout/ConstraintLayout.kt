// Stands in for Splitties' views-dsl-constraintlayout module, which the registry does not serve:
// the ConstraintLayout factory, its layout params and the constraint helpers this app calls.
// Each helper links one side of the child and sets the margin of that side (kept when not given).
package splitties.views.dsl.constraintlayout

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import splitties.views.dsl.core.NO_THEME
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.existingOrNewId

const val matchConstraints = LayoutParams.MATCH_CONSTRAINT
const val matchConstraint = LayoutParams.MATCH_CONSTRAINT

inline fun Context.constraintLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: ConstraintLayout.() -> Unit = {}) = view({ ConstraintLayout(it) }, id, theme, initView)
inline fun View.constraintLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: ConstraintLayout.() -> Unit = {}) = context.constraintLayout(id, theme, initView)
inline fun Ui.constraintLayout(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: ConstraintLayout.() -> Unit = {}) = ctx.constraintLayout(id, theme, initView)

/** Layout params of a ConstraintLayout child, validated once the constraints are set. */
inline fun ConstraintLayout.lParams(
    width: Int = wrapContent, height: Int = wrapContent, initParams: LayoutParams.() -> Unit = {}
) = LayoutParams(width, height).apply(initParams).apply { validate() }

fun LayoutParams.topOfParent(margin: Int = topMargin) { topToTop = PARENT_ID; topMargin = margin }
fun LayoutParams.bottomOfParent(margin: Int = bottomMargin) { bottomToBottom = PARENT_ID; bottomMargin = margin }
fun LayoutParams.startOfParent(margin: Int = marginStart) { startToStart = PARENT_ID; marginStart = margin }
fun LayoutParams.endOfParent(margin: Int = marginEnd) { endToEnd = PARENT_ID; marginEnd = margin }
fun LayoutParams.centerHorizontally() { startOfParent(); endOfParent() }

fun LayoutParams.topToTopOf(view: View, margin: Int = topMargin) { topToTop = view.existingOrNewId; topMargin = margin }
fun LayoutParams.topToBottomOf(view: View, margin: Int = topMargin) { topToBottom = view.existingOrNewId; topMargin = margin }
fun LayoutParams.bottomToBottomOf(view: View, margin: Int = bottomMargin) { bottomToBottom = view.existingOrNewId; bottomMargin = margin }
fun LayoutParams.bottomToTopOf(view: View, margin: Int = bottomMargin) { bottomToTop = view.existingOrNewId; bottomMargin = margin }
fun LayoutParams.startToStartOf(view: View, margin: Int = marginStart) { startToStart = view.existingOrNewId; marginStart = margin }
fun LayoutParams.startToEndOf(view: View, margin: Int = marginStart) { startToEnd = view.existingOrNewId; marginStart = margin }
fun LayoutParams.endToEndOf(view: View, margin: Int = marginEnd) { endToEnd = view.existingOrNewId; marginEnd = margin }
fun LayoutParams.endToStartOf(view: View, margin: Int = marginEnd) { endToStart = view.existingOrNewId; marginEnd = margin }
