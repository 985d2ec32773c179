/*
 * Builds the login screen in code as a Splitties Ui. It places a country label in the top-right
 * corner over a vertically centred column with a logo, a welcome line, account and password
 * fields, an agreement line with a checkbox, the login button and two footer links. Edits in
 * either field re-check whether both are filled, and only then enable the login button, which
 * starts disabled. Tapping the account field's trailing icon opens a dropdown list backed by
 * accountAdapter; the popup is created on first use and reused after that.
 */
package com.minelia.vss.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.InputType
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.core.widget.addTextChangedListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.minelia.vss.R
import com.minelia.vss.adapter.AccountAdapter
import com.minelia.vss.ext.corner
import com.minelia.vss.utils.PrivacySpan
import com.minelia.vss.view.EditCanSee

import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.setCompoundDrawables
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.checkBox
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.frameLayout
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent

@SuppressLint("ClickableViewAccessibility")
@Suppress("MemberVisibilityCanBePrivate")
class LoginUi(override val ctx: Context) : Ui {

    private val logo = imageView {
        setImageResource(R.mipmap.ic_launch)
        contentDescription = null
    }

    private val welcome = textView {
        setText(R.string.welcome)
        textSize = 24f
        setTextColor(Color.BLACK)
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    val tvCountry = textView {
        textSize = 12f
        setTextColor(color(R.color.blue))
    }

    val etTelLogin = editText {
        hint = resources.getString(R.string.input_username)
        textSize = 14f
        setHintTextColor(color(R.color.hint))
        setTextColor(Color.BLACK)
        background = null
        // Only the horizontal padding changes; the platform's default top and bottom padding is
        // kept.
        setPadding(dip(12), paddingTop, dip(12), paddingBottom)
        // The bounds must be set by hand so the icon is drawn as an 18dp square; with no bounds
        // set it would not draw at its intended size.
        drawable(R.drawable.select_expand)?.let {
            it.setBounds(0, 0, dip(18), dip(18))
            setCompoundDrawables(null, null, it)
        }
        inputType = InputType.TYPE_CLASS_TEXT
        // checkInputInvalid reads bnLogin, which is declared further down, so this listener must
        // only fire after construction; it runs only on user edits.
        addTextChangedListener(afterTextChanged = {
            checkInputInvalid()
        })
        // A tap on the trailing expand icon opens the saved account list
        setOnTouchListener { _, event ->
            if (event?.action == MotionEvent.ACTION_UP && event.x > width - dip(24)) {
                showPopup()
                true
            } else {
                false
            }
        }
    }

    val etPswLogin = EditCanSee(ctx).apply {
        hint = resources.getString(R.string.input_password)
        textSize = 14f
        setHintTextColor(color(R.color.hint))
        setTextColor(Color.BLACK)
        background = null
        setPadding(dip(12), paddingTop, dip(12), paddingBottom)
        inputType = InputType.TYPE_CLASS_TEXT
        setLineColor(color(R.color.button_gray))
        val open = drawable(R.drawable.ic_eye_open)
        val close = drawable(R.drawable.ic_eye_close)
        // Each eye icon keeps its intrinsic size, and a missing drawable is passed on as null.
        open?.setBounds(0, 0, open.intrinsicWidth, open.intrinsicHeight)
        close?.setBounds(0, 0, close.intrinsicWidth, close.intrinsicHeight)
        setSeeDrawable(open, close)
        addTextChangedListener(afterTextChanged = {
            checkInputInvalid()
        })
    }

    /**
     * The button is enabled only when both fields are non-empty. For example, "a" and "" leaves it
     * disabled, while "a" and "b" enables it.
     */
    private fun checkInputInvalid() {
        bnLogin.isEnabled = !(etTelLogin.text.isNullOrEmpty() || etPswLogin.text.isNullOrEmpty())
    }

    val checkbox = checkBox {
        setButtonDrawable(R.drawable.select_check)
        setPadding(dip(10), dip(10), dip(10), dip(10))
    }

    /**
     * This one adapter instance feeds the popup list, so data given to it shows up in the
     * dropdown.
     */
    val accountAdapter = AccountAdapter()

    private val tvAgree = textView {
        setTextColor(ctx.color(R.color.tip))
        highlightColor = Color.TRANSPARENT
        // LinkMovementMethod lets taps reach the clickable spans, and the transparent highlight
        // hides the tint drawn on the pressed span.
        movementMethod = LinkMovementMethod.getInstance();
        textSize = 12f
        text = SpannableStringBuilder().apply {
            append(resources.getString(R.string.read_and_agree))
            append(" ")
            // The arguments run left to right: the start is the length before the append, and
            // append returns the builder, so the end is the new length. For example, 10 leading
            // chars plus an 8-char label gives a span of 10..18.
            setSpan(
                PrivacySpan(ctx, 0),
                length,
                append(resources.getString(R.string.user_service_agreement)).length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            append(" ")
            append(resources.getString(R.string.and))
            append(" ")
            setSpan(
                PrivacySpan(ctx, 1),
                length,
                append(resources.getString(R.string.privacy_rights)).length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }.let {
            // This copies the text into an immutable spanned string, keeping both spans.
            SpannedString(it)
        }
    }

    /**
     * Starts disabled to match the two empty fields; checkInputInvalid flips it later.
     */
    val bnLogin = textView(theme = R.style.Button) {
        setText(R.string.login)
        corner(dip(25f))
        isEnabled = false
    }

    val tvOffer = textView {
        textSize = 12f
        setTextColor(Color.BLACK)
        setText(R.string.register)
        setPadding(paddingLeft, dip(12), paddingRight, dip(12))
    }

    val tvForget = textView {
        textSize = 12f
        setTextColor(Color.BLACK)
        setText(R.string.forget_password)
        setPadding(paddingLeft, dip(12), paddingRight, dip(12))
    }

    /**
     * Stays null until the first showPopup; only this class assigns it.
     */
    var popupWindow: PopupWindow? = null
        private set


    override val root = frameLayout {
        addView(
            tvCountry,
            lParams(
                wrapContent,
                dip(30)
            ) {
                gravity = Gravity.END
                marginEnd = dip(20)
                topMargin = dip(20)
            }
        )

        addView(verticalLayout {
            setPadding(dip(32), paddingTop, dip(32), paddingBottom)
            // The second call keeps the 32dp sides from the line above and only sets the bottom to
            // 80dp.
            setPadding(paddingLeft, paddingTop, paddingRight, dip(80))
            gravity = Gravity.CENTER_VERTICAL

            addView(logo, lParams(dip(52), dip(52), gravity = Gravity.START, weight = 0f))
            addView(welcome, lParams(wrapContent, wrapContent, gravity = Gravity.START, weight = 0f) {
                topMargin = dip(8)
            })
            addView(etTelLogin, lParams(matchParent, wrapContent) {
                topMargin = dip(20)
            })
            // This is a 1dp divider under the account field; the password field draws its own line
            // through setLineColor.
            addView(frameLayout {
                setBackgroundColor(color(R.color.button_gray))
            }, lParams(matchParent, dip(1)))
            addView(etPswLogin, lParams(matchParent, wrapContent) {
                topMargin = dip(18)
            })
            addView(frameLayout {
                addView(checkbox, lParams(dip(20), dip(20), gravity = Gravity.START))
                // The 25dp start margin moves the agreement text past the 20dp checkbox.
                addView(tvAgree, lParams(wrapContent, wrapContent) {
                    marginStart = dip(25)
                })
            }, lParams(matchParent, wrapContent) {
                topMargin = dip(20)
            })
            addView(bnLogin, lParams(matchParent, dip(45)) {
                topMargin = dip(8)
            })
            addView(frameLayout {
                addView(tvOffer, lParams(wrapContent, wrapContent, gravity = Gravity.START))
                addView(tvForget, lParams(wrapContent, wrapContent, gravity = Gravity.END))
            }, lParams(matchParent, wrapContent))
        }, lParams(matchParent, matchParent))

    }

    private fun showPopup() {
        // The window and its list are built once; later calls reuse them.
        if (popupWindow == null) {
            val rv = RecyclerView(ctx).apply {
                setBackgroundColor(Color.WHITE)
                elevation = dip(8f)
                layoutManager = LinearLayoutManager(null, RecyclerView.VERTICAL, false)
                adapter = accountAdapter
            }
            // The width is read from the field's measured width at first creation only, so a later
            // resize is not carried over. Passing false for focusable leaves focus and input with
            // the edit text.
            popupWindow = PopupWindow(
                rv, etTelLogin.measuredWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, false
            ).apply {
                // A touch outside the popup dismisses it, which triggers the dismiss listener
                // below.
                isOutsideTouchable = true
            }
        }
        popupWindow?.showAsDropDown(etTelLogin, 0, 0, Gravity.BOTTOM)
        // The field stays selected while the list is open and is cleared on dismiss.
        etTelLogin.isSelected = true
        // The dismiss listener is set again on every show, replacing the previous one.
        popupWindow?.setOnDismissListener {
            etTelLogin.isSelected = false
        }
    }

}
