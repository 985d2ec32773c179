/*
 * Runs a QR scan screen that decodes codes from the live camera preview or from a picked gallery
 * image, and passes each decoded text, or an empty string when a picked image can't be read, to a
 * BindVm shared with the parent fragment. onViewCreated builds the scanner and then asks for
 * camera permission. A grant starts the preview. A refusal may show a dialog that leads to the
 * app's system settings, and coming back from settings asks again. onCreate collects the view
 * model's bindTip flow while started: a BindMethod result swaps in a BindFragment, and a Share
 * result sets the activity result and finishes. onDestroy unregisters every launcher and releases
 * the scanner.
 */
package com.minelia.vss.action

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia.ImageOnly
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.BaseCameraScan
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.minelia.vss.R
import com.minelia.vss.bean.Bind
import com.minelia.vss.bean.BindParam
import com.minelia.vss.ext.FragmentExt
import com.minelia.vss.ui.ScanUi
import com.minelia.vss.utils.CodeUtils
import com.minelia.vss.utils.FileUtil
import com.minelia.vss.utils.scanAnalyze.DecodeConfig
import com.minelia.vss.utils.scanAnalyze.DecodeFormatManager
import com.minelia.vss.utils.scanAnalyze.QRCodeAnalyzer
import com.minelia.vss.vm.BindVm

import kotlinx.coroutines.launch

class CaptureFragment : Fragment(), CameraScan.OnScanResultCallback<Result> {

    companion object {
        fun newInstance() = CaptureFragment()
    }

    /**
     * Scoped to the parent fragment, so the view model instance is shared with it, and this
     * fragment must be hosted as a child fragment or requireParentFragment throws.
     */
    private val vm by viewModels<BindVm>({ requireParentFragment() })
    /**
     * Null until onViewCreated, so every safe call on it before then does nothing.
     */
    private var mCameraScan: CameraScan<Result>? = null
    /**
     * Created once in onCreateView and kept, so the same root view is returned if the view is
     * created again.
     */
    private var contentUi: ScanUi? = null

    /**
     * 请求相机权限回调
     */
    internal val requestCamera =
        registerForActivityResult(RequestPermission()) { isGrant ->
            if (isGrant) {
                // 开启预览
                mCameraScan?.startCamera()
            } else {
                // Shows the settings dialog only when no rationale would be shown; a denial that
                // still has the rationale flag set ends here with no further action.
                showSettingForCamera()
            }
        }
    /**
     * 请求读写权限回调
     */
    internal val requestStorage =
        registerForActivityResult(RequestPermission()) { isGrant ->
            if (isGrant) {
                // Below API 33, after storage is granted, opens a pick intent limited to image
                // MIME types, and its result goes to requestAlbum.
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                requestAlbum.launch(intent)
            } else {
                showSettingForStorage()
            }
        }
    /**
     * 选择相册图片回调
     */
    private val requestAlbumBy33 =
        registerForActivityResult(PickVisualMedia()) { uri ->
            if (uri == null) return@registerForActivityResult
            // Declared outside the try so the finally block can recycle the bitmap whether
            // decoding succeeds or throws.
            var bitmap: Bitmap? = null
            try {
                bitmap = FileUtil.uri2Bitmap(requireContext(), uri)
                val qrcode = CodeUtils.parseQRCode(bitmap)
                vm.bind(qrcode)
            } catch (e: Exception) {
                // Any failure in loading or decoding becomes a bind call with an empty string, so
                // every picked image produces exactly one bind call.
                vm.bind("")
            } finally {
                bitmap?.recycle()
            }
        }
    /**
     * 选择相册图片回调
     */
    private val requestAlbum =
        registerForActivityResult(StartActivityForResult()) {
            // A cancelled pick or a result with no URI returns without calling bind.
            val uri = it.data?.data ?: return@registerForActivityResult
            var bitmap: Bitmap? = null
            try {
                bitmap = FileUtil.uri2Bitmap(requireContext(), uri)
                val qrcode = CodeUtils.parseQRCode(bitmap)
                vm.bind(qrcode)
            } catch (e: Exception) {
                vm.bind("")
            } finally {
                bitmap?.recycle()
            }
        }

    // 跳转相机权限设置回调
    private val toSettingForCamera =
        registerForActivityResult(StartActivityForResult()) {
            // -重新请求权限
            requestCamera.launch(Manifest.permission.CAMERA)
        }
    // 跳转存储权限设置回调
    private val toSettingForStorage =
        registerForActivityResult(StartActivityForResult()) {
            // -重新请求权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Picks READ_MEDIA_IMAGES on API 33 and above and READ_EXTERNAL_STORAGE below, the
                // same choice as showSettingForStorage.
                requestStorage.launch(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                requestStorage.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
        }

    /**
     * 创建分析器
     */
    private fun createAnalyzer(): Analyzer<Result> {
        // The analyzer is attached in onViewCreated, and each frame it decodes reaches
        // onScanResultCallback.
        val decodeConfig = DecodeConfig()
        decodeConfig
            .setHints(DecodeFormatManager.QR_CODE_HINTS)//设置解析的格式
            .setFullAreaScan(true)//设置是否全区域识别

        return QRCodeAnalyzer(decodeConfig)
    }

    private fun showDescriptionForCamera() {
        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA)
        // -打开动态权限申请
        requestCamera.launch(Manifest.permission.CAMERA)
    }

    private fun showDescriptionForStorage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and above the photo picker opens directly with no permission request, and
            // its result goes to requestAlbumBy33.
            requestAlbumBy33.launch(PickVisualMediaRequest(ImageOnly))
        }else{
            // -打开动态权限申请
            requestStorage.launch(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    /**
     * 显示设置对话框引导用户打开相机权限
     */
    private fun showSettingForCamera() {
        // 检查权限是否被拒绝
        if (!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
            // 检查对话框是否已经显示，避免重复显示
            var msgDialog: Fragment? = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
            // Reuses a dialog already registered under the tag and creates a new one otherwise.
            if (msgDialog == null) {
                msgDialog = MsgTipDialog.newInstance(getString(R.string.scan_need_camera))
            }

            // The camera and storage dialogs share this tag, so while either one is added the
            // other is not shown.
            if (msgDialog is MsgTipDialog) {
                if (!msgDialog.isAdded) {
                    // Opens the app's details screen, and whatever the user does there, returning
                    // triggers a new camera request through toSettingForCamera.
                    msgDialog.onConfirmed {
                        // -应用包名的 Uri（打开应用详情界面）
                        val uri: Uri = Uri.fromParts("package", requireContext().getPackageName(), null)
                        // -创建打开应用详情设置的意图
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(uri)
                        // -启动系统设置界面
                        toSettingForCamera.launch(intent)
                    }
                        .show(childFragmentManager)
                }
            }
        }
    }

    /**
     * 显示设置对话框引导用户打开存储（读写）权限
     */
    private fun showSettingForStorage() {
        // 检查权限是否被拒绝
        val storagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        if (!shouldShowRequestPermissionRationale(storagePermission)) {
            // 检查对话框是否已经显示，避免重复显示
            var msgDialog: Fragment? = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
            if (msgDialog == null) {
                // Same flow as the camera dialog, with a storage message and a return that goes
                // through toSettingForStorage.
                msgDialog = MsgTipDialog.newInstance(getString(R.string.scan_need_storage))
            }

            if (msgDialog is MsgTipDialog) {
                if (!msgDialog.isAdded) {
                    msgDialog.onConfirmed {
                        // -应用包名的 Uri（打开应用详情界面）
                        val uri: Uri = Uri.fromParts("package", requireContext().getPackageName(), null)
                        // -创建打开应用详情设置的意图
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(uri)
                        // -启动系统设置界面
                        toSettingForStorage.launch(intent)
                    }.show(childFragmentManager)
                }
            }
        }
    }

    /**
     * 开关闪光灯
     */
    private fun toggleTorchState() {
        // Does nothing until the scanner exists, and otherwise flips the current torch state.
        mCameraScan?.let {
            val isTorch = it.isTorchEnabled
            it.enableTorch(!isTorch)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleScope.launch {
            // Collection runs only between start and stop and restarts on each start, so results
            // are not handled while the fragment is in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                vm.bindTip.collect { bind ->
                    if (bind is Bind.BindMethod) {
                        // The first value is derived from the id: id "" gives BindParam(true, ""),
                        // and id "abc" gives BindParam(false, "abc").
                        BindParam(bind.id.isEmpty(), bind.id).apply {
                            val descFragment = BindFragment.newInstance()
                            descFragment.arguments = bundleOf("argument2" to this)
                            val fm = parentFragmentManager
                            val ft = fm.beginTransaction()
                            ft.setReorderingAllowed(true)
                            ft.setCustomAnimations(
                                R.anim.slide_in,
                                R.anim.fade_out,
                                R.anim.fade_in,
                                R.anim.slide_out
                            )
                            val tag = descFragment.javaClass.getSimpleName()
                            // If a BindFragment with this tag already exists, nothing is added to
                            // the transaction, so the commit below carries no operation.
                            if (fm.findFragmentByTag(tag) == null) {
                                ft.replace(R.id.desc_fragment, descFragment, tag)
                                ft.addToBackStack(null)
                            }
                            // Allows the commit even after state has been saved, at the cost of
                            // possibly losing it on restore.
                            ft.commitAllowingStateLoss()
                        }
                    } else if (bind is Bind.Share) {
                        val intent = Intent()
                        // 根据分享结果刷新设备列表
                        if (bind.shares.isSuccess) {
                            vm.deviceVm.refreshToBegin = true
                            vm.deviceVm.refreshFeiyanDevs()
                            intent.putExtra("argument1", getString(R.string.bind_success))
                        } else {
                            intent.putExtra("argument1", bind.shares.message)
                        }
                        // RESULT_OK is set in both cases, so the caller can tell success from
                        // failure only by the argument1 text.
                        activity?.setResult(Activity.RESULT_OK, intent)
                        activity?.finish()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (null == contentUi)
            contentUi = ScanUi(inflater.context)
        return contentUi?.root
    }

    override fun onDestroy() {
        requestCamera.unregister()
        requestStorage.unregister()
        requestAlbum.unregister()
        requestAlbumBy33.unregister()
        toSettingForCamera.unregister()
        toSettingForStorage.unregister()
        mCameraScan?.release()
        super.onDestroy()
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // 关闭解析图像
        mCameraScan?.setAnalyzeImage(false)
        val qrCode = result.result.text
        vm.bind(qrCode)
    }

    override fun onScanResultFailure() {
        super.onScanResultFailure()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        FragmentExt.setToolBar(this) {
            it.visibility = View.GONE
        }
        // 设置 闪光灯 点击监听
        contentUi?.flash?.setOnClickListener { toggleTorchState() }
        // 设置 返回 点击监听
        contentUi?.back?.setOnClickListener {
            activity?.finish()
        }
        // 设置 相册 点击监听
        contentUi?.album?.setOnClickListener {
            showDescriptionForStorage()
        }
        // 注入手动绑定事件
        contentUi?.bn?.setOnClickListener {
            // Sends the literal "manuel" to the view model through the same bind path that scanned
            // text takes.
            vm.bind("manuel")
        }
        // 初始化扫码器
        mCameraScan = BaseCameraScan<Result>(this, contentUi?.scan!!)
        mCameraScan?.setAnalyzer(createAnalyzer())
            ?.setOnScanResultCallback(this)
        // 申请相机权限
        showDescriptionForCamera()
    }
}
