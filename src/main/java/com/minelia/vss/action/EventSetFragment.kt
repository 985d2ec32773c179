/*
 * Fragment screen where the user turns alarm push on or off and can open the system notification
 * settings. When the view is created, it asks the LinkVisualAPI server for the current
 * subscription and shows it on the switch. If that flow throws, it falls back to the stored
 * netPush value. A toggle the user presses sends setSubscribe when a logUserId is stored, rolls
 * the switch back on a non-200 reply or an error, and then saves the resulting value. On API 33+ a
 * toggle also asks for notification permission. If that is denied with no rationale, a dialog
 * leads to the channel notification settings, and coming back from there asks again.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.lifecycle.lifecycleScope
import com.minelia.vss.R
import com.minelia.vss.ext.ViewExt.onClick
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.local.logUserId
import com.minelia.vss.local.netPush
import com.minelia.vss.remote.iot.LinkVisualAPI
import com.minelia.vss.ui.EventSetUi
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

@AndroidEntryPoint
class EventSetFragment : Hilt_EventSetFragment() {

    companion object {
        fun newInstance() = EventSetFragment()
    }

    /**
     * Holds logUserId, which decides whether a request is sent, and netPush, the last saved switch
     * state.
     */
    @Inject
    lateinit var dataStore: DataStore<Preferences>

    /**
     * Context that both server flows run on through flowOn.
     */
    @Inject
    lateinit var environment: CoroutineContext

    /**
     * Registered as a field initializer so it exists before the fragment is created, as the
     * Activity Result API requires. A denial leads to showSettingForNotification.
     */
    private val requestNotification =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            if (!it) {
                showSettingForNotification()
            }
        }

    /**
     * After any settings screen launched through it returns, this asks for the permission again on
     * API 33+. If it is still denied, the dialog path runs again.
     */
    private val toSettingForNotification =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (Build.VERSION.SDK_INT >= 33) {
                requestNotification.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        }

    private fun showSettingForNotification() {
        // Acts only when no rationale is to be shown. It reuses the dialog found by its tag or
        // creates one, and the isAdded check keeps it from being shown twice.
        if (Build.VERSION.SDK_INT >= 33 && shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS).not()) {
            ((childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                ?: MsgTipDialog.newInstance(getString(R.string.notification_need_permission))) as? MsgTipDialog)?.apply {
                if (isAdded.not()) {
                    onConfirmed {
                        // Opens this package's notification channel settings, and the result
                        // returns to toSettingForNotification.
                        toSettingForNotification.launch(
                            Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS).setData(
                                Uri.fromParts(
                                    "package",
                                    requireContext().packageName,
                                    null
                                )
                            )
                        )
                    }.show(childFragmentManager)
                }
            }
        }
    }

    /**
     * Kept across view recreation: onCreateView builds it once and afterwards returns the same
     * root.
     */
    private var ui: EventSetUi? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (ui == null) {
            ui = EventSetUi(inflater.context).apply {
                pushBtn?.onClick {
                    try {
                        // From API 26 the app notification page takes the package as an extra.
                        // Older versions open the app details page through a package URI.
                        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(
                                    Settings.EXTRA_APP_PACKAGE,
                                    requireContext().packageName
                                )
                        } else {
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(
                                    Uri.fromParts(
                                        "package",
                                        requireContext().packageName,
                                        null
                                    )
                                )
                        }

                        toSettingForNotification.launch(intent)
                    } catch (e: Exception) {

                    }
                }
            }

            // Only user presses count, so setting isChecked in code, from the server result or a
            // rollback, sends no further request.
            ui?.alarmSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
                if (!buttonView.isPressed) {
                    return@setOnCheckedChangeListener
                }

                lifecycleScope.launch {
                    // Starts as the new state and flips only on failure. With no logUserId stored,
                    // nothing is sent and the chosen value is saved as is.
                    var stored = isChecked
                    if (dataStore.data.first()[logUserId] != null) {
                        // Success means code 200, and any exception becomes false. For example, a
                        // network error while turning the switch on sets it back to off and stores
                        // false.
                        LinkVisualAPI.getInstance().sendRequest {
                            LinkVisualAPI.getInstance().setSubscribe(isChecked, it)
                        }
                            .map { it.code == 200 }
                            .catch { emit(false) }
                            .flowOn(environment)
                            .collect {
                                if (!it) {
                                    ui?.alarmSwitch?.isChecked = !isChecked
                                    stored = !isChecked
                                }
                            }
                    }

                    // Runs after the server flow has finished collecting and stores the value the
                    // switch ends up showing.
                    dataStore.edit { it[netPush] = stored }
                }

                // Runs right after the coroutine is launched, without waiting for the server
                // result.
                if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestNotification.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }

        return ui?.root
    }

    /**
     * Unregisters both launchers before the fragment goes away.
     */
    override fun onDestroy() {
        requestNotification.unregister()
        toSettingForNotification.unregister()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            setTitle(getString(R.string.alarm_settings))
        }

        // Only a dataJsonStr of exactly "MESSAGE" shows the switch off. On an error the last
        // stored netPush is shown, or off when none is stored.
        lifecycleScope.launch {
            LinkVisualAPI.getInstance().sendRequest {
                LinkVisualAPI.getInstance().getSubscribe(it)
            }
                .map { it.dataJsonStr != "MESSAGE" }
                .catch { emit(dataStore.data.map { it[netPush] }.firstOrNull() ?: false) }
                .flowOn(environment)
                .collect {
                    ui?.alarmSwitch?.isChecked = it
                }
        }
    }

}
