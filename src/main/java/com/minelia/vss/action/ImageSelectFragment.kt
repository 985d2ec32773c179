/*
 * Shows a bottom-anchored dialog offering to take a photo, pick an image from the album, or
 * cancel, and passes the chosen image's Uri to a callback set through onUriRequired. Each tap
 * first asks for the needed permission. On grant, the camera or picker launcher starts, and its
 * result handler invokes the callback and dismisses. On Android 13 and above the system photo
 * picker is used with no storage permission. When a permission is denied and no rationale should
 * be shown, a MsgTipDialog links to the app's settings page, and returning from settings requests
 * that permission again.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.minelia.vss.R
import com.minelia.vss.utils.FileUtil
import splitties.dimensions.dp
import splitties.views.dsl.core.add
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout
import splitties.views.onClick
import splitties.views.verticalPadding

/**
 * 选择图片框 (相册 / 相机)
 */
class ImageSelectFragment : DialogFragment() {

    /**
     * Set only by onUriRequired. If it was never set, results are dropped, but the dialog still
     * dismisses.
     */
    private var uriAcquireEvent: ((Uri?) -> Unit)? = null
    /**
     * Stays Uri.EMPTY until the camera permission is granted. It carries the capture target from
     * requestCamera to the TakePicture result handler.
     */
    private var capturePictureUri = Uri.EMPTY

    //region 各种请求，结果发起

    /**
     * 权限请求 存储
     */
    internal val requestStorage = registerForActivityResult(RequestPermission()) { isGrant: Boolean ->
        if (isGrant) {
            // Used only below Android 13, once READ_EXTERNAL_STORAGE is granted. The intent asks
            // for any image MIME type.
            val intent = Intent(Intent.ACTION_PICK)
                .apply {
                    type = "image/*"
                }
            this@ImageSelectFragment.requestAlbum.launch(intent)
        } else {
            showSettingForStorage()
        }
    }

    /**
     * 权限请求 相机
     */
    internal val requestCamera = registerForActivityResult(RequestPermission()) { isGrants ->
        if (isGrants) {
            // The Uri is stored before launch because the TakePicture result reports only a
            // boolean. requestToCamera needs this field to know where the image was written.
            val uri = FileUtil.createPictureUri(requireContext())
            this.capturePictureUri = uri
            this@ImageSelectFragment.requestToCamera.launch(uri)
        } else {
            showSettingForCamera()
        }
    }

    /**
     * 页面 请求相册
     */
    private val requestAlbum = registerForActivityResult(StartActivityForResult()) { result ->
        uriAcquireEvent?.invoke(result.data?.data)
        // A cancelled pick has no data, so the callback receives null and the dialog still closes.
        dismiss()
    }

    /**
     * 页面 请求相册 android 33+
     */
    private val requestAlbumBy33 = registerForActivityResult(PickVisualMedia()) { uri ->
        uriAcquireEvent?.invoke(uri)
        dismiss()
    }

    /**
     * 页面 请求相机
     */
    private val requestToCamera = registerForActivityResult(TakePicture()) { success ->
        if (success) {
            // When capture fails or is cancelled, the callback is skipped and the dialog only
            // dismisses.
            uriAcquireEvent?.invoke(capturePictureUri)
        }
        dismiss()
    }



    /**
     * 页面 跳转可在外部装填的 请求设置设置界面 - 存储
     */
    private val toSettingForStorage = registerForActivityResult(StartActivityForResult()) {
        // The settings result code is ignored and the permission is requested again. If it is now
        // granted, the album flow continues; if still denied, the tip path runs again.
        requestStorage.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * 页面 跳转可在外部装填的 请求设置设置界面 - 相机
     */
    private val toSettingForCamera = registerForActivityResult(StartActivityForResult()) {
        requestCamera.launch(Manifest.permission.CAMERA)
    }

    //endregion

    private fun showDescriptionForCamera() {
        ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.CAMERA
        )
        // Launched on every tap. If the permission is already granted, the system returns true
        // without prompting.
        requestCamera.launch(Manifest.permission.CAMERA)
    }

    private fun showDescriptionForStorage() {
        // TIRAMISU is API 33. From there the photo picker returns a Uri directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val request = PickVisualMediaRequest(PickVisualMedia.ImageOnly)
            requestAlbumBy33.launch(request)
        } else {
            requestStorage.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * 显示去设置 -  相机
     */
    private fun showSettingForCamera() {
        // After a denial, a false rationale means the system will not prompt again, so settings is
        // the only route. When a rationale should be shown, nothing happens and the dialog stays
        // open.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            // An existing tip is reused by its class-name tag. The isAdded check keeps a tip that
            // is already showing from being added twice.
            val fragment = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                ?: MsgTipDialog.newInstance(getString(R.string.scan_need_camera))
            if (fragment is MsgTipDialog && !fragment.isAdded) {
                fragment.onConfirmed {
                    // A package: Uri for this app makes the settings intent open its own
                    // app-details page.
                    val uri = Uri.fromParts("package", requireContext().packageName, null)
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(uri)
                    toSettingForCamera.launch(intent)
                }.show(childFragmentManager)
            }
        }
    }

    /**
     * 显示去设置 -  存储 图片 权限
     */
    private fun showSettingForStorage() {
        // The tip is shown when the storage permission, the only one this screen requests, has no
        // rationale to show.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            // Same lookup as the camera path, but with the storage message and the storage
            // settings launcher.
            val fragment = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                ?: MsgTipDialog.newInstance(getString(R.string.scan_need_storage))
            if (fragment is MsgTipDialog && !fragment.isAdded) {
                fragment.onConfirmed {
                    val uri = Uri.fromParts("package", requireContext().packageName, null)
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(uri)
                    toSettingForStorage.launch(intent)
                }.show(childFragmentManager)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The popupDialog style supplies the dialog's window theme.
        setStyle(STYLE_NORMAL, R.style.popupDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 选择-区域
        val halfEditLayout = inflater.context.verticalLayout {
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            verticalPadding = dp(12)
            //添加分隔线
            dividerDrawable = object : ColorDrawable(Color.parseColor("#ECECEC")) {
                override fun getIntrinsicHeight(): Int {
                    return dp(1)
                }
            }
            //拍照
            add(textView {
                textSize = 14f
                setTextColor(Color.BLACK)
                setText(R.string.capture)
                gravity = Gravity.CENTER
                onClick {
                    // Starts the camera permission request. Capture follows only on grant.
                    this@ImageSelectFragment.showDescriptionForCamera()
                }
            }, lParams(matchParent, dp(50)))
            //从相册选择
            add(textView {
                textSize = 14f
                setTextColor(Color.BLACK)
                setText(R.string.select_from_the_album)
                gravity = Gravity.CENTER
                onClick {
                    // Starts the album flow, picked by API level.
                    this@ImageSelectFragment.showDescriptionForStorage()
                }
            }, lParams(matchParent, dp(50)))
            //取消
            add(textView {
                textSize = 14f
                setTextColor(Color.BLUE)
                setText(R.string.cancel)
                gravity = Gravity.CENTER
                onClick {
                    // Cancel closes the dialog without invoking the callback.
                    dismiss()
                }
            }, lParams(matchParent, dp(50)))
        }

        return halfEditLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each launcher registered above is unregistered when the fragment is destroyed.
        requestStorage.unregister()
        requestCamera.unregister()

        requestAlbum.unregister()
        requestAlbumBy33.unregister()
        requestToCamera.unregister()

        toSettingForCamera.unregister()
        toSettingForStorage.unregister()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The window is set to full width and content height, pinned to the bottom. If there is no
        // dialog window, these assignments do nothing.
        val params = dialog?.window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.gravity = Gravity.BOTTOM
        dialog?.window?.attributes = params
    }

    /**
     * The block is held only in a plain field. A recreated fragment starts with it null until this
     * is called again.
     */
    fun onUriRequired(block: (Uri?) -> Unit) {
        uriAcquireEvent = block
    }


    companion object {
        /**
         * The fragment takes no arguments. The callback must be attached afterwards through
         * onUriRequired.
         */
        fun newInstance() = ImageSelectFragment()
    }
}
