/*
 * Builds a registration form in code with the Splitties view DSL: a title, email and password
 * fields, a country label, a password hint, an agreement checkbox with two linked phrases, and a
 * submit button. Each view is a property initializer, and they run in declaration order, so every
 * view exists before `root` wires them into one ConstraintLayout. The password hint is centred
 * vertically, and the other views hang above or below it through constraints. Both text fields'
 * watchers call `checkInputInvalid`, which enables the button only while both fields hold text.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.inSpans

import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.minelia.vss.utils.PrivacySpan
import com.minelia.vss.view.EditCanSee

import splitties.resources.color
import splitties.resources.drawable
import splitties.views.existingOrNewId
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.view

class RegisterUi(override val ctx: Context): Ui {

    /**
     * Title view; its size and style come from `generateTitleView`.
     */
    private val register: TextView = generateTitleView(R.string.register_title)
    /**
     * No text is assigned inside this initializer; a change firing here would reach `bnRegister`
     * before that property is assigned.
     */
    val etMailRegister: EditCanSee = ctx.view(::EditCanSee) {
        id = View.NO_ID
        hint = context.resources.getString(R.string.input_email)
        textSize = 14F
        setHintTextColor(context.color(R.color.hint))
        setTextColor(Color.BLACK)
        background = null
        setLineColor(context.color(R.color.button_gray))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Runs after every edit, deletions included, so the button state always follows the
            // latest contents of both fields.
            override fun afterTextChanged(s: Editable?) {
                checkInputInvalid()
            }

        })
    }
    /**
     * No text is assigned in this file's code; only colour and size are set here.
     */
    val tvCountry: TextView = ctx.view {
        id = View.NO_ID
        textSize = 12F
        setTextColor(context.color(R.color.blue))
    }
    val etPswRegister: EditCanSee = ctx.view(::EditCanSee) {
        id = View.NO_ID
        hint = context.resources.getString(R.string.set_password)
        textSize = 14F
        setHintTextColor(context.color(R.color.hint))
        setTextColor(Color.BLACK)
        background = null
        setLineColor(context.color(R.color.button_gray))
        // A null drawable skips `setBounds` and is passed on as null. A non-null one gets bounds
        // equal to its intrinsic size, since a drawable with no bounds is drawn at zero size.
        val open = context.drawable(R.drawable.ic_eye_open)
        val close = context.drawable(R.drawable.ic_eye_close)
        open?.setBounds(0, 0, open.intrinsicWidth, open.intrinsicHeight)
        close?.setBounds(0, 0, close.intrinsicWidth, close.intrinsicHeight)
        setSeeDrawable(open, close)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Same check as the email watcher, so editing either field updates the button.
            override fun afterTextChanged(s: Editable?) {
                checkInputInvalid()
            }
        })
    }
    private val tvPswTip: TextView = ctx.view {
        id = View.NO_ID
        setText(R.string.set_password_tips)
        setTextColor(context.color(R.color.tip))
        textSize = 12F
    }
    val checkbox: CheckBox = ctx.view {
        id = View.NO_ID
        setButtonDrawable(R.drawable.select_check)
        // Converts 10dp to pixels; at density 3 this gives 30px of padding on each side.
        val p = (10 * context.resources.displayMetrics.density).toInt()
        setPadding(p, p, p, p)
    }
    private val tvAgree: TextView = ctx.view {
        id = View.NO_ID
        setTextColor(context.color(R.color.tip))
        // `LinkMovementMethod` sends taps to clickable spans in the text. The transparent
        // highlight colour hides the tint that otherwise shows while a span is pressed.
        highlightColor = Color.TRANSPARENT
        movementMethod = LinkMovementMethod.getInstance()
        textSize = 12F

        val spanBuilder = SpannableStringBuilder()
        spanBuilder.append(context.resources.getString(R.string.read_and_agree))
        spanBuilder.append(" ")
        // The two `PrivacySpan`s differ only in their integer argument: 0 for the first linked
        // phrase and 1 for the second.
        spanBuilder.inSpans(PrivacySpan(context, 0)) {
            append(context.resources.getString(R.string.user_service_agreement))
        }
        spanBuilder.append(" ")
        spanBuilder.append(context.resources.getString(R.string.and))
        spanBuilder.append(" ")
        spanBuilder.inSpans(PrivacySpan(context, 1)) {
            append(context.resources.getString(R.string.privacy_rights))
        }
        // Freezes the built text into an immutable `SpannedString` before assigning it.
        val sp = SpannedString(spanBuilder)

        text = sp
    }
    /**
     * Starts disabled; only `checkInputInvalid` turns it on.
     */
    val bnRegister: TextView = ctx.view(theme = R.style.Button) {
        id = View.NO_ID
        setText(R.string.verification_code)
        // The corner radius is 22dp, half the 44dp height given in `root`, so the ends are fully
        // rounded.
        corner(context.resources.displayMetrics.density * 22)
        isEnabled = false
    }
    /**
     * Every view has `NO_ID`, so `existingOrNewId` generates an ID the first time a constraint
     * refers to a view.
     */
    override val root: View = constraintLayout {
        id = View.NO_ID
        // Sets 32dp padding on the left and right and keeps the existing top and bottom padding.
        setPadding((32 * context.resources.displayMetrics.density).toInt(), paddingTop, (32 * context.resources.displayMetrics.density).toInt(), paddingBottom)
        // Pinned 100dp below the top and 20dp in from the end, independent of the central stack.
        add(tvCountry, lParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, (30 * context.resources.displayMetrics.density).toInt()) {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            marginEnd = (context.resources.displayMetrics.density * 20).toInt()
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            topMargin = (context.resources.displayMetrics.density * 100).toInt()
        })
        // Constrained to both the top and the bottom of the parent, so this hint is vertically
        // centred and anchors the whole stack.
        add(tvPswTip, lParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // A 20dp square placed 24dp below the hint.
        add(checkbox, lParams((context.resources.displayMetrics.density * 20).toInt(), (context.resources.displayMetrics.density * 20).toInt()) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = tvPswTip.existingOrNewId
            topMargin = (context.resources.displayMetrics.density * 24).toInt()
        })
        // Width 0 stretches this text from 6dp past the checkbox to the parent end, with its top
        // aligned to the checkbox top.
        add(tvAgree, lParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT) {
            startToEnd = checkbox.existingOrNewId
            marginStart = (context.resources.displayMetrics.density * 6).toInt()
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = checkbox.existingOrNewId
        })
        add(bnRegister, lParams(0, (context.resources.displayMetrics.density * 44).toInt()) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = tvAgree.existingOrNewId
            topMargin = (context.resources.displayMetrics.density * 18).toInt()
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // The views from here on stack upward from the hint: password 6dp above it, email 18dp
        // above password, title 20dp above email.
        add(etPswRegister, lParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = tvPswTip.existingOrNewId
            bottomMargin = (context.resources.displayMetrics.density * 6).toInt()
        })
        add(etMailRegister, lParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = etPswRegister.existingOrNewId
            bottomMargin = (context.resources.displayMetrics.density * 18).toInt()
        })
        add(register, lParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT) {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToTop = etMailRegister.existingOrNewId
            bottomMargin = (context.resources.displayMetrics.density * 20).toInt()
        })
    }

    private fun checkInputInvalid() {
        // `isNullOrEmpty` treats spaces as content. For example, an email of " " with a password
        // of "a" enables the button, while clearing either field disables it again.
        bnRegister.isEnabled = !etMailRegister.text?.toString().isNullOrEmpty() && !etPswRegister.text?.toString().isNullOrEmpty()
    }

    /**
     * Builds a black, bold 24sp title from a string resource.
     */
    private fun generateTitleView(@StringRes strRes: Int) = ctx.view<TextView> {
        id = View.NO_ID
        setText(strRes)
        textSize = 24F
        setTextColor(Color.BLACK)
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }
}
