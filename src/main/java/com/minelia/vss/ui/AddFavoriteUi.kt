/*
 * Lays out a form for naming a new collection: a bold title, a one-line rounded input, a second
 * heading, and a list of channels with a confirm button floating over the list's bottom edge. The
 * confirm button starts disabled, and callers must enable it themselves. Callers then call
 * setConfirm to receive the trimmed name, either from a button tap or from the keyboard's done
 * action.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.R
import com.minelia.vss.utils.RecyclerLinearDivider

import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.linearLayout
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.view
import splitties.views.dsl.core.wrapContent
import splitties.views.gravityBottomCenter
import splitties.views.horizontalPadding
import splitties.views.textColor
import splitties.views.topPadding

class AddFavoriteUi(override val ctx: Context) : Ui {

    /**
     * Single-line input whose done key is handled by the listener set in setConfirm.
     */
    val et = AppCompatEditText(ctx).apply {
        background = GradientDrawable().apply {
            setStroke(dip(1), Color.LTGRAY)
            cornerRadius = dp(5f)
        }
        textSize = 12f
        hint = context.resources.getString(R.string.input_collection_name)
        setHintTextColor(Color.GRAY)
        setTextColor(Color.BLACK)
        imeOptions = EditorInfo.IME_ACTION_DONE
        maxLines = 1
        isSingleLine = true
        gravity = Gravity.START or Gravity.CENTER_VERTICAL
        horizontalPadding = dip(10)
    }

    val relativeChannels = textView {
        textSize = 14f
        textColor = Color.BLACK
        typeface = Typeface.DEFAULT_BOLD
        setText(R.string.relevance_chancels)
    }

    /**
     * The 100dp bottom padding equals the button's 40dp height plus its 60dp bottom margin. With
     * clipToPadding off, the list still draws under the button while its last row can scroll clear
     * of it.
     */
    val rv = view(::RecyclerView) {
        layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
        setPadding(paddingLeft, paddingTop, paddingRight, dip(100))
        clipToPadding = false
        overScrollMode = View.OVER_SCROLL_NEVER
        addItemDecoration(RecyclerLinearDivider(dip(1)))
    }

    /**
     * Stays disabled until a caller enables it; the done-key path in setConfirm checks this flag
     * too.
     */
    val bn = textView(theme = R.style.Button) {
        setText(R.string.ascertain)
        isEnabled = false
    }

    override val root = linearLayout {
        orientation = LinearLayout.VERTICAL

        topPadding = dip(10)
        horizontalPadding = dip(18)

        add(textView {
            textSize = 14f
            textColor = Color.BLACK
            typeface = Typeface.DEFAULT_BOLD
            setText(R.string.collection_name_)
        }, lParams(wrapContent, wrapContent))


        add(
            space(),
            lParams(0, dip(10))
        )

        add(et, lParams(matchParent, dip(36)))

        add(
            space(),
            lParams(0, dip(10))
        )

        add(relativeChannels, lParams(wrapContent, wrapContent))

        // The frame lets the button overlap the list instead of taking its own row in the vertical
        // layout.
        add(frameLayout {

            add(rv, lParams(matchParent, matchParent) {
                topMargin = dip(5)
            })

            add(bn, lParams(matchParent, dip(40), gravity = gravityBottomCenter) {
                leftMargin = dip(40)
                rightMargin = leftMargin
                bottomMargin = dip(60)
            })

        }, lParams(matchParent, matchParent))

    }

    /**
     * Both paths trim surrounding whitespace before passing the text on, but only the done-key
     * path skips empty text and respects the button's enabled state.
     */
    fun setConfirm(event: (String) -> Unit) {
        bn.setOnClickListener {
            val text = et.text?.toString()?.trim()
            event(text!!)
        }
        et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val text = et.text?.toString()?.trim()
                if (bn.isEnabled && !text.isNullOrEmpty())
                    event(text)
            }
            // Returning false leaves the action unconsumed, so the default handling for the done
            // key still runs.
            false
        }
    }

}
