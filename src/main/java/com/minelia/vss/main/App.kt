/*
 * Application class that gives WorkManager a Hilt worker factory and starts the app's SDKs. After
 * recording the singleton, onCreate does setup only in the main process. There it starts crash
 * reporting, then launches a coroutine that reads the privacy consent flag and runs initIOT on the
 * main thread only if the flag is true. That read does not block, so the app context and
 * notification channel are set up without waiting for it.
 */
package com.minelia.vss.main

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Process

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.hilt.work.HiltWorkerFactory
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Configuration

import com.aliyun.alink.linksdk.tmp.TmpSdk
import com.aliyun.alink.linksdk.tools.ThreadTools
import com.aliyun.iot.aep.sdk.IoTSmart
import com.aliyun.iot.aep.sdk.credential.IotCredentialManager.IoTCredentialManageImpl
import com.quameria.lib.utils.DisplayHelper
import com.tencent.bugly.crashreport.CrashReport
import com.minelia.vss.local.privacyPopState

import dagger.hilt.android.HiltAndroidApp

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.map

import splitties.init.injectAsAppCtx
import splitties.systemservices.notificationManager

@HiltAndroidApp
class App : Hilt_App(), Configuration.Provider {

    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    @Inject
    lateinit var dataStore: DataStore<Preferences>

    companion object {
        // Set at the start of onCreate in every process; calling instance() before then throws.
        private lateinit var instance: App
        fun instance(): App = instance
    }

    private fun checkIoTTokenInvalid() {
        // When getInstance returns null, no listener is set and token expiry sends no broadcast.
        val iotCredentialManageImpl = IoTCredentialManageImpl.getInstance(this)
        if (iotCredentialManageImpl != null) {
            // Only the first notice broadcasts; LinkVisualAPI clears the flag on the next answer
            // that is not 401.
            iotCredentialManageImpl.setIotTokenInvalidListener {
                // 首次收到失效通知时发送广播
                if (!pushLoginInvalid) {
                    // Set before sending, so later expiry notices skip the broadcast until the
                    // flag is cleared.
                    pushLoginInvalid = true
                    // LocalBroadcastManager delivers only inside this process, to receivers
                    // registered for this package-prefixed action.
                    val i = Intent(packageName + ".MESSAGE_ACTION_TOKEN_INVALID")
                    LocalBroadcastManager.getInstance(this).sendBroadcast(i)
                }
            }
        }
    }

    private fun setNotificationChannel() {
        // Notification channels exist from API 26, so nothing is created on older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("zanuo_default_notifyId", "局域网设备报警消息通道",
                NotificationManager.IMPORTANCE_HIGH)
            channel.description = ""
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            // Android reads this as alternating off and on times in milliseconds, starting with a
            // 100 ms wait.
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Builds the SDK config (region 0, production, no debug, app keys, vendor push ids), calls
     * IoTSmart.init, then sets scope, language, the token listener and the TMP flag. A failure
     * while setting the language is swallowed so the later steps still run.
     */
    fun initIOT() {
        val initConfig = IoTSmart.InitConfig()
            .setRegionType(0)
            .setProductEnv("production")
            .setDebug(false)
        val config = IoTSmart.AppKeyConfig()
        config.appKey = "YOUR_APP_KEY"
        config.appSecret = "YOUR_APP_SECRET"
        initConfig.setAppKeyConfig(config)
        val pushConfig = IoTSmart.PushConfig()
        pushConfig.fcmApplicationId = "YOUR_FCM_APPLICATION_ID"
        pushConfig.fcmSendId = "YOUR_FCM_SENDER_ID"
        pushConfig.xiaomiAppId = "YOUR_XIAOMI_APP_ID"
        pushConfig.xiaomiAppkey = "YOUR_XIAOMI_APP_KEY"
        pushConfig.oppoAppKey = "YOUR_OPPO_APP_KEY"
        pushConfig.oppoAppSecret = "YOUR_OPPO_APP_SECRET"
        initConfig.setPushConfig(pushConfig)
        IoTSmart.init(this, initConfig)
        IoTSmart.setProductScope("product_scope_all")
        try {
            if (DisplayHelper.isZhCN(this)) {
                IoTSmart.setLanguage("zh-CN")
            } else {
                IoTSmart.setLanguage("en-US")
            }
        } catch (e: Exception) {
        }
        //注册监听Token过期
        checkIoTTokenInvalid()
        TmpSdk.setTmpAbilityConfigMap("KEY_ENABLE_LOCAL_SEARCH_GET_IP_ADDRESS","false")
    }

    override fun onCreate() {
        // Hilt injects workerFactory and dataStore here, so this call must come before they are
        // used below.
        super.onCreate()
        instance = this
        // Any other process of the app keeps only the instance and skips all the setup below.
        if (packageName != ThreadTools.getProcessName(this, Process.myPid())) return
        strictMode()
        GlobalScope.launch {
            // firstOrNull takes the first stored preferences. A missing key gives null and a false
            // value is skipped too, so initIOT runs only when consent is true.
            dataStore.data.map { preferences ->
                preferences[privacyPopState]
            }.firstOrNull()?.let {
                if (it == true) {
                    // Switches away from the GlobalScope default dispatcher so that initIOT runs
                    // on the main thread.
                    withContext(Dispatchers.Main) {
                        initIOT()
                    }
                }
            }
        }
        // App Startup's provider does this on a device; a host that creates providers lazily does not.
        injectAsAppCtx()
        setNotificationChannel()
    }

    private fun strictMode() {
        // A run off the device points the crash reports at this machine (-Dvss.bugly.url).
        System.getProperty("vss.bugly.url")?.let { CrashReport.setServerUrl(it) }
        // Runs after the optional server URL is set so that init uses it; the false argument turns
        // debug mode off.
        CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
    }


    /**
     * WorkManager reads this when it initializes on demand, and the Hilt factory lets workers
     * receive injected dependencies.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(workerFactory)
            .build()
}
