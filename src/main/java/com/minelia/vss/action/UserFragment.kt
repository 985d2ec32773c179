/*
 * Shows the user screen in a UserUI view and keeps it in sync with the activity-scoped MainVM.
 * onCreate starts three collectors, for medias, user info and login state, each pushing new values
 * into the UI while the fragment is at least STARTED. Tapping the user description opens
 * UserInfoFragment through NavHostActivity. A RESULT_OK from that screen writes a new timestamp
 * into the view model's refresh flow.
 */
package com.minelia.vss.action

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.minelia.vss.ui.UserUI
import com.minelia.vss.vm.MainVM
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@AndroidEntryPoint
class UserFragment : Hilt_UserFragment() {

    companion object {
        fun newInstance() = UserFragment()
    }

    /**
     * Built once in onCreateView and never cleared, so a recreated view reuses it; collectors use
     * ?. and skip values that arrive before it exists.
     */
    private var contentUi: UserUI? = null

    /**
     * Scoped to the host activity, so every fragment of that activity shares these flows.
     */
    private val mainVM by activityViewModels<MainVM>()

    /**
     * Registered in a field initializer, which runs before the fragment is created, as the
     * Activity Result API requires.
     */
    private val resultUpdate = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        if(it.resultCode == Activity.RESULT_OK) {
            // Bump the refresh timestamp so the user info is reloaded
            mainVM.userInfoRefresh.update { System.currentTimeMillis() }
        }
    }

    private fun observeUserInfoChanged() {
        lifecycleScope.launch {
            // Collection stops below STARTED and starts over each time the fragment returns to
            // STARTED.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Null user info is dropped, so the UI keeps showing the last non-null value.
                mainVM.userInfo.filterNotNull()
                    .collect {
                        contentUi?.updateUserInfo(it)
                    }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainVM.dataCenter.userIdFlow
                    .collect {
                        contentUi?.updateLoginState(it)
                    }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeMediaChanged()
        observeUserInfoChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (contentUi == null) {
            contentUi = UserUI(inflater.context)
        }
        return contentUi?.root
    }

    override fun onDestroy() {
        resultUpdate.unregister()
        super.onDestroy()
    }

    private fun observeMediaChanged() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainVM.medias
                    .catch { }
                    .collect {
                        contentUi?.updateMedias(it.toList())
                    }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The click handler is set only when contentUi exists, which onCreateView ensures before
        // this runs.
        contentUi?.let {
            it.toUserDesc {
                val intent = NavHostActivity.intent(context, UserInfoFragment::class.java, false)
                resultUpdate.launch(intent)
            }
        }
    }

}
