/*
 * Builds a country picker screen in code with the Splitties view DSL. It has a top bar, a rounded
 * search field, a bold current-country label, a hint line, and a frame that stacks a list, a
 * letter index bar, a centred letter popup and a confirm button. Construction only builds the
 * views. The caller then wires behaviour: setAdapter connects the list, the search filter and the
 * label; initSlideBar hooks up the index bar; setConfirm sets the button action. showLetter and
 * hideLetter toggle the popup, typically from the index bar's listener.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.sdk.android.openaccount.ui.widget.SiderBar
import com.aliyun.iot.aep.sdk.page.CountrySiderBar
import com.minelia.vss.R
import com.minelia.vss.adapter.CountryAdapter
import com.minelia.vss.ext.corner
import com.minelia.vss.utils.AZTitleDecoration
import com.minelia.vss.view.TopView

import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.setCompoundDrawables
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.linearLayout
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent

class CountryUi(override val ctx: Context) : Ui {
    /**
     * Public so the host can configure the bar further. Here the title is blanked and the end
     * icons are removed.
     */
    val toolbar = view(::TopView) {
        clearEndDrawables()
        setTitle("")
    }
    private val tvSearch = editText {
        // The icon may be missing, in which case the field shows no icon. Its bounds are fixed at
        // an 18dp square before attaching so it is drawn at that size.
        drawable(R.drawable.ic_search)?.let {
            val d = dip(18)
            it.setBounds(0, 0, d, d)
            setCompoundDrawables(it)
        }
        setHintTextColor(color(R.color.hint))
        setTextColor(Color.BLACK)
        textSize = 14f
        imeOptions = EditorInfo.IME_ACTION_SEARCH
        maxLines = 1
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundColor(color(R.color.white))
        corner(dp(18))
        // Only the sides change; the current top and bottom padding are read back and kept.
        setPadding(dip(18), paddingTop, dip(18), paddingBottom)
        hint = resources.getString(R.string.search_country)
    }
    private val tvCountry = textView {
        setTextColor(Color.BLACK)
        textSize = 14f
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        // The second call reads back the vertical padding set here, so the label ends up with 18dp
        // sides and 12dp top and bottom.
        setPadding(paddingLeft, dip(12), paddingRight, dip(12))
        setPadding(dip(18), paddingTop, dip(18), paddingBottom)
    }
    private val tvCur = textView {
        textSize = 20f
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.parseColor("#66000000"))
        corner(dp(5))
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    private val rv = RecyclerView(ctx).apply {
        layoutManager = LinearLayoutManager(
            null,
            RecyclerView.VERTICAL,
            false
        )
        addItemDecoration(AZTitleDecoration())
        overScrollMode = View.OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = true
        setPadding(dip(18), paddingTop, dip(18), paddingBottom)
    }
    /**
     * Created lazily, on first access, which happens when root adds it to the frame.
     */
    private val slideBar by lazy { CountrySiderBar(ctx) }
    private val tvConfirm = textView {
        textSize = 14f
        setTextColor(Color.WHITE)
        setBackgroundColor(color(R.color.blue))
        corner(dp(20))
        gravity = Gravity.CENTER
        setText(R.string.sure)
    }
    /**
     * Declared after every view property, so all children already exist when Kotlin initializes
     * this in declaration order.
     */
    override val root = linearLayout {
        orientation = LinearLayout.VERTICAL
        add(
            toolbar,
            lParams(matchParent, wrapContent)
        )
        add(
            tvSearch,
            lParams(matchParent, dip(36)) {
                rightMargin = dip(18)
                leftMargin = dip(18)
            }
        )
        add(
            tvCountry,
            lParams(wrapContent, wrapContent)
        )
        add(textView {
            // As with the label above, the two calls combine to 18dp sides and a 10dp bottom, with
            // the top left unchanged.
            setPadding(dip(18), paddingTop, dip(18), paddingBottom)
            setPadding(paddingLeft, paddingTop, paddingRight, dip(10))
            setTextColor(Color.BLACK)
            textSize = 12f
            setText(R.string.select_country)
        }, lParams(wrapContent, wrapContent))
        // Frame children are drawn in add order, so the index bar, letter popup and confirm button
        // sit over the list.
        add(
            frameLayout {
                add(rv, lParams(matchParent, matchParent))
                add(slideBar, lParams(dip(16), wrapContent) {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                })
                add(tvCur, lParams(dip(50), dip(50)) {
                    gravity = Gravity.CENTER
                })
                add(tvConfirm, lParams(matchParent, dip(40)) {
                    gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    // The button floats 50dp above the frame's bottom and is inset 80dp from each
                    // side.
                    bottomMargin = dip(50)
                    rightMargin = dip(80)
                    leftMargin = dip(80)
                })
            },
            lParams(matchParent, matchParent)
        )
    }

    fun hideLetter() {
        tvCur.visibility = View.GONE
    }

    fun initSlideBar(listener: SiderBar.OnTouchingLetterChangedListener) {
        // Passes an interval of 0 to the index bar before attaching the caller's listener.
        slideBar.setInterval(0f)
        slideBar.setOnTouchingLetterChangedListener(listener)
    }

    fun setAdapter(adapter: CountryAdapter) {
        rv.adapter = adapter
        // Every edit hands the full current text, including empty text, to the adapter's filter,
        // so the list is refiltered on each keystroke.
        tvSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                adapter.filter.filter(s)
            }
        })
        adapter.setOnCountrySelectListener {
            // A null area name becomes an empty string, so the label then shows only the prefix.
            setCurrentCountry(it.areaName ?: "")
        }
    }

    fun setConfirm(event: () -> Unit) {
        tvConfirm.setOnClickListener { event() }
    }

    fun setCurrentCountry(country: String) {
        // The resource prefix and the name are joined directly; any separator must come from the
        // string resource.
        tvCountry.text = ctx.resources.getString(R.string.current_country) + country
    }

    /**
     * The popup stays visible with this letter until hideLetter is called.
     */
    fun showLetter(letter: String) {
        tvCur.visibility = View.VISIBLE
        tvCur.text = letter
    }
}
