/*
 * Shows a QR code built from the string in the fragment's arguments and lets the user save that
 * image to the photo album. onCreate reads the string, onCreateView builds the layout in code and
 * keeps the image view, and onViewCreated draws the bitmap into that view, so the view must exist
 * first. The save button writes the bitmap at once on Android 10 and later, or first asks for the
 * write-storage permission on older versions. A denial can lead through a dialog to the app's
 * settings page, and returning from there asks for the permission again. onDestroy recycles the
 * bitmap and unregisters both result launchers.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.minelia.vss.R
import com.minelia.vss.ext.corner
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity.Companion.fail
import com.minelia.vss.main.BaseActivity.Companion.loading
import com.minelia.vss.main.BaseActivity.Companion.succeed
import com.minelia.vss.utils.CodeUtils
import com.minelia.vss.utils.FileUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

import splitties.dimensions.dip
import splitties.dimensions.dp
import splitties.views.dsl.core.add
import splitties.views.dsl.core.imageView
import splitties.views.dsl.core.lParams
import splitties.views.dsl.core.matchParent
import splitties.views.dsl.core.space
import splitties.views.dsl.core.textView
import splitties.views.dsl.core.verticalLayout

class QRCodeGenerateFragment : Fragment() {
    companion object {
        fun newInstance(): QRCodeGenerateFragment = QRCodeGenerateFragment()
    }

    /**
     * Read from the arguments under "argument1". When it is null, no code is drawn and saving
     * returns early.
     */
    private var qrcode: String? = null
    /**
     * Used for both drawing and saving, and recycled in onDestroy.
     */
    private var qrBitmap: Bitmap? = null
    private var ivCode: ImageView? = null

    /**
     * Registered while the fragment is constructed, before it is created, as
     * registerForActivityResult requires. A grant saves the bitmap and a denial goes to
     * showSettingForStorage.
     */
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { b ->
            if (b) {
                saveBitmap()
            } else {
                showSettingForStorage()
            }
        }

    /**
     * The settings screen's result is ignored. Permission is requested again, so the new grant
     * result decides whether saving happens.
     */
    private val toSettingForStorage =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        qrcode = arguments?.getString("argument1")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar { setTitle(getString(R.string.device_share)) }
        qrcode?.let {
            // Built here rather than in onCreate because ivCode is set only after generateView has
            // run.
            qrBitmap = CodeUtils.createQRCode(it, 250)
            ivCode?.let { iv -> qrBitmap?.let { qr -> iv.setImageBitmap(qr) } }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        qrBitmap?.recycle()
        requestPermissionLauncher.unregister()
        toSettingForStorage.unregister()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = generateView(inflater.context)

    private fun generateView(ctx: Context): View = ctx.verticalLayout {
        setPadding(dip(18), paddingTop, dip(18), paddingBottom)
        add(textView {
            textSize = 12f
            setTextColor(Color.BLACK)
            setText(R.string.share_qrcode)
        }, lParams(gravity = Gravity.CENTER_HORIZONTAL) {
            topMargin = dip(30)
        })
        // Kept in a field so that onViewCreated can draw the bitmap into it later.
        ivCode = imageView()
        add(ivCode!!, lParams(dip(200), dip(200), gravity = Gravity.CENTER_HORIZONTAL) {
            topMargin = dip(20)
        })
        add(textView {
            textSize = 12f
            setTextColor(Color.BLACK)
            setText(R.string.valid_30min)
        }, lParams(gravity = Gravity.CENTER_HORIZONTAL) {
            topMargin = dip(20)
        })
        // This zero-size space has weight 1, so it takes the leftover height and pushes the button
        // to the bottom.
        add(space(), lParams(width = 0, height = 0, weight = 1f))
        add(textView(theme = R.style.Button) {
            corner(dp(20f))
            text = getString(R.string.download_to_local)
            setOnClickListener {
                // Android 10 and later save to the album without the storage permission
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    saveBitmap()
                } else {
                    requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
        }, lParams(matchParent, dip(40), gravity = Gravity.BOTTOM) {
            leftMargin = dip(60)
            rightMargin = leftMargin
            bottomMargin = dip(60)
        })
    }

    private fun saveBitmap() {
        qrBitmap ?: return
        lifecycleScope.launch {
            flow {
                // Runs on the IO dispatcher because of flowOn. The timestamp in the file name
                // gives each save a new file.
                emit(with(FileUtil) { qrBitmap!!.saveToAlbum(
                    requireContext(),
                    "share_qrcode_${System.currentTimeMillis()}.jpg",
                    "zanuo"
                ) })
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    // Any exception from the save becomes false, so the user sees the failure
                    // message.
                    emit(false)
                }
                .onStart { loading(getString(R.string.downloading), false) }
                .collect {
                    if (it) {
                        succeed(getString(R.string.download_success))
                    } else {
                        fail(getString(R.string.download_failed))
                    }
                }
        }
    }

    private fun showSettingForStorage() {
        // After a denial, a false rationale means Android will no longer show the prompt, so only
        // the settings page can grant the permission.
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE).not()) {
            (childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                ?: MsgTipDialog.newInstance(getString(R.string.scan_need_storage)))
                .let { if (it is MsgTipDialog && !it.isAdded) it else null }
                ?.onConfirmed {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", requireContext().packageName, null))
                    // The result comes back to toSettingForStorage, which requests the permission
                    // once more.
                    toSettingForStorage.launch(intent)
                }?.show(childFragmentManager)
        }
    }

}
