/*
 * Shows a small modal tip dialog on an activity-bound context, built either from caller-supplied
 * views or from a preset icon-and-text layout. TipDialog itself only changes window setup and
 * guards show and dismiss against a dead host activity. CustomBuilder collects a LinearLayout,
 * configured through a lambda and/or filled from a layout resource, and sets it as the dialog
 * content. Builder records an icon type and a tip text, then create assembles a vertical container
 * with an optional icon above optional text. Both builders construct a new TipDialog on each
 * create call.
 */
package com.quameria.lib.views

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.annotation.IntDef
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.quameria.lib.R
import com.quameria.lib.utils.DisplayHelper
import kotlin.jvm.JvmOverloads

class TipDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.TipDialog) :
    AppCompatDialog(context, themeResId) {

    /**
     * Unwraps the dialog's context by one level, because a Dialog wraps the constructor's context
     * in a themed wrapper; without this step the Activity check would never match. A destroyed or
     * finishing activity makes dismiss a silent no-op. For non-activity contexts any Throwable
     * from the real dismiss is swallowed, so callers never see a failure.
     */
    override fun dismiss() {
        var ctx = context
        if (ctx is ContextWrapper) {
            ctx = ctx.baseContext
        }
        if (ctx is Activity) {
            if (ctx.isDestroyed || ctx.isFinishing) return
            super.dismiss()
        } else {
            try {
                super.dismiss()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * A dialog that is already showing is dismissed first, so a repeated show call re-attaches it.
     * It then applies the same activity checks as dismiss: with a destroyed or finishing activity
     * nothing is shown, and errors from other contexts are swallowed.
     */
    override fun show() {
        if (isShowing) dismiss()
        var ctx = context
        if (ctx is ContextWrapper) {
            ctx = ctx.baseContext
        }
        if (ctx is Activity) {
            if (ctx.isDestroyed || ctx.isFinishing) return
            super.show()
        } else {
            try {
                super.show()
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Runs for every constructor path, so every instance has no title bar and ignores outside
     * touches unless a builder later overrides it, as Builder.create does with its cancelable
     * flag.
     */
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
    }

    /**
     * Builds a dialog whose whole content is one LinearLayout owned by this builder. The layout
     * can be configured in code, filled from a layout resource, or both.
     */
    class CustomBuilder(private val mContext: Context) {
        private var tipDialogView: LinearLayout? = null

        private var mContentLayoutId: Int = 0 // 用作 Tips 提示框内容的 XML 布局 resId

        /**
         * 用自定义的 view 来做为 Tips 提示框
         */
        fun generateContainer(init: LinearLayout.() -> Unit): CustomBuilder {
            // Created lazily, so repeated generateContainer calls configure the same layout
            // instead of replacing it.
            if (tipDialogView == null) {
                tipDialogView = LinearLayout(mContext)
            }
            tipDialogView!!.apply(init)
            return this
        }

        /**
         * 用自定义的 XML 文件id来做为 Tips 提示框
         */
        fun setContent(@LayoutRes layoutId: Int): CustomBuilder {
            this.mContentLayoutId = layoutId
            return this
        }

        /**
         * 构造自定义内容的 Tip 对话框
         *
         * @param themeResId         对话框的主题
         * @return 对话框
         */
        fun create(themeResId: Int = R.style.TipDialog): TipDialog {
            val dialog = TipDialog(mContext, themeResId)

            // A plain empty LinearLayout is used when generateContainer was never called, so
            // create always has a content view to set.
            if (tipDialogView == null) {
                tipDialogView = LinearLayout(mContext)
            }

            // A layout id of 0 means no resource is inflated. Otherwise it is inflated with
            // attachToRoot true, so its views are added after any that the generateContainer
            // lambda created.
            if (mContentLayoutId != 0) {
                LayoutInflater.from(mContext).inflate(mContentLayoutId, tipDialogView, true)
            }
            dialog.setContentView(tipDialogView!!)
            return dialog
        }
    }

    /**
     * Holds an icon type and a tip text and turns them into a preset-styled TipDialog. Both
     * setters return the builder, so they can be chained before create.
     */
    class Builder(private val mContext: Context) {

        @IntDef(
            ICON_TYPE_NOTHING,
            ICON_TYPE_LOADING,
            ICON_TYPE_SUCCESS,
            ICON_TYPE_FAIL,
            ICON_TYPE_INFO
        )
        @Retention(AnnotationRetention.SOURCE)
        annotation class IconType

        /**
         * Starts at ICON_TYPE_NOTHING. A value outside the known constants also leads create to
         * add no icon.
         */
        @IconType
        private var mCurrentIconType = 0
        private var mTipWord: CharSequence? = null
        /**
         * 设置提示内容
         */
        fun setTipWord(tipWord: CharSequence?): Builder {
            mTipWord = tipWord
            return this
        }

        /**
         * The container wraps its content, is centered horizontally and has 18dp padding on every
         * side around the icon and text.
         */
        fun createContainer(context: Context?): LinearLayout {
            val container = LinearLayout(context!!)
            container.orientation = LinearLayout.VERTICAL
            container.gravity = Gravity.CENTER_HORIZONTAL
            container.setBackgroundResource(R.drawable.tip_dialog_radius)
            container.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val padding: Int = DisplayHelper.dpToPx(18)
            container.setPadding(padding, padding, padding, padding)
            return container
        }

        /**
         * Both the loading view and the image icon use these params, so every icon is a 24dp
         * square with 8dp between it and the text.
         */
        fun createIconLayoutParams(context: Context): LinearLayout.LayoutParams {
            val iconSize: Int = DisplayHelper.dp2px(context, 24)
            val params = LinearLayout.LayoutParams(iconSize, iconSize)
            params.bottomMargin = DisplayHelper.dp2px(context, 8)
            return params
        }

        /**
         * 设置图标
         */
        fun setIconType(@IconType iconType: Int): Builder {
            mCurrentIconType = iconType
            return this
        }

        fun createWrapLayoutParams(): LinearLayout.LayoutParams {
            return LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        /**
         * 构造 Tip 显示对话框
         */
        @JvmOverloads
        fun create(cancelable: Boolean = true, themeResId: Int= R.style.TipDialog): TipDialog {
            val dialog = TipDialog(mContext, themeResId)
            // Outside-touch cancel follows the same flag, which replaces the false set in the
            // dialog's init block.
            dialog.setCancelable(cancelable)
            dialog.setCanceledOnTouchOutside(cancelable)

            val context = dialog.context
            val container: LinearLayout = createContainer(context)
            // Loading gets a white LoadingView sized to 24dp. Success, fail and info each get an
            // image, with info as the fallback drawable, and ICON_TYPE_NOTHING adds no icon at
            // all.
            if (mCurrentIconType == ICON_TYPE_LOADING) { // 如果显示一个加载 loading
                val loadingView = LoadingView(context)
                loadingView.setColor(Color.WHITE)
                loadingView.setSize(DisplayHelper.dp2px(context, 24))
                container.addView(loadingView, createIconLayoutParams(context))
            } else if (mCurrentIconType == ICON_TYPE_SUCCESS || mCurrentIconType == ICON_TYPE_FAIL || mCurrentIconType == ICON_TYPE_INFO) {
                val iconNotifyImg = AppCompatImageView(context)
                iconNotifyImg.setImageDrawable(
                    when (mCurrentIconType) {
                        ICON_TYPE_SUCCESS -> ContextCompat.getDrawable(context, R.drawable.qmui_icon_notify_done)
                        ICON_TYPE_FAIL -> ContextCompat.getDrawable(context, R.drawable.qmui_icon_notify_error)
                        else -> ContextCompat.getDrawable(context, R.drawable.qmui_icon_notify_info)
                    }
                )
                container.addView(iconNotifyImg, createIconLayoutParams(context))
            }

            // A null or empty tip adds no text view, so a dialog with ICON_TYPE_NOTHING and no
            // text ends up with only the padded background.
            if (mTipWord != null && mTipWord!!.isNotEmpty()) {
                val tip = AppCompatTextView(context)
                // 把 TextView 的 id 固定设为 tip_content_id
                tip.id = R.id.tip_content_id
                tip.gravity = Gravity.CENTER
                tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                tip.setTextColor(Color.WHITE)
                // Long tips wrap up to three lines within a 180dp width, and anything beyond that
                // is cut off with an ellipsis.
                tip.maxLines = 3
                tip.maxWidth = DisplayHelper.dpToPx(180)
                tip.ellipsize = TextUtils.TruncateAt.END
                tip.text = mTipWord
                container.addView(tip, createWrapLayoutParams())
            }

            dialog.setContentView(container)
            return dialog
        }

        /**
         * These values are the only ones listed in the IconType annotation, which create checks
         * one by one.
         */
        companion object {
            const val ICON_TYPE_NOTHING = 0
            const val ICON_TYPE_LOADING = 1
            const val ICON_TYPE_SUCCESS = 2
            const val ICON_TYPE_FAIL = 3
            const val ICON_TYPE_INFO = 4
        }
    }
}
