/*
 * Responds to a broadcast that carries an "argument1" string by opening NavHostActivity on
 * EventDescFragment. The message goes along as "argument3", next to a notice marker and
 * MessageData's class name.
 */
package com.minelia.vss.action2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.minelia.vss.action.EventDescFragment
import com.minelia.vss.action.NavHostActivity
import com.minelia.vss.bean.MessageData
import com.minelia.vss.vm.EventDescVm

class MessageReceiver:BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null) {
            // Broadcasts that have no intent, or no "argument1" string, do nothing.
            intent.getStringExtra("argument1")?.let { msg ->
                NavHostActivity.start(context, EventDescFragment::class.java) {
                    // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
                    // non-activity context such as a receiver's.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("argument1", EventDescVm.fromNotice)
                        .putExtra("argument2", MessageData::class.java.simpleName)
                        .putExtra("argument3", msg)
                }
            }
        }
    }
}
