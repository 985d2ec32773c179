/*
 * Shows album media from a view model shared with the parent fragment in a swipeable pager, and
 * lets the user save or delete the item on screen. When the view is created, the page-origin
 * argument picks one of three live lists, and only album entries go to the adapter. On the first
 * render the pager jumps to the item whose id was passed in, and each time the pager settles the
 * toolbar title and video playback are refreshed. Saving goes straight to the view model from
 * Android Q on; older versions first ask for write-storage permission and offer a settings detour
 * when that is refused.
 */
package com.minelia.vss.action

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.minelia.vss.R
import com.minelia.vss.adapter.MediaDescAdapter
import com.minelia.vss.bean.Media
import com.minelia.vss.ext.setToolBar
import com.minelia.vss.main.BaseActivity
import com.minelia.vss.ui.MediaDescUi
import com.minelia.vss.utils.TimeUtil
import com.minelia.vss.vm.MediaLibVm
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

@AndroidEntryPoint
class MediaLibDescFragment : Hilt_MediaLibDescFragment() {
    companion object {
        fun newInstance(): MediaLibDescFragment {
            return MediaLibDescFragment()
        }
    }

    /**
     * The view model is scoped to the parent fragment, so this screen shares its media lists and
     * its save and delete work.
     */
    private val vm: MediaLibVm by viewModels({ requireParentFragment() })

    private var ui: MediaDescUi? = null
    private var adapter: MediaDescAdapter? = null
    private var mediaItemId: String? = null
    /**
     * Holds the item picked when download was tapped, so the permission callback can still save it
     * after the request returns.
     */
    private var saveMedia: Media.Data.Album? = null
    private var pageFrom = 0

    /**
     * A grant saves the pending item; a denial goes on to the settings prompt.
     */
    private val requestStorage = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        if (it) {
            saveFile()
        } else {
            showSettingForStorage()
        }
    }

    /**
     * Whatever the settings screen returns, the permission is asked for again, so a grant made
     * there ends in a save.
     */
    private val toSettingForStorage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    private fun mediaDownload() {
        val item = ui?.viewPager?.currentItem ?: 0
        // Returns early when the pager index has no matching item, so no save starts.
        saveMedia = adapter?.currentList?.getOrNull(item) ?: return
        // From Q on, the save runs without asking for the write permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveFile()
        } else {
            requestStorage.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun saveFile() {
        if (saveMedia == null) return
        lifecycleScope.launch {
            vm.save(saveMedia!!)
                .onStart {
                    with(BaseActivity) {
                        this@MediaLibDescFragment.loading(getString(R.string.downloading))
                    }
                }
                .collect {
                    with(BaseActivity) {
                        if (it) this@MediaLibDescFragment.succeed(getString(R.string.download_success))
                        else this@MediaLibDescFragment.fail(getString(R.string.download_failed))
                    }
                }
        }
    }

    private fun setToolbarByItem() {
        val item = ui?.viewPager?.currentItem ?: 0
        val mediaList = adapter?.currentList ?: return
        // Clamps the pager index into the list, so with three items an index of 5 becomes 2 and a
        // negative index becomes 0.
        val position = min(mediaList.lastIndex, max(0, item))
        val media = mediaList[position]
        setToolBar {
            setTitle(TimeUtil.format2(media.file.lastModified()))
        }
        // For a video, progress is shown and the adapter gets the single shared video view for
        // this position, with the path set in its callback.
        if (media.isVideo) {
            val videoView = ui?.videoView ?: return
            ui?.showProgress()
            adapter?.setVideoView(position, videoView) {
                videoView.setVideoPath(media.item)
            }
        }
    }

    private fun showConfirm() {
        val item = ui?.viewPager?.currentItem ?: 0
        adapter?.currentList?.get(item)?.let {
            // A dialog already present under this tag is reused instead of a new one being added;
            // confirming deletes the current item through the view model.
            val dialog = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                ?: MsgTipDialog.newInstance(getString(R.string.delete_media_tip))
            if (dialog is MsgTipDialog) {
                dialog.onConfirmed {
                    vm.delete(arrayOf(it))
                }
                dialog.show(childFragmentManager)
            }
        }
    }

    private fun showSettingForStorage() {
        // The settings prompt appears only when the system reports that no rationale should be
        // shown, which after a denial means further requests will be refused.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val dialog = childFragmentManager.findFragmentByTag(MsgTipDialog::class.java.simpleName)
                ?: MsgTipDialog.newInstance(getString(R.string.scan_need_storage))
            if (dialog is MsgTipDialog) {
                dialog.onConfirmed {
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", requireContext().packageName, null))
                    toSettingForStorage.launch(intent)
                }.show(childFragmentManager)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A pageFrom of 1 selects videos, 2 selects images, and any other value selects all media.
        pageFrom = arguments?.getInt("argument2") ?: 0
        mediaItemId = arguments?.getString("argument1")
        adapter = MediaDescAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The ui is built only once and kept when the view is recreated, so the pager callback and
        // click listeners are registered once.
        if (ui == null) {
            ui = MediaDescUi(inflater.context).apply {
                viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                    override fun onPageScrollStateChanged(state: Int) {
                        when (state) {
                            ViewPager2.SCROLL_STATE_IDLE -> {
                                setToolbarByItem()
                            }
                            // Dragging pauses the video and hides progress; reaching idle reloads
                            // the toolbar and video for the new page.
                            ViewPager2.SCROLL_STATE_DRAGGING -> {
                                ui?.videoView?.pause()
                                ui?.hideProgress()
                            }
                            else -> Unit
                        }
                    }
                })
                viewPager?.adapter = this@MediaLibDescFragment.adapter
                delete?.setOnClickListener { showConfirm() }
                download?.setOnClickListener { mediaDownload() }
            }
        }
        return ui?.root
    }

    override fun onDestroy() {
        ui?.videoView?.suspend()
        requestStorage.unregister()
        toSettingForStorage.unregister()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolBar {
            clearEndDrawables()
        }
        val liveData = when (pageFrom) {
            1 -> vm.videoMedias
            2 -> vm.imageMedias
            else -> vm.totalMedias
        }
        // This flag belongs to the current view, so the jump to the requested item happens once
        // for each view creation.
        var isFirstRender = true
        liveData.observe(viewLifecycleOwner) {
            val mediaList = it.filterIsInstance<Media.Data.Album>()
            if (mediaList.isEmpty()) {
                // Leaves the screen when no album entries remain, for example after the last one
                // is deleted.
                parentFragmentManager.popBackStack()
            } else {
                adapter?.submitList(mediaList) {
                    if (isFirstRender) {
                        isFirstRender = false
                        // indexOfFirst gives -1 for an unknown id, and max turns that into the
                        // first page; the jump is made without animation.
                        ui?.viewPager?.setCurrentItem(max(0, mediaList.indexOfFirst { item -> item.id == mediaItemId }), false)
                    }
                    setToolbarByItem()
                }
            }
        }
    }
}
