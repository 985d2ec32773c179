/*
 * Shows the account screen: it builds an AccountUi view once, wires its sign-out link and its
 * click slots to the avatar picker and to nickname, password and log-off screens, and shows the
 * data held in a UserInfoVM shared with the parent fragment. Observers started in onCreate collect
 * the view model's flows while the fragment is at least STARTED, and they write into the cached
 * view. A picked image is turned into a size-capped JPEG, encoded as Base64 and passed to
 * vm.updateUserInfo. The view model's result flows then drive the toasts, the view refresh and the
 * activity result.
 */
package com.minelia.vss.action

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.minelia.vss.R
import com.minelia.vss.action2.UploadLogWorker
import com.minelia.vss.ext.loadCircleImage
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity.Companion.fail
import com.minelia.vss.main.BaseActivity.Companion.loadEnd
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.succeed
import com.minelia.vss.ui.AccountUi
import com.minelia.vss.vm.UserInfoVM
import dagger.hilt.android.AndroidEntryPoint
import java.io.ByteArrayOutputStream
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class UserInfoFragment : Hilt_UserInfoFragment() {

    companion object {

        fun newInstance(): UserInfoFragment {
            return UserInfoFragment()
        }

    }

    /**
     * Built only once, in the first onCreateView, and kept for the fragment's lifetime, so a
     * recreated view reuses the same widgets and click handlers.
     */
    private var contentUi: AccountUi? = null

    /**
     * Used by convertToBASE64 to run the decoding and compression outside lifecycleScope's own
     * dispatcher.
     */
    @Inject
    lateinit var coroutineContext: CoroutineContext

    /**
     * Scoped to the parent fragment, so this fragment must be hosted inside one; otherwise
     * requireParentFragment throws IllegalStateException on first access.
     */
    private val vm: UserInfoVM by viewModels({ requireParentFragment() })

    /**
     * A null Uri returns before the loading indicator is shown; otherwise the image is read,
     * compressed and encoded in the injected context, and the result is passed to the view model.
     */
    private fun convertToBASE64(fileUri: Uri?) {
        fileUri ?: return
        loading(getString(R.string.modifying), false)
        lifecycleScope.launch {
            val imgBase64String = withContext(this@UserInfoFragment.coroutineContext) {
                val imgStream = requireActivity().contentResolver.openInputStream(fileUri)
                val bitmap = imgStream.use { BitmapFactory.decodeStream(it) }

                val baos = ByteArrayOutputStream()
                // Quality starts at 100 and drops by 10 per pass; for example, if 100 gives 2500
                // KB, 90 gives 1200 KB and 80 gives 900 KB, the loop stops at 80.
                var options = 100
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
                // Lower the JPEG quality until the image is no larger than about 1000 KB
                while (baos.toByteArray().size / 1024 > 1000) {
                    baos.reset()
                    options -= 10
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos)
                }
                val appIcon = baos.toByteArray()
                // NO_WRAP keeps the Base64 text on one line with no line breaks.
                return@withContext Base64.encodeToString(appIcon, Base64.NO_WRAP)
            }
            // This call runs back in lifecycleScope's context; the first argument is null, so only
            // the image string is passed.
            vm.updateUserInfo(null, imgBase64String)
        }
    }

    /**
     * Reuses a picker already registered under its class-name tag and registers the callback again
     * each time, so a new or restored picker still sends its Uri to convertToBASE64.
     */
    private fun openImageBrowse() {
        val fragment =
                childFragmentManager.findFragmentByTag(ImageSelectFragment::class.java.simpleName)
                        ?: ImageSelectFragment.newInstance()
        if (fragment is ImageSelectFragment) {
            fragment.onUriRequired {
                convertToBASE64(it)
            }
            fragment.show(childFragmentManager, ImageSelectFragment::class.java.simpleName)
        }
    }

    /**
     * Observers start here rather than in onViewCreated, so each flow is collected by one
     * coroutine for the whole fragment lifetime; they write to contentUi, which also outlives the
     * view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeSignOut()
        observeUserInfoChanged()
        observeUserNicknameChanged()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View? {
        if (contentUi == null) {
            contentUi = AccountUi(inflater.context)
            // Logs the event, then asks for confirmation; only a confirmed dialog shows the
            // loading state and calls vm.signOut, whose result is handled in observeSignOut.
            contentUi?.tvSignOut?.setOnClickListener {
                UploadLogWorker.enqueueNewTask(requireContext(), "MineLogoutUser")
                val fragment = childFragmentManager.findFragmentByTag(
                    MsgTipDialog::class.java.simpleName
                ) ?: MsgTipDialog.newInstance(getString(R.string.loginout_check))
                if (fragment is MsgTipDialog) {
                    val dialog = fragment.onConfirmed {
                        loading(getString(R.string.logouting))
                        vm.signOut()
                    }
                    dialog.show(childFragmentManager)
                }
            }
            // Each click slot gets a handler whose when picks the action: 0 opens the avatar
            // picker, 1 opens nickname editing, 3 opens password editing and 4 opens log-off; any
            // other value does nothing.
            repeat(contentUi?.clickEvent?.size ?: 0) {
                contentUi?.clickEvent?.set(it) {
                    when (it) {
                        0 -> openImageBrowse()
                        1 -> {
                            ModifyNicknameFragment.newInstance().also { fragment ->
                                parentFragmentManager.commit(allowStateLoss = true) {
                                    // The four animations apply in this order: enter, exit, pop
                                    // enter, pop exit.
                                    setReorderingAllowed(true)
                                    setCustomAnimations(
                                        R.anim.slide_in,
                                        R.anim.fade_out,
                                        R.anim.fade_in,
                                        R.anim.slide_out
                                    )
                                    // If a fragment with this tag already exists in the parent
                                    // manager, no replace is added, so repeated taps don't stack
                                    // duplicate screens; allowStateLoss lets the commit run even
                                    // after the state has been saved.
                                    val name = fragment::class.java.simpleName
                                    parentFragmentManager.findFragmentByTag(name)
                                        ?: replace(R.id.desc_fragment, fragment, name).addToBackStack(null)
                                }
                            }
                        }
                        3 -> {
                            ModifyPasswordFragment.newInstance().also { fragment ->
                                parentFragmentManager.commit(allowStateLoss = true) {
                                    setReorderingAllowed(true)
                                    setCustomAnimations(
                                        R.anim.slide_in,
                                        R.anim.fade_out,
                                        R.anim.fade_in,
                                        R.anim.slide_out
                                    )
                                    val name = fragment::class.java.simpleName
                                    parentFragmentManager.findFragmentByTag(name)
                                        ?: replace(R.id.desc_fragment, fragment, name).addToBackStack(null)
                                }
                            }
                        }
                        4 -> {
                            // Logs the event before the log-off screen is pushed.
                            UploadLogWorker.enqueueNewTask(requireContext(), "MineUngisterUser")
                            LogOffFragment.newInstance().also { fragment ->
                                parentFragmentManager.commit(allowStateLoss = true) {
                                    setReorderingAllowed(true)
                                    setCustomAnimations(
                                        R.anim.slide_in,
                                        R.anim.fade_out,
                                        R.anim.fade_in,
                                        R.anim.slide_out
                                    )
                                    val name = fragment::class.java.simpleName
                                    parentFragmentManager.findFragmentByTag(name)
                                        ?: replace(R.id.desc_fragment, fragment, name).addToBackStack(null)
                                }
                            }
                        }
                    }
                }
            }
        }
        return contentUi?.root
    }

    /**
     * Each emission hides the loading indicator and sends a local broadcast whose action is the
     * package name plus ".MESSAGE_ACTION_TOKEN_INVALID", for any receiver registered under that
     * action.
     */
    private fun observeSignOut() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.signOut.collect {
                    loadEnd()
                    LocalBroadcastManager.getInstance(requireContext())
                        .sendBroadcast(Intent(requireContext().packageName + ".MESSAGE_ACTION_TOKEN_INVALID"))
                }
            }
        }
    }

    private fun observeUserInfoChanged() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.userInfo.filterNotNull().collect {
                    // The URL stored as the tag lets observeUserNicknameChanged skip reloading an
                    // avatar whose URL has not changed.
                    contentUi?.avatar?.tag = it.picUrl
                    contentUi?.avatar?.loadCircleImage(it.picUrl, R.drawable.ic_avatar_default)
                    contentUi?.userName?.text = it.loginName
                    contentUi?.userEmail?.text = it.loginAccount
                }
            }
        }
    }

    private fun observeUserNicknameChanged() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.nicknameUpdate.collect {
                    // On success, a null resultData still shows the success message and sets
                    // RESULT_OK, but it leaves the view unchanged.
                    if (it.isSuccess) {
                        succeed(getString(R.string.modify_success))
                        it.resultData?.let { user ->
                            if (contentUi?.avatar?.tag != user.picUrl) {
                                contentUi?.avatar?.tag = user.picUrl
                                contentUi?.avatar?.loadCircleImage(user.picUrl, R.drawable.ic_avatar_default)
                            }
                            contentUi?.userName?.text = user.loginName
                        }
                        // Lets whoever started the hosting activity see that the account data
                        // changed.
                        activity?.setResult(Activity.RESULT_OK)
                    } else {
                        fail(getString(R.string.modify_failed))
                    }
                }
            }
        }
    }

    /**
     * Runs on each view creation, so the toolbar is reset to no end icons and the account title
     * every time this screen is shown.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
            setTitle(getString(R.string.my_account))
        }
    }

}
