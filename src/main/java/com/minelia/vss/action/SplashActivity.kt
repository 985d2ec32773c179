/*
 * Shows a splash screen built in code and decides where the user goes next. If a push message is
 * pending, it opens EventDescActivity with that message and finishes. Otherwise, on Android 13 and
 * later it first asks for notification permission, and then it watches a privacy flag stored in
 * DataStore. While the flag is false, a PrivacyDialog is shown; confirming the dialog writes the
 * flag and initialises IOT. Once the flag is true, the activity waits one second, opens
 * MainActivity and finishes. checkPrivacy runs either from the permission callback or directly on
 * older versions.
 */
package com.minelia.vss.action

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.R
import com.minelia.vss.bean.MessageData
import com.minelia.vss.local.privacyPopState
import com.minelia.vss.main.App
import com.minelia.vss.main.pushMessage
import com.minelia.vss.vm.EventDescVm
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import splitties.resources.color
import splitties.resources.drawable
import splitties.views.dsl.core.viewFactory
import splitties.views.dsl.core.wrapCtxIfNeeded
import splitties.views.setCompoundDrawables

@AndroidEntryPoint
@SuppressLint("CustomSplashScreen")
class SplashActivity : Hilt_SplashActivity() {
    @Inject
    lateinit var preference: DataStore<Preferences>
    /**
     * The callback ignores the granted result, so the privacy check goes ahead whether the
     * permission was granted or denied.
     */
    private val requestNotification = registerForActivityResult(ActivityResultContracts.RequestPermission()){
        checkPrivacy()
    }

    companion object{
        fun newInstance() = SplashActivity()
    }
    /**
     * Starts as null until DataStore emits. A missing key or a read error both map to false, so
     * only a stored true skips the dialog.
     */
    private val privacyAgree  by lazy {
        preference.data.map { it[privacyPopState] ?: false }
            .catch { emit(false) }.stateIn(lifecycleScope, SharingStarted.WhileSubscribed(),null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The message is passed on as its toString text and then cleared before finishing, so a
        // later launch does not open it again. The return skips building the splash layout.
        pushMessage?.let {
            if (it.isNotEmpty()) {
                startActivity(
                    Intent(this, EventDescActivity::class.java).putExtra("argument1", EventDescVm.fromNotice)
                        .putExtra("argument2", MessageData::class.java.simpleName)
                        .putExtra("argument3", pushMessage.toString())
                )
                pushMessage = null
                finish()
                return
            }
        }
        val layout = FrameLayout(wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            // The 90dp bottom padding is converted to pixels (for example 270px at density 3.0),
            // which shifts the centred content above the middle of the screen.
            setPadding(paddingLeft, paddingTop, paddingRight, (90 * context.resources.displayMetrics.density).toInt())
        }
        val welcome = layout.context.viewFactory(TextView::class.java, layout.context.wrapCtxIfNeeded(0)).apply {
            id = View.NO_ID
            setText(R.string.welcome)
            // Splash image above the welcome text
            setCompoundDrawables(top = context.drawable(R.drawable.ic_splash), intrinsicBounds = true)
            // 80dp is applied on each side, so at density 2.0 the text gets 160px of left and
            // right padding and wraps inside that margin.
            val horizontal = (80 * context.resources.displayMetrics.density).toInt()
            setPadding(horizontal, paddingTop, horizontal, paddingBottom)
            compoundDrawablePadding = (48 * context.resources.displayMetrics.density).toInt()
            textSize = 16f
            setTextColor(context.color(R.color.blue))
            gravity = Gravity.CENTER_HORIZONTAL
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
        layout.addView(
            welcome,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            }
        )
        setContentView(layout)
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions go
        // straight to the privacy check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            requestNotification.launch(Manifest.permission.POST_NOTIFICATIONS)
        }else{
            checkPrivacy()
        }
    }

    override fun onDestroy() {
        // Unregisters the permission launcher before the activity is torn down.
        requestNotification.unregister()
        super.onDestroy()
    }

    private fun checkPrivacy(){
        lifecycleScope.launch {
            // The collection restarts each time the activity reaches STARTED and is cancelled when
            // it stops, so the dialog and the navigation happen only while the activity is
            // visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // filterNotNull drops the initial null from stateIn. collectLatest cancels a
                // running one-second delay if a new flag value arrives.
                privacyAgree.filterNotNull().collectLatest {agree->
                    if (!agree) {
                        // Reuse a dialog that is already shown, otherwise create one
                        val privacyDialog = (supportFragmentManager
                            .findFragmentByTag(PrivacyDialog::class.java.simpleName) as? PrivacyDialog
                            ?: PrivacyDialog.newInstance()).apply {
                                // Confirming stores true. The active collector then receives true
                                // and takes the navigation branch, and initIOT runs on the main
                                // thread only after the write completes.
                                setOnConfirmListener {
                                    this@SplashActivity.lifecycleScope.launch {
                                        preference.edit {
                                            it[privacyPopState] = true
                                        }
                                        withContext(Dispatchers.Main) {
                                            App.instance().initIOT()
                                        }
                                    }
                                }
                            }
                        privacyDialog.show(supportFragmentManager)
                    } else {
                        delay(1000)
                        withContext(Dispatchers.Main) {
                            // If the state is already saved, it returns without navigating.
                            // Because stateIn keeps the last value, the next STARTED restart
                            // collects true again and retries the navigation.
                            if (supportFragmentManager.isStateSaved) return@withContext
                            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
                            finish()
                        }
                    }
                }
            }
        }
    }
}
