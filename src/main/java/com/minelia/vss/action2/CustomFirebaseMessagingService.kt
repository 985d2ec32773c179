/*
 * Handles push traffic for the app: data messages that carry a non-empty notiType become a system
 * notification, shown only while the app is not in the foreground, and types 1, 2 and 3 also raise
 * a local broadcast. The notification is built with Firebase's own builder, and its channel is
 * chosen in this order: the message's channel, then the manifest default, then a fallback channel.
 * New tokens are saved to the datastore and then bound to the server for each distinct logged-in
 * account. That work runs in one coroutine on the service scope; a newer token replaces it, and
 * onDestroy cancels it.
 */
package com.minelia.vss.action2

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.common.util.PlatformVersion
import com.google.firebase.messaging.CommonNotificationBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.NotificationParams
import com.google.firebase.messaging.RemoteMessage
import com.minelia.vss.bean.ApiResult
import com.minelia.vss.local.fcmToken
import com.minelia.vss.local.logAccount
import com.minelia.vss.remote.retrofit.ApiModel

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

import splitties.systemservices.activityManager
import splitties.systemservices.keyguardManager
import splitties.systemservices.notificationManager

@AndroidEntryPoint
class CustomFirebaseMessagingService : Hilt_CustomFirebaseMessagingService() {
    @Inject lateinit var model: ApiModel
    /**
     * This context is used only for the datastore write that stores the token.
     */
    @Inject lateinit var environment: CoroutineContext
    @Inject lateinit var datastore: DataStore<Preferences>

    /**
     * A SupervisorJob keeps the scope alive if one child fails; cancelling it in onDestroy stops
     * every coroutine launched here.
     */
    private val serviceJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + serviceJob)
    /**
     * This holds the binder for the newest token, so the previous one can be cancelled.
     */
    private var tokenJob: Job? = null

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // An empty token is neither stored nor bound.
        if (token.isNotEmpty()) refreshRemoteToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Any exception from the lookup, the notification or the broadcast is swallowed, so the
        // call to super below still runs.
        kotlin.runCatching {
            val data = remoteMessage.data

            val notiType = data["notiType"]
            if (notiType.isNullOrEmpty()) return@runCatching

            // This runs before the broadcast in the same runCatching, so a throw here also skips
            // the broadcast.
            createAndShowNotification(data)
            // For example, notiType "2" shows the notification and then sends
            // "<packageName>.MESSAGE_ACTION_TOKEN_INVALID"; any other non-empty value only shows
            // the notification.
            when (notiType) {
                "1", "2", "3" -> Intent("$packageName.MESSAGE_ACTION_TOKEN_INVALID")
                    .run(LocalBroadcastManager.getInstance(this)::sendBroadcast)
            }
        }
        super.onMessageReceived(remoteMessage)
    }

    private fun refreshRemoteToken(token: String) {
        // Cancelling first means only the latest token keeps rebinding when the account changes.
        tokenJob?.cancel()
        tokenJob = coroutineScope.launch {
            // The token is stored before the account flow is collected, so it is already saved by
            // the time the first bind runs.
            withContext(environment) {
                datastore.edit { it[fcmToken] = token }
            }

            // This flow does not complete on its own. It rebinds the same token each time the
            // logged-in account changes to a different non-null value, and lives until a newer
            // token replaces it or the service scope is cancelled.
            datastore.data
                .map { it[logAccount] }
                .filterNotNull()
                .distinctUntilChanged()
                .map {
                    // This suspends until the server call returns, and each result is logged by
                    // collect.
                    model.bindPushToken(it, token)
                }.catch {
                    // After catch emits, the flow ends, so later account changes trigger no bind
                    // until a new token arrives.
                    emit(ApiResult(resultMessage = it.message))
                }.collect {
                    Log.d("FCM", it.resultMessage ?: "")
                }
        }
    }

    private fun createAndShowNotification(remoteMessage: Map<String, String>) {
        // In the foreground, no notification is posted, though the broadcast still happens.
        if (isAppForeground()) return
        val title = remoteMessage["title"];val body = remoteMessage["body"]
        // Both title and body must be non-empty, or nothing is shown.
        if (title.isNullOrEmpty() || body.isNullOrEmpty()) return
        val msg =
            Bundle().apply {
                // The bundle uses the gcm.n. keys that NotificationParams reads, so the data
                // payload's title and body drive the notification.
                putString("gcm.n.e", "1")
                putString("gcm.n.title", title)
                putString("gcm.n.body", body)
            }
        val notificationParams = NotificationParams(msg)

        val packageManager = packageManager
        val packageName = packageName
        try {
            val appInfo =
                if (Build.VERSION.SDK_INT >= 33) {
                    packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA.toLong()))
                } else {
                    packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                }
            // If the manifest has no meta-data, an empty bundle makes the later lookups return
            // null.
            val metadata = appInfo.metaData ?: Bundle.EMPTY
            val channelId: String? =
                getOrCreateChannel(
                    packageManager,
                    packageName,
                    notificationParams.notificationChannelId,
                    metadata
                )
            // A null channel means no notification is posted, for example on API 25 or when the
            // target SDK is below 26.
            if (channelId == null) return
            val notificationInfo =
                CommonNotificationBuilder.createNotificationInfo(
                    this,
                    this,
                    notificationParams,
                    channelId,
                    metadata
                )
            val builder = notificationInfo.notificationBuilder
            // The tag and id come from the builder, so a later notification with the same tag and
            // id replaces this one.
            notificationManager.notify(
                notificationInfo.tag,
                notificationInfo.id,
                builder.build()
            )
        } catch (e: PackageManager.NameNotFoundException) {

        }
    }

    /**
     * Returns a channel that already exists, creating the fallback channel if needed, or null
     * where channels don't apply.
     */
    private fun getOrCreateChannel(
        manager: PackageManager,
        name: String,
        msgChannel: String?,
        manifestMetadata: Bundle
    ): String? {
        if (Build.VERSION.SDK_INT < 26) {
            return null
        }

        try {
            val appInfo =
                if (Build.VERSION.SDK_INT >= 33) {
                    manager.getApplicationInfo(
                        name,
                        PackageManager.ApplicationInfoFlags.of(0)
                    )
                } else {
                    manager.getApplicationInfo(name, 0)
                }
            // Apps that target below 26 get null here, even on newer devices.
            if (appInfo.targetSdkVersion < 26) {
                return null
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }

        val notificationManager = notificationManager

        // A channel named by the message is used only if it already exists; it is never created
        // here.
        if (!msgChannel.isNullOrEmpty() && notificationManager.getNotificationChannel(msgChannel) != null) {
            return msgChannel
        }

        val manifestChannelId: String? =
            manifestMetadata.getString("com.google.firebase.messaging.default_notification_channel_id")
        if (!manifestChannelId.isNullOrEmpty() && notificationManager.getNotificationChannel(
                manifestChannelId
            ) != null
        ) {
            return manifestChannelId
        }

        // The fallback channel is created once; later calls find it and skip this block.
        if (notificationManager.getNotificationChannel("fcm_fallback_notification_channel") == null) {
            val integerResourceId: Int =
                resources.getIdentifier(
                    "fcm_fallback_notification_channel_label",
                    "string",
                    name
                )
            // The label is looked up by resource name in this package; an id of 0 means no such
            // string, so "Misc" is used.
            val channelDisplayName: String =
                if (integerResourceId == 0) {
                    "Misc"
                } else {
                    getString(integerResourceId)
                }
            val notificationChannel: NotificationChannel =
                NotificationChannel(
                    "fcm_fallback_notification_channel",
                    channelDisplayName,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            notificationManager.createNotificationChannel(notificationChannel)
        }

        return "fcm_fallback_notification_channel"
    }

    override fun onDestroy() {
        super.onDestroy()
        serviceJob.cancel()
    }

    // A locked screen counts as background, so the notification is still shown.
    private fun isAppForeground(): Boolean {
        if (keyguardManager.isKeyguardLocked) return false
        else {
            // On versions before Lollipop, it waits 10 ms before reading the process list.
            if (!PlatformVersion.isAtLeastLollipop()) {
                SystemClock.sleep(10L)
            }
            val myPid: Int = android.os.Process.myPid()
            val appProcesses: MutableList<ActivityManager.RunningAppProcessInfo>? = activityManager.runningAppProcesses
            if (appProcesses != null) {
                for (processInfo in appProcesses) {
                    // Only this pid with exactly IMPORTANCE_FOREGROUND counts; a null list or a
                    // lower importance returns false.
                    if (processInfo.pid == myPid && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
