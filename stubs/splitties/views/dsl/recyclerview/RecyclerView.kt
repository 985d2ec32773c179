// Stands in for Splitties' views-dsl-recyclerview module, which the registry does not serve.
package splitties.views.dsl.recyclerview

import android.content.Context
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.RecyclerView
import splitties.views.dsl.core.NO_THEME
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.view

inline fun Context.recyclerView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: RecyclerView.() -> Unit = {}) = view({ RecyclerView(it) }, id, theme, initView)
inline fun View.recyclerView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: RecyclerView.() -> Unit = {}) = context.recyclerView(id, theme, initView)
inline fun Ui.recyclerView(@IdRes id: Int = View.NO_ID, @StyleRes theme: Int = NO_THEME, initView: RecyclerView.() -> Unit = {}) = ctx.recyclerView(id, theme, initView)
