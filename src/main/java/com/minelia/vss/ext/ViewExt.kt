/*
 * Extension helpers for Android views: text precomputation, ConstraintLayout chaining, rounded
 * clipping, Glide image loading, click filtering and a text-change flow. The chain helpers rewrite
 * each view's ConstraintLayout.LayoutParams in list order, linking each view to its neighbours by
 * ids from getExistingOrNewId. The image loaders each build one Glide request, optionally adding a
 * placeholder and error drawable, then bind it to the view. The click helpers keep their state in
 * view tags: throttleClick and doubleClick share the R.id.click_timestamp tag, and debounceClick
 * keeps a reusable DebounceAction under R.id.click_debounce_action.
 */
package com.minelia.vss.ext

import android.graphics.Bitmap
import android.graphics.Outline
import android.net.Uri
import android.os.SystemClock
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.CharacterStyle
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams
import androidx.core.text.PrecomputedTextCompat
import androidx.core.widget.TextViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.minelia.vss.R
import java.io.File
import java.util.regex.Pattern
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import splitties.views.getExistingOrNewId

object ViewExt {

    fun AppCompatTextView.setTextFutureExt(text: String) {
        // The layout is precomputed as a future, using the view's current metrics params, so
        // measuring the text can happen away from the calling thread; setTextFuture then applies
        // the result to this view.
        val precomputedTextFuture = PrecomputedTextCompat.getTextFuture(
            text,
            TextViewCompat.getTextMetricsParams(this),
            null
        )
        setTextFuture(precomputedTextFuture)
    }

    fun AppCompatEditText.setTextFutureExt(text: String) {
        // Unlike the TextView version, the precomputation here runs synchronously on the calling
        // thread before setText.
        setText(PrecomputedTextCompat.create(text, TextViewCompat.getTextMetricsParams(this)))
    }

    /**
     * 将views按顺序串成水平链
     */
    fun ConstraintLayout.chainHorizontal(
        views: List<View>,
        style: Int = LayoutParams.CHAIN_SPREAD,
        initFirstViewParams: LayoutParams.() -> Unit = {},
        initLastViewParams: LayoutParams.() -> Unit = {},
        alignVerticalOnFirstView: Boolean = false,
        initParams: (LayoutParams.(view: View) -> Unit) = { _ -> }
    ) {
        // Index of the last view; for an empty list this is -1, the loop never runs and nothing
        // changes, while for one view both the first and last hooks run and no links are made.
        val sizeExceptLast = views.lastIndex
        lateinit var previousView: View
        views.forEachIndexed { i, view ->
            val params = (view.layoutParams as? LayoutParams)
                ?: throw IllegalArgumentException("the LayoutParam can not be null")

            // The shared initializer runs before the first and last hooks, so those hooks can
            // override what it sets.
            params.initParams(view)

            if (i == 0) {
                params.initFirstViewParams()
                params.horizontalChainStyle = style
            } else {
                val pv = previousView
                // Margins are read before the start link is wired and written back after it, so
                // the link keeps the view's existing start and gone-start margins.
                val margin = params.marginStart
                val goneStartMargin = params.goneStartMargin
                params.startToEnd = pv.getExistingOrNewId()
                params.marginStart = margin
                params.goneStartMargin = goneStartMargin

                // Top and bottom are aligned to the preceding view's id, not to the view at index
                // 0.
                if (alignVerticalOnFirstView) {
                    val id = pv.getExistingOrNewId()
                    params.bottomToBottom = id
                    params.topToTop = id
                }
            }

            if (i == sizeExceptLast) {
                params.initLastViewParams()
            } else {
                // Each view except the last also points its end at the next view, giving the
                // two-way links a chain needs; for three views A, B, C, A.end goes to B, B.start
                // to A, B.end to C, C.start to B.
                val next = views[i + 1]
                val marginEnd = params.marginEnd
                val goneEndMargin = params.goneEndMargin
                params.endToStart = next.getExistingOrNewId()
                params.marginEnd = marginEnd
                params.goneEndMargin = goneEndMargin
            }
            // Writing the params back makes the view pick up the changed constraints.
            view.layoutParams = params
            previousView = view
        }
    }

    fun ConstraintLayout.chainVertical(
        views: List<View>,
        style: Int = LayoutParams.CHAIN_SPREAD,
        initFirstViewParams: LayoutParams.() -> Unit = {},
        initLastViewParams: LayoutParams.() -> Unit = {},
        alignHorizontallyOnFirstView: Boolean = false,
        initParams: (LayoutParams.(view: View) -> Unit) = { _ -> }
    ) {
        // Same flow as chainHorizontal, but top and bottom links build the chain and the style
        // goes to verticalChainStyle on the first view.
        val sizeExceptLast = views.lastIndex
        lateinit var previousView: View
        views.forEachIndexed { i, view ->
            val params = (view.layoutParams as? LayoutParams)
                ?: throw IllegalArgumentException("the LayoutParam can not be null")

            params.initParams(view)

            if (i == 0) {
                params.initFirstViewParams()
                params.verticalChainStyle = style
            } else {
                val pv = previousView
                val margin = params.topMargin
                val goneTopMargin = params.goneTopMargin
                params.topToBottom = pv.getExistingOrNewId()
                params.topMargin = margin
                params.goneTopMargin = goneTopMargin

                // Alignment uses left and right, not start and end, and targets the preceding
                // view.
                if (alignHorizontallyOnFirstView) {
                    val id = pv.getExistingOrNewId()
                    params.rightToRight = id
                    params.leftToLeft = id
                }
            }

            if (i == sizeExceptLast) {
                params.initLastViewParams()
            } else {
                val next = views[i + 1]
                val bottomMargin = params.bottomMargin
                val goneBottomMargin = params.goneBottomMargin
                params.bottomToTop = next.getExistingOrNewId()
                params.bottomMargin = bottomMargin
                params.goneBottomMargin = goneBottomMargin
            }
            view.layoutParams = params
            previousView = view
        }
    }


    @JvmStatic
    fun View.corner(radius: Float) {
        // Clipping to the outline makes children and content follow the rounded shape, with radius
        // in pixels.
        clipToOutline = true
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View?, outline: Outline?) {
                if (view != null && outline != null) {
                    // The outline is built from the view's size each time it is asked for, so it
                    // tracks later size changes.
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
        }
    }

    /** [corner] in the static form some callers use, ViewExt.corner(view, radius), with Int or Float px. */
    @JvmStatic
    @JvmName("cornerOf")
    fun corner(view: View, radius: Number) = view.corner(radius.toFloat())

    @JvmStatic
    fun ImageView.loadCircleImage(url: String?, @DrawableRes error: Int? = null) {
        // A null url is passed to Glide as is.
        var builder = Glide.with(this).load(url)
            .transform(CircleCrop())
        if (null != error) {
            // The same drawable serves as both placeholder and error image.
            builder = builder.placeholder(error).error(error)
        }
        builder.into(this)
    }

    @JvmStatic
    fun ImageView.loadRoundImage(url: String?, radius: Int, @DrawableRes error: Int? = null) {
        var builder = Glide.with(this).load(url)
            .transform(RoundedCorners(radius))
        if (null != error) {
            builder = builder.placeholder(error).error(error)
        }
        builder.into(this)
    }

    /** [loadRoundImage] in the static form, ViewExt.loadRoundImage(view, url, radius, error). */
    @JvmStatic
    @JvmName("loadRoundImageOf")
    fun loadRoundImage(view: ImageView, url: String?, radius: Int, @DrawableRes error: Int? = null) =
        view.loadRoundImage(url, radius, error)

    /**
     * This File overload resolves to the ImageView.loadRoundImage that takes a File.
     */
    @JvmStatic
    @JvmName("loadRoundImageOf")
    fun loadRoundImage(view: ImageView, url: File?, radius: Int, @DrawableRes error: Int? = null) =
        view.loadRoundImage(url, radius, error)

    @JvmStatic
    fun ImageView.loadImage(url: String?, @DrawableRes error: Int? = null) {
        var builder = Glide.with(this).load(url)
        if (null != error) {
            builder = builder.placeholder(error).error(error)
        }
        builder.into(this)
    }

    @JvmStatic
    fun ImageView.loadImage(url: Uri, @DrawableRes error: Int? = null) {
        var builder = Glide.with(this).load(url)
        if (null != error) {
            builder = builder.placeholder(error).error(error)
        }
        builder.into(this)
    }

    @JvmStatic
    fun ImageView.loadImage(url: File?, @DrawableRes error: Int? = null) {
        var builder = Glide.with(this).load(url)
        if (null != error) {
            builder = builder.placeholder(error).error(error)
        }
        builder.into(this)
    }

    @JvmStatic
    fun ImageView.loadBitmap(bitmap: Bitmap) {
        // No placeholder or transform is set; the bitmap is loaded as given.
        Glide.with(this).load(bitmap).into(this)
    }

    @JvmStatic
    fun ImageView.loadRoundImage(url: File?, radius: Int, @DrawableRes error: Int? = null) {
        var builder = Glide.with(this).load(url)
            .transform(RoundedCorners(radius))
        if (null != error) {
            builder = builder.placeholder(error).error(error)
        }
        builder.into(this)
    }


    /**
     * 点击事件处理
     */
    fun View.onClick(wait: Long = 200L, block: (View) -> Unit) {
        // Clicks go through throttleClick, so the first click in a window fires and the ones after
        // it are dropped.
        setOnClickListener(throttleClick(wait, block))
    }

    fun View.onClick(
        block: (View) -> Unit,
    ) {
        onClick(200L, block)
    }

    /**
     * 文字样式处理
     */
    fun TextView.setSpan(
        totalStr: String,
        vararg keyAndSpans: Pair<String, CharacterStyle>
    ) {
        // Each key is compiled as a regular expression, and only its first match gets the style;
        // keys with no match add nothing.
        val spannableStr = SpannableString(totalStr)
        keyAndSpans.forEach {
            val matcher = Pattern.compile(it.first).matcher(spannableStr)
            if (matcher.find()) {
                val start = matcher.start()
                matcher.end().let { end ->
                    spannableStr.setSpan(it.second, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
        text = spannableStr
    }

    /**
     * 防止点击复合化
     */
    fun debounceClick(wait: Long = 200L, block: (View) -> Unit): View.OnClickListener {
        return View.OnClickListener {
            // The action is created once per view and then reused, so removeCallbacks can cancel
            // the pending one.
            val action = (it.getTag(R.id.click_debounce_action) as? DebounceAction)
                ?: DebounceAction(it, block).also { newAction ->
                    it.setTag(R.id.click_debounce_action, newAction)
                }
            // The latest block replaces the stored one, so a rebound listener runs its own block.
            action.block = block
            it.removeCallbacks(action)
            // Every click pushes the run back by wait ms, so only the last click in a burst fires:
            // with wait 200, clicks at 0, 100 and 250 give one run at 450.
            it.postDelayed(action, wait)
        }
    }

    /**
     * 双击事件
     */
    fun doubleClick(block: (View) -> Unit): View.OnClickListener {
        return View.OnClickListener {
            val nowT = SystemClock.uptimeMillis()
            // A view with no stored time counts as 0, so the first click only records its time.
            val lastT = (it.getTag(R.id.click_timestamp) as? Long) ?: 0L
            // Two clicks within 800 ms fire the block; at 1000 and 1500 the gap is 500, so it
            // runs. A firing click leaves the stored time unchanged.
            if (nowT - lastT < 800) {
                block(it)
            } else {
                it.setTag(R.id.click_timestamp, nowT)
            }
        }
    }

    fun View.onDebounceClick(wait: Long = 200L, block: (View) -> Unit) {
        setOnClickListener(debounceClick(wait, block))
    }

    fun View.onDoubleClick(block: (View) -> Unit) {
        setOnClickListener(doubleClick(block))
    }

    class DebounceAction(val view: View, var block: (View) -> Unit) : Runnable {
        override fun run() {
            // A run posted before the view was detached does nothing, so the block never gets a
            // view that is out of the window.
            if (view.isAttachedToWindow) {
                block(view)
            }
        }
    }

    /**
     * Each collector adds its own watcher and gets the full text after every edit.
     */
    fun EditText.textChanged(): Flow<String> = callbackFlow<String> {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // A null Editable is sent as an empty string; trySend does not suspend, so if the
                // buffer is full the value is not delivered.
                trySend(s?.toString() ?: "")
            }
        }
        addTextChangedListener(textWatcher)
        // The watcher is removed when collection ends, so no listener stays on the view
        // afterwards.
        awaitClose {
            removeTextChangedListener(textWatcher)
        }
    }

    fun throttleClick(wait: Long = 200L, block: (View) -> Unit): View.OnClickListener {
        return View.OnClickListener {
            val nowT = SystemClock.uptimeMillis()
            val lastT = (it.getTag(R.id.click_timestamp) as? Long) ?: 0L
            // Only a click that passes updates the stored time: with wait 200, clicks at 1000,
            // 1150 and 1250 run at 1000 and 1250, and 1150 is dropped.
            if (nowT - lastT > wait) {
                it.setTag(R.id.click_timestamp, nowT)
                block(it)
            }
        }
    }

}

// Most callers import these from the package rather than through ViewExt.
fun View.corner(radius: Number) = ViewExt.corner(this, radius)
/**
 * Inside with(ViewExt) the call resolves to the member extension of ViewExt, so this does not call
 * itself.
 */
fun ImageView.loadImage(url: String?, @DrawableRes error: Int? = null) = with(ViewExt) { loadImage(url, error) }
fun ImageView.loadCircleImage(url: String?, @DrawableRes error: Int? = null) = with(ViewExt) { loadCircleImage(url, error) }
