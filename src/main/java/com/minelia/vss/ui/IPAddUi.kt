/*
 * Builds a form for entering a device's name, IP address, port, username and password, with a
 * completion button held at the bottom of the screen. Each field and the button are public
 * properties, so the screen that owns this Ui reads the typed text from them and attaches the
 * button's click handling. The fields are created first and only then added to `root` in a fixed
 * order. Every pixel size is a dp value multiplied by the display density, so it scales with
 * screen density.
 */
package com.minelia.vss.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import com.minelia.vss.R
import splitties.resources.color
import splitties.views.dsl.core.Ui
import splitties.views.dsl.core.add
import splitties.views.dsl.core.editText
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.padding
import splitties.views.textColor

class IPAddUi(override val ctx: Context) : Ui {
    /**
     * One drawable instance is the background of all five fields, so their stroke and corner
     * radius are set only here.
     */
    private val etBg = GradientDrawable().apply {
        // The stroke is 1dp truncated to whole pixels: a density of 1.5 gives 1.5, which becomes
        // 1px, and a density of 3.0 gives 3px.
        setStroke((1 * ctx.resources.displayMetrics.density).toInt(), Color.LTGRAY)
        setCornerRadius(5 * ctx.resources.displayMetrics.density)
    }

    val devName = editText {
        hint = resources.getString(R.string.please_dev_name_input)
        textSize = 12f
        padding = (12 * resources.displayMetrics.density).toInt()
        setHintTextColor(color(R.color.hint))
        textColor = Color.BLACK
        background = etBg
        inputType = EditorInfo.TYPE_CLASS_TEXT
    }


    val ipaddr = editText {
        hint = resources.getString(R.string.please_dev_ip_input)
        textSize = 12f
        // The padding is 12dp on all four sides, so at density 2.0 it is 24px.
        padding = (12 * resources.displayMetrics.density).toInt()
        setHintTextColor(color(R.color.hint))
        textColor = Color.BLACK
        background = etBg
        // The URI variation asks for a keyboard suited to address input, but any text can still be
        // typed.
        inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_URI
    }

    val port = editText {
        hint = resources.getString(R.string.please_dev_port_input)
        textSize = 12f
        padding = (12 * resources.displayMetrics.density).toInt()
        setHintTextColor(color(R.color.hint))
        textColor = Color.BLACK
        background = etBg
        // The number class brings up a digits keyboard, and the field arrives filled with a
        // default port that the user can overwrite.
        inputType = EditorInfo.TYPE_CLASS_NUMBER
        setText("37777")
    }

    val username = editText {
        hint = resources.getString(R.string.please_create_username_input)
        textSize = 12f
        padding = (12 * resources.displayMetrics.density).toInt()
        setHintTextColor(color(R.color.hint))
        textColor = Color.BLACK
        background = etBg
        inputType = EditorInfo.TYPE_CLASS_TEXT
    }

    val password = editText {
        hint = resources.getString(R.string.please_dev_user_password_input)
        textSize = 12f
        padding = (12 * resources.displayMetrics.density).toInt()
        setHintTextColor(color(R.color.hint))
        textColor = Color.BLACK
        background = etBg
        // The password variation hides the typed characters.
        inputType = EditorInfo.TYPE_CLASS_TEXT or EditorInfo.TYPE_TEXT_VARIATION_PASSWORD
    }

    /**
     * This is a styled text view rather than a button widget, and it is used as the form's submit
     * control.
     */
    val bnAdd = textView(theme = R.style.Button) {
        elevation = 5 * resources.displayMetrics.density
        setText(R.string.complete)
    }

    override val root: View = verticalLayout {
        val sidePadding = (18 * resources.displayMetrics.density).toInt()
        setPadding(sidePadding, paddingTop, sidePadding, paddingBottom)
        // Dividers go before the first child and between children, but not after the last one. The
        // 20dp gaps therefore also appear around the spacer and above the button.
        showDividers = LinearLayout.SHOW_DIVIDER_BEGINNING or LinearLayout.SHOW_DIVIDER_MIDDLE
        // Transparent divider used only as vertical spacing between the fields
        dividerDrawable = object : ColorDrawable(Color.TRANSPARENT) {
            // The divider's only job is to take up space, so its height comes from this override
            // instead of from the color.
            override fun getIntrinsicHeight(): Int {
                return (20 * resources.displayMetrics.density).toInt()
            }
        }
        add(devName, lParams(width = matchParent)) // 设备名称
        add(ipaddr, lParams(width = matchParent)) // 设备IP
        add(port, lParams(width = matchParent)) // 设备端口
        add(username, lParams(width = matchParent)) // 用户名
        add(password, lParams(width = matchParent)) // 密码
        // A zero-height spacer with weight 1 takes up all the leftover height, which pushes the
        // button down to the bottom.
        add(space(), lParams(height = 0, weight = 1f))
        // The button is 40dp tall, sits 60dp above the bottom edge and is inset 30dp from each
        // side.
        add(bnAdd, lParams(width = matchParent, height = (40 * resources.displayMetrics.density).toInt()) {
            bottomMargin = (60 * resources.displayMetrics.density).toInt()
            leftMargin = (30 * resources.displayMetrics.density).toInt()
            rightMargin = leftMargin
        })
    }
}
