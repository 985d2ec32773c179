package com.minelia.vss.action

import android.app.Application
import androidx.datastore.preferences.core.edit
import com.aliyun.iot.aep.sdk.apiclient.IoTCloud
import com.minelia.vss.local.dataStore
import com.minelia.vss.local.logAccount
import com.minelia.vss.local.logToken
import com.minelia.vss.local.logUserId
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Alice of the cloud seed signed in as the login screen leaves her: the cloud session and the three stored keys. */
internal fun signInAlice(app: Application) = runBlocking {
    IoTCloud.reset()
    IoTCloud.login("auth-alice")
    app.dataStore.edit {
        it[logToken] = "token-alice"
        it[logUserId] = "user-alice"
        it[logAccount] = "alice@example.com"
    }
    Unit
}

/** Runs the main looper until [until] holds, for about five seconds at most. */
internal fun idle(until: () -> Boolean) = repeat(50) {
    if (!until()) {
        Thread.sleep(100)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }
}
