/*
 * The app's main screen. onCreate builds the layout from MainUI, registers a receiver for
 * token-invalid broadcasts on the local broadcast manager, and starts three coroutine collectors
 * on view model flows: device connection changes, network errors and alarm notices. onDestroy
 * unregisters that receiver. onNewIntent handles re-login: when its extra is set, it clears the
 * login data and opens the login screen.
 */
package com.minelia.vss.action

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.aliyun.ams.emas.push.PushConfigHolder
import com.quameria.lib.utils.DisplayHelper
import com.minelia.vss.R
import com.minelia.vss.action2.TokenInvalidReceiver
import com.minelia.vss.bean.NetAlarmEvent
import com.minelia.vss.ui.MainUI
import com.minelia.vss.vm.EventDescVm
import com.minelia.vss.vm.MainVM
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import splitties.systemservices.notificationManager

@AndroidEntryPoint
class MainActivity: Hilt_MainActivity() {

    /**
     * Lazy, so MainUI is built on first use in onCreate, once the activity exists.
     */
    private val ui by lazy { MainUI(this) }

    internal val viewModel by viewModels<MainVM>()

    /**
     * One receiver instance is kept so onDestroy can unregister the same object it registered.
     */
    private val tokenInvalidReceiver = TokenInvalidReceiver()

    /**
     * Null until onCreate runs, hence the safe calls here and in onDestroy.
     */
    private var localBroadcastManager: LocalBroadcastManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ui.root)
        ui.manageFragments(supportFragmentManager)
        localBroadcastManager = LocalBroadcastManager.getInstance(this)
        // The action name starts with the package name, so it only matches this app's own
        // broadcasts.
        val filter = IntentFilter("$packageName.MESSAGE_ACTION_TOKEN_INVALID")
        // A failure to register is swallowed and onCreate goes on to start the collectors.
        try {
            localBroadcastManager?.registerReceiver(tokenInvalidReceiver, filter)
        } catch (ignore: Exception) { }
        handleDeviceConnect()
        handleNetworkExcept()
        handleLocalNotification()
    }

    override fun onDestroy() {
        localBroadcastManager?.unregisterReceiver(tokenInvalidReceiver)
        super.onDestroy()
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only an intent whose "argument1" extra is true starts the re-login path: show a tip,
        // reset login info, block this thread for 200 ms, then open LoginFragment.
        if (intent?.getBooleanExtra("argument1", false) == true) {
            getString(R.string.login_invalid).tipping()
            viewModel.resetLoginInfo()
            Thread.sleep(200)
            NavHostActivity.start(this, LoginFragment::class.java)
        }
    }

    /** Shows a tip whenever a device reports that it went offline. */
    private fun handleDeviceConnect() {
        lifecycleScope.launch {
            // Each value is a pair: the first item supplies devName and a false second item means
            // offline. This coroutine runs in lifecycleScope until the activity is destroyed.
            viewModel.connect.collectLatest {
                if (!it.second) {
                    String.format(getString(R.string.lan_offline_tip), it.first.devName).tipping()
                }
            }
        }
    }

    /** Posts a local notification for every alarm event whose type has a title. */
    private fun handleLocalNotification() {
        lifecycleScope.launch {
            // Collection runs while the activity is at least CREATED, so notices also arrive while
            // the activity is in the background.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                // A notice is dropped without a notification when no event type matches it or its
                // title is null.
                viewModel.dataCenter.notice.collect { event ->
                    viewModel.dataCenter.eventTypes.firstOrNull { et -> et.eventType == event.type }?.let { eventType ->
                        eventType.getTitle(DisplayHelper.isZhCN(this@MainActivity))?.let { title ->
                            val intent = Intent(this@MainActivity, EventDescActivity::class.java)
                            // The whole event travels to EventDescActivity as JSON, with the
                            // class's simple name passed in "argument2".
                            val json = viewModel.dataCenter.moshi
                                .adapter(NetAlarmEvent::class.java)
                                .toJson(event)
                            // The data URI differs per event date. With request code 0 and
                            // FLAG_UPDATE_CURRENT, notices with different dates keep separate
                            // PendingIntents, while a later notice with the same date updates the
                            // earlier one's extras.
                            intent.putExtra("argument1", EventDescVm.fromNotice)
                                .setData(Uri.parse("custom://${event.date}"))
                                .putExtra("argument2", NetAlarmEvent::class.java.simpleName)
                                .putExtra("argument3", json)

                            // FLAG_IMMUTABLE is only added from API 23 (M) onward.
                            val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                PendingIntent.getActivity(
                                    this@MainActivity,
                                    0,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                                )
                            } else {
                                PendingIntent.getActivity(
                                    this@MainActivity,
                                    0,
                                    intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                                )
                            }
                            val notification = NotificationCompat.Builder(
                                this@MainActivity,
                                "zanuo_default_notifyId"
                            )
                                .setSmallIcon(R.mipmap.ic_launch)
                                .setContentTitle(title)
                                .setContentIntent(pendingIntent)
                                .setContentText(String.format(getString(R.string.local_alarm), title))
                                .setAutoCancel(true)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT).build()
                            // Each notice gets its id from PushConfigHolder.createNotificationId()
                            // rather than a fixed value.
                            notificationManager.notify(PushConfigHolder.createNotificationId(), notification)
                        }
                    }

                }
            }
        }
    }

    private fun handleNetworkExcept() {
        lifecycleScope.launch {
            // Network error tips are collected only while the activity is STARTED; the collection
            // is cancelled on stop and restarted on start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.dataCenter.networkExcept.collectLatest {
                    it.tipping()
                }
            }
        }
    }
}
