/*
 * Styles a clickable text span in blue without an underline. Clicking it opens WebFragment through
 * NavHostActivity, passing the service information string for index 0 and the privacy policy
 * string for any other index, both as "argument1".
 */
package com.minelia.vss.utils

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.minelia.vss.R
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.action.WebFragment

import splitties.resources.color

class PrivacySpan(private val context: Context, private val index: Int) : ClickableSpan() {
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.isUnderlineText = false;  //去除下划线
        ds.setColor(context.color(R.color.blue));
    }

    override fun onClick(widget: View) {
        NavHostActivity.start(context,
            WebFragment::class.java) {
            if (index == 0) {
                it.putExtra(
                    "argument1",
                    context.getString(R.string.service_information)
                )
            } else {
                it.putExtra(
                    "argument1",
                    context.getString(R.string.privacy_policy)
                )
            }
        }
    }
}
