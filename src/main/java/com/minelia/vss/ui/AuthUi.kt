/*
 * Lays out a verification-code screen with a code field, a send-status line, a resend countdown, a
 * confirm button and a link back to login. One instance exists per activity. The class is also a
 * Runnable that reposts itself every second on the count view, acting as the resend timer. After
 * each send attempt the host calls refresh: success starts the countdown, failure offers a resend
 * at once. refresh and run share currentCount, the number of seconds left.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.quameria.lib.views.CodeEditText
import com.minelia.vss.R
import com.minelia.vss.ext.corner
import dagger.hilt.android.qualifiers.ActivityContext
import dagger.hilt.android.scopes.ActivityScoped
import javax.inject.Inject
import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.resources.color
import splitties.views.dsl.constraintlayout.bottomOfParent
import splitties.views.dsl.constraintlayout.bottomToTopOf
import splitties.views.dsl.constraintlayout.constraintLayout
import splitties.views.dsl.constraintlayout.endOfParent
import splitties.views.dsl.constraintlayout.lParams
import splitties.views.dsl.constraintlayout.startOfParent
import splitties.views.dsl.constraintlayout.topOfParent
import splitties.views.dsl.constraintlayout.topToBottomOf
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding

@ActivityScoped
class AuthUi @Inject constructor(@ActivityContext override val ctx: Context):Ui,Runnable {
    /**
     * Reset to 60 when the countdown finishes or a send fails, and decremented once per tick by
     * run.
     */
    private var currentCount: Int = 60
    val tipPage: TextView
    val etCode: CodeEditText
    val state:TextView
    val count:TextView
    val toLogin:TextView
    val bnSure: TextView
    override val root: View

    init {
        tipPage = ctx.textView{
            textSize = 24f
            setTextColor(Color.BLACK)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)

        }
        etCode = CodeEditText(ctx).apply {
            textSize = 24f
            setTextColor(Color.BLACK)
            addTextChangedListener(object : TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Enables the confirm button only while the field holds text. bnSure is assigned
                // further down in init, but this listener reads it only when the text changes.
                override fun afterTextChanged(s: Editable?) {
                    bnSure.isEnabled = !text?.toString().isNullOrEmpty()
                }
            })
        }
        state = ctx.textView {
            setTextColor(Color.BLACK)
            textSize = 14F
            setText(R.string.code_sending)
        }

        count = ctx.textView {
            setTextColor(Color.GRAY)
            textSize = 14F
        }
        toLogin = ctx.textView {
            setTextColor(color(R.color.blue))
            textSize = 14F
            setText(R.string.to_login)
        }
        // Starts disabled until a code is typed.
        bnSure  = ctx.textView(theme = R.style.Button) {
            setText(R.string.ascertain)
            corner(dp(22))
            isEnabled = false
        }

        root = ctx.constraintLayout {
            horizontalPadding = dip(32)
            addView(etCode, lParams(0, dip(32)){
                startOfParent()
                topOfParent()
                endOfParent()
                // Constrained to all four parent edges with a 30dp bottom margin, the field is
                // centered in the height minus 30dp, so it sits 15dp above true center. The other
                // views are chained below and above it.
                bottomOfParent(dip(30))
            })
            addView(count, lParams(wrapContent, wrapContent){
                startOfParent()
                topToBottomOf(etCode, dip(12))
            })
            // Width 0 means match constraints: it stretches between the parent's start and end
            // inside the 32dp padding.
            addView(bnSure, lParams(0, dip(44)){
                startOfParent()
                topToBottomOf(count, dip(30))
                endOfParent()
            })

            // Upward chain: state sits 40dp above the field, tipPage 12dp above state, and toLogin
            // 10dp above tipPage at the end edge.
            addView(state, lParams(wrapContent, dip(50)){
                startOfParent()
                bottomToTopOf(etCode, dip(40))
            })
            addView(tipPage, lParams(wrapContent, wrapContent){
                startOfParent()
                bottomToTopOf(state, dip(12))
            })
            addView(toLogin, lParams(wrapContent, wrapContent){
                endOfParent()
                bottomToTopOf(tipPage, dip(10))
            })
        }
    }
    fun refresh(account:String?,success:Boolean){
        // Cancels any pending tick first, so calling refresh twice never runs two countdowns at
        // double speed.
        count.removeCallbacks(this)
        if (success){
            // The %n puts the account on a second line under the sent message.
            state.text = String.format("%s%n%s",ctx.getString(R.string.code_has_send),account)
            ctx.getString(R.string.code_has_send)
            count.isEnabled = false
            // post runs the first tick right away, and the count stays disabled while the timer
            // runs.
            count.post(this)
        }else{
            state.text = ctx.getString(R.string.fail_to_send_code)
            count.isEnabled = true
            count.text = ctx.getString(R.string.send_code_again)
            // Failure ends at a clickable resend prompt with a fresh 60-second budget for the next
            // try.
            currentCount = 60
        }
    }

    // Countdown tick: shows the remaining seconds until the code can be resent
    override fun run() {
        // Starting from 60, ticks show "60 s" through "0 s", 61 values in all. On the next tick
        // currentCount is -1, so the else branch runs about 61 seconds after the first.
        if (currentCount>=0){
            count.text = String.format("%d s",currentCount)
            currentCount--
            count.postDelayed(this,1000)
        }else{
            count.isEnabled = true
            count.removeCallbacks(this)
            count.text = ctx.getString(R.string.send_code_again)
            // Restores the full budget so the next successful send counts down from 60 again.
            currentCount = 60
        }
    }
}
