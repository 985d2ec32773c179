/*
 * Gives every activity short timed tips, and gives fragments a loading dialog plus success and
 * fail tips. Every dialog goes through one companion, so all activities share its state. show
 * displays a tip for TIP_MILLIS and may run a callback afterwards. loading keeps at most one
 * loading dialog per fragment in a weak map, and loadEnd closes it. succeed and fail call loadEnd
 * before showing their tip.
 */
package com.minelia.vss.main

import android.app.Activity
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quameria.lib.views.TipDialog
import java.util.WeakHashMap

/**
 * Base of the app's activities. Its companion shows the short tips and the loading dialog, for an
 * activity or a fragment as host.
 */
abstract class BaseActivity : AppCompatActivity() {

    fun tipping(msg: String?) = tipping(this, msg)

    /**
     * The JvmName keeps this extension from clashing with the member tipping(String?) above, since
     * both compile to tipping(String).
     */
    @JvmName("tippingText")
    fun String.tipping() = tipping(this@BaseActivity, this)

    companion object {

        // How long a tip stays on screen, in milliseconds: 1.5 seconds.
        private const val TIP_MILLIS = 1500L

        // Keyed weakly by fragment, so an entry goes away once its fragment is garbage collected.
        // Because this lives in the companion, it is shared by every activity.
        private val loadings = WeakHashMap<Any, TipDialog>()

        private fun show(host: Activity?, msg: String?, iconType: Int, onDone: (() -> Unit)? = null) {
            // A detached fragment gives a null host. That, or an empty message, shows nothing, and
            // onDone is never run.
            if (host == null || msg.isNullOrEmpty()) return
            val dialog = TipDialog.Builder(host).setIconType(iconType).setTipWord(msg).create()
            dialog.show()
            // After 1500 ms on the main thread, a finishing host only has its dialog dismissed. A
            // destroyed host is left alone. In both cases onDone is skipped.
            Handler(Looper.getMainLooper()).postDelayed({
                if (host.isFinishing || host.isDestroyed) {
                    if (!host.isDestroyed) dialog.dismiss()
                    return@postDelayed
                }
                dialog.dismiss()
                onDone?.invoke()
            }, TIP_MILLIS)
        }

        fun tipping(host: Activity, msg: String?) = show(host, msg, TipDialog.Builder.ICON_TYPE_INFO)

        fun tipping(host: Fragment, msg: String?) = show(host.activity, msg, TipDialog.Builder.ICON_TYPE_INFO)

        fun loading(host: Fragment, msg: String? = null, cancelable: Boolean = true) {
            val activity = host.activity ?: return
            // Closes any earlier loading dialog for this fragment first, so at most one stays open
            // per fragment.
            loadEnd(host)
            val dialog = TipDialog.Builder(activity).setIconType(TipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg).create(cancelable)
            // Stored so loadEnd, succeed or fail can find and dismiss it later.
            loadings[host] = dialog
            dialog.show()
        }

        fun loadEnd(host: Fragment) {
            // remove returns null when nothing is loading, which makes this a no-op.
            loadings.remove(host)?.dismiss()
        }

        fun succeed(host: Fragment, msg: String, onDone: (() -> Unit)? = null) {
            // The loading dialog is closed before the tip opens. onDone runs after the 1500 ms
            // tip, and only if the activity is not finishing.
            loadEnd(host)
            show(host.activity, msg, TipDialog.Builder.ICON_TYPE_SUCCESS, onDone)
        }

        fun fail(host: Fragment, msg: String) {
            loadEnd(host)
            show(host.activity, msg, TipDialog.Builder.ICON_TYPE_FAIL)
        }

        // Renamed because this extension and tipping(Fragment, String?) above compile to the same
        // JVM signature. The other renames avoid the same clash.
        @JvmName("tippingFragment")
        fun Fragment.tipping(msg: String?) = tipping(this, msg)

        @JvmName("loadingFragment")
        fun Fragment.loading(msg: String? = null, cancelable: Boolean = true) = loading(this, msg, cancelable)

        @JvmName("loadEndFragment")
        fun Fragment.loadEnd() = loadEnd(this)

        @JvmName("succeedFragment")
        fun Fragment.succeed(msg: String, onDone: (() -> Unit)? = null) = succeed(this, msg, onDone)

        @JvmName("failFragment")
        fun Fragment.fail(msg: String) = fail(this, msg)
    }
}
