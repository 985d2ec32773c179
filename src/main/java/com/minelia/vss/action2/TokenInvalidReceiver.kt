/*
 * When the broadcast arrives, opens MainActivity in a new task with "argument1" set to true; a
 * null context does nothing.
 */
package com.minelia.vss.action2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.minelia.vss.action.MainActivity

class TokenInvalidReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        context?.let {
            context.startActivity(
                Intent(context, MainActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("argument1", true)
            )
        }
    }
}
