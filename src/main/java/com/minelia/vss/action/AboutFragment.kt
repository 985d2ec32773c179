/*
 * Builds the About screen in code and runs an in-app update check from it. generateView lays out a
 * centered column: launcher icon, version label, a check-update row, then a weighted spacer that
 * pushes two policy links to the bottom. Tapping the row calls setUpdate, which probes a host off
 * the main thread. If the host is reachable, it creates a fresh AppUpdateManager and either starts
 * an immediate update through the upgrade launcher or shows a tip. If not, it opens the store
 * listing instead. The manager, the install listener and the launcher are shared fragment state,
 * and all three are released in onDestroy.
 */
package com.minelia.vss.action

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.text.buildSpannedString
import androidx.core.text.inSpans
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.minelia.vss.R
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.ext.ViewExt
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.tipping
import com.minelia.vss.view.LineItemView
import dagger.hilt.android.AndroidEntryPoint
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.dimensions.dip
import splitties.resources.color
import splitties.resources.str
import splitties.views.dsl.core.add
import splitties.views.dsl.core.horizontalMargin
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.dsl.core.wrapContent
import splitties.views.horizontalPadding
import splitties.views.topPadding

/**
 * 关于fragment
 */
@AndroidEntryPoint
class AboutFragment : Hilt_AboutFragment() {

    companion object {
        fun newInstance(): AboutFragment {
            return AboutFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No XML layout is inflated; the whole view tree comes from generateView, built on the
        // inflater's context.
        return generateView(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The toolbar title is set here, once the view exists, not during view creation.
        FragmentExt.setToolBar(this@AboutFragment) {
            setTitle(getString(R.string.about))
        }
    }

    private fun generateView(ctx: Context): View {
        return ctx.verticalLayout {
            gravity = Gravity.CENTER_HORIZONTAL
            topPadding = dip(50)
            add(imageView {
                ViewExt.corner(this, dip(8f))
                setImageResource(R.mipmap.ic_launch)
            }, lParams(dip(80), dip(80)))
            add(textView {
                textSize = 12f
                setTextColor(Color.BLACK)
                text = String.format(
                    "%s%s",
                    getString(R.string.current_version_), "1.5.5"
                )
            }, lParams(wrapContent, wrapContent) {
                topMargin = dip(10)
            })
            // The row's click is the only entry point into setUpdate on this screen.
            add(LineItemView(ctx).apply {
                horizontalPadding = dip(12)
                setText(getString(R.string.check_update))
                setBackgroundColor(Color.WHITE)
                ViewExt.corner(this, dip(5f))
                setOnClickListener {
                    setUpdate()
                }
            }, lParams(matchParent, dip(46)) {
                topMargin = dip(40)
                horizontalMargin = dip(18)
            })
            // A zero-size child with weight 1 in a vertical layout takes all leftover height, so
            // the links below end up at the bottom, resting on the 30dp space added last.
            add(space(), lParams(0, 0, weight = 1f))
            add(textView {
                textSize = 12f
                setTextColor(color(R.color.button_gray))
                text = buildSpannedString {
                    // The span index decides which title ClickSpan passes to the web screen: 0 for
                    // the privacy policy, 1 for the service information.
                    inSpans(ClickSpan(0)) {
                        append(str(R.string.privacy_policy))
                    }
                    append("    |   ")
                    inSpans(ClickSpan(1)) {
                        append(str(R.string.service_information))
                    }
                }
                highlightColor = Color.TRANSPARENT //去掉点击事后的高亮
                // Without LinkMovementMethod the TextView never routes taps to the ClickableSpans,
                // so neither link would open.
                movementMethod = LinkMovementMethod.getInstance()
            }, lParams(wrapContent, wrapContent))
            add(space(), lParams(0, dip(30)))
        }
    }

    /**
     * Declared inner so onClick and updateDrawState can reach the fragment's context and
     * getString.
     */
    inner class ClickSpan(val index: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            NavHostActivity.start(context, WebFragment::class.java) {
                // Index 0 sends the privacy policy title as "argument1"; any other index sends the
                // service information title.
                when (index) {
                    0 -> it.putExtra(
                        "argument1", getString(R.string.privacy_policy)
                    )
                    else -> it.putExtra(
                        "argument1", getString(R.string.service_information)
                    )
                }
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Removes the default link underline and replaces the link color with the app's blue.
            ds.isUnderlineText = false // 是否显示下划线
            ds.color = context!!.color(R.color.blue) // 修改文字颜色
        }
    }

    // 设置更新
    var appUpdateManager: AppUpdateManager? = null

    /**
     * 应用内更新结果回调
     */
    val upgrade: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result1: ActivityResult ->
        when (result1.resultCode) {
            // Only these three result codes show a tip; any other code from the update flow is
            // ignored.
            Activity.RESULT_OK -> {
                tipping(
                    "success"
                )
            }
            Activity.RESULT_CANCELED -> {
                tipping(
                    "canceled"
                )
            }
            com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED -> {
                tipping(
                    "failed"
                )
            }
        }
    }

    /**
     * 下载apk完成回调
     */
    private val listener = InstallStateUpdatedListener { state: InstallState ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // The indefinite Snackbar stays until the user acts; RESTART calls completeUpdate on
            // whichever manager is current at that moment.
            Snackbar.make(requireView(), "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE)
                .setAction("RESTART") {
                    appUpdateManager?.completeUpdate()
                }.show()
        }
    }

    /**
     * 检测网络是否可用
     */
    suspend fun pingNetAvailable(): Boolean {
        return try {
            // The host comes from the "vss.update.host" system property and defaults to
            // google.com. isReachable waits at most 3000 ms. Any exception, such as an unknown
            // host, yields false. The call blocks, which is why setUpdate runs it on
            // Dispatchers.IO.
            InetAddress.getByName(System.getProperty("vss.update.host", "google.com")).isReachable(3000)
        } catch (e: Exception) {
            false
        }
    }

    // 检查更新
    private fun setUpdate() {
        // The loading indicator appears before the network probe; loadEnd is called directly only
        // on the update-available and offline paths.
        loading(getString(R.string.loading))
        // 验证网上是否是活动的
        lifecycleScope.launch {
            if (withContext(Dispatchers.IO) {
                    pingNetAvailable()
                }
            ) {
                // Unregistering and dropping an earlier manager keeps repeated taps from stacking
                // install listeners on old instances.
                appUpdateManager?.let {
                    it.unregisterListener(listener)
                    appUpdateManager = null
                }
                appUpdateManager = AppUpdateManagerFactory.create(requireContext())
                val appUpdateInfoTask = appUpdateManager?.appUpdateInfo
                // Only UPDATE_AVAILABLE starts the flow. Every other availability value, such as
                // not available or already in progress, shows the latest-version tip.
                appUpdateInfoTask?.addOnSuccessListener { appUpdateInfo ->
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        loadEnd()
                        // IMMEDIATE asks Play to run a full-screen, blocking update, and the
                        // outcome comes back through the upgrade launcher.
                        appUpdateManager?.startUpdateFlowForResult(
                            appUpdateInfo,
                            upgrade,
                            AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build()
                        )
                    } else {
                        tipping(getString(R.string.version_latest))
                    }
                }?.addOnFailureListener {
                    tipping(
                        getString(R.string.jump_store_failed)
                    )
                }
                // The listener is registered on the new manager right after the info request, so
                // DOWNLOADED states from this manager reach the Snackbar.
                appUpdateManager?.registerListener(listener)
            } else {
                // If the host is unreachable, the code skips the Play update API and sends the
                // user to the store listing through a market: URI.
                loadEnd()
                try {
                    val uri =
                        Uri.parse("market://details?id=com.minelia.vss")
                    val it = Intent(Intent.ACTION_VIEW, uri)
                    // NEW_TASK starts the store app in its own task. If no app can handle the URI,
                    // startActivity throws and the catch shows the failure tip.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(it)
                } catch (e: Exception) {
                    tipping(
                        getString(R.string.jump_store_failed)
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        // Unregistering the launcher and the listener before super.onDestroy stops callbacks from
        // reaching a destroyed fragment.
        upgrade.unregister()
        appUpdateManager?.unregisterListener(listener)
        super.onDestroy()
    }
}
